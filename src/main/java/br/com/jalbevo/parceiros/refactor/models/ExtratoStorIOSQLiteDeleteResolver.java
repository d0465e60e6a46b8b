/*
 * Builds the delete query for an Extrato, removing the extract row whose _id equals the object's
 * local id; syncId plays no part.
 */
package br.com.jalbevo.parceiros.refactor.models;

import com.pushtorefresh.storio3.sqlite.operations.delete.DefaultDeleteResolver;
import com.pushtorefresh.storio3.sqlite.queries.DeleteQuery;

public class ExtratoStorIOSQLiteDeleteResolver extends DefaultDeleteResolver<Extrato> {

    @Override
    public DeleteQuery mapToDeleteQuery(Extrato object) {
        return DeleteQuery.builder()
                .table(ExtratoTable.NAME)
                .where(ExtratoTable.ID_COLUMN + " = ?")
                .whereArgs(object.id)
                .build();
    }

}
