/*
 * Deletes one OrderItem by matching its _id in the order_items table; every other field of the
 * object is ignored.
 */
package br.com.jalbevo.parceiros.refactor.models;

import com.pushtorefresh.storio3.sqlite.operations.delete.DefaultDeleteResolver;
import com.pushtorefresh.storio3.sqlite.queries.DeleteQuery;

public class OrderItemStorIOSQLiteDeleteResolver extends DefaultDeleteResolver<OrderItem> {

	@Override
	public DeleteQuery mapToDeleteQuery(OrderItem object) {
		return DeleteQuery.builder()
				.table(OrderItemTable.NAME)
				.where("_id = ?")
				.whereArgs(object.id)
				.build();
	}
}
