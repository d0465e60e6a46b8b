/*
 * Supplies StorIO with the insert and update queries and the column values for saving a
 * Notification. The update is limited to the row whose _id equals the local id, and
 * mapToContentValues writes all ten fields under NotificationTable names, with the lixeira flag
 * under the deleted column.
 */
package br.com.jalbevo.parceiros.refactor.models;

import android.content.ContentValues;

import com.pushtorefresh.storio3.sqlite.operations.put.DefaultPutResolver;
import com.pushtorefresh.storio3.sqlite.queries.InsertQuery;
import com.pushtorefresh.storio3.sqlite.queries.UpdateQuery;

public class NotificationStorIOSQLitePutResolver extends DefaultPutResolver<Notification> {
    @Override
    public InsertQuery mapToInsertQuery(Notification notification) {
        return InsertQuery.builder()
                .table(NotificationTable.NAME)
                .build();
    }

    @Override
    public UpdateQuery mapToUpdateQuery(Notification notification) {
        return UpdateQuery.builder()
                .table(NotificationTable.NAME)
                .where(NotificationTable.ID_COLUMN + " = ?")
                .whereArgs(notification.id)
                .build();
    }

    @Override
    public ContentValues mapToContentValues(Notification notification) {
        // The capacity of 10 matches the ten columns put below.
        ContentValues contentValues = new ContentValues(10);

        // A null id is still put; SQLite then assigns a new rowid to the INTEGER PRIMARY KEY on
        // insert.
        contentValues.put(NotificationTable.ID_COLUMN, notification.id);
        contentValues.put(NotificationTable.SYNC_ID_COLUMN, notification.syncId);
        contentValues.put(NotificationTable.TITULONOTIFICACAO_COLUMN, notification.titulo_notificacao);
        contentValues.put(NotificationTable.CONTEUDONOTIFICACAO_COLUMN, notification.conteudo_notificacao);
        contentValues.put(NotificationTable.ORIGEMNOTIFICACAO_COLUMN, notification.origem_notificacao);
        contentValues.put(NotificationTable.DATARECEBIMENTO_COLUMN, notification.data_recebimento);
        contentValues.put(NotificationTable.DATAABERTURA_COLUMN, notification.data_abertura);
        contentValues.put(NotificationTable.EXTRACONTENT_COLUMN, notification.extra_content);
        // Booleans are written as 1 or 0 and read back by the get resolver's equals-1 test.
        contentValues.put(NotificationTable.VISUALIZADA_COLUMN, notification.visualizada);
        contentValues.put(NotificationTable.LIXEIRA_COLUMN, notification.lixeira);

        return contentValues;
    }
}
