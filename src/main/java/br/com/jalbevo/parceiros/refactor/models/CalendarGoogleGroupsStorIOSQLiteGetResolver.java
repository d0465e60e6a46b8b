/*
 * Reads one agenda_calendar cursor row into a new CalendarGoogleGroups, finding columns by literal
 * names that match the model's annotations. The four Long and Integer columns are copied only when
 * not NULL, so a NULL leaves the field null rather than 0. Text columns come back as Strings or
 * null.
 */
package br.com.jalbevo.parceiros.refactor.models;

import android.database.Cursor;

import com.pushtorefresh.storio3.sqlite.StorIOSQLite;
import com.pushtorefresh.storio3.sqlite.operations.get.DefaultGetResolver;

public class CalendarGoogleGroupsStorIOSQLiteGetResolver extends DefaultGetResolver<CalendarGoogleGroups> {
    @Override
    public CalendarGoogleGroups mapFromCursor(StorIOSQLite storIOSQLite, Cursor cursor) {
        CalendarGoogleGroups object = new CalendarGoogleGroups();

        if(!cursor.isNull(cursor.getColumnIndex("_id"))) {
            object.id = cursor.getLong(cursor.getColumnIndex("_id"));
        }

        if(!cursor.isNull(cursor.getColumnIndex("sync_id"))) {
            object.syncId = cursor.getInt(cursor.getColumnIndex("sync_id"));
        }

        if(!cursor.isNull(cursor.getColumnIndex("id_empresa"))) {
            object.id_empresa = cursor.getInt(cursor.getColumnIndex("id_empresa"));
        }

        if(!cursor.isNull(cursor.getColumnIndex("id_usuario"))) {
            object.id_usuario = cursor.getInt(cursor.getColumnIndex("id_usuario"));
        }

        object.id_calendario_gc = cursor.getString(cursor.getColumnIndex("id_calendario_gc"));
        // visivel and deleted are stored as 1 or 0 by the put resolver; comparing with 1 turns
        // NULL or any other value into false.
        object.visivel = cursor.getInt(cursor.getColumnIndex("visivel")) == 1;
        object.data_cadastro = cursor.getString(cursor.getColumnIndex("data_cadastro"));
        object.ultima_sincronizacao = cursor.getString(cursor.getColumnIndex("ultima_sincronizacao"));
        object.deleted = cursor.getInt(cursor.getColumnIndex("deleted")) == 1;

        return object;
    }
}
