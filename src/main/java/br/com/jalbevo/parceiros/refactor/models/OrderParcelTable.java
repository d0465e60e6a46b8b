/*
 * Holds the order_parcels table name and the column names shared by the OrderParcel resolvers, and
 * the statement that creates the table from those names.
 */
package br.com.jalbevo.parceiros.refactor.models;

import android.database.sqlite.SQLiteDatabase;

public final class OrderParcelTable {

    public static final String NAME = "order_parcels";
    /**
     * This column is declared INTEGER PRIMARY KEY below, so in SQLite it aliases the rowid, and an
     * insert that gives no value gets one assigned.
     */
    public static final String ID_COLUMN = "_id";
    public static final String ORDER_ID_COLUMN = "order_id";
    public static final String DATA_PARCELAS_COLUMN = "date";
    public static final String VALOR_PARCELA_COLUMN = "value";
    public static final String FORM_OF_PAYMENT_COLUMN = "form_of_payment";
    public static final String OBS_PARCELA_COLUMN = "observacoes_parcela";

    private OrderParcelTable() {
    }

    public static void createTable(SQLiteDatabase db) {
        String CREATE_TABLE = "CREATE TABLE " + NAME + " ("
                + ID_COLUMN + " INTEGER PRIMARY KEY,\n"
                + DATA_PARCELAS_COLUMN + " TEXT,\n"
                + VALOR_PARCELA_COLUMN + " REAL,\n"
                + FORM_OF_PAYMENT_COLUMN + " TEXT,\n"
                + OBS_PARCELA_COLUMN + " TEXT,\n"
                + ORDER_ID_COLUMN + " INTEGER"
                + ");";
        // The statement has no IF NOT EXISTS, so running it on a database that already has the
        // table throws.
        db.execSQL(CREATE_TABLE);
    }

    /**
     * Receives the database and the target version, but its body issues no statements.
     */
    public static void updateTable(SQLiteDatabase db, int newVersion) {
    }
}
