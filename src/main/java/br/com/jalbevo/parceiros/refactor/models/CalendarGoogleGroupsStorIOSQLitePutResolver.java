/*
 * Maps a CalendarGoogleGroups object onto agenda_calendar for StorIO put operations. The insert
 * query names only the table, the update query matches on _id, and mapToContentValues supplies all
 * nine columns, _id included, for either path. Column names are literals that must match the
 * model's annotations.
 */
package br.com.jalbevo.parceiros.refactor.models;

import android.content.ContentValues;

import com.pushtorefresh.storio3.sqlite.operations.put.DefaultPutResolver;
import com.pushtorefresh.storio3.sqlite.queries.InsertQuery;
import com.pushtorefresh.storio3.sqlite.queries.UpdateQuery;

public class CalendarGoogleGroupsStorIOSQLitePutResolver extends DefaultPutResolver<CalendarGoogleGroups> {
    @Override
    public InsertQuery mapToInsertQuery(CalendarGoogleGroups object) {
        return InsertQuery.builder()
                .table("agenda_calendar")
                .build();
    }

    @Override
    public UpdateQuery mapToUpdateQuery(CalendarGoogleGroups object) {
        return UpdateQuery.builder()
                .table("agenda_calendar")
                .where("_id = ?")
                .whereArgs(object.id)
                .build();
    }

    @Override
    public ContentValues mapToContentValues(CalendarGoogleGroups object) {
        // The capacity of 9 matches the nine puts below and is only a size hint.
        ContentValues contentValues = new ContentValues(9);

        // id is a Long, so a null id is stored as NULL, and SQLite then assigns a new rowid on
        // insert.
        contentValues.put("_id", object.id);
        contentValues.put("sync_id", object.syncId);
        contentValues.put("id_empresa", object.id_empresa);
        contentValues.put("id_usuario", object.id_usuario);
        contentValues.put("id_calendario_gc", object.id_calendario_gc);
        // visivel and deleted are booleans, which Android binds as 1 or 0 to suit the get
        // resolver's == 1 test.
        contentValues.put("visivel", object.visivel);
        contentValues.put("data_cadastro", object.data_cadastro);
        contentValues.put("ultima_sincronizacao", object.ultima_sincronizacao);
        contentValues.put("deleted", object.deleted);

        return contentValues;
    }
}
