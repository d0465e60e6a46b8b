/*
 * Deletes one OrderParcel by matching its id against the _id column of order_parcels, passed as a
 * bound argument instead of text joined into the SQL.
 */
package br.com.jalbevo.parceiros.db.resolvers;

import br.com.jalbevo.parceiros.refactor.models.OrderParcel;

import com.pushtorefresh.storio3.sqlite.operations.delete.DefaultDeleteResolver;
import com.pushtorefresh.storio3.sqlite.queries.DeleteQuery;

public class OrderParcelDeleteResolver extends DefaultDeleteResolver<OrderParcel> {
    @Override
    protected DeleteQuery mapToDeleteQuery(OrderParcel orderParcel) {
        return DeleteQuery.builder()
                .table("order_parcels")
                .where("_id = ?")
                .whereArgs(new Long[]{orderParcel.id})
                .build();
    }
}
