/*
 * Holds the extract table's name, its column names and the SQL that creates the table. The Extrato
 * annotations and resolvers share these constants, so every query uses the same strings.
 * createTable builds the schema, and updateTable is the hook that runs on later database versions.
 */
package br.com.jalbevo.parceiros.refactor.models;

import android.database.sqlite.SQLiteDatabase;

public final class ExtratoTable {

    /**
     * The table is called extract rather than extrato, so refer to it through this constant.
     */
    public static final String NAME = "extract";

    /**
     * As INTEGER PRIMARY KEY this column is SQLite's rowid, so an insert with NULL here receives a
     * fresh id.
     */
    public static final String ID_COLUMN = "_id";
    public static final String SYNC_ID_COLUMN = "sync_id";
    public static final String IDBANCO_COLUMN = "id_banco";
    public static final String NOMECONTA_COLUMN = "nome_conta";
    public static final String IDCLIENTE_COLUMN = "id_cliente";
    public static final String NOMECLIENTE_COLUMN = "nome_cliente";
    public static final String DATAFLUXO_COLUMN = "data_fluxo";
    public static final String VALORFLUXO_COLUMN = "valor_fluxo";
    public static final String OBSERVACOESFLUXO_COLUMN = "observacoes_fluxo";
    public static final String ID_CENTRO_CUSTO_COLUMN = "id_centro_custos";
    public static final String CENTROCUSTOSFLUXO_COLUMN = "centro_custos_fluxo";
    public static final String IDCATEGORIA_COLUMN = "id_categoria";
    public static final String CATEGORIAFLUXO_COLUMN = "categoria_fluxo";
    public static final String FORMAPAGAMENTO_COLUMN = "forma_pagamento";
    public static final String TIPOFLUXO_COLUMN = "tipo_fluxo";
    public static final String DATACADFLUXO_COLUMN = "data_cad_fluxo";
    public static final String DATAMODFLUXO_COLUMN = "data_mod_fluxo";
    /**
     * Here the column names differ from the field names: sync stores isSync and lixeira stores
     * deleted. Changing any of these values would stop matching databases already created with the
     * old name.
     */
    public static final String IS_SYNC_COLUMN = "sync";
    public static final String DELETED_COLUMN = "lixeira";

    private ExtratoTable() {
    }

    /**
     * Uses plain CREATE TABLE without IF NOT EXISTS, so it fails with an SQLException if the table
     * already exists and must run only when the table is absent.
     */
    public static void createTable(SQLiteDatabase database) {
        database.execSQL("CREATE TABLE " + NAME + " ("
                + ID_COLUMN + " INTEGER PRIMARY KEY,\n"
                + SYNC_ID_COLUMN + " INTEGER,\n"
                + IDBANCO_COLUMN + " INTEGER,\n"
                + NOMECONTA_COLUMN + " TEXT,\n"
                + IDCLIENTE_COLUMN + " INTEGER,\n"
                + NOMECLIENTE_COLUMN + " TEXT,\n"
                + DATAFLUXO_COLUMN + " TEXT,\n"
                + VALORFLUXO_COLUMN + " REAL,\n"
                + OBSERVACOESFLUXO_COLUMN + " TEXT,\n"
                + ID_CENTRO_CUSTO_COLUMN + " INTEGER,\n"
                + CENTROCUSTOSFLUXO_COLUMN + " TEXT,\n"
                + IDCATEGORIA_COLUMN + " INTEGER,\n"
                + CATEGORIAFLUXO_COLUMN + " TEXT,\n"
                + FORMAPAGAMENTO_COLUMN + " TEXT,\n"
                + TIPOFLUXO_COLUMN + " TEXT,\n"
                + DATACADFLUXO_COLUMN + " TEXT,\n"
                + DATAMODFLUXO_COLUMN + " TEXT,\n"
                + IS_SYNC_COLUMN + " INTEGER,\n"
                + DELETED_COLUMN + " INTEGER);");
    }

    /**
     * Applies no change for any oldVersion, so the schema stays as createTable made it.
     */
    public static void updateTable(SQLiteDatabase database, int oldVersion) {
    }
}
