/*
 * Rebuilds an Extrato from the cursor's current row, copying each column of the extract table into
 * the matching public field. Nullable Integer and Long columns are read only after an isNull
 * check, so a NULL stays null instead of becoming 0, which keeps alreadySync and equals working.
 * Text columns are copied directly. The two flag columns become booleans by comparing with 1, the
 * form the put resolver writes.
 */
package br.com.jalbevo.parceiros.refactor.models;

import android.database.Cursor;

import com.pushtorefresh.storio3.sqlite.StorIOSQLite;
import com.pushtorefresh.storio3.sqlite.operations.get.DefaultGetResolver;

public class ExtratoStorIOSQLiteGetResolver extends DefaultGetResolver<Extrato> {

    @Override
    public Extrato mapFromCursor(StorIOSQLite storIOSQLite, Cursor cursor) {
        Extrato object = new Extrato();
        // Each lookup needs its column in the cursor, so the query must select every column named
        // here; getColumnIndex returns -1 for a missing one.
        if (!cursor.isNull(cursor.getColumnIndex(ExtratoTable.ID_COLUMN))) {
            object.id = cursor.getLong(cursor.getColumnIndex(ExtratoTable.ID_COLUMN));
        }
        if (!cursor.isNull(cursor.getColumnIndex(ExtratoTable.SYNC_ID_COLUMN))) {
            object.syncId = cursor.getInt(cursor.getColumnIndex(ExtratoTable.SYNC_ID_COLUMN));
        }
        if (!cursor.isNull(cursor.getColumnIndex(ExtratoTable.IDBANCO_COLUMN))) {
            object.id_banco = cursor.getInt(cursor.getColumnIndex(ExtratoTable.IDBANCO_COLUMN));
        }
        object.nome_conta = cursor.getString(cursor.getColumnIndex(ExtratoTable.NOMECONTA_COLUMN));
        if (!cursor.isNull(cursor.getColumnIndex(ExtratoTable.IDCLIENTE_COLUMN))) {
            object.id_cliente = cursor.getInt(cursor.getColumnIndex(ExtratoTable.IDCLIENTE_COLUMN));
        }
        object.nome_cliente = cursor.getString(cursor.getColumnIndex(ExtratoTable.NOMECLIENTE_COLUMN));
        object.data_fluxo = cursor.getString(cursor.getColumnIndex(ExtratoTable.DATAFLUXO_COLUMN));
        // valor_fluxo is a primitive float, so it has no null to keep and is read without an
        // isNull check.
        object.valor_fluxo = cursor.getFloat(cursor.getColumnIndex(ExtratoTable.VALORFLUXO_COLUMN));
        object.observacoes_fluxo = cursor.getString(cursor.getColumnIndex(ExtratoTable.OBSERVACOESFLUXO_COLUMN));
        if (!cursor.isNull(cursor.getColumnIndex(ExtratoTable.ID_CENTRO_CUSTO_COLUMN))) {
            object.idCentroCusto = cursor.getInt(cursor.getColumnIndex(ExtratoTable.ID_CENTRO_CUSTO_COLUMN));
        }
        object.centro_custos_fluxo = cursor.getString(cursor.getColumnIndex(ExtratoTable.CENTROCUSTOSFLUXO_COLUMN));
        if (!cursor.isNull(cursor.getColumnIndex(ExtratoTable.IDCATEGORIA_COLUMN))) {
            object.id_categoria = cursor.getInt(cursor.getColumnIndex(ExtratoTable.IDCATEGORIA_COLUMN));
        }
        object.categoria_fluxo = cursor.getString(cursor.getColumnIndex(ExtratoTable.CATEGORIAFLUXO_COLUMN));
        object.forma_pagamento = cursor.getString(cursor.getColumnIndex(ExtratoTable.FORMAPAGAMENTO_COLUMN));
        object.tipo_fluxo = cursor.getString(cursor.getColumnIndex(ExtratoTable.TIPOFLUXO_COLUMN));
        object.data_cad_fluxo = cursor.getString(cursor.getColumnIndex(ExtratoTable.DATACADFLUXO_COLUMN));
        object.data_mod_fluxo = cursor.getString(cursor.getColumnIndex(ExtratoTable.DATAMODFLUXO_COLUMN));
        // The put resolver stores true as 1, so only 1 yields true; 0 or any other number yields
        // false.
        object.isSync = cursor.getInt(cursor.getColumnIndex(ExtratoTable.IS_SYNC_COLUMN)) == 1;
        object.deleted = cursor.getInt(cursor.getColumnIndex(ExtratoTable.DELETED_COLUMN)) == 1;
        return object;
    }
}
