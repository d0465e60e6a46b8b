/*
 * Holds the name and column names of the price_list_ref table and the SQL that creates it, with
 * idEmpresa as primary key and every column typed TEXT. The ListaPrecoRef put resolver builds its
 * queries from these constants, so a rename here reaches it too.
 */
package br.com.jalbevo.parceiros.model;

import android.database.sqlite.SQLiteDatabase;

public final class ListaPrecoRefTable {

    public static final String NAME = "price_list_ref";

    public static final String ID_EMPRESA_COLUMN = "idEmpresa";

    public static final String TOTAL_COLUMN = "total";

    public static final String OFFSET_COLUMN = "offset";

    /**
     * The model's limit field is stored under this column name.
     */
    public static final String LIMIT_COLUMN = "limitfixed";

    public static final String LIMITMAX_COLUMN = "limitmax";

    public static final String STATUS_COLUMN = "status";

    public static final String DATASYNC_COLUMN = "DATASYNC";

    public static final String DATA_COLUMN = "data";

    private ListaPrecoRefTable() {
    }

    public static void createTable(SQLiteDatabase database) {
        // There is no IF NOT EXISTS, so running this on a database that already has the table
        // throws. Numeric values such as total and offset are kept as text.
        database.execSQL("CREATE TABLE " + ListaPrecoRefTable.NAME + " ("
                + ListaPrecoRefTable.ID_EMPRESA_COLUMN + " TEXT PRIMARY KEY,\n"
                + ListaPrecoRefTable.TOTAL_COLUMN + " TEXT,\n"
                + ListaPrecoRefTable.OFFSET_COLUMN + " TEXT,\n"
                + ListaPrecoRefTable.LIMIT_COLUMN + " TEXT,\n"
                + ListaPrecoRefTable.LIMITMAX_COLUMN + " TEXT,\n"
                + ListaPrecoRefTable.STATUS_COLUMN + " TEXT,\n"
                + ListaPrecoRefTable.DATASYNC_COLUMN + " TEXT,\n"
                + ListaPrecoRefTable.DATA_COLUMN + " TEXT"
                + ");");
    }

    /**
     * Does nothing for any oldVersion, so an upgrade leaves the existing table and its rows as
     * they were.
     */
    public static void updateTable(SQLiteDatabase database, int oldVersion) {
    }
}
