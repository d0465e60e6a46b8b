/*
 * Names the cost_centre table and its columns for the resolvers and creates the table; these
 * strings match the StorIO column names declared on CentroDeCusto.
 */
package br.com.jalbevo.parceiros.refactor.models;

import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.NonNull;

public final class CentroDeCustoTable {

    @NonNull
    public static final String NAME = "cost_centre";

    @NonNull
    public static final String ID_COLUMN = "_id";

    @NonNull
    public static final String SYNC_ID_COLUMN = "sync_id";

    @NonNull
    public static final String DESCCENTROCUSTOS_COLUMN = "desc_centro_custos";

    @NonNull
    public static final String STATUSCENTROCUSTOS_COLUMN = "status_centro_custos";

    @NonNull
    public static final String DATACADCENTRO_COLUMN = "data_cad_centro";

    @NonNull
    public static final String DATAMODCENTRO_COLUMN = "data_mod_centro";

    @NonNull
    public static final String DELETED_COLUMN = "deleted";

    private CentroDeCustoTable() {
        // No instances
    }

    public static void createTable(@NonNull SQLiteDatabase db) {
        // Every value besides _id and sync_id is TEXT, deleted included, since the model keeps
        // them as strings; _id as INTEGER PRIMARY KEY lets SQLite pick the key when none is given.
        db.execSQL("CREATE TABLE "
                + NAME
                + " ("
                + ID_COLUMN + " INTEGER PRIMARY KEY,\n"
                + SYNC_ID_COLUMN + " INTEGER,\n"
                + DESCCENTROCUSTOS_COLUMN + " TEXT,\n"
                + STATUSCENTROCUSTOS_COLUMN + " TEXT,\n"
                + DATACADCENTRO_COLUMN + " TEXT,\n"
                + DATAMODCENTRO_COLUMN + " TEXT,\n"
                + DELETED_COLUMN + " TEXT"
                + ");");
    }

    /**
     * Leaves the table unchanged for every oldVersion, so a device that already has the table
     * keeps its old columns.
     */
    public static void updateTable(@NonNull SQLiteDatabase db, int oldVersion) {
        // No upgrade logic
    }
}
