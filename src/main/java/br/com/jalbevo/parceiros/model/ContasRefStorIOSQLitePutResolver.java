/*
 * Tells StorIO how to save a ContasRef. StorIO's DefaultPutResolver tries the update on the
 * matching idEmpresa row first and inserts only if no row changed. Both paths take their values
 * from mapToContentValues.
 */
package br.com.jalbevo.parceiros.model;

import android.content.ContentValues;

import com.pushtorefresh.storio3.sqlite.operations.put.DefaultPutResolver;
import com.pushtorefresh.storio3.sqlite.queries.InsertQuery;
import com.pushtorefresh.storio3.sqlite.queries.UpdateQuery;

public class ContasRefStorIOSQLitePutResolver extends DefaultPutResolver<ContasRef>{

	@Override
	public InsertQuery mapToInsertQuery(ContasRef contasRef) {
		
		// The insert names only the table; its columns come from mapToContentValues.
		return InsertQuery.builder().table(ContasRefTable.NAME).build();
		
	}

	@Override
	public UpdateQuery mapToUpdateQuery(ContasRef contasRef) {
		String whereClause, whereArgs;

		// Restricts the update to the row whose primary key equals the object's idEmpresa, bound
		// as an argument.
		whereClause = ContasRefTable.ID_EMPRESA_COLUMN +" = ?";

		whereArgs = contasRef.idEmpresa;

		return UpdateQuery.builder()
				.table(ContasRefTable.NAME)
				.where(whereClause)
				.whereArgs(whereArgs)
				.build();
	}

	@Override
	public ContentValues mapToContentValues(ContasRef contasRef) {
		
		// The capacity of 8 matches the eight columns below. Insert and update share these values,
		// so an update rewrites idEmpresa with its own value.
		ContentValues contentValues = new ContentValues(8);

		contentValues.put(ContasRefTable.ID_EMPRESA_COLUMN, contasRef.idEmpresa);
		contentValues.put(ContasRefTable.TOTAL_COLUMN, contasRef.total);
		contentValues.put(ContasRefTable.OFFSET_COLUMN, contasRef.offset);
		contentValues.put(ContasRefTable.LIMIT_COLUMN, contasRef.limit);
		contentValues.put(ContasRefTable.LIMITMAX_COLUMN, contasRef.limit_max);
		contentValues.put(ContasRefTable.STATUS_COLUMN, contasRef.status);
		contentValues.put(ContasRefTable.DATASYNC_COLUMN, contasRef.datasync);
		contentValues.put(ContasRefTable.DATA_COLUMN, contasRef.data);
		
		return contentValues;
	}

}
