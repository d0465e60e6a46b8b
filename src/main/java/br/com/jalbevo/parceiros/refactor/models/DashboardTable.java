/*
 * Defines the name and column names of a local SQLite table of dashboard figures, and creates that
 * table. The CREATE TABLE statement is built from the column constants, so code that reads or
 * writes these columns through the constants stays in step with the schema. Counters are stored as
 * INTEGER in three groups of four: plain, previous and actual. Commission, status, classification
 * and image values are stored as TEXT.
 */
package br.com.jalbevo.parceiros.refactor.models;

import android.database.sqlite.SQLiteDatabase;

/**
 * Holds only static constants and static methods, and the private constructor keeps it from ever
 * being instantiated.
 */
public final class DashboardTable {
    public static final String NAME = "dashboard";
    public static final String ID_COLUMN = "_id";
    public static final String SYNC_ID_COLUMN = "sync_id";
    public static final String TOTALCLIENTES_COLUMN = "total_clientes";
    public static final String TOTALTRIALS_COLUMN = "total_trials";
    public static final String TOTALLEADS_COLUMN = "total_leads";
    public static final String TOTALCONTATADOS_COLUMN = "total_contatados";
    public static final String TOTALCLIENTESPREVIOUS_COLUMN = "total_clientes_previous";
    public static final String TOTALTRIALSPREVIOUS_COLUMN = "total_trials_previous";
    public static final String TOTALLEADSPREVIOUS_COLUMN = "total_leads_previous";
    public static final String TOTALCONTATADOSPREVIOUS_COLUMN = "total_contatados_previous";
    public static final String TOTALCLIENTESACTUAL_COLUMN = "total_clientes_actual";
    public static final String TOTALTRIALSACTUAL_COLUMN = "total_trials_actual";
    public static final String TOTALLEADSACTUAL_COLUMN = "total_leads_actual";
    public static final String TOTALCONTATADOSACTUAL_COLUMN = "total_contatados_actual";
    public static final String COMISSAOATUAL_COLUMN = "comissao_atual";

    public static final String COMISSAOPARCEIRO_COLUMN = "comissao_parceiro";
    public static final String STATUSPARCEIRO_COLUMN = "status_parceiro";
    public static final String MODALIDADEPARCEIRO_COLUMN = "modalidade_parceiro";
    public static final String CLASSIFICACAOPARCEIRO_COLUMN = "classificacao_parceiro";
    public static final String PROXCLASSIFICACAOPARCEIRO_COLUMN = "prox_classificacao_parceiro";
    public static final String PROXCOMISSAOPARCEIRO_COLUMN = "prox_comissao_parceiro";
    public static final String PROXIMAGEMPARCEIRO_COLUMN = "prox_imagem_parceiro";
    public static final String IMAGEMPARCEIRO_COLUMN = "imagem_parceiro";

    /**
     * The Java name says deleted, but the stored column is named lixeira. It is declared INTEGER,
     * so any flag kept here is stored as a number, since SQLite has no boolean storage class.
     */
    public static final String DELETED_COLUMN = "lixeira";

    private DashboardTable() { }

    public static void createTable(SQLiteDatabase database) {
        // This is a plain CREATE TABLE with no IF NOT EXISTS, so SQLite raises an error if the
        // table is already present, and it must run once against a fresh database. Only _id
        // carries a constraint: as INTEGER PRIMARY KEY it aliases the rowid, so inserting a null
        // _id gets a new id assigned.
        database.execSQL("CREATE TABLE " + NAME + " ("
                + ID_COLUMN + " INTEGER PRIMARY KEY,\n"
                + SYNC_ID_COLUMN + " INTEGER,\n"
                + TOTALCLIENTES_COLUMN + " INTEGER,\n"
                + TOTALTRIALS_COLUMN + " INTEGER,\n"
                + TOTALLEADS_COLUMN + " INTEGER,\n"
                + TOTALCONTATADOS_COLUMN + " INTEGER,\n"
                + TOTALCLIENTESPREVIOUS_COLUMN + " INTEGER,\n"
                + TOTALTRIALSPREVIOUS_COLUMN + " INTEGER,\n"
                + TOTALLEADSPREVIOUS_COLUMN + " INTEGER,\n"
                + TOTALCONTATADOSPREVIOUS_COLUMN + " INTEGER,\n"
                + TOTALCLIENTESACTUAL_COLUMN + " INTEGER,\n"
                + TOTALTRIALSACTUAL_COLUMN + " INTEGER,\n"
                + TOTALLEADSACTUAL_COLUMN + " INTEGER,\n"
                + TOTALCONTATADOSACTUAL_COLUMN + " INTEGER,\n"
                + COMISSAOATUAL_COLUMN + " TEXT,\n"
                + COMISSAOPARCEIRO_COLUMN + " TEXT,\n"
                + STATUSPARCEIRO_COLUMN + " TEXT,\n"
                + MODALIDADEPARCEIRO_COLUMN + " TEXT,\n"
                + CLASSIFICACAOPARCEIRO_COLUMN + " TEXT,\n"
                + PROXCLASSIFICACAOPARCEIRO_COLUMN + " TEXT,\n"
                + PROXCOMISSAOPARCEIRO_COLUMN + " TEXT,\n"
                + PROXIMAGEMPARCEIRO_COLUMN + " TEXT,\n"
                + IMAGEMPARCEIRO_COLUMN + " TEXT,\n"
                + DELETED_COLUMN + " INTEGER);"
        );
    }

    public static void updateTable(SQLiteDatabase database, int version) { }

}
