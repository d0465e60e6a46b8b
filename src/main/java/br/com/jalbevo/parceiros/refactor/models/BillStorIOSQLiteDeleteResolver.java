/*
 * Builds the StorIO delete query for a Bill: it removes the bills row whose _id equals the
 * object's id, passed as a bound argument, and consults no other field.
 */
package br.com.jalbevo.parceiros.refactor.models;

import com.pushtorefresh.storio3.sqlite.operations.delete.DefaultDeleteResolver;
import com.pushtorefresh.storio3.sqlite.queries.DeleteQuery;

public class BillStorIOSQLiteDeleteResolver extends DefaultDeleteResolver<Bill> {
    @Override
    public DeleteQuery mapToDeleteQuery(Bill object) {
        return DeleteQuery.builder()
                .table(BillTable.NAME)
                .where(BillTable.ID_COLUMN + " = ?")
                .whereArgs(object.id)
                .build();
    }
}
