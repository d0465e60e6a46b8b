/*
 * Keeps the products table name and its eighteen column names in one place, and creates the table
 * from them. Product's annotations and the get, put and delete resolvers all use these constants,
 * so they share one spelling of each name. Renaming a constant changes the SQL in all those
 * classes at once, but a database created earlier keeps its old column names.
 */
package br.com.jalbevo.parceiros.refactor.models;

import android.database.sqlite.SQLiteDatabase;

public final class ProductTable {

    public static final String NAME = "products";

    /**
     * _id as INTEGER PRIMARY KEY is SQLite's rowid alias, so inserting a row with a null id gives
     * it the next rowid.
     */
    public static final String ID_COLUMN = "_id";
    public static final String SYNC_ID_COLUMN = "sync_id";
    public static final String TYPE_COLUMN = "type";
    public static final String CODE_COLUMN = "code";
    public static final String DESCRIPTION_COLUMN = "description";
    /**
     * price and valor_custo_produto are REAL to hold the float fields. minimo_produto,
     * maximo_produto and estoque_produto stay TEXT because the model keeps them as strings.
     */
    public static final String PRICE_COLUMN = "price";
    public static final String VALORCUSTOPRODUTO_COLUMN = "valor_custo_produto";
    public static final String MINIMOPRODUTO_COLUMN = "minimo_produto";
    public static final String MAXIMOPRODUTO_COLUMN = "maximo_produto";
    public static final String ESTOQUEPRODUTO_COLUMN = "estoque_produto";
    public static final String CODIGOBARRAPRODUTO_COLUMN = "codigo_barra_produto";
    public static final String STATUSPRODUTO_COLUMN = "status_produto";
    public static final String PRODUTOVARIADO_COLUMN = "produto_variado";
    public static final String IDPRODUTOPARENT_COLUMN = "id_produto_parent";
    public static final String UNIT_COLUMN = "unit";
    public static final String OBSERVATION_COLUMN = "observation";
    public static final String DELETED_COLUMN = "deleted";
    /**
     * sync holds a boolean as INTEGER 1 or 0.
     */
    public static final String SYNC_COLUMN = "sync";

    private ProductTable() {
    }

    public static void createTable(SQLiteDatabase storIOSQLiteDatabase) {
        // There is no IF NOT EXISTS, so this must run once on a fresh database; a second call
        // raises an SQLite error.
        storIOSQLiteDatabase.execSQL("CREATE TABLE " + NAME + " (" +
                ID_COLUMN + " INTEGER PRIMARY KEY,\n" +
                SYNC_ID_COLUMN + " INTEGER,\n" +
                TYPE_COLUMN + " TEXT,\n" +
                CODE_COLUMN + " TEXT,\n" +
                DESCRIPTION_COLUMN + " TEXT,\n" +
                PRICE_COLUMN + " REAL,\n" +
                VALORCUSTOPRODUTO_COLUMN + " REAL,\n" +
                MINIMOPRODUTO_COLUMN + " TEXT,\n" +
                MAXIMOPRODUTO_COLUMN + " TEXT,\n" +
                ESTOQUEPRODUTO_COLUMN + " TEXT,\n" +
                CODIGOBARRAPRODUTO_COLUMN + " TEXT,\n" +
                STATUSPRODUTO_COLUMN + " TEXT,\n" +
                PRODUTOVARIADO_COLUMN + " INTEGER,\n" +
                IDPRODUTOPARENT_COLUMN + " INTEGER,\n" +
                UNIT_COLUMN + " TEXT,\n" +
                OBSERVATION_COLUMN + " TEXT,\n" +
                DELETED_COLUMN + " TEXT,\n" +
                SYNC_COLUMN + " INTEGER" +
                ");"
        );
    }

    public static void updateTable(SQLiteDatabase storIOSQLiteDatabase, int oldVersion) {
    }
}
