/*
 * Writes an Estimate into the estimates table for StorIO. mapToUpdateQuery targets the row whose
 * _id equals object.id, and mapToInsertQuery names only the table. mapToContentValues supplies the
 * 29 column values used by whichever of the two runs. EstimateStorIOSQLiteGetResolver reads back
 * every column written here under the same EstimateTable constant.
 */
package br.com.jalbevo.parceiros.refactor.models;

import android.content.ContentValues;

import com.pushtorefresh.storio3.sqlite.operations.put.DefaultPutResolver;
import com.pushtorefresh.storio3.sqlite.queries.InsertQuery;
import com.pushtorefresh.storio3.sqlite.queries.UpdateQuery;

public class EstimateStorIOSQLitePutResolver extends DefaultPutResolver<Estimate> {

    @Override
    public InsertQuery mapToInsertQuery(Estimate object) {
        return InsertQuery.builder()
                .table(EstimateTable.NAME)
                .build();
    }

    @Override
    public UpdateQuery mapToUpdateQuery(Estimate object) {
        // Matching is on object.id alone; a null id matches no row, because SQL equality with NULL
        // is never true.
        return UpdateQuery.builder()
                .table(EstimateTable.NAME)
                .where(EstimateTable.ID_COLUMN + " = ?")
                .whereArgs(object.id)
                .build();
    }

    @Override
    public ContentValues mapToContentValues(Estimate object) {

        // The capacity 29 matches the puts below, one for each column of
        // EstimateTable.createTable; keep the three in step when adding a column.
        final ContentValues contentValues = new ContentValues(29);

        // The id is put even when null; inserting NULL into the INTEGER PRIMARY KEY column makes
        // SQLite choose a new rowid.
        contentValues.put(EstimateTable.ID_COLUMN, object.id);
        contentValues.put(EstimateTable.SYNC_ID_COLUMN, object.syncId);
        contentValues.put(EstimateTable.IDORCAMENTO_COLUMN, object.id_orcamento);
        contentValues.put(EstimateTable.VENDOR_COLUMN, object.vendor);
        contentValues.put(EstimateTable.ESTOQUEPEDIDO_COLUMN, object.estoque_pedido);
        contentValues.put(EstimateTable.CONTASPEDIDO_COLUMN, object.contas_pedido);
        contentValues.put(EstimateTable.COMISSAOPEDIDO_COLUMN, object.comissao_pedido);
        contentValues.put(EstimateTable.VENDOR_ID_COLUMN, object.vendorId);
        contentValues.put(EstimateTable.VALUE_PRODUCTS_COLUMN, object.valueProducts);
        contentValues.put(EstimateTable.DISCOUNT_COLUMN, object.discount);
        contentValues.put(EstimateTable.FARE_COLUMN, object.fare);
        contentValues.put(EstimateTable.TOTAL_VALUE_COLUMN, object.totalValue);
        contentValues.put(EstimateTable.CARRIER_COLUMN, object.carrier);
        contentValues.put(EstimateTable.CARRIER_ID_COLUMN, object.carrierId);
        contentValues.put(EstimateTable.CARRIER_MODALIDADE_COLUMN, object.carrierModalidade);
        contentValues.put(EstimateTable.STATUS_COLUMN, object.status);
        contentValues.put(EstimateTable.VALIDADE_COLUMN, object.validade);
        contentValues.put(EstimateTable.OBSERVATION_COLUMN, object.observation);
        contentValues.put(EstimateTable.DATE_COLUMN, object.date);
        contentValues.put(EstimateTable.DELIVERY_TIME_COLUMN, object.deliveryTime);
        contentValues.put(EstimateTable.FORM_OF_PAYMENT_COLUMN, object.formOfPayment);
        contentValues.put(EstimateTable.CLIENT_NAME_COLUMN, object.clientName);
        contentValues.put(EstimateTable.REFERENCE_COLUMN, object.reference);
        // The booleans are stored as the integers 1 and 0 in INTEGER columns, which is why the get
        // resolver compares them with 1.
        contentValues.put(EstimateTable.DELETED_COLUMN, object.deleted);
        contentValues.put(EstimateTable.SYNC_COLUMN, object.sync);
        contentValues.put(EstimateTable.CREATED_AT_COLUMN, object.createdAt);
        // The last three ids are put as they are, so a null field is stored as NULL and is skipped
        // by the guarded reads in the get resolver.
        contentValues.put(EstimateTable.CLIENTID_COLUMN, object.client_id);
        contentValues.put(EstimateTable.LISTAPRECOPRODUTOS_COLUMN, object.listapreco_produtos);
        contentValues.put(EstimateTable.CONDICAOPAGAMENTOID_COLUMN, object.condicao_pagamento_id);

        return contentValues;
    }
}
