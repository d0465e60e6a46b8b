/*
 * Maps a ServiceOrder to the StorIO put queries and to one ContentValues row covering all 34
 * columns of service_orders. The update query finds the row by _id and the insert query gives only
 * the table, so both take their data from mapToContentValues. Each key must match a name that the
 * get resolver and ServiceOrderTable use, or the statement refers to a column the table lacks.
 */
package br.com.jalbevo.parceiros.refactor.models;

import android.content.ContentValues;

import com.pushtorefresh.storio3.sqlite.operations.put.DefaultPutResolver;
import com.pushtorefresh.storio3.sqlite.queries.InsertQuery;
import com.pushtorefresh.storio3.sqlite.queries.UpdateQuery;

public class ServiceOrderStorIOSQLitePutResolver extends DefaultPutResolver<ServiceOrder> {

    @Override
    public InsertQuery mapToInsertQuery(ServiceOrder object) {
        return InsertQuery.builder()
        .table("service_orders")
                .build();
    }

    @Override
    public UpdateQuery mapToUpdateQuery(ServiceOrder object) {
        return UpdateQuery.builder()
                .table("service_orders")
                .where("_id = ?")
                .whereArgs(object.id)
                .build();
    }

    @Override
    public ContentValues mapToContentValues(ServiceOrder object) {
        // Capacity 34 equals the number of put calls below. Adding a column means adding a put
        // here, a read in the get resolver and a column in createTable.
        ContentValues contentValues = new ContentValues(34);

        // A null id is stored as NULL; on insert, SQLite then gives the INTEGER PRIMARY KEY a
        // fresh rowid.
        contentValues.put("_id", object.id);
        contentValues.put("sync_id", object.syncId);
        contentValues.put("service_order_id", object.serviceOrderId);
        contentValues.put("order_id", object.orderId);
        contentValues.put("vendor", object.vendor);
        contentValues.put("value_services", object.valueServices);
        contentValues.put("value_products", object.valueProducts);
        contentValues.put("value_expenses", object.valueExpenses);
        contentValues.put("discount", object.discount);
        contentValues.put("total_value", object.totalValue);
        contentValues.put("date_order", object.dateOrder);
        contentValues.put("date_delivery", object.dateDelivery);
        contentValues.put("date_realization", object.dateRealization);
        contentValues.put("time_realization", object.timeRealization);
        contentValues.put("warranty", object.warranty);
        contentValues.put("equipment", object.equipment);
        contentValues.put("problem", object.problem);
        contentValues.put("receipt", object.receipt);
        contentValues.put("reference", object.reference);
        contentValues.put("technical_report", object.technicalReport);
        contentValues.put("status", object.status);
        contentValues.put("signature", object.signature);
        contentValues.put("form_of_payment", object.formOfPayment);
        contentValues.put("client_name", object.clientName);
        // The booleans are put as Boolean values and end up as 1 or 0 in the INTEGER columns,
        // which is what the get resolver's == 1 test expects.
        contentValues.put("deleted", object.deleted);
        contentValues.put("sync", object.sync);
        contentValues.put("created_at", object.createdAt);
        contentValues.put("client_id", object.client_id);
        contentValues.put("listapreco_produtos", object.listapreco_produtos);
        contentValues.put("condicao_pagamento_id", object.condicao_pagamento_id);
        contentValues.put("estoque_pedido", object.estoque_pedido);
        contentValues.put("contas_pedido", object.contas_pedido);
        contentValues.put("comissao_pedido", object.comissao_pedido);
        contentValues.put("tipo_servico", object.tipo_servico);

        return contentValues;
    }
}
