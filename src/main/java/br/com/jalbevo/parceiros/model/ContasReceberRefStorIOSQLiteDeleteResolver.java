/*
 * Builds the query that deletes the one contas_rec_ref row whose idEmpresa equals the given
 * object's key.
 */
package br.com.jalbevo.parceiros.model;

import com.pushtorefresh.storio3.sqlite.operations.delete.DefaultDeleteResolver;
import com.pushtorefresh.storio3.sqlite.queries.DeleteQuery;

public class ContasReceberRefStorIOSQLiteDeleteResolver extends DefaultDeleteResolver<ContasReceberRef>{

	@Override
	public DeleteQuery mapToDeleteQuery(ContasReceberRef object) {
		
		// The key is bound through the placeholder rather than joined into the SQL text, so it
		// needs no escaping, and since idEmpresa is the primary key at most one row matches.
		String whereClause = ContasReceberRefTable.ID_EMPRESA_COLUMN +" = ?";

		String in = object.idEmpresa;
		
		return  DeleteQuery.builder()
				.table(ContasReceberRefTable.NAME)
				.where(whereClause)
				.whereArgs(in)                   
				.build();
		
	}

}
