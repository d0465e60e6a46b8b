/*
 * Deletes one EstimateItem row, matched by its local _id.
 */
package br.com.jalbevo.parceiros.refactor.models;

import com.pushtorefresh.storio3.sqlite.operations.delete.DefaultDeleteResolver;
import com.pushtorefresh.storio3.sqlite.queries.DeleteQuery;

public class EstimateItemStorIOSQLiteDeleteResolver extends DefaultDeleteResolver<EstimateItem> {

    @Override
    public DeleteQuery mapToDeleteQuery(EstimateItem object) {
        // Only the id decides which row is removed; the item's other fields play no part.
        return DeleteQuery.builder()
                .table(EstimateItemTable.NAME)
                .where(EstimateItemTable.ID_COLUMN + " = ?")
                .whereArgs(object.id)
                .build();
    }
}
