/*
 * Rebuilds one OrcamentosRef from the cursor's current row by reading every column as a string by
 * name. StorIO calls it once per row when a get returns OrcamentosRef objects.
 */
package br.com.jalbevo.parceiros.model;

import android.database.Cursor;

import com.pushtorefresh.storio3.sqlite.StorIOSQLite;
import com.pushtorefresh.storio3.sqlite.operations.get.DefaultGetResolver;

public class OrcamentosRefStorIOSQLiteGetResolver extends DefaultGetResolver<OrcamentosRef> {

    @Override
    public OrcamentosRef mapFromCursor(StorIOSQLite storIOSQLite, Cursor cursor) {
        // Lookup is by name, so the column order in the query does not matter, but all eight
        // columns must be in the projection because getColumnIndex returns -1 for a missing one.
        // With the platform SQLite cursor, NULL values come back as null fields.
        OrcamentosRef orcamentosRef = new OrcamentosRef();
        orcamentosRef.idEmpresa = cursor.getString(cursor.getColumnIndex(OrcamentosRefTable.ID_EMPRESA_COLUMN));
        orcamentosRef.total = cursor.getString(cursor.getColumnIndex(OrcamentosRefTable.TOTAL_COLUMN));
        orcamentosRef.offset = cursor.getString(cursor.getColumnIndex(OrcamentosRefTable.OFFSET_COLUMN));
        orcamentosRef.limit = cursor.getString(cursor.getColumnIndex(OrcamentosRefTable.LIMIT_COLUMN));
        orcamentosRef.limit_max = cursor.getString(cursor.getColumnIndex(OrcamentosRefTable.LIMITMAX_COLUMN));
        orcamentosRef.status = cursor.getString(cursor.getColumnIndex(OrcamentosRefTable.STATUS_COLUMN));
        orcamentosRef.datasync = cursor.getString(cursor.getColumnIndex(OrcamentosRefTable.DATASYNC_COLUMN));
        orcamentosRef.data = cursor.getString(cursor.getColumnIndex(OrcamentosRefTable.DATA_COLUMN));
        return orcamentosRef;
    }
}
