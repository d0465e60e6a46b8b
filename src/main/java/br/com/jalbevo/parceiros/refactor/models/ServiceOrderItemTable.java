/*
 * Holds the table name and column names for the service order item rows, plus the DDL that creates
 * them. createTable runs one CREATE TABLE statement built from these constants, so renaming a
 * constant changes the physical column name. The table has nine columns: an INTEGER PRIMARY KEY
 * _id, the item type, a text description, four REAL amounts and two INTEGER reference ids.
 */
package br.com.jalbevo.parceiros.refactor.models;

import android.database.sqlite.SQLiteDatabase;

public final class ServiceOrderItemTable {

    // This class is not supposed to be instantiated
    private ServiceOrderItemTable() {
    }

    public static final String NAME = "service_order_items";


    public static final String ID_COLUMN = "_id";
    public static final String TYPE_COLUMN = "type";
    public static final String PRODUCT_DESCRIPTION_COLUMN = "product_description";
    public static final String SOLD_QUANTITY_COLUMN = "sold_quantity";
    public static final String UNIT_VALUE_COLUMN = "unit_value";
    public static final String DISCOUNT_COLUMN = "discount";
    public static final String TOTAL_VALUE_COLUMN = "total_value";
    /**
     * No foreign key constraint is declared, so SQLite does not check that the referenced order
     * row exists.
     */
    public static final String ORDER_ID_COLUMN = "service_order_id";
    public static final String PRODUCTID_COLUMN = "product_id";

    /**
     * Creates table
     *
     * @param database SQLiteDatabase instance
     */
    public static void createTable(SQLiteDatabase database) {
        database.execSQL("CREATE TABLE " + NAME + " (" + ID_COLUMN + " INTEGER PRIMARY KEY,\n" + TYPE_COLUMN + " INTEGER,\n" + PRODUCT_DESCRIPTION_COLUMN + " TEXT,\n" + SOLD_QUANTITY_COLUMN + " REAL,\n" + UNIT_VALUE_COLUMN + " REAL,\n" + DISCOUNT_COLUMN + " REAL,\n" + TOTAL_VALUE_COLUMN + " REAL,\n" + ORDER_ID_COLUMN + " INTEGER,\n" + PRODUCTID_COLUMN + " INTEGER" + ");");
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
