/*
 * Builds the delete statement StorIO runs for a CondicaoPagamento, which removes the
 * payment_conditions row whose _id equals the object's id; an id that matches no row deletes
 * nothing.
 */
package br.com.jalbevo.parceiros.refactor.models;

import com.pushtorefresh.storio3.sqlite.operations.delete.DefaultDeleteResolver;
import com.pushtorefresh.storio3.sqlite.queries.DeleteQuery;

public class CondicaoPagamentoStorIOSQLiteDeleteResolver extends DefaultDeleteResolver<CondicaoPagamento> {

    @Override
    public DeleteQuery mapToDeleteQuery(CondicaoPagamento object) {
        return DeleteQuery.builder()
                .table(CondicaoPagamentoTable.NAME)
                .where(CondicaoPagamentoTable.ID_COLUMN + " = ?")
                .whereArgs(object.id)
                .build();
    }
}
