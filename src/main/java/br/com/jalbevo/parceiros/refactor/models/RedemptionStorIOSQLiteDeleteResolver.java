/*
 * Deletes the redemptions row whose _id matches the object's id, read through getId and passed as
 * a bound argument.
 */
package br.com.jalbevo.parceiros.refactor.models;

import com.pushtorefresh.storio3.sqlite.operations.delete.DefaultDeleteResolver;
import com.pushtorefresh.storio3.sqlite.queries.DeleteQuery;

public class RedemptionStorIOSQLiteDeleteResolver extends DefaultDeleteResolver<Redemption> {

    @Override
    public DeleteQuery mapToDeleteQuery(Redemption redemption) {
        return DeleteQuery.builder()
                .table("redemptions")
                .where("_id = ?")
                .whereArgs(redemption.getId())
                .build();
    }
}
