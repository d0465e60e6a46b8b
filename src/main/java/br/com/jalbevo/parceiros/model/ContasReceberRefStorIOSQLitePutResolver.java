/*
 * Tells StorIO how to save a ContasReceberRef. StorIO's DefaultPutResolver runs the update on the
 * row with the same idEmpresa first and inserts only when no row was changed. Both paths take
 * their column values from mapToContentValues.
 */
package br.com.jalbevo.parceiros.model;

import android.content.ContentValues;

import com.pushtorefresh.storio3.sqlite.operations.put.DefaultPutResolver;
import com.pushtorefresh.storio3.sqlite.queries.InsertQuery;
import com.pushtorefresh.storio3.sqlite.queries.UpdateQuery;

public class ContasReceberRefStorIOSQLitePutResolver extends DefaultPutResolver<ContasReceberRef>{

	@Override
	public InsertQuery mapToInsertQuery(ContasReceberRef contasRecRef) {
		
		// The insert names only the table, because the columns and values come from
		// mapToContentValues.
		return InsertQuery.builder().table(ContasReceberRefTable.NAME).build();
		
	}

	@Override
	public UpdateQuery mapToUpdateQuery(ContasReceberRef contasRecRef) {
		String whereClause, whereArgs;

		// Targets only the row whose primary key equals the object's idEmpresa, with the key bound
		// as an argument.
		whereClause = ContasReceberRefTable.ID_EMPRESA_COLUMN +" = ?";

		whereArgs = contasRecRef.idEmpresa;

		return UpdateQuery.builder()
				.table(ContasReceberRefTable.NAME)
				.where(whereClause)
				.whereArgs(whereArgs)
				.build();
	}

	@Override
	public ContentValues mapToContentValues(ContasReceberRef contasRecRef) {
		
		// The capacity of 8 matches the eight columns put below. The same values serve both insert
		// and update, so an update also writes idEmpresa back with its unchanged value.
		ContentValues contentValues = new ContentValues(8);

		contentValues.put(ContasReceberRefTable.ID_EMPRESA_COLUMN, contasRecRef.idEmpresa);
		contentValues.put(ContasReceberRefTable.TOTAL_COLUMN, contasRecRef.total);
		contentValues.put(ContasReceberRefTable.OFFSET_COLUMN, contasRecRef.offset);
		contentValues.put(ContasReceberRefTable.LIMIT_COLUMN, contasRecRef.limit);
		contentValues.put(ContasReceberRefTable.LIMITMAX_COLUMN, contasRecRef.limit_max);
		contentValues.put(ContasReceberRefTable.STATUS_COLUMN, contasRecRef.status);
		contentValues.put(ContasReceberRefTable.DATASYNC_COLUMN, contasRecRef.datasync);
		contentValues.put(ContasReceberRefTable.DATA_COLUMN, contasRecRef.data);
		
		return contentValues;
	}

}
