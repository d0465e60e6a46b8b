/*
 * Builds the StorIO delete query for an Estimate, deleting the estimates row whose _id equals the
 * object's id, which is passed as a bound argument.
 */
package br.com.jalbevo.parceiros.refactor.models;

import com.pushtorefresh.storio3.sqlite.operations.delete.DefaultDeleteResolver;
import com.pushtorefresh.storio3.sqlite.queries.DeleteQuery;

public class EstimateStorIOSQLiteDeleteResolver extends DefaultDeleteResolver<Estimate> {

    @Override
    public DeleteQuery mapToDeleteQuery(Estimate object) {
        return DeleteQuery.builder()
                .table(EstimateTable.NAME)
                .where(EstimateTable.ID_COLUMN + " = ?")
                .whereArgs(object.id)
                .build();
    }
}
