/*
 * Names the notifications table and its columns as constants shared by the Notification
 * annotations and resolvers, and builds its CREATE TABLE statement from them. The Java name
 * LIXEIRA_COLUMN maps to the column deleted, so SQL must go through the constant.
 */
package br.com.jalbevo.parceiros.refactor.models;

import android.database.sqlite.SQLiteDatabase;

public final class NotificationTable {
    /**
     * The private constructor keeps the class a holder of constants and static methods only.
     */
    private NotificationTable() { }

    /** The name of the table in the database. */
    public static final String NAME = "notifications";

    /** INTEGER (PRIMARY KEY) */
    public static final String ID_COLUMN = "_id";

    /**
     * Holds the server id as TEXT, matching the String syncId of Notification.
     */
    public static final String SYNC_ID_COLUMN = "sync_id";

    // Nullable TEXT
    public static final String TITULONOTIFICACAO_COLUMN = "titulo_notificacao";

    // Nullable TEXT
    public static final String CONTEUDONOTIFICACAO_COLUMN = "conteudo_notificacao";

    // Nullable TEXT
    public static final String ORIGEMNOTIFICACAO_COLUMN = "origem_notificacao";

    // Nullable TEXT
    public static final String DATARECEBIMENTO_COLUMN = "data_recebimento";

    // Nullable TEXT
    public static final String DATAABERTURA_COLUMN = "data_abertura";

    // Nullable TEXT
    public static final String EXTRACONTENT_COLUMN = "extra_content";

    // Nullable INTEGER
    public static final String VISUALIZADA_COLUMN = "visualizada";

    // Nullable INTEGER
    public static final String LIXEIRA_COLUMN = "deleted";

    /**
     * Only _id carries a constraint; every other column accepts NULL.
     */
    public static void createTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + NAME + " (" +
                ID_COLUMN + " INTEGER PRIMARY KEY," +

                "\n" + SYNC_ID_COLUMN + " TEXT," +

                "\n" + TITULONOTIFICACAO_COLUMN + " TEXT," +

                "\n" + CONTEUDONOTIFICACAO_COLUMN + " TEXT," +

                "\n" + ORIGEMNOTIFICACAO_COLUMN + " TEXT," +

                "\n" + DATARECEBIMENTO_COLUMN + " TEXT," +

                "\n" + DATAABERTURA_COLUMN + " TEXT," +

                "\n" + EXTRACONTENT_COLUMN + " TEXT," +

                "\n" + VISUALIZADA_COLUMN + " INTEGER," +

                "\n" + LIXEIRA_COLUMN + " INTEGER" +
                ");");
    }

    /**
     * Makes no change for any version, so existing notification tables keep the layout createTable
     * gave them.
     */
    public static void updateTable(SQLiteDatabase db, int version) {
    }
}
