/*
 * Creates a CondicaoPagamentoRef from the cursor's current row, reading each of the eight columns
 * by name as a string into its field; a get runs this once for each row it returns.
 */
package br.com.jalbevo.parceiros.model;

import android.database.Cursor;

import com.pushtorefresh.storio3.sqlite.StorIOSQLite;
import com.pushtorefresh.storio3.sqlite.operations.get.DefaultGetResolver;

public class CondicaoPagamentoRefStorIOSQLiteGetResolver extends DefaultGetResolver<CondicaoPagamentoRef> {
    @Override
    public CondicaoPagamentoRef mapFromCursor(StorIOSQLite storIOSQLite, Cursor cursor) {
        CondicaoPagamentoRef object = new CondicaoPagamentoRef();

        // Lookup by name makes column order irrelevant, but each of the eight columns must be in
        // the cursor. For an absent column, getColumnIndex returns -1 and getString throws.
        object.idEmpresa = cursor.getString(cursor.getColumnIndex(CondicaoPagamentoRefTable.ID_EMPRESA_COLUMN));
        object.total = cursor.getString(cursor.getColumnIndex(CondicaoPagamentoRefTable.TOTAL_COLUMN));
        object.offset = cursor.getString(cursor.getColumnIndex(CondicaoPagamentoRefTable.OFFSET_COLUMN));
        object.limit = cursor.getString(cursor.getColumnIndex(CondicaoPagamentoRefTable.LIMIT_COLUMN));
        object.limit_max = cursor.getString(cursor.getColumnIndex(CondicaoPagamentoRefTable.LIMITMAX_COLUMN));
        object.status = cursor.getString(cursor.getColumnIndex(CondicaoPagamentoRefTable.STATUS_COLUMN));
        object.datasync = cursor.getString(cursor.getColumnIndex(CondicaoPagamentoRefTable.DATASYNC_COLUMN));
        object.data = cursor.getString(cursor.getColumnIndex(CondicaoPagamentoRefTable.DATA_COLUMN));

        return object;
    }
}
