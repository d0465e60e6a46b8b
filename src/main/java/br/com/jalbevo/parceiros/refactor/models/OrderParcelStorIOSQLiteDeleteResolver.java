/*
 * Deletes one OrderParcel by its _id in order_parcels. The table is named by a literal string,
 * which must match the table name in the type annotation.
 */
package br.com.jalbevo.parceiros.refactor.models;

import com.pushtorefresh.storio3.sqlite.operations.delete.DefaultDeleteResolver;
import com.pushtorefresh.storio3.sqlite.queries.DeleteQuery;

public class OrderParcelStorIOSQLiteDeleteResolver extends DefaultDeleteResolver<OrderParcel> {

	@Override
	public DeleteQuery mapToDeleteQuery(OrderParcel object) {
		return DeleteQuery.builder()
				.table("order_parcels")
				.where("_id = ?")
				.whereArgs(object.id)
				.build();
	}
}
