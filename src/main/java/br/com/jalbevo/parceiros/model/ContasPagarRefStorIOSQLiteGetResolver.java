/*
 * Reads the cursor's current row into a new ContasPagarRef, fetching each of the eight columns by
 * name as a string and assigning it to the matching field.
 */
package br.com.jalbevo.parceiros.model;

import android.database.Cursor;

import com.pushtorefresh.storio3.sqlite.StorIOSQLite;
import com.pushtorefresh.storio3.sqlite.operations.get.DefaultGetResolver;

public class ContasPagarRefStorIOSQLiteGetResolver extends DefaultGetResolver<ContasPagarRef> {
    @Override
    public ContasPagarRef mapFromCursor(StorIOSQLite storIOSQLite, Cursor cursor) {
        ContasPagarRef object = new ContasPagarRef();

        // Because columns are found by name, the query's column order is free, but all eight must
        // be present. For a missing name, getColumnIndex yields -1 and getString throws.
        object.idEmpresa = cursor.getString(cursor.getColumnIndex(ContasPagarRefTable.ID_EMPRESA_COLUMN));
        object.total = cursor.getString(cursor.getColumnIndex(ContasPagarRefTable.TOTAL_COLUMN));
        object.offset = cursor.getString(cursor.getColumnIndex(ContasPagarRefTable.OFFSET_COLUMN));
        object.limit = cursor.getString(cursor.getColumnIndex(ContasPagarRefTable.LIMIT_COLUMN));
        object.limit_max = cursor.getString(cursor.getColumnIndex(ContasPagarRefTable.LIMITMAX_COLUMN));
        object.status = cursor.getString(cursor.getColumnIndex(ContasPagarRefTable.STATUS_COLUMN));
        object.datasync = cursor.getString(cursor.getColumnIndex(ContasPagarRefTable.DATASYNC_COLUMN));
        object.data = cursor.getString(cursor.getColumnIndex(ContasPagarRefTable.DATA_COLUMN));

        return object;
    }
}
