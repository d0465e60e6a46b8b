/*
 * Turns the cursor's current row into a new ContasRef by finding each column by name and copying
 * its text into the matching field.
 */
package br.com.jalbevo.parceiros.model;

import android.database.Cursor;

import com.pushtorefresh.storio3.sqlite.StorIOSQLite;
import com.pushtorefresh.storio3.sqlite.operations.get.DefaultGetResolver;

public class ContasRefStorIOSQLiteGetResolver extends DefaultGetResolver<ContasRef>{

	@Override
	public ContasRef mapFromCursor(StorIOSQLite storIOSQLite, Cursor cursor) {
		
		// Each row gets its own new instance, so the objects returned from one query share no
		// fields.
		ContasRef contasRef = new ContasRef();
		
		// Lookup by name makes the column order irrelevant, but all eight columns must be in the
		// result, since getColumnIndex returns -1 for a missing name.
		contasRef.idEmpresa = cursor.getString(cursor.getColumnIndex(ContasRefTable.ID_EMPRESA_COLUMN));
		contasRef.total = cursor.getString(cursor.getColumnIndex(ContasRefTable.TOTAL_COLUMN));
		contasRef.offset = cursor.getString(cursor.getColumnIndex(ContasRefTable.OFFSET_COLUMN));
		contasRef.limit = cursor.getString(cursor.getColumnIndex(ContasRefTable.LIMIT_COLUMN));
		contasRef.limit_max = cursor.getString(cursor.getColumnIndex(ContasRefTable.LIMITMAX_COLUMN));
		contasRef.status = cursor.getString(cursor.getColumnIndex(ContasRefTable.STATUS_COLUMN));
		contasRef.datasync = cursor.getString(cursor.getColumnIndex(ContasRefTable.DATASYNC_COLUMN));
		contasRef.data = cursor.getString(cursor.getColumnIndex(ContasRefTable.DATA_COLUMN));
        
        return contasRef;
		
	}

}
