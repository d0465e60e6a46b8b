/*
 * Reads one service_orders row from a cursor into a new ServiceOrder, column by column, using the
 * same names as the put resolver and ServiceOrderTable. Integer id columns are guarded with
 * isNull, so a NULL leaves the field as the constructor set it. Text columns are copied as
 * strings, and the flags deleted and sync become booleans. The cursor's projection needs every one
 * of the 34 names, because each lookup goes through getColumnIndex.
 */
package br.com.jalbevo.parceiros.refactor.models;

import android.database.Cursor;

import com.pushtorefresh.storio3.sqlite.StorIOSQLite;
import com.pushtorefresh.storio3.sqlite.operations.get.DefaultGetResolver;

public class ServiceOrderStorIOSQLiteGetResolver extends DefaultGetResolver<ServiceOrder> {

    @Override
    @SuppressWarnings("TryFinallyCanBeTryWithResources")
    public ServiceOrder mapFromCursor(StorIOSQLite storIOSQLite, Cursor cursor) {

        ServiceOrder object = new ServiceOrder();

        // Only a non-NULL _id is copied, so when the cell is NULL the object's id keeps whatever
        // new ServiceOrder() gave it.
        if (!cursor.isNull(cursor.getColumnIndex("_id"))) {
            object.id = cursor.getLong(cursor.getColumnIndex("_id"));
        }

        // These three ids are read as int, unlike _id, which is read as long.
        if (!cursor.isNull(cursor.getColumnIndex("sync_id"))) {
            object.syncId = cursor.getInt(cursor.getColumnIndex("sync_id"));
        }

        if (!cursor.isNull(cursor.getColumnIndex("service_order_id"))) {
            object.serviceOrderId = cursor.getInt(cursor.getColumnIndex("service_order_id"));
        }

        if (!cursor.isNull(cursor.getColumnIndex("order_id"))) {
            object.orderId = cursor.getInt(cursor.getColumnIndex("order_id"));
        }

        // vendor and the other text columns hold whatever strings were stored; dates and times
        // stay as text and are not parsed.
        object.vendor = cursor.getString(cursor.getColumnIndex("vendor"));

        // The five money columns are REAL and are read as float, with no NULL check.
        object.valueServices = cursor.getFloat(cursor.getColumnIndex("value_services"));

        object.valueProducts = cursor.getFloat(cursor.getColumnIndex("value_products"));

        object.valueExpenses = cursor.getFloat(cursor.getColumnIndex("value_expenses"));

        object.discount = cursor.getFloat(cursor.getColumnIndex("discount"));

        object.totalValue = cursor.getFloat(cursor.getColumnIndex("total_value"));

        object.dateOrder = cursor.getString(cursor.getColumnIndex("date_order"));

        object.dateDelivery = cursor.getString(cursor.getColumnIndex("date_delivery"));

        object.dateRealization = cursor.getString(cursor.getColumnIndex("date_realization"));

        object.timeRealization = cursor.getString(cursor.getColumnIndex("time_realization"));

        object.warranty = cursor.getString(cursor.getColumnIndex("warranty"));

        object.equipment = cursor.getString(cursor.getColumnIndex("equipment"));

        object.problem = cursor.getString(cursor.getColumnIndex("problem"));

        object.receipt = cursor.getString(cursor.getColumnIndex("receipt"));

        object.reference = cursor.getString(cursor.getColumnIndex("reference"));

        object.technicalReport = cursor.getString(cursor.getColumnIndex("technical_report"));

        object.status = cursor.getString(cursor.getColumnIndex("status"));

        object.signature = cursor.getString(cursor.getColumnIndex("signature"));

        object.formOfPayment = cursor.getString(cursor.getColumnIndex("form_of_payment"));

        object.clientName = cursor.getString(cursor.getColumnIndex("client_name"));

        // Only a stored value of 1 counts as true; 0 or any other integer reads as false, so 2
        // gives false.
        object.deleted = cursor.getInt(cursor.getColumnIndex("deleted")) == 1;

        object.sync = cursor.getInt(cursor.getColumnIndex("sync")) == 1;

        object.createdAt = cursor.getString(cursor.getColumnIndex("created_at"));

        // The six integer reference columns from client_id on share the same NULL guard as the ids
        // above.
        if (!cursor.isNull(cursor.getColumnIndex("client_id"))) {
            object.client_id = cursor.getInt(cursor.getColumnIndex("client_id"));
        }

        if (!cursor.isNull(cursor.getColumnIndex("listapreco_produtos"))) {
            object.listapreco_produtos = cursor.getInt(cursor.getColumnIndex("listapreco_produtos"));
        }

        if (!cursor.isNull(cursor.getColumnIndex("condicao_pagamento_id"))) {
            object.condicao_pagamento_id = cursor.getInt(cursor.getColumnIndex("condicao_pagamento_id"));
        }

        if (!cursor.isNull(cursor.getColumnIndex("estoque_pedido"))) {
            object.estoque_pedido = cursor.getInt(cursor.getColumnIndex("estoque_pedido"));
        }

        if (!cursor.isNull(cursor.getColumnIndex("contas_pedido"))) {
            object.contas_pedido = cursor.getInt(cursor.getColumnIndex("contas_pedido"));
        }

        if (!cursor.isNull(cursor.getColumnIndex("comissao_pedido"))) {
            object.comissao_pedido = cursor.getInt(cursor.getColumnIndex("comissao_pedido"));
        }

        // tipo_servico is the last of the 34 columns and the only text column after the integer
        // references.
        object.tipo_servico = cursor.getString(cursor.getColumnIndex("tipo_servico"));

        return object;
}
}
