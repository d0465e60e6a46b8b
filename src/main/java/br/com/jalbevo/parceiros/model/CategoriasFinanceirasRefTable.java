/*
 * Names the categorias_financeiras_ref table and its columns and creates it in SQLite; the entity
 * annotations and resolvers refer to these constants for every column.
 */
package br.com.jalbevo.parceiros.model;

import android.database.sqlite.SQLiteDatabase;

public final class CategoriasFinanceirasRefTable {
    public static final String NAME = "categorias_financeiras_ref";

    public static final String ID_EMPRESA_COLUMN = "idEmpresa";
    public static final String TOTAL_COLUMN = "total";
    public static final String OFFSET_COLUMN = "offset";
    /**
     * The limit field is stored under limitfixed.
     */
    public static final String LIMIT_COLUMN = "limitfixed";
    public static final String LIMITMAX_COLUMN = "limitmax";
    public static final String STATUS_COLUMN = "status";
    public static final String DATASYNC_COLUMN = "DATASYNC";
    public static final String DATA_COLUMN = "data";

    private CategoriasFinanceirasRefTable() {
    }

    /**
     * Creates all eight columns as TEXT with idEmpresa as primary key; without IF NOT EXISTS,
     * execSQL fails if the table already exists.
     */
    public static void createTable( SQLiteDatabase db) {
        db.execSQL("CREATE TABLE "
                + CategoriasFinanceirasRefTable.NAME + " ("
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

    /**
     * Leaves the table as it is for any oldVersion.
     */
    public static void updateTable(SQLiteDatabase db, int oldVersion) {
    }
}
