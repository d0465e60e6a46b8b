/*
 * Maps a BillPartial to a StorIO delete of the bills_partial row whose _id equals object.id; these
 * literal names must match the BillPartial annotations.
 */
package br.com.jalbevo.parceiros.refactor.models;

import com.pushtorefresh.storio3.sqlite.operations.delete.DefaultDeleteResolver;
import com.pushtorefresh.storio3.sqlite.queries.DeleteQuery;

public class BillPartialStorIOSQLiteDeleteResolver extends DefaultDeleteResolver<BillPartial> {
    @Override
    public DeleteQuery mapToDeleteQuery(BillPartial object) {
        return DeleteQuery.builder()
                .table("bills_partial")
                .where("_id = ?")
                .whereArgs(object.id)
                .build();
    }
}
