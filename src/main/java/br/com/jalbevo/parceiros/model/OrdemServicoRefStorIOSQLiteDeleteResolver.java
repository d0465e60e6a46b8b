/*
 * Removes the ordem_servico_ref row whose idEmpresa equals the object's, passing the key as a
 * bound argument. When no row matches, the delete affects nothing.
 */
package br.com.jalbevo.parceiros.model;

import com.pushtorefresh.storio3.sqlite.operations.delete.DefaultDeleteResolver;
import com.pushtorefresh.storio3.sqlite.queries.DeleteQuery;

public class OrdemServicoRefStorIOSQLiteDeleteResolver extends DefaultDeleteResolver<OrdemServicoRef> {

    @Override
    public DeleteQuery mapToDeleteQuery(OrdemServicoRef object) {
        return DeleteQuery.builder()
                .table(OrdemServicoRefTable.NAME)
                .where(OrdemServicoRefTable.ID_EMPRESA_COLUMN + " = ?")
                .whereArgs(object.idEmpresa)
                .build();
    }
}
