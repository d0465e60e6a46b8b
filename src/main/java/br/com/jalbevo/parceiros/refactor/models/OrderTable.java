/*
 * Defines the orders table: its name, one constant per column, and createTable, which builds the
 * CREATE TABLE statement from those constants and runs it. The Order put, get and delete resolvers
 * all use these same constants. Changing a column value here therefore changes the SQL they
 * produce, but it does not alter a table that was already created.
 */
package br.com.jalbevo.parceiros.refactor.models;

import android.database.sqlite.SQLiteDatabase;

public final class OrderTable {

    public static final String NAME = "orders";
    /**
     * Declared INTEGER PRIMARY KEY below, so this column aliases SQLite's rowid and is the key the
     * update and delete queries match on.
     */
    public static final String ID_COLUMN = "_id";
    public static final String SYNC_ID_COLUMN = "sync_id";
    public static final String IDPEDIDO_COLUMN = "id_pedido";
    public static final String VENDOR_COLUMN = "vendor";
    public static final String ESTOQUEPEDIDO_COLUMN = "estoque_pedido";
    public static final String CONTASPEDIDO_COLUMN = "contas_pedido";
    public static final String COMISSAOPEDIDO_COLUMN = "comissao_pedido";
    /**
     * The value is the camel-case vendorId, unlike the snake_case values of the other columns.
     */
    public static final String VENDOR_ID_COLUMN = "vendorId";
    public static final String VALUE_PRODUCTS_COLUMN = "value_products";
    public static final String DISCOUNT_COLUMN = "discount";
    public static final String FARE_COLUMN = "fare";
    public static final String TOTAL_VALUE_COLUMN = "total_value";
    public static final String CARRIER_COLUMN = "carrier";
    public static final String CARRIER_ID_COLUMN = "carrier_id";
    /**
     * The column value is frete_por_pedido and does not repeat the constant's name, so raw SQL
     * must use the value.
     */
    public static final String CARRIER_MODALIDADE_COLUMN = "frete_por_pedido";
    public static final String STATUS_COLUMN = "status";
    public static final String OBSERVATION_COLUMN = "observation";
    /**
     * This value is also "date", like the parcel date column in OrderParcelTable, but the two
     * belong to different tables.
     */
    public static final String DATE_COLUMN = "date";
    public static final String DELIVERY_TIME_COLUMN = "delivery_time";
    public static final String FORM_OF_PAYMENT_COLUMN = "form_of_payment";
    public static final String CLIENT_NAME_COLUMN = "client_name";
    public static final String REFERENCE_COLUMN = "reference";
    /**
     * The deleted and sync columns are INTEGER and hold the 1 or 0 written for the Order booleans.
     */
    public static final String DELETED_COLUMN = "deleted";
    public static final String SYNC_COLUMN = "sync";
    public static final String CREATED_AT_COLUMN = "created_at";
    public static final String CLIENTID_COLUMN = "client_id";
    public static final String LISTAPRECOPRODUTOS_COLUMN = "listapreco_produtos";
    public static final String CONDICAOPAGAMENTOID_COLUMN = "condicao_pagamento_id";

    private OrderTable() {
    }

    public static void createTable(SQLiteDatabase db) {
        // No column besides _id has NOT NULL or a default. Any of them can therefore be NULL,
        // which is why the get resolver guards its integer reads.
        String CREATE_TABLE = "CREATE TABLE " + NAME + " ("
                + ID_COLUMN + " INTEGER PRIMARY KEY,\n"
                + SYNC_ID_COLUMN + " INTEGER,\n"
                + IDPEDIDO_COLUMN + " INTEGER,\n"
                + VENDOR_COLUMN + " TEXT,\n"
                + ESTOQUEPEDIDO_COLUMN + " INTEGER,\n"
                + CONTASPEDIDO_COLUMN + " INTEGER,\n"
                + COMISSAOPEDIDO_COLUMN + " INTEGER,\n"
                + VENDOR_ID_COLUMN + " INTEGER,\n"
                + VALUE_PRODUCTS_COLUMN + " REAL,\n"
                + DISCOUNT_COLUMN + " REAL,\n"
                + FARE_COLUMN + " REAL,\n"
                + TOTAL_VALUE_COLUMN + " REAL,\n"
                + CARRIER_COLUMN + " TEXT,\n"
                + CARRIER_ID_COLUMN + " TEXT,\n"
                + CARRIER_MODALIDADE_COLUMN + " TEXT,\n"
                + STATUS_COLUMN + " TEXT,\n"
                + OBSERVATION_COLUMN + " TEXT,\n"
                + DATE_COLUMN + " TEXT,\n"
                + DELIVERY_TIME_COLUMN + " TEXT,\n"
                + FORM_OF_PAYMENT_COLUMN + " TEXT,\n"
                + CLIENT_NAME_COLUMN + " TEXT,\n"
                + REFERENCE_COLUMN + " TEXT,\n"
                + DELETED_COLUMN + " INTEGER,\n"
                + SYNC_COLUMN + " INTEGER,\n"
                + CREATED_AT_COLUMN + " TEXT,\n"
                + CLIENTID_COLUMN + " INTEGER,\n"
                + LISTAPRECOPRODUTOS_COLUMN + " INTEGER,\n"
                + CONDICAOPAGAMENTOID_COLUMN + " INTEGER"
                + ");";
        // The statement has no IF NOT EXISTS, so calling createTable when orders already exists
        // throws.
        db.execSQL(CREATE_TABLE);
    }

    /**
     * Receives the database and the target version, but its body issues no statements.
     */
    public static void updateTable(SQLiteDatabase db, int newVersion) {
    }
}
