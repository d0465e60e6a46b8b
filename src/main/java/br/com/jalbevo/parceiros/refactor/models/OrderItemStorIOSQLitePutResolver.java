/*
 * Supplies StorIO's default put with the queries and values that write an OrderItem into
 * order_items: an insert into the table, an update matched on _id, and the nine column values.
 */
package br.com.jalbevo.parceiros.refactor.models;

import android.content.ContentValues;

import com.pushtorefresh.storio3.sqlite.operations.put.DefaultPutResolver;
import com.pushtorefresh.storio3.sqlite.queries.InsertQuery;
import com.pushtorefresh.storio3.sqlite.queries.UpdateQuery;

public class OrderItemStorIOSQLitePutResolver extends DefaultPutResolver<OrderItem> {

	@Override public InsertQuery mapToInsertQuery(OrderItem object) {
		return InsertQuery.builder()
				.table(OrderItemTable.NAME)
				.build();
	}

	/**
	 * Updates only the row whose _id equals the item's id.
	 */
	@Override public UpdateQuery mapToUpdateQuery(OrderItem object) {
		return UpdateQuery.builder()
				.table(OrderItemTable.NAME)
				.where("_id = ?")
				.whereArgs(object.id)
				.build();
	}

	/**
	 * The capacity of 9 matches the nine puts below. _id is put even when it is null, and SQLite
	 * assigns a new rowid when NULL is inserted into an INTEGER PRIMARY KEY column.
	 */
	@Override public ContentValues mapToContentValues(OrderItem object) {
		ContentValues contentValues = new ContentValues(9);
		contentValues.put(OrderItemTable.ID_COLUMN, object.id);
		contentValues.put(OrderItemTable.TYPE_COLUMN, object.type);
		contentValues.put(OrderItemTable.PRODUCT_DESCRIPTION_COLUMN, object.productDescription);
		contentValues.put(OrderItemTable.SOLD_QUANTITY_COLUMN, object.soldQuantity);
		contentValues.put(OrderItemTable.UNIT_VALUE_COLUMN, object.unitValue);
		contentValues.put(OrderItemTable.DISCOUNT_COLUMN, object.discount);
		contentValues.put(OrderItemTable.TOTAL_VALUE_COLUMN, object.totalValue);
		contentValues.put(OrderItemTable.ORDER_ID_COLUMN, object.orderId);
		contentValues.put(OrderItemTable.ID_PRODUTO_COLUMN, object.idProduto);

		return contentValues;
	}
}
