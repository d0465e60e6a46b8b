package br.com.jalbevo.parceiros.dto;

import android.database.sqlite.SQLiteDatabase;

public final class LeadsAndTrialClientsDtoTable {

    private LeadsAndTrialClientsDtoTable() {
    }

    /**
     * Table name for Sql databases
     */
    public static final String NAME = "leads_and_trial_holder";
    /**
     * These names must match the StorIOSQLiteColumn names on LeadsAndTrialClientsDto.
     */
    public static final String ID_COLUMN = "_id";
    public static final String BUILDID_COLUMN = "sync_id";
    public static final String TOTALCLIENTES_COLUMN = "total_clientes";
    public static final String MES_COLUMN = "mes";
    public static final String ANO_COLUMN = "ano";
    public static final String TYPE_COLUMN = "tipo";

    /**
     * Creates table on sql database
     *
     * @param db Current Sql database instance
     */
    public static void createTable(SQLiteDatabase db) {
        // _id as INTEGER PRIMARY KEY aliases SQLite's rowid, so a row inserted with a null id gets
        // a generated one. There is no IF NOT EXISTS, so this fails if the table is already there.
        db.execSQL("CREATE TABLE " + NAME + " (" +
                ID_COLUMN + " INTEGER PRIMARY KEY,\n" +
                BUILDID_COLUMN + " INTEGER,\n" +
                TOTALCLIENTES_COLUMN + " REAL,\n" +
                MES_COLUMN + " INTEGER,\n" +
                ANO_COLUMN + " INTEGER,\n" +
                TYPE_COLUMN + " INTEGER" +
                ");");
    }

    /**
     * Hook for database schema upgrades; currently does nothing.
     *
     * @param db         Current Sql database instance
     * @param oldVersion Current version
     */
    public static void updateTable(SQLiteDatabase db, int oldVersion) {

    }
}
