/*
 * Turns one cursor row of order_items into an OrderItem, looking each column up by name through
 * the OrderItemTable constants. The three id columns are checked for NULL so they stay null
 * instead of holding a number, while the other columns are read directly. The product field is
 * never filled here.
 */
package br.com.jalbevo.parceiros.refactor.models;

import android.database.Cursor;

import com.pushtorefresh.storio3.sqlite.StorIOSQLite;
import com.pushtorefresh.storio3.sqlite.operations.get.DefaultGetResolver;

public class OrderItemStorIOSQLiteGetResolver extends DefaultGetResolver<OrderItem> {

	@Override
	public OrderItem mapFromCursor(StorIOSQLite storIOSQLite, Cursor cursor) {
		OrderItem orderItem = new OrderItem();
		if (!cursor.isNull(cursor.getColumnIndex(OrderItemTable.ID_COLUMN))) {
			orderItem.id = cursor.getLong(cursor.getColumnIndex(OrderItemTable.ID_COLUMN));
		}
		// These columns are read without a NULL check. Primitives cannot hold null, so whatever
		// the cursor yields for a NULL ends up in these fields.
		orderItem.type = cursor.getInt(cursor.getColumnIndex(OrderItemTable.TYPE_COLUMN));
		orderItem.productDescription = cursor.getString(cursor.getColumnIndex(OrderItemTable.PRODUCT_DESCRIPTION_COLUMN));
		orderItem.soldQuantity = cursor.getFloat(cursor.getColumnIndex(OrderItemTable.SOLD_QUANTITY_COLUMN));
		orderItem.unitValue = cursor.getFloat(cursor.getColumnIndex(OrderItemTable.UNIT_VALUE_COLUMN));
		orderItem.discount = cursor.getFloat(cursor.getColumnIndex(OrderItemTable.DISCOUNT_COLUMN));
		orderItem.totalValue = cursor.getFloat(cursor.getColumnIndex(OrderItemTable.TOTAL_VALUE_COLUMN));

		if (!cursor.isNull(cursor.getColumnIndex(OrderItemTable.ORDER_ID_COLUMN))) {
			orderItem.orderId = cursor.getLong(cursor.getColumnIndex(OrderItemTable.ORDER_ID_COLUMN));
		}

		if (!cursor.isNull(cursor.getColumnIndex(OrderItemTable.ID_PRODUTO_COLUMN))) {
			orderItem.idProduto = cursor.getLong(cursor.getColumnIndex(OrderItemTable.ID_PRODUTO_COLUMN));
		}

		return orderItem;
	}
}
