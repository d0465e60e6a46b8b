/*
 * Builds the delete query for a FinancialCategory, removing the financial_categories row whose _id
 * equals the object's local id; the server syncId plays no part.
 */
package br.com.jalbevo.parceiros.refactor.models;

import com.pushtorefresh.storio3.sqlite.operations.delete.DefaultDeleteResolver;
import com.pushtorefresh.storio3.sqlite.queries.DeleteQuery;

public class FinancialCategoryStorIOSQLiteDeleteResolver extends DefaultDeleteResolver<FinancialCategory> {

    @Override
    public DeleteQuery mapToDeleteQuery(FinancialCategory object) {
        return DeleteQuery.builder()
                .table(FinancialCategoryTable.NAME)
                .where(FinancialCategoryTable.ID_COLUMN + " = ?")
                .whereArgs(object.id)
                .build();
    }

}
