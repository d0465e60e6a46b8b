/*
 * Builds the delete query for one notification by matching its local id against the _id column of
 * the notifications table, so the object must carry the id it was stored under.
 */
package br.com.jalbevo.parceiros.refactor.models;

import com.pushtorefresh.storio3.sqlite.operations.delete.DefaultDeleteResolver;
import com.pushtorefresh.storio3.sqlite.queries.DeleteQuery;

public class NotificationStorIOSQLiteDeleteResolver extends DefaultDeleteResolver<Notification> {

    @Override
    public DeleteQuery mapToDeleteQuery(Notification notification) {
        return DeleteQuery.builder()
                .table(NotificationTable.NAME)
                .where(NotificationTable.ID_COLUMN + " = ?")
                .whereArgs(notification.id)
                .build();
    }
}
