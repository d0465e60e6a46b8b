/*
 * Maps a CondicaoPagamentoRef to a delete on payment_conditions_ref. The delete removes the row
 * whose idEmpresa matches the object's, with the value bound as a query argument; only idEmpresa
 * is read.
 */
package br.com.jalbevo.parceiros.model;

import com.pushtorefresh.storio3.sqlite.operations.delete.DefaultDeleteResolver;
import com.pushtorefresh.storio3.sqlite.queries.DeleteQuery;

public class CondicaoPagamentoRefStorIOSQLiteDeleteResolver extends DefaultDeleteResolver<CondicaoPagamentoRef> {
    @Override
    public DeleteQuery mapToDeleteQuery(CondicaoPagamentoRef object) {
        return DeleteQuery.builder()
                .table(CondicaoPagamentoRefTable.NAME)
                .where(CondicaoPagamentoRefTable.ID_EMPRESA_COLUMN + " = ?")
                .whereArgs(object.idEmpresa)
                .build();
    }
}
