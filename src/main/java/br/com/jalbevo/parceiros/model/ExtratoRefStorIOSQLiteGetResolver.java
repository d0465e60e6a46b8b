/*
 * Builds a new ExtratoRef from the cursor's current row for StorIO get operations. It reads each
 * of the eight extrato_ref text columns by name and copies the value into the matching public
 * field.
 */
package br.com.jalbevo.parceiros.model;

import android.database.Cursor;

import com.pushtorefresh.storio3.sqlite.StorIOSQLite;
import com.pushtorefresh.storio3.sqlite.operations.get.DefaultGetResolver;

public class ExtratoRefStorIOSQLiteGetResolver extends DefaultGetResolver<ExtratoRef>{
    @Override
    public ExtratoRef mapFromCursor(StorIOSQLite storIOSQLite, Cursor cursor) {

        // Columns are looked up by name, so the query may return them in any order, but it must
        // include all eight. getColumnIndex gives -1 for a missing column and the read then
        // throws. A SQL NULL comes back as a null string.
        ExtratoRef extrato = new ExtratoRef();
        extrato.idEmpresa = cursor.getString(cursor.getColumnIndex(ExtratoRefTable.ID_EMPRESA_COLUMN));
        extrato.total = cursor.getString(cursor.getColumnIndex(ExtratoRefTable.TOTAL_COLUMN));
        extrato.offset = cursor.getString(cursor.getColumnIndex(ExtratoRefTable.OFFSET_COLUMN));
        extrato.limit = cursor.getString(cursor.getColumnIndex(ExtratoRefTable.LIMIT_COLUMN));
        extrato.limit_max = cursor.getString(cursor.getColumnIndex(ExtratoRefTable.LIMITMAX_COLUMN));
        extrato.status = cursor.getString(cursor.getColumnIndex(ExtratoRefTable.STATUS_COLUMN));
        extrato.datasync = cursor.getString(cursor.getColumnIndex(ExtratoRefTable.DATASYNC_COLUMN));
        extrato.data = cursor.getString(cursor.getColumnIndex(ExtratoRefTable.DATA_COLUMN));

        return extrato;
    }
}
