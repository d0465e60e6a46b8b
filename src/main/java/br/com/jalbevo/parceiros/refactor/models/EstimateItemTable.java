/*
 * Holds the names of the estimate_items table and its columns, shared by the get, put and delete
 * resolvers, and creates the table.
 */
package br.com.jalbevo.parceiros.refactor.models;

import android.database.sqlite.SQLiteDatabase;

public final class EstimateItemTable {
    public static final String NAME = "estimate_items";
    public static final String ID_COLUMN = "_id";
    public static final String TYPE_COLUMN = "type";
    public static final String PRODUCT_DESCRIPTION_COLUMN = "product_description";
    public static final String SOLD_QUANTITY_COLUMN = "sold_quantity";
    public static final String UNIT_VALUE_COLUMN = "unit_value";
    public static final String DISCOUNT_COLUMN = "discount";
    public static final String TOTAL_VALUE_COLUMN = "total_value";
    /**
     * order_id holds the JSON id_pedido value, the same key that Estimate stores in its id_pedido
     * column, which is how items relate to an estimate.
     */
    public static final String ORDER_ID_COLUMN = "order_id";
    public static final String ID_PRODUTO_COLUMN = "product_id";

    private EstimateItemTable() { }

    /**
     * Quantities and money are REAL here, matching the float fields. No foreign key or index ties
     * order_id to the estimates table.
     */
    public static void createTable(SQLiteDatabase database) {
        database.execSQL("CREATE TABLE " + NAME + " ("
                             + ID_COLUMN + " INTEGER PRIMARY KEY,\n"
                             + TYPE_COLUMN + " INTEGER,\n"
                             + PRODUCT_DESCRIPTION_COLUMN + " TEXT,\n"
                             + SOLD_QUANTITY_COLUMN + " REAL,\n"
                             + UNIT_VALUE_COLUMN + " REAL,\n"
                             + DISCOUNT_COLUMN + " REAL,\n"
                             + TOTAL_VALUE_COLUMN + " REAL,\n"
                             + ORDER_ID_COLUMN + " INTEGER,\n"
                             + ID_PRODUTO_COLUMN + " INTEGER"
                             + ");");
    }

    public static void updateTable(SQLiteDatabase database, int oldVersion) {

    }

}
