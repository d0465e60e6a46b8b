/*
 * Defines the produtos_ref schema: column-name constants that ProdutoRef's annotations and
 * resolvers reference, plus a static createTable that issues the DDL. Its eight columns and types
 * are the same as pedidos_ref; only the table name differs.
 */
package br.com.jalbevo.parceiros.model;

import android.database.sqlite.SQLiteDatabase;

public final class ProdutoRefTable {
    /** Table name */
    public static final String NAME = "produtos_ref";

    /** Columns list */
    public static final String ID_EMPRESA_COLUMN = "idEmpresa";
    public static final String TOTAL_COLUMN = "total";
    public static final String OFFSET_COLUMN = "offset";
    /**
     * "limitfixed" backs the limit field; plain "limit" is an SQL keyword.
     */
    public static final String LIMIT_COLUMN = "limitfixed";
    public static final String LIMITMAX_COLUMN = "limitmax";
    public static final String STATUS_COLUMN = "status";
    public static final String DATASYNC_COLUMN = "DATASYNC";
    public static final String DATA_COLUMN = "data";


    private ProdutoRefTable() {
        /** No instances */
    }

    public static void createTable(SQLiteDatabase db) {
        // All columns are TEXT with idEmpresa as PRIMARY KEY, so SQLite rejects a plain insert of
        // a second row with an existing idEmpresa. The statement has no IF NOT EXISTS, so it can
        // run only once per database.
        db.execSQL("CREATE TABLE " + ProdutoRefTable.NAME + " (" +
                ProdutoRefTable.ID_EMPRESA_COLUMN + " TEXT PRIMARY KEY," + "\n" +
                ProdutoRefTable.TOTAL_COLUMN + " TEXT," + "\n" +
                ProdutoRefTable.OFFSET_COLUMN + " TEXT," + "\n" +
                ProdutoRefTable.LIMIT_COLUMN + " TEXT," + "\n" +
                ProdutoRefTable.LIMITMAX_COLUMN + " TEXT," + "\n" +
                ProdutoRefTable.STATUS_COLUMN + " TEXT," + "\n" +
                ProdutoRefTable.DATASYNC_COLUMN + " TEXT," + "\n" +
                ProdutoRefTable.DATA_COLUMN + " TEXT" + ");");
    }

    public static void updateTable(SQLiteDatabase db, int oldVersion) {
    }
}
