/*
 * Builds a Notification from the current cursor row for StorIO reads, looking up columns by the
 * names in NotificationTable. Only the id is checked for NULL, since it is the single boxed
 * numeric field; the flags count as true only for 1.
 */
package br.com.jalbevo.parceiros.refactor.models;

import android.database.Cursor;

import com.pushtorefresh.storio3.sqlite.StorIOSQLite;
import com.pushtorefresh.storio3.sqlite.operations.get.DefaultGetResolver;

public class NotificationStorIOSQLiteGetResolver extends DefaultGetResolver<Notification> {
    @Override
    public Notification mapFromCursor(StorIOSQLite storIOSQLite, Cursor cursor) {
        Notification object = new Notification();

        // Keeps a NULL id as null rather than 0, which equals and the where clauses depend on.
        if (!cursor.isNull(cursor.getColumnIndex(
                NotificationTable.ID_COLUMN))) {
            object.id = cursor.getLong(cursor.getColumnIndex(
                    NotificationTable.ID_COLUMN));
        }

        // The sync id is read as text, matching its TEXT column and String field.
        object.syncId = cursor.getString(cursor.getColumnIndex(
                NotificationTable.SYNC_ID_COLUMN));

        object.titulo_notificacao = cursor.getString(cursor.getColumnIndex(
                NotificationTable.TITULONOTIFICACAO_COLUMN));

        object.conteudo_notificacao = cursor.getString(cursor.getColumnIndex(
                NotificationTable.CONTEUDONOTIFICACAO_COLUMN));

        object.origem_notificacao = cursor.getString(cursor.getColumnIndex(
                NotificationTable.ORIGEMNOTIFICACAO_COLUMN));

        object.data_recebimento = cursor.getString(cursor.getColumnIndex(
                NotificationTable.DATARECEBIMENTO_COLUMN));

        object.data_abertura = cursor.getString(cursor.getColumnIndex(
                NotificationTable.DATAABERTURA_COLUMN));

        object.extra_content = cursor.getString(cursor.getColumnIndex(
                NotificationTable.EXTRACONTENT_COLUMN));

        // Matches how the put resolver stores true as 1; any other value, 0 included, gives false.
        object.visualizada = cursor.getInt(cursor.getColumnIndex(
                NotificationTable.VISUALIZADA_COLUMN)) == 1;

        object.lixeira = cursor.getInt(cursor.getColumnIndex(
                NotificationTable.LIXEIRA_COLUMN)) == 1;

        return object;
    }
}
