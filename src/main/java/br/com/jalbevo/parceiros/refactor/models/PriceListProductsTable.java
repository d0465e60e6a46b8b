/*
 * Names the price_list_products table and its columns for the PriceListProducts resolvers, and
 * creates the table from those names.
 */
package br.com.jalbevo.parceiros.refactor.models;

import android.database.sqlite.SQLiteDatabase;

public final class PriceListProductsTable {

    public static final String NAME = "price_list_products";
    public static final String ID_COLUMN = "_id";
    public static final String SYNC_ID_COLUMN = "sync_id";
    public static final String IDLISTA_COLUMN = "id_lista";
    public static final String IDPRODUTO_COLUMN = "id_produto";
    /**
     * The product value is declared TEXT, matching the String field it stores.
     */
    public static final String VALORPRODUTO_COLUMN = "valor_produto";
    public static final String DATACADLISTAPRODUTOS_COLUMN = "data_cad_lista_produtos";

    private PriceListProductsTable() {
    }

    public static void createTable(SQLiteDatabase db) {
        String CREATE_TABLE = "CREATE TABLE " + NAME + " ("
                + ID_COLUMN + " INTEGER PRIMARY KEY,\n"
                + SYNC_ID_COLUMN + " INTEGER,\n"
                + IDLISTA_COLUMN + " INTEGER,\n"
                + IDPRODUTO_COLUMN + " INTEGER,\n"
                + VALORPRODUTO_COLUMN + " TEXT,\n"
                + DATACADLISTAPRODUTOS_COLUMN + " TEXT"
                + ");";
        // The statement has no IF NOT EXISTS, so it throws if the table already exists. The
        // columns after _id have no NOT NULL, so any of them may be NULL.
        db.execSQL(CREATE_TABLE);
    }

    /**
     * Receives the database and the target version, but its body issues no statements.
     */
    public static void updateTable(SQLiteDatabase db, int newVersion) {
    }
}
