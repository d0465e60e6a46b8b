/*
 * Rebuilds a ProdutoRef from the current row of the cursor StorIO passes in, copying each of the
 * eight TEXT columns into the public field of the same meaning.
 */
package br.com.jalbevo.parceiros.model;

import android.database.Cursor;

import com.pushtorefresh.storio3.sqlite.StorIOSQLite;
import com.pushtorefresh.storio3.sqlite.operations.get.DefaultGetResolver;

public class ProdutoRefStorIOSQLiteGetResolver extends DefaultGetResolver<ProdutoRef> {
	@Override
	public ProdutoRef mapFromCursor(StorIOSQLite storIOSQLite,
			Cursor cursor) {
		ProdutoRef object = new ProdutoRef();
		
		// Columns are found by name rather than position, so the query must select every column
		// named below, in any order.
		object.idEmpresa = cursor.getString(cursor.getColumnIndex(ProdutoRefTable.ID_EMPRESA_COLUMN));
		object.total = cursor.getString(cursor.getColumnIndex(ProdutoRefTable.TOTAL_COLUMN));
        object.offset = cursor.getString(cursor.getColumnIndex(ProdutoRefTable.OFFSET_COLUMN));
        object.limit = cursor.getString(cursor.getColumnIndex(ProdutoRefTable.LIMIT_COLUMN));
        object.limit_max = cursor.getString(cursor.getColumnIndex(ProdutoRefTable.LIMITMAX_COLUMN));
        object.status = cursor.getString(cursor.getColumnIndex(ProdutoRefTable.STATUS_COLUMN));
        object.datasync = cursor.getString(cursor.getColumnIndex(ProdutoRefTable.DATASYNC_COLUMN));
        object.data = cursor.getString(cursor.getColumnIndex(ProdutoRefTable.DATA_COLUMN));

		return object;
	}
}
