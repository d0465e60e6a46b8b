/*
 * Holds the table and column names for shipping_company_ref and the SQL that creates the table.
 * The put resolver builds its queries and ContentValues from these same constants, so renaming one
 * here changes both the schema and the writes.
 */
package br.com.jalbevo.parceiros.model;

import android.database.sqlite.SQLiteDatabase;

public final class TransportadoraRefTable {
    /**
     * Private constructor: only the static members are used.
     */
    private TransportadoraRefTable() { }

    public static final String NAME = "shipping_company_ref";
    public static final String ID_EMPRESA_COLUMN = "idEmpresa";
    public static final String TOTAL_COLUMN = "total";
    public static final String OFFSET_COLUMN = "offset";
    public static final String LIMIT_COLUMN = "limitfixed";
    public static final String LIMITMAX_COLUMN = "limitmax";
    public static final String STATUS_COLUMN = "status";
    public static final String DATASYNC_COLUMN = "DATASYNC";
    public static final String DATA_COLUMN = "data";

    public static void createTable(SQLiteDatabase database) {
        // Every column is TEXT, including the numeric-looking ones. idEmpresa is the primary key,
        // so a plain insert of a second row with the same idEmpresa is rejected.
        database.execSQL("CREATE TABLE "+ NAME +" ("
                + ID_EMPRESA_COLUMN + " TEXT PRIMARY KEY,\n"
                + TOTAL_COLUMN + " TEXT,\n"
                + OFFSET_COLUMN + " TEXT,\n"
                + LIMIT_COLUMN + " TEXT,\n"
                + LIMITMAX_COLUMN + " TEXT,\n"
                + STATUS_COLUMN + " TEXT,\n"
                + DATASYNC_COLUMN + " TEXT,\n"
                + DATA_COLUMN + " TEXT"
                + ");");
    }

    public static void updateTable(SQLiteDatabase database, int version) {
    }
}
