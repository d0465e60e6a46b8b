/*
 * Bundles the hand-written put, get and delete resolvers into the single mapping StorIO registers
 * for OrderParcel.
 */
package br.com.jalbevo.parceiros.refactor.models;

import com.pushtorefresh.storio3.sqlite.SQLiteTypeMapping;

public class OrderParcelSQLiteTypeMapping extends SQLiteTypeMapping<OrderParcel> {

	public OrderParcelSQLiteTypeMapping() {
		super(new OrderParcelStorIOSQLitePutResolver(),
				new OrderParcelStorIOSQLiteGetResolver(),
				new OrderParcelStorIOSQLiteDeleteResolver());
	}
}
