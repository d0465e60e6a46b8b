/*
 * Produces a delete on contas_pag_ref that removes the row whose idEmpresa equals the object's.
 * The value is bound as an argument, and the remaining fields play no part.
 */
package br.com.jalbevo.parceiros.model;

import com.pushtorefresh.storio3.sqlite.operations.delete.DefaultDeleteResolver;
import com.pushtorefresh.storio3.sqlite.queries.DeleteQuery;

public class ContasPagarRefStorIOSQLiteDeleteResolver extends DefaultDeleteResolver<ContasPagarRef> {
    @Override
    public DeleteQuery mapToDeleteQuery(ContasPagarRef object) {
        return DeleteQuery.builder()
                .table(ContasPagarRefTable.NAME)
                .where(ContasPagarRefTable.ID_EMPRESA_COLUMN + " = ?")
                .whereArgs(object.idEmpresa)
                .build();
    }
}
