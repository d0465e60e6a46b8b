/*
 * Rebuilds an Order from the cursor's current row when StorIO reads the orders table. Every column
 * is looked up by name through the OrderTable constants, so the cursor must contain each of them.
 * Integer columns are checked with isNull first, so a SQL NULL leaves the field as the new Order
 * has it. Text, real and flag columns are read without a check.
 */
package br.com.jalbevo.parceiros.refactor.models;

import android.database.Cursor;

import com.pushtorefresh.storio3.sqlite.StorIOSQLite;
import com.pushtorefresh.storio3.sqlite.operations.get.DefaultGetResolver;

public class OrderStorIOSQLiteGetResolver extends DefaultGetResolver<Order> {

    @Override
    public Order mapFromCursor(StorIOSQLite storIOSQLite, Cursor cursor) {
        // A fresh Order is made for each row. Any field the guarded reads below skip keeps the
        // value the Order constructor gives it.
        Order object = new Order();

        // The isNull guard matters because SQLite cursors return 0 from getLong or getInt on a
        // NULL column. Without it, a missing value would turn into 0 instead of staying unset.
        if (!cursor.isNull(cursor.getColumnIndex(OrderTable.ID_COLUMN))) {
            object.id = cursor.getLong(cursor.getColumnIndex(OrderTable.ID_COLUMN));
        }
        if (!cursor.isNull(cursor.getColumnIndex(OrderTable.SYNC_ID_COLUMN))) {
            object.syncId = cursor.getInt(cursor.getColumnIndex(OrderTable.SYNC_ID_COLUMN));
        }
        if (!cursor.isNull(cursor.getColumnIndex(OrderTable.IDPEDIDO_COLUMN))) {
            object.id_pedido = cursor.getInt(cursor.getColumnIndex(OrderTable.IDPEDIDO_COLUMN));
        }

        // getString returns null for a NULL column, so text fields like this one need no guard.
        object.vendor = cursor.getString(cursor.getColumnIndex(OrderTable.VENDOR_COLUMN));
        if (!cursor.isNull(cursor.getColumnIndex(OrderTable.ESTOQUEPEDIDO_COLUMN))) {
            object.estoque_pedido = cursor.getInt(cursor.getColumnIndex(OrderTable.ESTOQUEPEDIDO_COLUMN));
        }
        if (!cursor.isNull(cursor.getColumnIndex(OrderTable.CONTASPEDIDO_COLUMN))) {
            object.contas_pedido = cursor.getInt(cursor.getColumnIndex(OrderTable.CONTASPEDIDO_COLUMN));
        }
        if (!cursor.isNull(cursor.getColumnIndex(OrderTable.COMISSAOPEDIDO_COLUMN))) {
            object.comissao_pedido = cursor.getInt(cursor.getColumnIndex(OrderTable.COMISSAOPEDIDO_COLUMN));
        }
        if (!cursor.isNull(cursor.getColumnIndex(OrderTable.VENDOR_ID_COLUMN))) {
            object.vendorId = cursor.getInt(cursor.getColumnIndex(OrderTable.VENDOR_ID_COLUMN));
        }

        // The real columns are read without a null check, so a stored NULL comes back as 0.0.
        object.valueProducts = cursor.getFloat(cursor.getColumnIndex(OrderTable.VALUE_PRODUCTS_COLUMN));
        object.discount = cursor.getFloat(cursor.getColumnIndex(OrderTable.DISCOUNT_COLUMN));
        object.fare = cursor.getFloat(cursor.getColumnIndex(OrderTable.FARE_COLUMN));
        object.totalValue = cursor.getFloat(cursor.getColumnIndex(OrderTable.TOTAL_VALUE_COLUMN));
        object.carrier = cursor.getString(cursor.getColumnIndex(OrderTable.CARRIER_COLUMN));
        object.carrierId = cursor.getString(cursor.getColumnIndex(OrderTable.CARRIER_ID_COLUMN));
        object.carrierModalidade = cursor.getString(cursor.getColumnIndex(OrderTable.CARRIER_MODALIDADE_COLUMN));
        object.status = cursor.getString(cursor.getColumnIndex(OrderTable.STATUS_COLUMN));
        object.observation = cursor.getString(cursor.getColumnIndex(OrderTable.OBSERVATION_COLUMN));
        object.date = cursor.getString(cursor.getColumnIndex(OrderTable.DATE_COLUMN));
        object.deliveryTime = cursor.getString(cursor.getColumnIndex(OrderTable.DELIVERY_TIME_COLUMN));
        object.formOfPayment = cursor.getString(cursor.getColumnIndex(OrderTable.FORM_OF_PAYMENT_COLUMN));
        object.clientName = cursor.getString(cursor.getColumnIndex(OrderTable.CLIENT_NAME_COLUMN));
        object.reference = cursor.getString(cursor.getColumnIndex(OrderTable.REFERENCE_COLUMN));
        // The flags are stored as integers, and only exactly 1 reads as true. For example, 1 gives
        // true, while 0, 2 or NULL (read as 0) give false.
        object.deleted = cursor.getInt(cursor.getColumnIndex(OrderTable.DELETED_COLUMN)) == 1;
        object.sync = cursor.getInt(cursor.getColumnIndex(OrderTable.SYNC_COLUMN)) == 1;
        object.createdAt = cursor.getString(cursor.getColumnIndex(OrderTable.CREATED_AT_COLUMN));
        // Same guard as the integer columns above, so a NULL client_id leaves the field as
        // constructed.
        if (!cursor.isNull(cursor.getColumnIndex(OrderTable.CLIENTID_COLUMN))) {
            object.client_id = cursor.getInt(cursor.getColumnIndex(OrderTable.CLIENTID_COLUMN));
        }
        if (!cursor.isNull(cursor.getColumnIndex(OrderTable.LISTAPRECOPRODUTOS_COLUMN))) {
            object.listapreco_produtos = cursor.getInt(cursor.getColumnIndex(OrderTable.LISTAPRECOPRODUTOS_COLUMN));
        }
        if (!cursor.isNull(cursor.getColumnIndex(OrderTable.CONDICAOPAGAMENTOID_COLUMN))) {
            object.condicao_pagamento_id = cursor.getInt(cursor.getColumnIndex(OrderTable.CONDICAOPAGAMENTOID_COLUMN));
        }

        return object;
    }
}
