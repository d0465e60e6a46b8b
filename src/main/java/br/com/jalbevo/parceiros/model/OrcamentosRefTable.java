/*
 * Holds the name and column names of the estimates_ref table and the SQL that creates it.
 * idEmpresa is the text primary key and all other columns are TEXT. The OrcamentosRef model and
 * resolvers take their table and column names from here, so editing a constant changes them
 * together.
 */
package br.com.jalbevo.parceiros.model;

import android.database.sqlite.SQLiteDatabase;

public final class OrcamentosRefTable {

    public static final String NAME = "estimates_ref";

    public static final String ID_EMPRESA_COLUMN = "idEmpresa";

    public static final String TOTAL_COLUMN = "total";

    public static final String OFFSET_COLUMN = "offset";

    /**
     * The model's limit field maps to this column.
     */
    public static final String LIMIT_COLUMN = "limitfixed";

    public static final String LIMITMAX_COLUMN = "limitmax";

    public static final String STATUS_COLUMN = "status";

    public static final String DATASYNC_COLUMN = "DATASYNC";

    public static final String DATA_COLUMN = "data";

    private OrcamentosRefTable() {
    }

    public static void createTable(SQLiteDatabase database) {
        // Plain CREATE TABLE, so calling it when estimates_ref already exists throws. Totals,
        // offsets and limits are stored as text, not as numbers.
        database.execSQL("CREATE TABLE " + OrcamentosRefTable.NAME + " ("
                + OrcamentosRefTable.ID_EMPRESA_COLUMN + " TEXT PRIMARY KEY,\n"
                + OrcamentosRefTable.TOTAL_COLUMN + " TEXT,\n"
                + OrcamentosRefTable.OFFSET_COLUMN + " TEXT,\n"
                + OrcamentosRefTable.LIMIT_COLUMN + " TEXT,\n"
                + OrcamentosRefTable.LIMITMAX_COLUMN + " TEXT,\n"
                + OrcamentosRefTable.STATUS_COLUMN + " TEXT,\n"
                + OrcamentosRefTable.DATASYNC_COLUMN + " TEXT,\n"
                + OrcamentosRefTable.DATA_COLUMN + " TEXT"
                + ");");
    }

    /**
     * Empty for every oldVersion: upgrades keep the current table and data untouched.
     */
    public static void updateTable(SQLiteDatabase database, int oldVersion) {
    }
}
