/*
 * Holds the table and column names for segmentation rows and the DDL that creates the table. The
 * put, get and delete resolvers build their queries from these constants, so renaming a column
 * here changes all of them together. An existing database keeps its old schema, because
 * updateTable changes nothing.
 */
package br.com.jalbevo.parceiros.refactor.models;

import android.database.sqlite.SQLiteDatabase;

public final class CompanySegmentationTable {

        public static final String NAME = "segmentations";
        /**
         * _id is the key column that both the update and the delete queries filter on.
         */
        public static final String ID_COLUMN = "_id";
        public static final String PROSPECTO_COLUMN = "prospecto";
        public static final String CERTIFICADOEXPIRACAO_COLUMN = "certificado_expiracao";
        public static final String RESPONSAVELEMPRESA_COLUMN = "responsavel_empresa";
        public static final String IDEMPRESA_COLUMN = "id_empresa";
        public static final String RAMOATIVIDADE_COLUMN = "ramo_atividade";
        public static final String TIPOEMPRESA_COLUMN = "tipo_empresa";
        public static final String QTDFUNCIONARIOS_COLUMN = "qtd_funcionarios";
        public static final String QTDNOTAS_COLUMN = "qtd_notas";
        public static final String NOMEPLANO_COLUMN = "nome_plano";
        public static final String VALORPLANO_COLUMN = "valor_plano";
        public static final String TEMCERTIFICADO_COLUMN = "tem_certificado";
        public static final String SERVICOS_COLUMN = "servicos";

        private CompanySegmentationTable() {
            // no instances
        }

        /**
         * Creates the table with _id as INTEGER PRIMARY KEY, so it aliases SQLite's rowid and gets
         * a value on insert when NULL is given. Every other column is TEXT except tem_certificado,
         * which is INTEGER to hold the Boolean flag.
         */
        public static void createTable(SQLiteDatabase database) {
            database.execSQL("CREATE TABLE " + NAME + " ("
                    + ID_COLUMN + " INTEGER PRIMARY KEY,\n"
                    + PROSPECTO_COLUMN + " TEXT,\n"
                    + CERTIFICADOEXPIRACAO_COLUMN + " TEXT,\n"
                    + RESPONSAVELEMPRESA_COLUMN + " TEXT,\n"
                    + IDEMPRESA_COLUMN + " TEXT,\n"
                    + RAMOATIVIDADE_COLUMN + " TEXT,\n"
                    + TIPOEMPRESA_COLUMN + " TEXT,\n"
                    + QTDFUNCIONARIOS_COLUMN + " TEXT,\n"
                    + QTDNOTAS_COLUMN + " TEXT,\n"
                    + NOMEPLANO_COLUMN + " TEXT,\n"
                    + VALORPLANO_COLUMN + " TEXT,\n"
                    + TEMCERTIFICADO_COLUMN + " INTEGER,\n"
                    + SERVICOS_COLUMN + " TEXT"
                    + ");");
        }

        /**
         * Makes no schema change for any oldVersion.
         */
        public static void updateTable(SQLiteDatabase database,int oldVersion){

        }
}
