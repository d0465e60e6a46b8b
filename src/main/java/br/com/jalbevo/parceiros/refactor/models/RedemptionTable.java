/*
 * Holds the redemptions table name, its column names and the DDL that creates the table. The put
 * resolver builds its queries and row values from these same constants, so renaming one changes
 * both the schema and the writes. updateTable takes the previous schema version and makes no
 * changes to the table.
 */
package br.com.jalbevo.parceiros.refactor.models;

import android.database.sqlite.SQLiteDatabase;

public final class RedemptionTable {
    // This is a "Utility Class"

    private RedemptionTable() {
        // No instances
    }

    /**
     * Table name
     */
    public static final String NAME = "redemptions";

    /**
     * Declared INTEGER PRIMARY KEY below, so SQLite treats _id as the rowid and fills it on insert
     * when it is NULL.
     */
    public static final String ID_COLUMN = "_id";
    public static final String SYNC_ID_COLUMN = "sync_id";
    public static final String IDPARCEIRO_COLUMN = "id_parceiro";
    public static final String VALORRESGATE_COLUMN = "valor_resgate";
    public static final String STATUSRESGATE_COLUMN = "status_resgate";
    public static final String ANEXO_COLUMN = "anexo";
    public static final String COMPROVANTE_COLUMN = "comprovante";
    public static final String DATARESGATE_COLUMN = "data_resgate";
    public static final String DATAESTORNO_COLUMN = "data_estorno";
    public static final String DATAPAGAMENTO_COLUMN = "data_pagamento";
    /**
     * The constant is named DELETED, but the stored column is lixeira; queries must go through the
     * constant rather than a literal "deleted".
     */
    public static final String DELETED_COLUMN = "lixeira";

    public static void createTable(SQLiteDatabase db) {
        // Plain CREATE TABLE without IF NOT EXISTS, so running it against an existing table makes
        // execSQL throw. The declared types are SQLite affinities: REAL for the amount, TEXT for
        // the status, file fields and dates, and INTEGER for ids and the deleted flag.
        db.execSQL("CREATE TABLE " + NAME + " ("
                + ID_COLUMN + " INTEGER PRIMARY KEY,\n"
                + SYNC_ID_COLUMN + " INTEGER,\n"
                + IDPARCEIRO_COLUMN + " INTEGER,\n"
                + VALORRESGATE_COLUMN + " REAL,\n"
                + STATUSRESGATE_COLUMN + " TEXT,\n"
                + ANEXO_COLUMN + " TEXT,\n"
                + COMPROVANTE_COLUMN + " TEXT,\n"
                + DATARESGATE_COLUMN + " TEXT,\n"
                + DATAESTORNO_COLUMN + " TEXT,\n"
                + DATAPAGAMENTO_COLUMN + " TEXT,\n"
                + DELETED_COLUMN + " INTEGER);");
    }

    /**
     * Receives the schema version being upgraded from and issues no statements for any version.
     */
    public static void updateTable(SQLiteDatabase db, int oldVersion) {
    }

}
