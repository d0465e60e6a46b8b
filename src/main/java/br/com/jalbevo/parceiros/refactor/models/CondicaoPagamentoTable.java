/*
 * Holds the table name, the column names for payment conditions and the SQL that creates that
 * table. The three CondicaoPagamento resolvers read these constants, so renaming a column here
 * changes the create statement and every query and mapping together.
 */
package br.com.jalbevo.parceiros.refactor.models;

import android.database.sqlite.SQLiteDatabase;

public final class CondicaoPagamentoTable {

    private CondicaoPagamentoTable() {}

    public static final String NAME = "payment_conditions";
	
    /**
     * _id is declared INTEGER PRIMARY KEY below, so SQLite makes it the rowid, and inserting a
     * null id gets a new unique number assigned.
     */
    public static final String ID_COLUMN = "_id";
    public static final String SYNC_ID_COLUMN = "sync_id";
    public static final String NOMECONDICAO_COLUMN = "nome_condicao";
    public static final String INTERVALOPAGAMENTO_COLUMN = "intervalo_pagamento";
    public static final String PRIMEIRAPARCELAPAGAMENTO_COLUMN = "primeira_parcela_pagamento";
    public static final String QTDEPARCELAS_COLUMN = "qtde_parcelas";
    public static final String JUROSPARCELAS_COLUMN = "juros_parcelas";
    public static final String TIPOJUROS_COLUMN = "tipo_juros";
    public static final String STATUSCONDICAO_COLUMN = "status_condicao";
    public static final String FORMAPAGAMENTO_COLUMN = "forma_pagamento";
    public static final String DELETED_COLUMN = "deleted";

    /**
     * Runs a plain CREATE TABLE without IF NOT EXISTS, so it fails if payment_conditions already
     * exists; call it once on a fresh database. The column types follow the resolvers: counts and
     * codes are INTEGER, juros_parcelas and the other texts are TEXT, and deleted holds the
     * boolean as an integer.
     */
    public static void createTable(SQLiteDatabase database) {
        database.execSQL(
                "CREATE TABLE " + CondicaoPagamentoTable.NAME + " (" +
                	"" + CondicaoPagamentoTable.ID_COLUMN + " INTEGER PRIMARY KEY,\n" +
                	"" + CondicaoPagamentoTable.SYNC_ID_COLUMN + " INTEGER,\n" +
                	"" + CondicaoPagamentoTable.NOMECONDICAO_COLUMN + " TEXT,\n" +
                    "" + CondicaoPagamentoTable.INTERVALOPAGAMENTO_COLUMN + " INTEGER,\n" +
                    "" + CondicaoPagamentoTable.PRIMEIRAPARCELAPAGAMENTO_COLUMN + " INTEGER,\n" +
                    "" + CondicaoPagamentoTable.QTDEPARCELAS_COLUMN + " INTEGER,\n" +
                    "" + CondicaoPagamentoTable.JUROSPARCELAS_COLUMN + " TEXT,\n" +
                    "" + CondicaoPagamentoTable.TIPOJUROS_COLUMN + " INTEGER,\n" +
                    "" + CondicaoPagamentoTable.STATUSCONDICAO_COLUMN + " TEXT,\n" +
                    "" + CondicaoPagamentoTable.FORMAPAGAMENTO_COLUMN + " TEXT,\n" +
                    "" + CondicaoPagamentoTable.DELETED_COLUMN + " INTEGER" +
                ");"
        );
    }

    public static void updateTable(SQLiteDatabase db, int oldVersion) { }
}
