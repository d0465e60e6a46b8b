/*
 * Builds the delete for a CompanySegmentation, removing the row whose _id equals the object's id.
 * No other field is used, so the object must carry the id read from the database.
 */
package br.com.jalbevo.parceiros.refactor.models;

import com.pushtorefresh.storio3.sqlite.operations.delete.DefaultDeleteResolver;
import com.pushtorefresh.storio3.sqlite.queries.DeleteQuery;

public class CompanySegmentationStorIOSQLiteDeleteResolver extends DefaultDeleteResolver<CompanySegmentation> {
    @Override
    public DeleteQuery mapToDeleteQuery(CompanySegmentation object) {
        return DeleteQuery.builder()
                .table(CompanySegmentationTable.NAME)
                .where(CompanySegmentationTable.ID_COLUMN + " = ?")
                .whereArgs(object.id)
                .build();
    }
}
