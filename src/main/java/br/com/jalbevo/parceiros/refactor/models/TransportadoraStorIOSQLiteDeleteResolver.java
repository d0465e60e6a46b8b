/*
 * Tells StorIO how to delete a Transportadora: one row of shipping_company matched by its local
 * _id, ignoring syncId and every other field.
 */
package br.com.jalbevo.parceiros.refactor.models;

import com.pushtorefresh.storio3.sqlite.operations.delete.DefaultDeleteResolver;
import com.pushtorefresh.storio3.sqlite.queries.DeleteQuery;

public class TransportadoraStorIOSQLiteDeleteResolver extends DefaultDeleteResolver<Transportadora> {

    @Override
    public DeleteQuery mapToDeleteQuery(Transportadora object) {
        return DeleteQuery.builder()
                .table(TransportadoraTable.NAME)
                .where(TransportadoraTable.ID_COLUMN + " = ?")
                .whereArgs(object.id)
                .build();
    }

}
