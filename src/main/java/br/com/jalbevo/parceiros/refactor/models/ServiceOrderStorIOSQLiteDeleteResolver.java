/*
 * Deletes the service_orders row whose _id equals object.id, bound as the query's only argument;
 * no other field of the order takes part.
 */
package br.com.jalbevo.parceiros.refactor.models;

import com.pushtorefresh.storio3.sqlite.operations.delete.DefaultDeleteResolver;
import com.pushtorefresh.storio3.sqlite.queries.DeleteQuery;

public class ServiceOrderStorIOSQLiteDeleteResolver extends DefaultDeleteResolver<ServiceOrder> {

    @Override
    public DeleteQuery mapToDeleteQuery(ServiceOrder object) {
        return DeleteQuery.builder()
                .table("service_orders")
                .where("_id = ?")
                .whereArgs(object.id)
                .build();
    }
}
