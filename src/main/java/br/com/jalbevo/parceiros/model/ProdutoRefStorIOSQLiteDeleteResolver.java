/*
 * Turns a ProdutoRef into a delete of the produtos_ref row whose idEmpresa equals the object's;
 * because that column is the primary key, at most one row is removed.
 */
package br.com.jalbevo.parceiros.model;

import com.pushtorefresh.storio3.sqlite.operations.delete.DefaultDeleteResolver;
import com.pushtorefresh.storio3.sqlite.queries.DeleteQuery;

public class ProdutoRefStorIOSQLiteDeleteResolver extends DefaultDeleteResolver<ProdutoRef> {
    @Override
    public DeleteQuery mapToDeleteQuery(ProdutoRef object) {
        return DeleteQuery.builder()
                .table(ProdutoRefTable.NAME)
                .where(ProdutoRefTable.ID_EMPRESA_COLUMN + " = ?")
                .whereArgs(object.idEmpresa)
                .build();

    }
}
