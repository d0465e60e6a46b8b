/*
 * Creates an OrdemServicoRef from the cursor's current row by reading each of the eight columns as
 * a string by name. StorIO calls it once for every row a get query returns.
 */
package br.com.jalbevo.parceiros.model;

import android.database.Cursor;

import com.pushtorefresh.storio3.sqlite.StorIOSQLite;
import com.pushtorefresh.storio3.sqlite.operations.get.DefaultGetResolver;

public class OrdemServicoRefStorIOSQLiteGetResolver extends DefaultGetResolver<OrdemServicoRef> {

    @Override
    public OrdemServicoRef mapFromCursor(StorIOSQLite storIOSQLite, Cursor cursor) {
        // Because columns are found by name, their order in the query is free, but each must be
        // present: getColumnIndex yields -1 for an absent column. SQL NULL values read back as
        // null with the platform SQLite cursor.
        OrdemServicoRef ordemServicoRef = new OrdemServicoRef();
        ordemServicoRef.idEmpresa = cursor.getString(cursor.getColumnIndex(OrdemServicoRefTable.ID_EMPRESA_COLUMN));
        ordemServicoRef.total = cursor.getString(cursor.getColumnIndex(OrdemServicoRefTable.TOTAL_COLUMN));
        ordemServicoRef.offset = cursor.getString(cursor.getColumnIndex(OrdemServicoRefTable.OFFSET_COLUMN));
        ordemServicoRef.limit = cursor.getString(cursor.getColumnIndex(OrdemServicoRefTable.LIMIT_COLUMN));
        ordemServicoRef.limit_max = cursor.getString(cursor.getColumnIndex(OrdemServicoRefTable.LIMITMAX_COLUMN));
        ordemServicoRef.status = cursor.getString(cursor.getColumnIndex(OrdemServicoRefTable.STATUS_COLUMN));
        ordemServicoRef.datasync = cursor.getString(cursor.getColumnIndex(OrdemServicoRefTable.DATASYNC_COLUMN));
        ordemServicoRef.data = cursor.getString(cursor.getColumnIndex(OrdemServicoRefTable.DATA_COLUMN));
        return ordemServicoRef;
    }
}
