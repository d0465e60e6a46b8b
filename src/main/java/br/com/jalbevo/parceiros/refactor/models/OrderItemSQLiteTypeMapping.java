/*
 * Bundles the hand-written put, get and delete resolvers into the single mapping StorIO registers
 * for OrderItem.
 */
package br.com.jalbevo.parceiros.refactor.models;

import com.pushtorefresh.storio3.sqlite.SQLiteTypeMapping;

public class OrderItemSQLiteTypeMapping extends SQLiteTypeMapping<OrderItem> {

	public OrderItemSQLiteTypeMapping() {
		super(new OrderItemStorIOSQLitePutResolver(),
				new OrderItemStorIOSQLiteGetResolver(),
				new OrderItemStorIOSQLiteDeleteResolver());
	}
}
