/*
 * Supplies StorIO with the queries and column values to write an Extrato into the extract table.
 * DefaultPutResolver looks for an existing row with the update query's _id condition, then either
 * updates it or runs the insert, filling both with the values from mapToContentValues.
 */
package br.com.jalbevo.parceiros.refactor.models;

import android.content.ContentValues;

import com.pushtorefresh.storio3.sqlite.operations.put.DefaultPutResolver;
import com.pushtorefresh.storio3.sqlite.queries.InsertQuery;
import com.pushtorefresh.storio3.sqlite.queries.UpdateQuery;

public class ExtratoStorIOSQLitePutResolver extends DefaultPutResolver<Extrato> {

    /**
     * Needs no condition: the table name plus the content values make the whole insert.
     */
    @Override
    public InsertQuery mapToInsertQuery(Extrato object) {
        return InsertQuery.builder()
                .table(ExtratoTable.NAME)
                .build();
    }

    @Override
    public UpdateQuery mapToUpdateQuery(Extrato object) {
        return UpdateQuery.builder()
                .table(ExtratoTable.NAME)
                .where(ExtratoTable.ID_COLUMN + " = ?")
                .whereArgs(object.id)
                .build();
    }

    @Override
    public ContentValues mapToContentValues(Extrato object) {
        // Capacity 19 matches the nineteen put calls below, one for each column of the table.
        ContentValues contentValues = new ContentValues(19);
        // A null id writes NULL into _id, and since _id is INTEGER PRIMARY KEY, SQLite replaces it
        // with a new rowid on insert.
        contentValues.put(ExtratoTable.ID_COLUMN, object.id);
        contentValues.put(ExtratoTable.SYNC_ID_COLUMN, object.syncId);
        contentValues.put(ExtratoTable.IDBANCO_COLUMN, object.id_banco);
        contentValues.put(ExtratoTable.NOMECONTA_COLUMN, object.nome_conta);
        contentValues.put(ExtratoTable.IDCLIENTE_COLUMN, object.id_cliente);
        contentValues.put(ExtratoTable.NOMECLIENTE_COLUMN, object.nome_cliente);
        contentValues.put(ExtratoTable.DATAFLUXO_COLUMN, object.data_fluxo);
        contentValues.put(ExtratoTable.VALORFLUXO_COLUMN, object.valor_fluxo);
        contentValues.put(ExtratoTable.OBSERVACOESFLUXO_COLUMN, object.observacoes_fluxo);
        contentValues.put(ExtratoTable.ID_CENTRO_CUSTO_COLUMN, object.idCentroCusto);
        contentValues.put(ExtratoTable.CENTROCUSTOSFLUXO_COLUMN, object.centro_custos_fluxo);
        contentValues.put(ExtratoTable.IDCATEGORIA_COLUMN, object.id_categoria);
        contentValues.put(ExtratoTable.CATEGORIAFLUXO_COLUMN, object.categoria_fluxo);
        contentValues.put(ExtratoTable.FORMAPAGAMENTO_COLUMN, object.forma_pagamento);
        contentValues.put(ExtratoTable.TIPOFLUXO_COLUMN, object.tipo_fluxo);
        contentValues.put(ExtratoTable.DATACADFLUXO_COLUMN, object.data_cad_fluxo);
        contentValues.put(ExtratoTable.DATAMODFLUXO_COLUMN, object.data_mod_fluxo);
        // Booleans are written as 1 or 0, which the get resolver turns back into booleans by
        // comparing with 1.
        contentValues.put(ExtratoTable.IS_SYNC_COLUMN, object.isSync);
        contentValues.put(ExtratoTable.DELETED_COLUMN, object.deleted);
        return contentValues;
    }
}
