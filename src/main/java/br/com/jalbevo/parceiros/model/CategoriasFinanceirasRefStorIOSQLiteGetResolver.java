/*
 * Builds a CategoriasFinanceirasRef from the cursor's current row, reading each of the eight
 * columns as a string and assigning it to the matching public field.
 */
package br.com.jalbevo.parceiros.model;

import android.database.Cursor;

import com.pushtorefresh.storio3.sqlite.StorIOSQLite;
import com.pushtorefresh.storio3.sqlite.operations.get.DefaultGetResolver;

public class CategoriasFinanceirasRefStorIOSQLiteGetResolver extends DefaultGetResolver<CategoriasFinanceirasRef> {

    @Override
    public CategoriasFinanceirasRef mapFromCursor(StorIOSQLite storIOSQLite, Cursor cursor) {
        CategoriasFinanceirasRef object = new CategoriasFinanceirasRef();

        // Columns are looked up by name through the table constants, so their order in the query
        // result does not matter.
        object.idEmpresa = cursor.getString(cursor.getColumnIndex(CategoriasFinanceirasRefTable.ID_EMPRESA_COLUMN));

        object.total= cursor.getString(cursor.getColumnIndex(CategoriasFinanceirasRefTable.TOTAL_COLUMN));

        object.offset= cursor.getString(cursor.getColumnIndex(CategoriasFinanceirasRefTable.OFFSET_COLUMN));

        object.limit= cursor.getString(cursor.getColumnIndex(CategoriasFinanceirasRefTable.LIMIT_COLUMN));

        // LIMITMAX_COLUMN fills limit_max, while LIMIT_COLUMN above fills limit.
        object.limit_max = cursor.getString(cursor.getColumnIndex(CategoriasFinanceirasRefTable.LIMITMAX_COLUMN));

        object.status = cursor.getString(cursor.getColumnIndex(CategoriasFinanceirasRefTable.STATUS_COLUMN));

        object.datasync = cursor.getString(cursor.getColumnIndex(CategoriasFinanceirasRefTable.DATASYNC_COLUMN));

        object.data = cursor.getString(cursor.getColumnIndex(CategoriasFinanceirasRefTable.DATA_COLUMN));

        return object;
    }
}
