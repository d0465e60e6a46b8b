/*
 * Builds the insert query, the update query and the column values used to store a calendar group
 * row in the agenda_calendar table, overriding the three mapping methods of its parent resolver.
 * Rows are matched for update by sync_id, and the local _id is never written, so SQLite keeps an
 * existing key or assigns a new one.
 */
package br.com.jalbevo.parceiros.refactor.models;

import android.content.ContentValues;

import androidx.annotation.NonNull;

import com.pushtorefresh.storio3.sqlite.queries.InsertQuery;
import com.pushtorefresh.storio3.sqlite.queries.UpdateQuery;

public class CalendarGoogleGroupsStorIOSQLitePutResolverCustom extends CalendarGoogleGroupsStorIOSQLitePutResolver {
    @NonNull
    @Override
    public InsertQuery mapToInsertQuery(@NonNull CalendarGoogleGroups object) {
        return InsertQuery.builder()
                .table(CalendarGoogleGroupsTable.NAME)
                .build();
    }

    @NonNull
    @Override
    public UpdateQuery mapToUpdateQuery(@NonNull CalendarGoogleGroups object) {
        // Matches rows by sync_id, the server-side id, so every row sharing the object's syncId is
        // targeted and the local _id plays no part.
        return UpdateQuery.builder()
                .table(CalendarGoogleGroupsTable.NAME)
                .where(CalendarGoogleGroupsTable.SYNC_ID_COLUMN + " = ?")
                .whereArgs(object.syncId)
                .build();
    }

    @NonNull
    @Override
    public ContentValues mapToContentValues(@NonNull CalendarGoogleGroups object) {
        ContentValues contentValues = new ContentValues(9);

        contentValues.put(CalendarGoogleGroupsTable.SYNC_ID_COLUMN, object.syncId);
        contentValues.put(CalendarGoogleGroupsTable.IDEMPRESA_COLUMN, object.id_empresa);
        contentValues.put(CalendarGoogleGroupsTable.IDUSUARIO_COLUMN, object.id_usuario);
        contentValues.put(CalendarGoogleGroupsTable.IDCALENDARIOGC_COLUMN, object.id_calendario_gc);
        // Booleans become 1 or 0 to fit the INTEGER column, and deleted below follows the same
        // rule.
        contentValues.put(CalendarGoogleGroupsTable.VISIVEL_COLUMN, object.visivel ? 1 : 0);
        contentValues.put(CalendarGoogleGroupsTable.DATACADASTRO_COLUMN, object.data_cadastro);
        contentValues.put(CalendarGoogleGroupsTable.ULTIMASINCRONIZACAO_COLUMN, object.ultima_sincronizacao);
        contentValues.put(CalendarGoogleGroupsTable.DELETED_COLUMN, object.deleted ? 1 : 0);

        return contentValues;
    }
}
