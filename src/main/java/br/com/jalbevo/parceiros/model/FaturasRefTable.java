/*
 * Defines the faturas_ref table and column names that the FaturasRef class and its resolvers
 * share, and creates the table. All columns are TEXT, so numeric values are kept as strings.
 * idEmpresa is the primary key, giving one row per idEmpresa value.
 */
package br.com.jalbevo.parceiros.model;

import android.database.sqlite.SQLiteDatabase;

public final class FaturasRefTable {

    public static final String NAME = "faturas_ref";

    /** Primary Key Column*/
    public static final String ID_EMPRESA_COLUMN = "idEmpresa";

    public static final String TOTAL_COLUMN = "total";

    public static final String OFFSET_COLUMN = "offset";

    /**
     * The field named limit maps to the column limitfixed, and limit_max maps to limitmax, so use
     * these constants rather than the field names.
     */
    public static final String LIMIT_COLUMN = "limitfixed";

    public static final String LIMITMAX_COLUMN = "limitmax";

    public static final String DATASYNC_COLUMN = "DATASYNC";

    public static final String STATUS_COLUMN = "status";

    public static final String DATA_COLUMN = "data";

    /** prevent instantiation */
    private FaturasRefTable() {
        // never
    }

    public static void createTable(SQLiteDatabase db) {
        // The embedded newlines are plain whitespace to SQLite. The column order matters nowhere
        // else, since all reads and writes use names.
        db.execSQL("CREATE TABLE " + NAME + " ("
                + ID_EMPRESA_COLUMN + " TEXT PRIMARY KEY,\n"
                + TOTAL_COLUMN + " TEXT,\n"
                + OFFSET_COLUMN + " TEXT,\n"
                + LIMIT_COLUMN + " TEXT,\n"
                + LIMITMAX_COLUMN + " TEXT,\n"
                + STATUS_COLUMN + " TEXT,\n"
                + DATASYNC_COLUMN + " TEXT,\n"
                + DATA_COLUMN + " TEXT);"
        );
    }

    public static void updateTable(SQLiteDatabase db, int versionoBanco) {

    }
}
