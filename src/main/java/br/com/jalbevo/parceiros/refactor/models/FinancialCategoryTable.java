/*
 * Holds the financial_categories table name, its five column names and the SQL that creates it;
 * the FinancialCategory annotations and resolvers share these constants.
 */
package br.com.jalbevo.parceiros.refactor.models;

import android.database.sqlite.SQLiteDatabase;

public final class FinancialCategoryTable {

    public static final String NAME = "financial_categories";

    public static final String ID_COLUMN = "_id";
    public static final String SYNC_ID_COLUMN = "sync_id";
    public static final String TYPE_COLUMN = "type";
    public static final String NAME_COLUMN = "name";
    public static final String DELETED_COLUMN = "deleted";

    private FinancialCategoryTable() {
    }

    /**
     * Plain CREATE TABLE without IF NOT EXISTS, so it must run only when the table is absent.
     */
    public static void createTable(SQLiteDatabase database) {
        database.execSQL("CREATE TABLE " + NAME + " ("
                + ID_COLUMN + " INTEGER PRIMARY KEY,\n"
                + SYNC_ID_COLUMN + " INTEGER,\n"
                + TYPE_COLUMN + " TEXT,\n"
                + NAME_COLUMN + " TEXT,\n"
                + DELETED_COLUMN + " INTEGER);");
    }

    /**
     * Leaves the schema as createTable made it for any oldVersion.
     */
    public static void updateTable(SQLiteDatabase database, int oldVersion) {
    }
}
