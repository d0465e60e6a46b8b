/*
 * Turns a CondicaoPagamento into the statements StorIO uses to save it in payment_conditions.
 * StorIO's DefaultPutResolver first looks for a row matching the update query's where clause. If
 * one exists it runs the update, otherwise the insert, and both take their values from
 * mapToContentValues. Insert and update therefore write the same eleven columns, including _id.
 */
package br.com.jalbevo.parceiros.refactor.models;

import android.content.ContentValues;

import com.pushtorefresh.storio3.sqlite.operations.put.DefaultPutResolver;
import com.pushtorefresh.storio3.sqlite.queries.InsertQuery;
import com.pushtorefresh.storio3.sqlite.queries.UpdateQuery;

public class CondicaoPagamentoStorIOSQLitePutResolver extends DefaultPutResolver<CondicaoPagamento> {

    @Override
    public InsertQuery mapToInsertQuery(CondicaoPagamento object) {
        // The insert names only the table; the column values come from mapToContentValues.
        return InsertQuery.builder()
                .table(CondicaoPagamentoTable.NAME)
                .build();
    }

    @Override
    public UpdateQuery mapToUpdateQuery(CondicaoPagamento object) {
        // An existing row is found and rewritten by _id, so the id must already identify the row
        // to be replaced.
        return UpdateQuery.builder()
                .table(CondicaoPagamentoTable.NAME)
                .where(CondicaoPagamentoTable.ID_COLUMN + " = ?")
                .whereArgs(object.id)
                .build();
    }

    @Override
    public ContentValues mapToContentValues(CondicaoPagamento object) {
        // The capacity of 11 matches the eleven columns put below; adding a column means changing
        // both.
        ContentValues contentValues = new ContentValues(11);

        contentValues.put(CondicaoPagamentoTable.ID_COLUMN, object.id);
        contentValues.put(CondicaoPagamentoTable.SYNC_ID_COLUMN, object.syncId);
        contentValues.put(CondicaoPagamentoTable.NOMECONDICAO_COLUMN, object.nome_condicao);
        contentValues.put(CondicaoPagamentoTable.INTERVALOPAGAMENTO_COLUMN, object.intervalo_pagamento);
        contentValues.put(CondicaoPagamentoTable.PRIMEIRAPARCELAPAGAMENTO_COLUMN, object.primeira_parcela_pagamento);
        contentValues.put(CondicaoPagamentoTable.QTDEPARCELAS_COLUMN, object.qtde_parcelas);
        contentValues.put(CondicaoPagamentoTable.JUROSPARCELAS_COLUMN, object.juros_parcelas);
        contentValues.put(CondicaoPagamentoTable.TIPOJUROS_COLUMN, object.tipo_juros);
        contentValues.put(CondicaoPagamentoTable.STATUSCONDICAO_COLUMN, object.status_condicao);
        contentValues.put(CondicaoPagamentoTable.FORMAPAGAMENTO_COLUMN, object.forma_pagamento);
        // The flag is stored as a Boolean, which the get resolver reads back by checking for the
        // integer 1.
        contentValues.put(CondicaoPagamentoTable.DELETED_COLUMN, object.deleted);

        return contentValues;
    }
}
