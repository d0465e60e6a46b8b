/*
 * Names the bills_partial table and its thirteen columns, and creates that table. The BillPartial
 * get and put resolvers build their SQL and ContentValues keys from these constants, so changing a
 * string value changes the schema and the mapping together. createTable must run only on a
 * database that lacks the table, because the statement has no IF NOT EXISTS clause and execSQL
 * would fail.
 */
package br.com.jalbevo.parceiros.refactor.models;

import android.database.sqlite.SQLiteDatabase;

public final class BillPartialTable {

    /**
     * The private constructor means only the static members are used.
     */
    private BillPartialTable() { }

    public static final String NAME = "bills_partial";

    /**
     * This column is declared INTEGER PRIMARY KEY below, so _id aliases SQLite's rowid.
     */
    public static final String ID_COLUMN = "_id";

    public static final String IDRECEBIMENTO_COLUMN = "id_recebimento";

    public static final String IDCONTAPAG_COLUMN = "id_conta_pag";

    public static final String IDCONTASREC_COLUMN = "id_contas_rec";

    public static final String TIPO_COLUMN = "tipo";

    public static final String VALORPAGO_COLUMN = "valor_pago";

    public static final String VALORJUROS_COLUMN = "valor_juros";

    public static final String VALORDESCONTO_COLUMN = "valor_desconto";

    public static final String VALORACRESCIMO_COLUMN = "valor_acrescimo";

    public static final String DATAPAGAMENTO_COLUMN = "data_pagamento";

    public static final String FORMAPAGAMENTO_COLUMN = "forma_pagamento";

    public static final String OBSPAGAMENTO_COLUMN = "obs_pagamento";

    public static final String SYNCID_COLUMN = "sync_id";

    public static void createTable(SQLiteDatabase db) {
        // The valor_* columns are REAL, and tipo, data_pagamento, forma_pagamento and
        // obs_pagamento are TEXT; column order here need not follow the order of the ContentValues
        // puts.
        String createTableQuery = "CREATE TABLE " + NAME + " (" +
                ID_COLUMN + " INTEGER PRIMARY KEY,\n" +
                IDRECEBIMENTO_COLUMN + " INTEGER,\n" +
                IDCONTAPAG_COLUMN + " INTEGER,\n" +
                IDCONTASREC_COLUMN + " INTEGER,\n" +
                TIPO_COLUMN + " TEXT,\n" +
                VALORPAGO_COLUMN + " REAL,\n" +
                VALORJUROS_COLUMN + " REAL,\n" +
                VALORDESCONTO_COLUMN + " REAL,\n" +
                VALORACRESCIMO_COLUMN + " REAL,\n" +
                DATAPAGAMENTO_COLUMN + " TEXT,\n" +
                FORMAPAGAMENTO_COLUMN + " TEXT,\n" +
                OBSPAGAMENTO_COLUMN + " TEXT,\n" +
                SYNCID_COLUMN + " INTEGER" +
                ");";

        db.execSQL(createTableQuery);
    }

    public static void updateTable(final SQLiteDatabase db, int oldVersion) {}
}
