/*
 * Tells StorIO how to save an EventsRef into events_ref. DefaultPutResolver first runs the update
 * query, matched on idEmpresa, and falls back to the insert query when no row was updated. Both
 * queries take their column values from mapToContentValues.
 */
package br.com.jalbevo.parceiros.model;

import android.content.ContentValues;

import com.pushtorefresh.storio3.sqlite.operations.put.DefaultPutResolver;
import com.pushtorefresh.storio3.sqlite.queries.InsertQuery;
import com.pushtorefresh.storio3.sqlite.queries.UpdateQuery;

public class EventsRefStorIOSQLitePutResolver extends DefaultPutResolver<EventsRef> {

    @Override
    public InsertQuery mapToInsertQuery(EventsRef object) {
        // The insert names only the table; the row values come from mapToContentValues.
        return InsertQuery.builder()
                .table(EventsRefTable.NAME)
                .build();
    }

    @Override
    public UpdateQuery mapToUpdateQuery(EventsRef object) {
        return UpdateQuery.builder()
                .table(EventsRefTable.NAME)
                .where(EventsRefTable.ID_EMPRESA_COLUMN + " = ?")
                .whereArgs(object.idEmpresa)
                .build();
    }

    @Override
    public ContentValues mapToContentValues(EventsRef object) {
        // Capacity 8 matches the eight columns put below. Every column is written, null fields
        // included, so an update overwrites all stored values of the row.
        ContentValues contentValues = new ContentValues(8);

        contentValues.put(EventsRefTable.ID_EMPRESA_COLUMN, object.idEmpresa);

        contentValues.put(EventsRefTable.TOTAL_COLUMN, object.total);

        contentValues.put(EventsRefTable.OFFSET_COLUMN, object.offset);

        contentValues.put(EventsRefTable.LIMIT_COLUMN, object.limit);

        contentValues.put(EventsRefTable.LIMITMAX_COLUMN, object.limit_max);

        contentValues.put(EventsRefTable.STATUS_COLUMN, object.status);

        contentValues.put(EventsRefTable.DATASYNC_COLUMN, object.datasync);

        contentValues.put(EventsRefTable.DATA_COLUMN, object.data);

        return contentValues;
    }
}
