/*
 * Defines the service_orders schema: the table name, one constant per column, and createTable,
 * which runs a single CREATE TABLE built by concatenating those constants in declaration order.
 * The resolvers in this package spell the same names as literal strings rather than using these
 * constants, so a column renamed here must be renamed there too. Money columns are REAL, flags and
 * reference ids are INTEGER, and dates, times and descriptive fields are TEXT.
 */
package br.com.jalbevo.parceiros.refactor.models;

import android.database.sqlite.SQLiteDatabase;

public final class ServiceOrderTable {

    // This class is not supposed to be instantiated
    private ServiceOrderTable() {
    }

    /**
     * Must equal the table string in the put, get and delete resolvers for ServiceOrder.
     */
    public static final String NAME = "service_orders";

    /**
     * INTEGER PRIMARY KEY makes _id the SQLite rowid, so inserting NULL here yields a new, unique
     * id.
     */
    public static final String ID_COLUMN = "_id";
    public static final String SYNC_ID_COLUMN = "sync_id";
    public static final String SERVICE_ORDER_ID_COLUMN = "service_order_id";
    public static final String ORDER_ID_COLUMN = "order_id";
    public static final String VENDOR_COLUMN = "vendor";
    /**
     * value_services, value_products, value_expenses, discount and total_value are REAL.
     * total_value is stored as its own column and is not computed from the others.
     */
    public static final String VALUE_SERVICES_COLUMN = "value_services";
    public static final String VALUE_PRODUCTS_COLUMN = "value_products";
    public static final String VALUE_EXPENSES_COLUMN = "value_expenses";
    public static final String DISCOUNT_COLUMN = "discount";
    public static final String TOTAL_VALUE_COLUMN = "total_value";
    /**
     * Dates and times are TEXT, so their format is whatever the writer puts in, and ordering by
     * them is textual.
     */
    public static final String DATE_ORDER_COLUMN = "date_order";
    public static final String DATE_DELIVERY_COLUMN = "date_delivery";
    public static final String DATE_REALIZATION_COLUMN = "date_realization";
    public static final String TIME_REALIZATION_COLUMN = "time_realization";
    public static final String WARRANTY_COLUMN = "warranty";
    public static final String EQUIPMENT_COLUMN = "equipment";
    public static final String PROBLEM_COLUMN = "problem";
    public static final String RECEIPT_COLUMN = "receipt";
    public static final String REFERENCE_COLUMN = "reference";
    public static final String TECHNICAL_REPORT_COLUMN = "technical_report";
    public static final String STATUS_COLUMN = "status";
    public static final String SIGNATURE_COLUMN = "signature";
    public static final String FORM_OF_PAYMENT_COLUMN = "form_of_payment";
    public static final String CLIENT_NAME_COLUMN = "client_name";
    /**
     * deleted and sync are INTEGER flags, read back as true only when the stored value equals 1.
     */
    public static final String DELETED_COLUMN = "deleted";
    public static final String SYNC_COLUMN = "sync";
    public static final String CREATED_AT_COLUMN = "created_at";
    /**
     * The seven columns from client_id on close the list; all of them except tipo_servico are
     * INTEGER.
     */
    public static final String CLIENTID_COLUMN = "client_id";
    public static final String LISTAPRECOPRODUTOS_COLUMN = "listapreco_produtos";
    public static final String CONDICAOPAGAMENTOID_COLUMN = "condicao_pagamento_id";
    public static final String ESTOQUEPEDIDO_COLUMN = "estoque_pedido";
    public static final String CONTASPEDIDO_COLUMN = "contas_pedido";
    public static final String COMISSAOPEDIDO_COLUMN = "comissao_pedido";
    public static final String TIPOSERVICO_COLUMN = "tipo_servico";

    /**
     * Creates table
     *
     * @param database SQLiteDatabase instance
     */
    public static void createTable(SQLiteDatabase database) {
        // The statement reads CREATE TABLE service_orders (_id INTEGER PRIMARY KEY, sync_id
        // INTEGER, … tipo_servico TEXT); the embedded newlines are only whitespace to SQLite. No
        // IF NOT EXISTS is given, so running it against a database that already has the table
        // makes execSQL throw.
        database.execSQL("CREATE TABLE " + NAME + " (" + ID_COLUMN + " INTEGER PRIMARY KEY,\n" + SYNC_ID_COLUMN + " INTEGER,\n" + SERVICE_ORDER_ID_COLUMN + " INTEGER,\n" + ORDER_ID_COLUMN + " INTEGER,\n" + VENDOR_COLUMN + " TEXT,\n" + VALUE_SERVICES_COLUMN + " REAL,\n" + VALUE_PRODUCTS_COLUMN + " REAL,\n" + VALUE_EXPENSES_COLUMN + " REAL,\n" + DISCOUNT_COLUMN + " REAL,\n" + TOTAL_VALUE_COLUMN + " REAL,\n" + DATE_ORDER_COLUMN + " TEXT,\n" + DATE_DELIVERY_COLUMN + " TEXT,\n" + DATE_REALIZATION_COLUMN + " TEXT,\n" + TIME_REALIZATION_COLUMN + " TEXT,\n" + WARRANTY_COLUMN + " TEXT,\n" + EQUIPMENT_COLUMN + " TEXT,\n" + PROBLEM_COLUMN + " TEXT,\n" + RECEIPT_COLUMN + " TEXT,\n" + REFERENCE_COLUMN + " TEXT,\n" + TECHNICAL_REPORT_COLUMN + " TEXT,\n" + STATUS_COLUMN + " TEXT,\n" + SIGNATURE_COLUMN + " TEXT,\n" + FORM_OF_PAYMENT_COLUMN + " TEXT,\n" + CLIENT_NAME_COLUMN + " TEXT,\n" + DELETED_COLUMN + " INTEGER,\n" + SYNC_COLUMN + " INTEGER,\n" + CREATED_AT_COLUMN + " TEXT,\n" + CLIENTID_COLUMN + " INTEGER,\n" + LISTAPRECOPRODUTOS_COLUMN + " INTEGER,\n" + CONDICAOPAGAMENTOID_COLUMN + " INTEGER,\n" + ESTOQUEPEDIDO_COLUMN + " INTEGER,\n" + CONTASPEDIDO_COLUMN + " INTEGER,\n" + COMISSAOPEDIDO_COLUMN + " INTEGER,\n" + TIPOSERVICO_COLUMN + " TEXT" + ");");
    }

    /**
     * Updates table
     *
     * @param database   SQLiteDatabase instance
     * @param oldVersion old version of database
     */
    public static void updateTable(SQLiteDatabase database, int oldVersion) {

    }
}
