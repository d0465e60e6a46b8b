/*
 * Defines the clients table: its name, a constant for each column shared by the Client resolvers,
 * and the SQL that creates it. Each column string matches a StorIO column name declared on Client,
 * and createTable lists the columns in the same order as the put resolver fills them.
 */
package br.com.jalbevo.parceiros.refactor.models;

import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.NonNull;

public final class ClientTable {

    @NonNull
    public static final String NAME = "clients";

    @NonNull
    public static final String ID_COLUMN = "_id";

    @NonNull
    public static final String SYNC_ID_COLUMN = "sync_id";

    @NonNull
    public static final String PERSON_TYPE_COLUMN = "type_person";

    @NonNull
    public static final String REGISTRY_TYPE_COLUMN = "type_registry";

    /**
     * NAME_COLUMN is the client's name column, distinct from NAME, the table name.
     */
    @NonNull
    public static final String NAME_COLUMN = "name";

    @NonNull
    public static final String PHONE_COLUMN = "phone";

    @NonNull
    public static final String EMAIL_COLUMN = "email";

    @NonNull
    public static final String BIRTH_DATE_COLUMN = "birth_date";

    @NonNull
    public static final String CONTACT_COLUMN = "contact";

    @NonNull
    public static final String OBSERVATIONS_COLUMN = "observations";

    @NonNull
    public static final String DATE_CREATED_COLUMN = "date_created";

    @NonNull
    public static final String DATE_MODIFIED_COLUMN = "date_modified";

    /**
     * deleted holds the JSON lixeira value as given, as text.
     */
    @NonNull
    public static final String DELETED_COLUMN = "deleted";

    @NonNull
    public static final String CPF_COLUMN = "cpf";

    /**
     * The column is named cnpj while the model field is cnpj_cliente; hand-written queries need
     * this constant's value.
     */
    @NonNull
    public static final String CNPJCLIENTE_COLUMN = "cnpj";

    @NonNull
    public static final String FANCY_NAME_COLUMN = "fancy_name";

    @NonNull
    public static final String STATE_INSCRIPTION_COLUMN = "state_inscription";

    @NonNull
    public static final String STREET_COLUMN = "street";

    @NonNull
    public static final String STREET_NUMBER_COLUMN = "street_number";

    @NonNull
    public static final String NEIGHBORHOOD_COLUMN = "neighborhood";

    @NonNull
    public static final String COMPLEMENT_COLUMN = "complement";

    @NonNull
    public static final String ZIP_CODE_COLUMN = "zip_code";

    @NonNull
    public static final String CITY_COLUMN = "city";

    @NonNull
    public static final String STATE_COLUMN = "state";

    @NonNull
    public static final String COUNTRY_COLUMN = "country";

    /**
     * Column sync holds the isSync flag as 0 or 1, not the server id, which lives in sync_id.
     */
    @NonNull
    public static final String IS_SYNC_COLUMN = "sync";

    private ClientTable() {
        // No instances
    }

    public static void createTable(@NonNull SQLiteDatabase db) {
        // _id is INTEGER PRIMARY KEY, so SQLite assigns it when an insert gives none; sync_id and
        // sync are INTEGER and every other column is TEXT, dates included, matching the String
        // fields on Client.
        db.execSQL("CREATE TABLE "
                + NAME
                + " ("
                + ID_COLUMN + " INTEGER PRIMARY KEY,\n"
                + SYNC_ID_COLUMN + " INTEGER,\n"
                + PERSON_TYPE_COLUMN + " TEXT,\n"
                + REGISTRY_TYPE_COLUMN + " TEXT,\n"
                + NAME_COLUMN + " TEXT,\n"
                + PHONE_COLUMN + " TEXT,\n"
                + EMAIL_COLUMN + " TEXT,\n"
                + BIRTH_DATE_COLUMN + " TEXT,\n"
                + CONTACT_COLUMN + " TEXT,\n"
                + OBSERVATIONS_COLUMN + " TEXT,\n"
                + DATE_CREATED_COLUMN + " TEXT,\n"
                + DATE_MODIFIED_COLUMN + " TEXT,\n"
                + DELETED_COLUMN + " TEXT,\n"
                + CPF_COLUMN + " TEXT,\n"
                + CNPJCLIENTE_COLUMN + " TEXT,\n"
                + FANCY_NAME_COLUMN + " TEXT,\n"
                + STATE_INSCRIPTION_COLUMN + " TEXT,\n"
                + STREET_COLUMN + " TEXT,\n"
                + STREET_NUMBER_COLUMN + " TEXT,\n"
                + NEIGHBORHOOD_COLUMN + " TEXT,\n"
                + COMPLEMENT_COLUMN + " TEXT,\n"
                + ZIP_CODE_COLUMN + " TEXT,\n"
                + CITY_COLUMN + " TEXT,\n"
                + STATE_COLUMN + " TEXT,\n"
                + COUNTRY_COLUMN + " TEXT,\n"
                + IS_SYNC_COLUMN + " INTEGER"
                + ");");
    }

    /**
     * Ignores oldVersion and changes nothing, so a database that already has this table keeps its
     * old set of columns.
     */
    public static void updateTable(@NonNull SQLiteDatabase db, int oldVersion) {
        // No upgrade logic
    }
}
