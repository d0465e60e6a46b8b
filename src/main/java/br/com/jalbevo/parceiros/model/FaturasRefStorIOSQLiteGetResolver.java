/*
 * Creates a new FaturasRef from the cursor's current row for StorIO get operations. It copies each
 * of the eight faturas_ref columns, found by name, into its field.
 */
package br.com.jalbevo.parceiros.model;

import android.database.Cursor;

import com.pushtorefresh.storio3.sqlite.StorIOSQLite;
import com.pushtorefresh.storio3.sqlite.operations.get.DefaultGetResolver;

public class FaturasRefStorIOSQLiteGetResolver extends DefaultGetResolver<FaturasRef>{
    @Override
    public FaturasRef mapFromCursor(StorIOSQLite storIOSQLite, Cursor cursor) {

        FaturasRef faturasRef = new FaturasRef();
        // The query may return the columns in any order but must include all eight. getColumnIndex
        // returns -1 for a missing column and the read then throws. A SQL NULL becomes a null
        // string in the field.
        faturasRef.idEmpresa = cursor.getString(cursor.getColumnIndex(FaturasRefTable.ID_EMPRESA_COLUMN));
        faturasRef.total = cursor.getString(cursor.getColumnIndex(FaturasRefTable.TOTAL_COLUMN));
        faturasRef.offset = cursor.getString(cursor.getColumnIndex(FaturasRefTable.OFFSET_COLUMN));
        faturasRef.limit = cursor.getString(cursor.getColumnIndex(FaturasRefTable.LIMIT_COLUMN));
        faturasRef.limit_max = cursor.getString(cursor.getColumnIndex(FaturasRefTable.LIMITMAX_COLUMN));
        faturasRef.status = cursor.getString(cursor.getColumnIndex(FaturasRefTable.STATUS_COLUMN));
        faturasRef.datasync = cursor.getString(cursor.getColumnIndex(FaturasRefTable.DATASYNC_COLUMN));
        faturasRef.data = cursor.getString(cursor.getColumnIndex(FaturasRefTable.DATA_COLUMN));

        return faturasRef;
    }
}
