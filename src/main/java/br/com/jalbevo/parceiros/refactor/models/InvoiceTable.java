/*
 * Names the invoice table and its columns as constants shared by the Invoice annotations and the
 * three resolvers, and creates the table with them. Because every SQL string is built from these
 * constants, a renamed constant changes the column name in new tables and in the queries together,
 * while tables that already exist keep their old names.
 */
package br.com.jalbevo.parceiros.refactor.models;

import android.database.sqlite.SQLiteDatabase;

public final class InvoiceTable {
    /**
     * The private constructor keeps the class a holder of constants and static methods only.
     */
    private InvoiceTable() { }

    /** The name of the table in the database. */
    public static final String NAME = "invoice";

    /** INTEGER (PRIMARY KEY) */
    public static final String ID_COLUMN = "_id";

    /**
     * Holds the server id as INTEGER, matching the Integer syncId of Invoice.
     */
    public static final String SYNC_ID_COLUMN = "sync_id";

    // Nullable INTEGER
    public static final String IDFATURAINTEGRAL_COLUMN = "id_fatura_integral";

    // Nullable TEXT
    public static final String OBSDESCRITIVO_COLUMN = "obs_descritivo";

    // Nullable TEXT
    public static final String DATAPAGAMENTO_COLUMN = "data_pagamento";

    // Nullable TEXT
    public static final String VENCIMENTOFATURA_COLUMN = "vencimento_fatura";

    // Nullable REAL
    public static final String VALORFATURA_COLUMN = "valor_fatura";

    // Nullable REAL
    public static final String VALORPAGO_COLUMN = "valor_pago";

    // Nullable TEXT
    public static final String URLBOLETO_COLUMN = "url_boleto";

    // Nullable TEXT
    public static final String LINHADIGITAVEL_COLUMN = "linha_digitavel";

    // Nullable TEXT
    public static final String DATACADFATURA_COLUMN = "data_cad_fatura";

    // Nullable INTEGER
    public static final String LIQUIDADO_COLUMN = "liquidado";

    // Nullable INTEGER
    public static final String CANCELADO_COLUMN = "cancelado";

    // Nullable INTEGER
    public static final String LIXEIRA_COLUMN = "lixeira";

    /**
     * Only _id has a constraint; every other column accepts NULL. The newline pieces only format
     * the statement.
     */
    public static void createTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + NAME + " (" +
                ID_COLUMN + " INTEGER PRIMARY KEY," +

                "\n" + SYNC_ID_COLUMN + " INTEGER," +

                "\n" + IDFATURAINTEGRAL_COLUMN + " INTEGER," +

                "\n" + OBSDESCRITIVO_COLUMN + " TEXT," +

                "\n" + DATAPAGAMENTO_COLUMN + " TEXT," +

                "\n" + VENCIMENTOFATURA_COLUMN + " TEXT," +

                "\n" + VALORFATURA_COLUMN + " REAL," +

                "\n" + VALORPAGO_COLUMN + " REAL," +

                "\n" + URLBOLETO_COLUMN + " TEXT," +

                "\n" + LINHADIGITAVEL_COLUMN + " TEXT," +

                "\n" + DATACADFATURA_COLUMN + " TEXT," +

                "\n" + LIQUIDADO_COLUMN + " INTEGER," +

                "\n" + CANCELADO_COLUMN + " INTEGER," +

                "\n" + LIXEIRA_COLUMN + " INTEGER" +
                ");");
    }

    /**
     * Makes no change for any version, so existing invoice tables keep the layout createTable gave
     * them.
     */
    public static void updateTable(SQLiteDatabase db, int version) {
    }
}
