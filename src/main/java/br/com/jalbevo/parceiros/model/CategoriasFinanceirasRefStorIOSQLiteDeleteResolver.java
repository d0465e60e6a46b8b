/*
 * Turns a CategoriasFinanceirasRef into a delete of the row whose idEmpresa equals the object's,
 * the same key the put resolver's update matches on.
 */
package br.com.jalbevo.parceiros.model;

import com.pushtorefresh.storio3.sqlite.operations.delete.DefaultDeleteResolver;
import com.pushtorefresh.storio3.sqlite.queries.DeleteQuery;

public class CategoriasFinanceirasRefStorIOSQLiteDeleteResolver extends DefaultDeleteResolver<CategoriasFinanceirasRef> {

    @Override
    public DeleteQuery mapToDeleteQuery(CategoriasFinanceirasRef object) {
        return DeleteQuery.builder()
                .table(CategoriasFinanceirasRefTable.NAME)
                .where(CategoriasFinanceirasRefTable.ID_EMPRESA_COLUMN + " = ?")
                .whereArgs(object.idEmpresa)
                .build();
    }
}
