/*
 * Turns the current cursor row of events_ref into a new EventsRef, reading all eight columns as
 * strings by their EventsRefTable names.
 */
package br.com.jalbevo.parceiros.model;

import android.database.Cursor;

import com.pushtorefresh.storio3.sqlite.StorIOSQLite;
import com.pushtorefresh.storio3.sqlite.operations.get.DefaultGetResolver;

public class EventsRefStorIOSQLiteGetResolver extends DefaultGetResolver<EventsRef> {

    @Override
    public EventsRef mapFromCursor(StorIOSQLite storIOSQLite, Cursor cursor) {
        EventsRef ref = new EventsRef();

        // Columns are looked up by name, so their order in the query does not matter, but the
        // cursor must include every one of these eight columns. getColumnIndex returns -1 for a
        // missing column.
        ref.idEmpresa = cursor.getString(cursor.getColumnIndex(EventsRefTable.ID_EMPRESA_COLUMN));
        ref.total = cursor.getString(cursor.getColumnIndex(EventsRefTable.TOTAL_COLUMN));
        ref.offset = cursor.getString(cursor.getColumnIndex(EventsRefTable.OFFSET_COLUMN));
        ref.limit = cursor.getString(cursor.getColumnIndex(EventsRefTable.LIMIT_COLUMN));
        ref.limit_max = cursor.getString(cursor.getColumnIndex(EventsRefTable.LIMITMAX_COLUMN));
        ref.status = cursor.getString(cursor.getColumnIndex(EventsRefTable.STATUS_COLUMN));
        ref.datasync = cursor.getString(cursor.getColumnIndex(EventsRefTable.DATASYNC_COLUMN));
        ref.data = cursor.getString(cursor.getColumnIndex(EventsRefTable.DATA_COLUMN));

        return ref;
    }
}
