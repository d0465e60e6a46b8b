/*
 * Keeps the table and column names for installments in one place and creates the estimate_parcels
 * table. The model annotations and the resolvers refer to these constants instead of repeating the
 * strings.
 */
package br.com.jalbevo.parceiros.refactor.models;

import android.database.sqlite.SQLiteDatabase;

public final class EstimateParcelTable {

    private EstimateParcelTable() {
        // private constructor
    }

    public static final String NAME = "estimate_parcels";
    /**
     * Column strings don't follow the field names: dataParcelas is stored in date and valorParcela
     * in value.
     */
    public static final String ID_COLUMN = "_id";
    public static final String DATA_PARCELAS_COLUMN = "date";
    public static final String FORM_OF_PAYMENT_COLUMN = "form_of_payment";
    public static final String VALOR_PARCELA_COLUMN = "value";
    public static final String OBS_PARCELA_COLUMN = "observacoes_parcela";
    public static final String ORDER_ID_COLUMN = "order_id";

    public static void createTable(SQLiteDatabase db) {
        // _id as INTEGER PRIMARY KEY is the rowid, so inserting a null id gets the next free
        // number, usually one more than the largest.
        db.execSQL("CREATE TABLE " + NAME + " ("
                + ID_COLUMN + " INTEGER PRIMARY KEY,\n"
                + DATA_PARCELAS_COLUMN + " TEXT,\n"
                + VALOR_PARCELA_COLUMN + " REAL,\n"
                + FORM_OF_PAYMENT_COLUMN + " TEXT,\n"
                + OBS_PARCELA_COLUMN + " TEXT,\n"
                + ORDER_ID_COLUMN + " INTEGER"
                + ");");
    }

    /**
     * Receives the previous schema version; its body runs no statements.
     */
    public static void updateTable(SQLiteDatabase db, int oldVersion) {
    }
}
