/*
 * Turns the cursor's current row into a new ContasReceberRef by finding each column by name and
 * copying its text into the matching public field.
 */
package br.com.jalbevo.parceiros.model;

import android.database.Cursor;

import com.pushtorefresh.storio3.sqlite.StorIOSQLite;
import com.pushtorefresh.storio3.sqlite.operations.get.DefaultGetResolver;

public class ContasReceberRefStorIOSQLiteGetResolver extends DefaultGetResolver<ContasReceberRef>{

	@Override
	public ContasReceberRef mapFromCursor(StorIOSQLite storIOSQLite, Cursor cursor) {
		
		// A new instance is made for each row, so the objects returned from one query never share
		// fields.
		ContasReceberRef contasRecRef = new ContasReceberRef();
		
		// Columns are found by name, so the order of columns in the query result does not matter,
		// but each of the eight columns must be in that result, because getColumnIndex returns -1
		// for a missing name.
		contasRecRef.idEmpresa = cursor.getString(cursor.getColumnIndex(ContasReceberRefTable.ID_EMPRESA_COLUMN));
		contasRecRef.total = cursor.getString(cursor.getColumnIndex(ContasReceberRefTable.TOTAL_COLUMN));
		contasRecRef.offset = cursor.getString(cursor.getColumnIndex(ContasReceberRefTable.OFFSET_COLUMN));
		contasRecRef.limit = cursor.getString(cursor.getColumnIndex(ContasReceberRefTable.LIMIT_COLUMN));
		contasRecRef.limit_max = cursor.getString(cursor.getColumnIndex(ContasReceberRefTable.LIMITMAX_COLUMN));
		contasRecRef.status = cursor.getString(cursor.getColumnIndex(ContasReceberRefTable.STATUS_COLUMN));
		contasRecRef.datasync = cursor.getString(cursor.getColumnIndex(ContasReceberRefTable.DATASYNC_COLUMN));
		contasRecRef.data = cursor.getString(cursor.getColumnIndex(ContasReceberRefTable.DATA_COLUMN));
        
        return contasRecRef;
		
	}

}
