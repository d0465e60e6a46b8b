/*
 * Holds the table and column names for company users and the DDL that creates the table; the
 * resolvers build their queries from these constants.
 */
package br.com.jalbevo.parceiros.refactor.models;

import android.database.sqlite.SQLiteDatabase;

public final class CompanyUsersTable {

    public static final String NAME = "company_users";
    public static final String ID_COLUMN = "_id";
    public static final String SYNC_ID_COLUMN = "sync_id";
    public static final String NOMEUSUARIO_COLUMN = "nome_usuario";
    public static final String EMAILUSUARIO_COLUMN = "email_usuario";
    public static final String TIPOUSUARIO_COLUMN = "tipo_usuario";
    /**
     * The Java name says deleted, but the column is named lixeira, the same word as the JSON key.
     */
    public static final String DELETED_COLUMN = "lixeira";


    private CompanyUsersTable() {
        // no instances
    }

    public static void createTable(SQLiteDatabase database) {
        database.execSQL("CREATE TABLE " + NAME + " ("
                + ID_COLUMN + " INTEGER PRIMARY KEY,\n"
                + SYNC_ID_COLUMN + " INTEGER,\n"
                + NOMEUSUARIO_COLUMN + " TEXT,\n"
                + EMAILUSUARIO_COLUMN + " TEXT,\n"
                + TIPOUSUARIO_COLUMN + " TEXT,\n"
                + DELETED_COLUMN + " INTEGER"
                + ");");
    }

    /**
     * Leaves the schema as it is for every oldVersion.
     */
    public static void updateTable(SQLiteDatabase database,int oldVersion){

    }
}
