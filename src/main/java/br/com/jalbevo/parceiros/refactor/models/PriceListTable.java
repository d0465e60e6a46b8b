/*
 * Holds the price_list table and column names used by the PriceList get, put and delete resolvers,
 * and creates the table from those names.
 */
package br.com.jalbevo.parceiros.refactor.models;

import android.database.sqlite.SQLiteDatabase;

public final class PriceListTable {

    public static final String NAME = "price_list";

    /**
     * Because _id is declared INTEGER PRIMARY KEY, SQLite treats it as the rowid and assigns it
     * when a row is inserted without an id.
     */
    public static final String ID_COLUMN = "_id";
    public static final String SYNC_ID_COLUMN = "sync_id";
    public static final String NOMELISTA_COLUMN = "nome_lista";
    public static final String STATUSLISTA_COLUMN = "status_lista";
    public static final String DATACADLISTA_COLUMN = "data_cad_lista";
    public static final String DATAMODLISTA_COLUMN = "data_mod_lista";
    /**
     * The deleted field is stored in a column named lixeira, so raw SQL must use that name rather
     * than deleted.
     */
    public static final String DELETED_COLUMN = "lixeira";

    private PriceListTable() {
    }

    /**
     * This is a plain CREATE TABLE with no IF NOT EXISTS, so a second call on the same database
     * raises an SQLite error.
     */
    public static void createTable(SQLiteDatabase storIOSQLiteDatabase) {
        storIOSQLiteDatabase.execSQL("CREATE TABLE " + NAME + " (" +
                ID_COLUMN + " INTEGER PRIMARY KEY,\n" +
                SYNC_ID_COLUMN + " INTEGER,\n" +
                NOMELISTA_COLUMN + " TEXT,\n" +
                STATUSLISTA_COLUMN + " TEXT,\n" +
                DATACADLISTA_COLUMN + " TEXT,\n" +
                DATAMODLISTA_COLUMN + " TEXT,\n" +
                DELETED_COLUMN + " TEXT" +
                ");"
        );
    }

    public static void updateTable(SQLiteDatabase storIOSQLiteDatabase, int oldVersion) {
    }
}
