/*
 * Builds the query that deletes the one contas_ref row whose idEmpresa equals the given object's
 * key.
 */
package br.com.jalbevo.parceiros.model;

import com.pushtorefresh.storio3.sqlite.operations.delete.DefaultDeleteResolver;
import com.pushtorefresh.storio3.sqlite.queries.DeleteQuery;

public class ContasRefStorIOSQLiteDeleteResolver extends DefaultDeleteResolver<ContasRef>{

	@Override
	public DeleteQuery mapToDeleteQuery(ContasRef object) {
		
		// The key is bound to the placeholder rather than joined into the SQL, and because
		// idEmpresa is the primary key, at most one row is removed.
		String whereClause = ContasRefTable.ID_EMPRESA_COLUMN +" = ?";

		String in = object.idEmpresa;
		
		return  DeleteQuery.builder()
				.table(ContasRefTable.NAME)
				.where(whereClause)
				.whereArgs(in)                   
				.build();
		
	}

}
