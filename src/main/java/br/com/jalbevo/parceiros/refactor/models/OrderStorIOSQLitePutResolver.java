/*
 * Turns an Order into the insert query, update query and content values that StorIO uses to write
 * the orders table. The insert query names only the table, so every column written comes from
 * mapToContentValues. The update query matches the row whose _id equals object.id. The columns put
 * here are the same 28 that OrderStorIOSQLiteGetResolver reads back, so a put followed by a get
 * covers every field.
 */
package br.com.jalbevo.parceiros.refactor.models;

import android.content.ContentValues;

import com.pushtorefresh.storio3.sqlite.operations.put.DefaultPutResolver;
import com.pushtorefresh.storio3.sqlite.queries.InsertQuery;
import com.pushtorefresh.storio3.sqlite.queries.UpdateQuery;

public class OrderStorIOSQLitePutResolver extends DefaultPutResolver<Order> {

    @Override
    public InsertQuery mapToInsertQuery(Order object) {
        return InsertQuery.builder()
                .table(OrderTable.NAME)
                .build();
    }

    @Override
    public UpdateQuery mapToUpdateQuery(Order object) {
        return UpdateQuery.builder()
                .table(OrderTable.NAME)
                .where(OrderTable.ID_COLUMN + " = ?")
                .whereArgs(new Long[]{object.id})
                .build();
    }

    @Override
    public ContentValues mapToContentValues(Order object) {
        // The capacity of 28 matches the number of columns put below. It is only a sizing hint.
        ContentValues contentValues = new ContentValues(28);

        contentValues.put(OrderTable.ID_COLUMN, object.id);
        contentValues.put(OrderTable.SYNC_ID_COLUMN, object.syncId);
        contentValues.put(OrderTable.IDPEDIDO_COLUMN, object.id_pedido);
        contentValues.put(OrderTable.VENDOR_COLUMN, object.vendor);
        contentValues.put(OrderTable.ESTOQUEPEDIDO_COLUMN, object.estoque_pedido);
        contentValues.put(OrderTable.CONTASPEDIDO_COLUMN, object.contas_pedido);
        contentValues.put(OrderTable.COMISSAOPEDIDO_COLUMN, object.comissao_pedido);
        contentValues.put(OrderTable.VENDOR_ID_COLUMN, object.vendorId);
        // Float.valueOf makes put store a Float. The four money columns are REAL and come back
        // through getFloat in the get resolver.
        contentValues.put(OrderTable.VALUE_PRODUCTS_COLUMN, Float.valueOf(object.valueProducts));
        contentValues.put(OrderTable.DISCOUNT_COLUMN, Float.valueOf(object.discount));
        contentValues.put(OrderTable.FARE_COLUMN, Float.valueOf(object.fare));
        contentValues.put(OrderTable.TOTAL_VALUE_COLUMN, Float.valueOf(object.totalValue));
        contentValues.put(OrderTable.CARRIER_COLUMN, object.carrier);
        contentValues.put(OrderTable.CARRIER_ID_COLUMN, object.carrierId);
        contentValues.put(OrderTable.CARRIER_MODALIDADE_COLUMN, object.carrierModalidade);
        contentValues.put(OrderTable.STATUS_COLUMN, object.status);
        contentValues.put(OrderTable.OBSERVATION_COLUMN, object.observation);
        contentValues.put(OrderTable.DATE_COLUMN, object.date);
        contentValues.put(OrderTable.DELIVERY_TIME_COLUMN, object.deliveryTime);
        contentValues.put(OrderTable.FORM_OF_PAYMENT_COLUMN, object.formOfPayment);
        contentValues.put(OrderTable.CLIENT_NAME_COLUMN, object.clientName);
        contentValues.put(OrderTable.REFERENCE_COLUMN, object.reference);
        // The booleans are stored as Boolean. Android's SQLite binding writes them as 1 or 0,
        // which matches the get resolver's == 1 test.
        contentValues.put(OrderTable.DELETED_COLUMN, Boolean.valueOf(object.deleted));
        contentValues.put(OrderTable.SYNC_COLUMN, Boolean.valueOf(object.sync));
        contentValues.put(OrderTable.CREATED_AT_COLUMN, object.createdAt);
        contentValues.put(OrderTable.CLIENTID_COLUMN, object.client_id);
        contentValues.put(OrderTable.LISTAPRECOPRODUTOS_COLUMN, object.listapreco_produtos);
        contentValues.put(OrderTable.CONDICAOPAGAMENTOID_COLUMN, object.condicao_pagamento_id);

        return contentValues;
    }
}
