package br.com.jalbevo.parceiros.refactor;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Schema for the local "partners_db" database.
 */
public class DatabaseOpenHelper extends SQLiteOpenHelper {
    /**
     * Raising this runs onUpgrade on existing installs. onUpgrade only creates missing tables, so
     * new columns in an existing table would not appear there.
     */
    private static final int DB_VERSION = 7;

    public DatabaseOpenHelper(Context context) {
        super(context, "partners_db", null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Each table is created in its own try so a failing statement does not stop the others.
        // Failures are only printed, so the open still succeeds without that table.
        try {
            db.execSQL(getCreateRedemptionsTableQuery());
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            db.execSQL(getCreateDahsboardTableQuery());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            db.execSQL(getCreateDahsboardDataTableQuery());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            db.execSQL(getCreateClientsIndicationTableQuery());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            db.execSQL(getCreateNotificationTableQuery());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Repeats the onCreate statements and ignores both versions. IF NOT EXISTS leaves existing
        // tables and their rows as they are.
        try {
            db.execSQL(getCreateRedemptionsTableQuery());
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            db.execSQL(getCreateDahsboardTableQuery());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            db.execSQL(getCreateDahsboardDataTableQuery());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            db.execSQL(getCreateClientsIndicationTableQuery());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            db.execSQL(getCreateNotificationTableQuery());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String getCreateClientsIndicationTableQuery() {
        StringBuilder sb = new StringBuilder();
        // The _id column follows the name the Android cursor adapters expect for row ids.
        sb.append("CREATE TABLE IF NOT EXISTS clients_indication_holder (")
                .append("_id INTEGER PRIMARY KEY AUTOINCREMENT, ")
                .append("id_lead INTEGER, ")
                .append("id_empresa INTEGER, ")
                .append("responsavel TEXT, ")
                .append("telefone TEXT, ")
                .append("email TEXT, ")
                .append("data_modificacao TEXT, ")
                .append("data_cad_lead TEXT, ")
                .append("data_cad_empresa TEXT, ")
                .append("status TEXT, ")
                .append("usuario TEXT, ")
                .append("conversoes TEXT);");

        return sb.toString();
    }

    private static String getCreateDahsboardDataTableQuery() {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE IF NOT EXISTS leads_and_trial_holder (")
                .append("_id INTEGER PRIMARY KEY AUTOINCREMENT, ")
                .append("sync_id INTEGER, ")
                .append("total_clientes INTEGER, ")
                .append("mes INTEGER, ")
                .append("ano INTEGER, ")
                .append("tipo INTEGER);");
        return sb.toString();
    }

    private static String getCreateDahsboardTableQuery() {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE IF NOT EXISTS dashboard (")
                .append("_id INTEGER PRIMARY KEY AUTOINCREMENT, ")
                .append("sync_id INTEGER, ")
                .append("total_clientes INTEGER, ")
                .append("total_trials INTEGER, ")
                .append("total_leads INTEGER, ")
                .append("total_contatados INTEGER, ")
                .append("total_clientes_previous INTEGER, ")
                .append("total_trials_previous INTEGER, ")
                .append("total_leads_previous INTEGER, ")
                .append("total_contatados_previous INTEGER, ")
                .append("total_clientes_actual INTEGER, ")
                .append("total_leads_actual INTEGER, ")
                .append("total_trials_actual INTEGER, ")
                .append("total_contatados_actual INTEGER, ")
                .append("comissao_atual TEXT, ")
                .append("comissao_parceiro TEXT, ")
                .append("status_parceiro TEXT, ")
                .append("modalidade_parceiro TEXT, ")
                .append("classificacao_parceiro TEXT, ")
                .append("prox_classificacao_parceiro TEXT, ")
                .append("prox_comissao_parceiro TEXT, ")
                .append("prox_imagem_parceiro TEXT, ")
                .append("imagem_parceiro TEXT, ")
                .append("lixeira INTEGER);")
        ;
        return sb.toString();
    }

    private static String getCreateNotificationTableQuery() {
        StringBuilder sb = new StringBuilder();
        // sync_id is TEXT here while other tables use INTEGER, so lookups must pass it as text.
        sb.append("CREATE TABLE IF NOT EXISTS notifications (")
                .append("_id INTEGER PRIMARY KEY AUTOINCREMENT, ")
                .append("sync_id TEXT, ")
                .append("titulo_notificacao TEXT, ")
                .append("conteudo_notificacao TEXT, ")
                .append("origem_notificacao TEXT, ")
                .append("data_recebimento TEXT, ")
                .append("data_abertura TEXT, ")
                .append("extra_content TEXT, ")
                .append("visualizada INTEGER, ")
                .append("deleted INTEGER);");

        return sb.toString();
    }

    private static String getCreateRedemptionsTableQuery() {
        StringBuilder sb = new StringBuilder();
        // Dates in these tables are TEXT, so ordering by them is lexical and only chronological if
        // the format sorts that way.
        sb.append("CREATE TABLE IF NOT EXISTS redemptions (")
                .append("_id INTEGER PRIMARY KEY AUTOINCREMENT, ")
                .append("sync_id INTEGER, ")
                .append("id_parceiro INTEGER, ")
                .append("valor_resgate REAL, ")
                .append("status_resgate TEXT, ")
                .append("anexo TEXT, ")
                .append("comprovante TEXT, ")
                .append("data_resgate TEXT, ")
                .append("data_estorno TEXT, ")
                .append("data_pagamento TEXT, ")
                .append("lixeira INTEGER);");
        return sb.toString();
    }
}
