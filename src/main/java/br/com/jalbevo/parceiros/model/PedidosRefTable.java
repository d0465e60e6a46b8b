/*
 * Holds the SQLite schema for the pedidos_ref table as string constants plus a static createTable
 * that builds its DDL from them. Code that reads or writes this table can use the same constants,
 * so its column names match the DDL.
 */
package br.com.jalbevo.parceiros.model;

import android.database.sqlite.SQLiteDatabase;

public final class PedidosRefTable {
    /** Table name */
    public static final String NAME = "pedidos_ref";

    /** Columns list */
    public static final String ID_EMPRESA_COLUMN = "idEmpresa";
    public static final String TOTAL_COLUMN = "total";
    public static final String OFFSET_COLUMN = "offset";
    /**
     * The stored column is "limitfixed" rather than "limit"; plain "limit" is an SQL keyword and
     * would need quoting inside the DDL.
     */
    public static final String LIMIT_COLUMN = "limitfixed";
    public static final String LIMITMAX_COLUMN = "limitmax";
    public static final String STATUS_COLUMN = "status";
    public static final String DATASYNC_COLUMN = "DATASYNC";
    public static final String DATA_COLUMN = "data";


    private PedidosRefTable() {
        /** No instances */
    }

    public static void createTable(SQLiteDatabase db) {
        // Every column is TEXT, so total, offset and both limits are kept as strings, and
        // idEmpresa is the primary key, allowing at most one row per company id; the statement has
        // no IF NOT EXISTS, so running it against a database that already has the table throws.
        db.execSQL("CREATE TABLE " + PedidosRefTable.NAME + " (" +
                PedidosRefTable.ID_EMPRESA_COLUMN + " TEXT PRIMARY KEY," + "\n" +
                PedidosRefTable.TOTAL_COLUMN + " TEXT," + "\n" +
                PedidosRefTable.OFFSET_COLUMN + " TEXT," + "\n" +
                PedidosRefTable.LIMIT_COLUMN + " TEXT," + "\n" +
                PedidosRefTable.LIMITMAX_COLUMN + " TEXT," + "\n" +
                PedidosRefTable.STATUS_COLUMN + " TEXT," + "\n" +
                PedidosRefTable.DATASYNC_COLUMN + " TEXT," + "\n" +
                PedidosRefTable.DATA_COLUMN + " TEXT" + ");");
    }

    public static void updateTable(SQLiteDatabase db, int oldVersion) {
    }
}
