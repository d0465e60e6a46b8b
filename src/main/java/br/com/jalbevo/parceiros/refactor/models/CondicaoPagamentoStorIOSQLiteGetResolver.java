/*
 * Rebuilds a CondicaoPagamento from the current row of a cursor over payment_conditions, using the
 * column names in CondicaoPagamentoTable. Numeric columns are copied only when they are not NULL,
 * so a NULL leaves the field at the default the new object starts with. Text columns are copied
 * directly, because getString already returns null for NULL. The deleted column is turned into a
 * boolean.
 */
package br.com.jalbevo.parceiros.refactor.models;

import android.database.Cursor;

import com.pushtorefresh.storio3.sqlite.StorIOSQLite;
import com.pushtorefresh.storio3.sqlite.operations.get.DefaultGetResolver;

public class CondicaoPagamentoStorIOSQLiteGetResolver extends DefaultGetResolver<CondicaoPagamento> {

    @Override
    public CondicaoPagamento mapFromCursor(StorIOSQLite storIOSQLite, Cursor cursor) {
        CondicaoPagamento CondicaoPagamento = new CondicaoPagamento();
		
	// The query must include every column read here; getColumnIndex returns -1 for a missing
	// column, and reading that index fails.
	if (!cursor.isNull(cursor.getColumnIndex(CondicaoPagamentoTable.ID_COLUMN))) {
            CondicaoPagamento.id = cursor.getLong(cursor.getColumnIndex(CondicaoPagamentoTable.ID_COLUMN));
        }

    	if (!cursor.isNull(cursor.getColumnIndex(CondicaoPagamentoTable.SYNC_ID_COLUMN))) {
            CondicaoPagamento.syncId = cursor.getInt(cursor.getColumnIndex(CondicaoPagamentoTable.SYNC_ID_COLUMN));
        }
		
	CondicaoPagamento.nome_condicao = cursor.getString(cursor.getColumnIndex(CondicaoPagamentoTable.NOMECONDICAO_COLUMN));

    	if (!cursor.isNull(cursor.getColumnIndex(CondicaoPagamentoTable.INTERVALOPAGAMENTO_COLUMN))) {
            CondicaoPagamento.intervalo_pagamento = cursor.getInt(cursor.getColumnIndex(CondicaoPagamentoTable.INTERVALOPAGAMENTO_COLUMN));
        }
		
	if (!cursor.isNull(cursor.getColumnIndex(CondicaoPagamentoTable.PRIMEIRAPARCELAPAGAMENTO_COLUMN))) {
            CondicaoPagamento.primeira_parcela_pagamento = cursor.getInt(cursor.getColumnIndex(CondicaoPagamentoTable.PRIMEIRAPARCELAPAGAMENTO_COLUMN));
        }
		
	if (!cursor.isNull(cursor.getColumnIndex(CondicaoPagamentoTable.QTDEPARCELAS_COLUMN))) {
            CondicaoPagamento.qtde_parcelas = cursor.getInt(cursor.getColumnIndex(CondicaoPagamentoTable.QTDEPARCELAS_COLUMN));
        }
		
	// juros_parcelas is a TEXT column, so it is read as a string, not a number.
	CondicaoPagamento.juros_parcelas = cursor.getString(cursor.getColumnIndex(CondicaoPagamentoTable.JUROSPARCELAS_COLUMN));

    	if (!cursor.isNull(cursor.getColumnIndex(CondicaoPagamentoTable.TIPOJUROS_COLUMN))) {
            CondicaoPagamento.tipo_juros = cursor.getInt(cursor.getColumnIndex(CondicaoPagamentoTable.TIPOJUROS_COLUMN));
        }
		
	CondicaoPagamento.status_condicao = cursor.getString(cursor.getColumnIndex(CondicaoPagamentoTable.STATUSCONDICAO_COLUMN));
		
	CondicaoPagamento.forma_pagamento = cursor.getString(cursor.getColumnIndex(CondicaoPagamentoTable.FORMAPAGAMENTO_COLUMN));    
	// Only a stored 1 counts as deleted; 0, 2 or any other number gives false. This matches the
	// put resolver, which writes the flag as a Boolean.
	CondicaoPagamento.deleted = cursor.getInt(cursor.getColumnIndex(CondicaoPagamentoTable.DELETED_COLUMN)) == 1;

        return CondicaoPagamento;
    }
}
