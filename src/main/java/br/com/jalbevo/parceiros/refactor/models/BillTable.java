/*
 * Names the bills table and its columns, and creates the table. The Bill put, get and delete
 * resolvers and BillStatusClass build their SQL from these constants, so changing a string value
 * changes the schema and the queries together. createTable must run only where the table does not
 * exist yet, because the CREATE TABLE statement has no IF NOT EXISTS clause.
 */
package br.com.jalbevo.parceiros.refactor.models;

import android.database.sqlite.SQLiteDatabase;

public final class BillTable {

    /**
     * The private constructor means the class only carries static members.
     */
    private BillTable() { }

    public static final String NAME = "bills";

    /**
     * _id is INTEGER PRIMARY KEY below, so it aliases SQLite's rowid and is the key that the
     * update and delete queries match on.
     */
    public static final String ID_COLUMN = "_id";

    public static final String SYNC_ID_COLUMN = "sync_id";

    public static final String TYPE_COLUMN = "type";

    public static final String NAME_COLUMN = "name";

    public static final String DUE_DATE_COLUMN = "due_date";

    public static final String VALUE_COLUMN = "value";

    public static final String PAID_VALUE_COLUMN = "paid_value";

    /**
     * Stored as INTEGER 1 or 0 and compared with 1 or 0 by the get resolver and by BillStatusClass
     * filters.
     */
    public static final String FINISHED_COLUMN = "finished";

    public static final String PAYDAY_COLUMN = "payday";

    public static final String DATAEMISSAO_COLUMN = "data_emissao";

    public static final String FORM_OF_PAYMENT_COLUMN = "form_of_payment";

    public static final String COST_CENTER_COLUMN = "cost_center";

    /**
     * The Java name and the stored column name differ; SQL always uses the string value, here
     * id_centro_custos.
     */
    public static final String ID_COST_CENTER_COLUMN = "id_centro_custos";

    public static final String OBSERVATIONS_COLUMN = "observations";

    public static final String RECEIPT_COLUMN = "receipt";

    public static final String CLIENT_NAME_COLUMN = "client_name";

    public static final String DELETED_COLUMN = "deleted";

    public static final String SYNC_COLUMN = "sync";

    public static final String GROUPED_COLUMN = "grouped";

    /**
     * Likewise, IDBANCO_COLUMN stores into bank_account_id, and IDCATEGORIA_COLUMN below stores
     * into financial_category_id.
     */
    public static final String IDBANCO_COLUMN = "bank_account_id";

    public static final String IDCATEGORIA_COLUMN = "financial_category_id";

    public static void createTable(SQLiteDatabase db) {
        // Besides the constant-named columns, the statement spells out a client_id INTEGER column
        // inline; finished, deleted and sync are INTEGER, grouped is TEXT, and value and
        // paid_value are REAL.
        String createTableQuery = "CREATE TABLE " + NAME + " (" +
                ID_COLUMN + " INTEGER PRIMARY KEY,\n" +
                SYNC_ID_COLUMN + " INTEGER,\n" +
                TYPE_COLUMN + " INTEGER,\n" +
                NAME_COLUMN + " TEXT,\n" +
                DUE_DATE_COLUMN + " TEXT,\n" +
                VALUE_COLUMN + " REAL,\n" +
                PAID_VALUE_COLUMN + " REAL,\n" +
                FINISHED_COLUMN + " INTEGER,\n" +
                PAYDAY_COLUMN + " TEXT,\n" +
                DATAEMISSAO_COLUMN + " TEXT,\n" +
                FORM_OF_PAYMENT_COLUMN + " TEXT,\n" +
                COST_CENTER_COLUMN + " TEXT,\n" +
                ID_COST_CENTER_COLUMN + " TEXT,\n" +
                OBSERVATIONS_COLUMN + " TEXT,\n" +
                RECEIPT_COLUMN + " TEXT,\n" +
                CLIENT_NAME_COLUMN + " TEXT,\n" +
                "client_id INTEGER,\n" +
                DELETED_COLUMN + " INTEGER,\n" +
                SYNC_COLUMN + " INTEGER,\n" +
                GROUPED_COLUMN + " TEXT,\n" +
                IDBANCO_COLUMN + " TEXT,\n" +
                IDCATEGORIA_COLUMN + " TEXT" +
                ");";

        db.execSQL(createTableQuery);
    }

    public static void updateTable(final SQLiteDatabase db, int oldVersion) {}
}
