/*
 * Names the shipping_company table and each of its columns, and creates its schema. The entity
 * annotations and the three resolvers all refer to these constants, so renaming a constant here
 * renames it everywhere those classes use it. Apart from _id and sync_id, the column names equal
 * the JSON keys on Transportadora, including lixeira for the trash marker. The class holds only
 * constants and static methods, and its private constructor keeps it from being instantiated.
 */
package br.com.jalbevo.parceiros.refactor.models;

import android.database.sqlite.SQLiteDatabase;

public final class TransportadoraTable {
    public static final String NAME = "shipping_company";
    /**
     * _id is the key the resolvers match on for update and delete.
     */
    public static final String ID_COLUMN = "_id";
    public static final String SYNC_ID_COLUMN = "sync_id";
    public static final String IDREFERENCIA_COLUMN = "id_registro";
    public static final String TIPOPESSOA_COLUMN = "tipo_pessoa";
    public static final String DESCTRANSPORTADORA_COLUMN = "desc_transportadora";
    public static final String CNPJTRANSPORTADORA_COLUMN = "cnpj_transportadora";
    public static final String IETRANSPORTADORA_COLUMN = "ie_transportadora";
    public static final String ENDERECOTRANSPORTADORA_COLUMN = "endereco_transportadora";
    public static final String NUMEROTRANSPORTADORA_COLUMN = "numero_transportadora";
    public static final String CEPTRANSPORTADORA_COLUMN = "cep_transportadora";
    public static final String BAIRROTRANSPORTADORA_COLUMN = "bairro_transportadora";
    public static final String COMPLEMENTOTRANSPORTADORA_COLUMN = "complemento_transportadora";
    public static final String CIDADETRANSPORTADORA_COLUMN = "cidade_transportadora";
    public static final String CIDADETRANSPORTADORACOD_COLUMN = "cidade_transportadora_cod";
    public static final String ESTADOTRANSPORTADORA_COLUMN = "estado_transportadora";
    public static final String FONETRANSPORTADORA_COLUMN = "fone_transportadora";
    public static final String EMAILTRANSPORTADORA_COLUMN = "email_transportadora";
    public static final String OBSERVACOESTRANSPORTADORA_COLUMN = "observacoes_transportadora";
    public static final String DATACADTRANSPORTADORA_COLUMN = "data_cad_transportadora";
    public static final String DATAMODTRANSPORTADORA_COLUMN = "data_mod_transportadora";
    public static final String DELETED_COLUMN = "lixeira";

    public static void createTable(SQLiteDatabase sqLiteDatabase) {
        // _id is INTEGER PRIMARY KEY, so SQLite treats it as the rowid and assigns a value when a
        // row is inserted with a null id. No other column has a constraint, and the date columns
        // are plain TEXT. The statement has no IF NOT EXISTS, so calling this on a database that
        // already has the table makes execSQL throw.
        sqLiteDatabase.execSQL("CREATE TABLE " + NAME + " ("
                + ID_COLUMN + " INTEGER PRIMARY KEY,\n"
                + SYNC_ID_COLUMN + " INTEGER,\n"
                + IDREFERENCIA_COLUMN + " INTEGER,\n"
                + TIPOPESSOA_COLUMN + " TEXT,\n"
                + DESCTRANSPORTADORA_COLUMN + " TEXT,\n"
                + CNPJTRANSPORTADORA_COLUMN + " TEXT,\n"
                + IETRANSPORTADORA_COLUMN + " TEXT,\n"
                + ENDERECOTRANSPORTADORA_COLUMN + " TEXT,\n"
                + NUMEROTRANSPORTADORA_COLUMN + " TEXT,\n"
                + CEPTRANSPORTADORA_COLUMN + " TEXT,\n"
                + BAIRROTRANSPORTADORA_COLUMN + " TEXT,\n"
                + COMPLEMENTOTRANSPORTADORA_COLUMN + " TEXT,\n"
                + CIDADETRANSPORTADORA_COLUMN + " TEXT,\n"
                + CIDADETRANSPORTADORACOD_COLUMN + " TEXT,\n"
                + ESTADOTRANSPORTADORA_COLUMN + " TEXT,\n"
                + FONETRANSPORTADORA_COLUMN + " TEXT,\n"
                + EMAILTRANSPORTADORA_COLUMN + " TEXT,\n"
                + OBSERVACOESTRANSPORTADORA_COLUMN + " TEXT,\n"
                + DATACADTRANSPORTADORA_COLUMN + " TEXT,\n"
                + DATAMODTRANSPORTADORA_COLUMN + " TEXT,\n"
                + DELETED_COLUMN + " TEXT"
                + ");");
    }

    public static void updateTable(SQLiteDatabase sqLiteDatabase, int i) {
    }

    private TransportadoraTable() {
    }
}
