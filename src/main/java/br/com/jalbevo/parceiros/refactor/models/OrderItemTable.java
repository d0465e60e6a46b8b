/*
 * Holds the order_items table name and the column names shared by the resolvers, together with the
 * SQL that creates the table.
 */
package br.com.jalbevo.parceiros.refactor.models;

import android.database.sqlite.SQLiteDatabase;

public final class OrderItemTable {

	public static final String SOLD_QUANTITY_COLUMN = "sold_quantity";
	public static final String PRODUCT_DESCRIPTION_COLUMN = "product_description";
	public static final String ID_COLUMN = "_id";
	public static final String DISCOUNT_COLUMN = "discount";
	public static final String UNIT_VALUE_COLUMN = "unit_value";
	public static final String TOTAL_VALUE_COLUMN = "total_value";
	public static final String ORDER_ID_COLUMN = "order_id";
	public static final String ID_PRODUTO_COLUMN = "product_id";
	public static final String TYPE_COLUMN = "type";

	public static final String NAME = "order_items";

	private OrderItemTable() {

	}

	/**
	 * _id is an INTEGER PRIMARY KEY, so SQLite uses it as the rowid. The amounts are REAL, and
	 * order_id and product_id are plain INTEGER columns with no foreign key, so deleting an order
	 * leaves its items in place.
	 */
	public static void createTable(SQLiteDatabase database) {
		database.execSQL("CREATE TABLE " + NAME + " (" +
				ID_COLUMN + " INTEGER PRIMARY KEY,\n" +
				TYPE_COLUMN + " INTEGER,\n" +
				PRODUCT_DESCRIPTION_COLUMN + " TEXT,\n" +
				SOLD_QUANTITY_COLUMN + " REAL,\n" +
				UNIT_VALUE_COLUMN + " REAL,\n" +
				DISCOUNT_COLUMN + " REAL,\n" +
				TOTAL_VALUE_COLUMN + " REAL,\n" +
				ORDER_ID_COLUMN + " INTEGER,\n" +
				ID_PRODUTO_COLUMN + " INTEGER" + ");");
	}

	public static void updateTable(SQLiteDatabase database, int oldVersion) {

	}
}
