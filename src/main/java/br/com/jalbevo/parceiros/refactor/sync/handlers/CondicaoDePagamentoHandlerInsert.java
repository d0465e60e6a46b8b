/*
 * Writes CondicaoPagamento records into the payment_conditions table through
 * SimpleDatabaseHandler. bindStatement fills the ten columns that the insert and update texts
 * share in order, binding each absent optional field as NULL. getUpdateSelectionIdIndex points
 * past them to the WHERE _id parameter.
 */
package br.com.jalbevo.parceiros.refactor.sync.handlers;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import br.com.jalbevo.parceiros.refactor.models.CondicaoPagamento;
import br.com.jalbevo.parceiros.refactor.sync.util.EntityIdResolver;

public class CondicaoDePagamentoHandlerInsert extends SimpleDatabaseHandler<CondicaoPagamento> {

    public CondicaoDePagamentoHandlerInsert(SQLiteDatabase db, EntityIdResolver<Integer> idResolver) {
        super(db, idResolver);
    }


    @Override
    protected boolean isDeleted(CondicaoPagamento object) {
        // deleted is used directly as the flag here and is stored as 1 or 0 in column 10.
        return object.deleted;
    }

    @Override
    protected Integer getSyncId(CondicaoPagamento object) {
        return object.syncId;
    }

    @Override
    protected void bindStatement(CondicaoPagamento condicaoPagamento, SQLiteStatement bindStatement) {
        // syncId fills position 1 and is also what getSyncId returns.
        bindStatement.bindLong(1, condicaoPagamento.syncId);
        if (condicaoPagamento.nome_condicao != null) {
            bindStatement.bindString(2, condicaoPagamento.nome_condicao);
        } else {
            bindStatement.bindNull(2);
        }
        // intervalo_pagamento, primeira_parcela_pagamento, qtde_parcelas and tipo_juros are
        // nullable and are bound as integers when present.
        if (condicaoPagamento.intervalo_pagamento != null) {
            bindStatement.bindLong(3, condicaoPagamento.intervalo_pagamento);
        } else {
            bindStatement.bindNull(3);
        }
        if (condicaoPagamento.primeira_parcela_pagamento != null) {
            bindStatement.bindLong(4, condicaoPagamento.primeira_parcela_pagamento);
        } else {
            bindStatement.bindNull(4);
        }
        if (condicaoPagamento.qtde_parcelas != null) {
            bindStatement.bindLong(5, condicaoPagamento.qtde_parcelas);
        } else {
            bindStatement.bindNull(5);
        }
        // juros_parcelas goes in as text rather than as a number, so the stored value keeps
        // whatever format the field holds.
        if (condicaoPagamento.juros_parcelas != null) {
            bindStatement.bindString(6, condicaoPagamento.juros_parcelas);
        } else {
            bindStatement.bindNull(6);
        }
        if (condicaoPagamento.tipo_juros != null) {
            bindStatement.bindLong(7, condicaoPagamento.tipo_juros);
        } else {
            bindStatement.bindNull(7);
        }
        if (condicaoPagamento.status_condicao != null) {
            bindStatement.bindString(8, condicaoPagamento.status_condicao);
        } else {
            bindStatement.bindNull(8);
        }
        if (condicaoPagamento.forma_pagamento != null) {
            bindStatement.bindString(9, condicaoPagamento.forma_pagamento);
        } else {
            bindStatement.bindNull(9);
        }
        // Unlike the optional fields, deleted is never NULL in the table: it is always 1 or 0.
        bindStatement.bindLong(10, condicaoPagamento.deleted ? 1 : 0);
    }

    @Override
    protected String getInsertQuery() {
        return "insert into " + "payment_conditions" + " (" + "sync_id,nome_condicao,intervalo_pagamento,primeira_parcela_pagamento,qtde_parcelas,juros_parcelas,tipo_juros,status_condicao,forma_pagamento,deleted" + ") values (?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    protected String getUpdateQuery() {
        return "update " + "payment_conditions" + " SET sync_id = ?,nome_condicao = ?,intervalo_pagamento = ?,primeira_parcela_pagamento = ?,qtde_parcelas = ?,juros_parcelas = ?,tipo_juros = ?,status_condicao = ?,forma_pagamento = ?,deleted = ? WHERE _id=?";
    }

    @Override
    protected int getUpdateSelectionIdIndex() {
        // Ten column values precede WHERE _id=?, so _id is placeholder 11.
        return 11;
    }
}
