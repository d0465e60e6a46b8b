/*
 * Holds the events_ref table and column names shared by EventsRef and its resolvers, plus the SQL
 * that creates the table with idEmpresa as a text primary key.
 */
package br.com.jalbevo.parceiros.model;

import android.database.sqlite.SQLiteDatabase;

public final class EventsRefTable {

    private EventsRefTable() {
        // no instance
    }

    public static final String NAME = "events_ref";

    public static final String ID_EMPRESA_COLUMN = "idEmpresa";

    public static final String TOTAL_COLUMN = "total";

    public static final String OFFSET_COLUMN = "offset";

    /**
     * The column is named limitfixed while the model field is named limit, so any rename must
     * change both sides.
     */
    public static final String LIMIT_COLUMN = "limitfixed";

    public static final String LIMITMAX_COLUMN = "limitmax";

    public static final String STATUS_COLUMN = "status";

    public static final String DATASYNC_COLUMN = "DATASYNC";

    public static final String DATA_COLUMN = "data";

    /**
     * A plain CREATE TABLE without IF NOT EXISTS, so execSQL throws if events_ref already exists.
     * Run it only when the table is absent. All eight columns are TEXT, matching the String
     * fields.
     */
    public static void createTable(SQLiteDatabase db) {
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

    public static void updateTable(SQLiteDatabase sqLiteDatabase, int oldVersion) {
    }
}
