package br.com.jalbevo.parceiros.refactor.models;

import android.database.sqlite.SQLiteDatabase;

/**
 * Table name, column names and creation DDL for order installments. The resolvers hard-code the
 * same strings, so a rename must be made in both places.
 */
public final class ServiceOrderParcelTable {

    // This class is not supposed to be instantiated
    private ServiceOrderParcelTable() {
    }

    public static final String NAME = "service_order_parcels";

    public static final String ID_COLUMN = "_id";
    public static final String FORM_OF_PAYMENT_COLUMN = "form_of_payment";
    public static final String DATA_PARCELAS_COLUMN = "date";
    public static final String OBSERVACOES_COLUMN = "observacoes_parcela";
    public static final String ORDER_ID_COLUMN = "service_order_id";
    public static final String VALOR_PARCELA_COLUMN = "value";

    /**
     * Creates table
     *
     * @param database SQLiteDatabase instance
     */
    public static void createTable(SQLiteDatabase database) {
        // value is REAL but the model holds a float, so amounts come back rounded to float
        // precision. There is no IF NOT EXISTS, so running this on a database that already has the
        // table fails.
        database.execSQL("CREATE TABLE " +NAME + " (" + ID_COLUMN + " INTEGER PRIMARY KEY,\n" + FORM_OF_PAYMENT_COLUMN + " TEXT,\n" + DATA_PARCELAS_COLUMN + " TEXT,\n" + OBSERVACOES_COLUMN + " TEXT,\n" + ORDER_ID_COLUMN + " INTEGER,\n" + VALOR_PARCELA_COLUMN + " REAL" + ");");
    }

    /**
     * Updates table
     *
     * @param database   SQLiteDatabase instance
     * @param oldVersion old version of database
     */
    public static void updateTable(SQLiteDatabase database, int oldVersion) {

    }
}
