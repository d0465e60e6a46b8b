/*
 * Holds the table and column names for calendar group rows and the SQL that creates the table, and
 * the put resolver's queries and values refer to these constants, so a rename here changes both.
 */
package br.com.jalbevo.parceiros.refactor.models;

import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.NonNull;

public final class CalendarGoogleGroupsTable {

    @NonNull
    public static final String NAME = "agenda_calendar";

    @NonNull
    public static final String ID_COLUMN = "_id";

    @NonNull
    public static final String SYNC_ID_COLUMN = "sync_id";

    @NonNull
    public static final String IDEMPRESA_COLUMN = "id_empresa";

    @NonNull
    public static final String IDUSUARIO_COLUMN = "id_usuario";

    @NonNull
    public static final String IDCALENDARIOGC_COLUMN = "id_calendario_gc";

    @NonNull
    public static final String VISIVEL_COLUMN = "visivel";

    @NonNull
    public static final String DATACADASTRO_COLUMN = "data_cadastro";

    @NonNull
    public static final String ULTIMASINCRONIZACAO_COLUMN = "ultima_sincronizacao";

    @NonNull
    public static final String DELETED_COLUMN = "deleted";

    private CalendarGoogleGroupsTable() {
        // No instances
    }

    public static void createTable(@NonNull SQLiteDatabase db) {
        // _id is INTEGER PRIMARY KEY, so SQLite assigns it when an insert leaves it out, as the
        // put resolver does; visivel and deleted are INTEGER to hold the 1 or 0 the resolver
        // writes.
        db.execSQL("CREATE TABLE "
                + NAME
                + " ("
                + ID_COLUMN + " INTEGER PRIMARY KEY,\n"
                + SYNC_ID_COLUMN + " INTEGER,\n"
                + IDEMPRESA_COLUMN + " INTEGER,\n"
                + IDUSUARIO_COLUMN + " INTEGER,\n"
                + IDCALENDARIOGC_COLUMN + " TEXT,\n"
                + VISIVEL_COLUMN + " INTEGER,\n"
                + DATACADASTRO_COLUMN + " TEXT,\n"
                + ULTIMASINCRONIZACAO_COLUMN + " TEXT,\n"
                + DELETED_COLUMN + " INTEGER"
                + ");");
    }

    /**
     * Does nothing for any oldVersion, so createTable's schema is the only one this class applies.
     */
    public static void updateTable(@NonNull SQLiteDatabase db, int oldVersion) {
        // No upgrade logic
    }
}
