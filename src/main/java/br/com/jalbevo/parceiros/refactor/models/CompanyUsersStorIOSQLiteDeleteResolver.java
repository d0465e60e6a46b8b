/*
 * Builds the delete for a CompanyUsers object, removing the row whose _id equals its id, so the
 * object must carry the id it was loaded with.
 */
package br.com.jalbevo.parceiros.refactor.models;

import com.pushtorefresh.storio3.sqlite.operations.delete.DefaultDeleteResolver;
import com.pushtorefresh.storio3.sqlite.queries.DeleteQuery;

public class CompanyUsersStorIOSQLiteDeleteResolver extends DefaultDeleteResolver<CompanyUsers> {
    @Override
    public DeleteQuery mapToDeleteQuery(CompanyUsers object) {
        return DeleteQuery.builder()
                .table(CompanyUsersTable.NAME)
                .where(CompanyUsersTable.ID_COLUMN + " = ?")
                .whereArgs(object.id)
                .build();
    }
}
