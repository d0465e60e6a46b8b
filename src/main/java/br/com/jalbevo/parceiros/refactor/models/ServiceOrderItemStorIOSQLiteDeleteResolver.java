/*
 * Deletes one ServiceOrderItem by matching its _id in service_order_items; no other row, including
 * the parent order, is touched.
 */
package br.com.jalbevo.parceiros.refactor.models;

import com.pushtorefresh.storio3.sqlite.operations.delete.DefaultDeleteResolver;
import com.pushtorefresh.storio3.sqlite.queries.DeleteQuery;

public class ServiceOrderItemStorIOSQLiteDeleteResolver extends DefaultDeleteResolver<ServiceOrderItem> {

    /**
     * {@inheritDoc}
     */
    @Override
    public DeleteQuery mapToDeleteQuery(ServiceOrderItem object) {
        // The table name is a literal and must stay equal to the table named on ServiceOrderItem
        // and in the other resolvers.
        return DeleteQuery.builder()
                .table("service_order_items")
                .where("_id = ?")
                .whereArgs(object.id)
                .build();
    }
}
