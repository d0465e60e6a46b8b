/*
 * Builds the delete query StorIO runs for one client row.
 */
package br.com.jalbevo.parceiros.refactor.models;

import androidx.annotation.NonNull;

import com.pushtorefresh.storio3.sqlite.operations.delete.DefaultDeleteResolver;
import com.pushtorefresh.storio3.sqlite.queries.DeleteQuery;

public class ClientStorIOSQLiteDeleteResolver extends DefaultDeleteResolver<Client> {

    @NonNull
    @Override
    public DeleteQuery mapToDeleteQuery(@NonNull Client object) {
        // Deletes by local _id, not syncId, so only the object's database id decides which row
        // goes.
        return DeleteQuery.builder()
                .table(ClientTable.NAME)
                .where(ClientTable.ID_COLUMN + " = ?")
                .whereArgs(object.id)
                .build();
    }

}
