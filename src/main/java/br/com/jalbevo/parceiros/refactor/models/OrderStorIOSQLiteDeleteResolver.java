/*
 * Builds the delete query StorIO runs for an Order. It removes the orders row whose _id equals the
 * object's id, so at most one row goes because _id is the primary key.
 */
package br.com.jalbevo.parceiros.refactor.models;

import com.pushtorefresh.storio3.sqlite.operations.delete.DefaultDeleteResolver;
import com.pushtorefresh.storio3.sqlite.queries.DeleteQuery;

public class OrderStorIOSQLiteDeleteResolver extends DefaultDeleteResolver<Order> {

    @Override
    public DeleteQuery mapToDeleteQuery(Order object) {
        return DeleteQuery.builder()
                .table(OrderTable.NAME)
                .where(OrderTable.ID_COLUMN + " = ?")
                .whereArgs(new Long[]{object.id})
                .build();
    }
}
