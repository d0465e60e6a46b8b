/*
 * Deletes a Dashboard by matching its id against column _id of table dashboard. The names are
 * literal strings and must match those in the put and get resolvers.
 */
package br.com.jalbevo.parceiros.refactor.models;

import com.pushtorefresh.storio3.sqlite.operations.delete.DefaultDeleteResolver;
import com.pushtorefresh.storio3.sqlite.queries.DeleteQuery;

public class DashboardStorIOSQLiteDeleteResolver extends DefaultDeleteResolver<Dashboard> {

    @Override
    public DeleteQuery mapToDeleteQuery(Dashboard object) {
        return DeleteQuery.builder()
                .table("dashboard")
                .where("_id = ?")
                .whereArgs(object.id)
                .build();
    }
}
