/*
 * Holds the bank_accounts table and column names shared by BankAccount and its resolvers, plus the
 * SQL that creates the table. createTable must run on a new database before any resolver reads or
 * writes this table.
 */
package br.com.jalbevo.parceiros.refactor.models;

import android.database.sqlite.SQLiteDatabase;

public final class BankAccountTable {

    public static final String NAME = "bank_accounts";

    public static final String ID_COLUMN = "_id";
    public static final String SYNC_ID_COLUMN = "sync_id";
    public static final String NAME_COLUMN = "name";
    public static final String BANK_ID_COLUMN = "bank_id";
    public static final String INITIAL_BALANCE_COLUMN = "initial_balance";
    public static final String INITIAL_BALANCE_DATE_COLUMN = "initial_balance_date";
    public static final String STATUS_COLUMN = "status";
    public static final String SYNC_COLUMN = "sync";
    public static final String DELETED_COLUMN = "deleted";

    /**
     * Private constructor: only the static members are meant for use.
     */
    private BankAccountTable() {
    }

    public static void createTable(SQLiteDatabase database) {
        // _id as INTEGER PRIMARY KEY aliases SQLite's rowid and is filled automatically when
        // inserted as NULL; there is no NOT NULL or UNIQUE constraint, so a duplicate sync_id is
        // accepted.
        database.execSQL("CREATE TABLE " + NAME + " (" +
                ID_COLUMN + " INTEGER PRIMARY KEY,\n" +
                SYNC_ID_COLUMN + " INTEGER,\n" +
                NAME_COLUMN + " TEXT,\n" +
                BANK_ID_COLUMN + " TEXT,\n" +
                INITIAL_BALANCE_COLUMN + " REAL,\n" +
                INITIAL_BALANCE_DATE_COLUMN + " TEXT,\n" +
                STATUS_COLUMN + " TEXT,\n" +
                SYNC_COLUMN + " INTEGER,\n" +
                DELETED_COLUMN + " INTEGER" +
                ");");
    }

    public static void updateTable(SQLiteDatabase database, int currentDatabaseVersion) {

    }
}
