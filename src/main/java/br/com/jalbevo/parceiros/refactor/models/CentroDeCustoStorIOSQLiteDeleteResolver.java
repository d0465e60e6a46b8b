/*
 * Builds the delete query StorIO runs to remove one cost centre row.
 */
package br.com.jalbevo.parceiros.refactor.models;

import androidx.annotation.NonNull;

import com.pushtorefresh.storio3.sqlite.operations.delete.DefaultDeleteResolver;
import com.pushtorefresh.storio3.sqlite.queries.DeleteQuery;

public class CentroDeCustoStorIOSQLiteDeleteResolver extends DefaultDeleteResolver<CentroDeCusto> {

    @NonNull
    @Override
    public DeleteQuery mapToDeleteQuery(@NonNull CentroDeCusto object) {
        // Deletes by local _id rather than syncId, so the object must carry the id read from or
        // assigned by the database.
        return DeleteQuery.builder()
                .table(CentroDeCustoTable.NAME)
                .where(CentroDeCustoTable.ID_COLUMN + " = ?")
                .whereArgs(object.id)
                .build();
    }
}
