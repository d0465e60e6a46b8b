/*
 * Rebuilds an Estimate from one cursor row of the estimates table, looking up every column by
 * name. Integer columns that may be NULL are read behind an isNull check, while text and REAL
 * columns are copied directly. The two flag columns are turned back into booleans. The column
 * names come from EstimateTable, so this resolver and EstimateStorIOSQLitePutResolver stay in step
 * only while both use the same constants.
 */
package br.com.jalbevo.parceiros.refactor.models;

import android.database.Cursor;

import com.pushtorefresh.storio3.sqlite.StorIOSQLite;
import com.pushtorefresh.storio3.sqlite.operations.get.DefaultGetResolver;

public class EstimateStorIOSQLiteGetResolver extends DefaultGetResolver<Estimate> {

    @Override
    public Estimate mapFromCursor(StorIOSQLite storIOSQLite, Cursor cursor) {

        Estimate object = new Estimate();

        // Each guarded read leaves the field at the value a new Estimate starts with when the
        // column holds NULL, so a missing sync id or foreign id is not read as a number.
        if (!cursor.isNull(cursor.getColumnIndex(EstimateTable.ID_COLUMN))) {
            object.id = cursor.getLong(cursor.getColumnIndex(EstimateTable.ID_COLUMN));
        }

        if (!cursor.isNull(cursor.getColumnIndex(EstimateTable.SYNC_ID_COLUMN))) {
            object.syncId = cursor.getInt(cursor.getColumnIndex(EstimateTable.SYNC_ID_COLUMN));
        }

        // The constant IDORCAMENTO_COLUMN names the column id_pedido, which is read into
        // id_orcamento.
        if (!cursor.isNull(cursor.getColumnIndex(EstimateTable.IDORCAMENTO_COLUMN))) {
            object.id_orcamento = cursor.getInt(cursor.getColumnIndex(EstimateTable.IDORCAMENTO_COLUMN));
        }

        object.vendor = cursor.getString(cursor.getColumnIndex(EstimateTable.VENDOR_COLUMN));

        if (!cursor.isNull(cursor.getColumnIndex(EstimateTable.ESTOQUEPEDIDO_COLUMN))) {
                object.estoque_pedido = cursor.getInt(cursor.getColumnIndex(EstimateTable.ESTOQUEPEDIDO_COLUMN));
        }

        if (!cursor.isNull(cursor.getColumnIndex(EstimateTable.CONTASPEDIDO_COLUMN))) {
            object.contas_pedido = cursor.getInt(cursor.getColumnIndex(EstimateTable.CONTASPEDIDO_COLUMN));
        }

        if (!cursor.isNull(cursor.getColumnIndex(EstimateTable.COMISSAOPEDIDO_COLUMN))) {
            object.comissao_pedido = cursor.getInt(cursor.getColumnIndex(EstimateTable.COMISSAOPEDIDO_COLUMN));
        }

        if (!cursor.isNull(cursor.getColumnIndex(EstimateTable.VENDOR_ID_COLUMN))) {
            object.vendorId = cursor.getInt(cursor.getColumnIndex(EstimateTable.VENDOR_ID_COLUMN));
        }

        // REAL columns are narrowed to float here, keeping about seven significant digits, so a
        // stored 12.345678901 reads back as about 12.345679.
        object.valueProducts = cursor.getFloat(cursor.getColumnIndex(EstimateTable.VALUE_PRODUCTS_COLUMN));
        object.discount = cursor.getFloat(cursor.getColumnIndex(EstimateTable.DISCOUNT_COLUMN));
        object.fare = cursor.getFloat(cursor.getColumnIndex(EstimateTable.FARE_COLUMN));
        object.totalValue = cursor.getFloat(cursor.getColumnIndex(EstimateTable.TOTAL_VALUE_COLUMN));
        object.carrier = cursor.getString(cursor.getColumnIndex(EstimateTable.CARRIER_COLUMN));
        object.carrierId = cursor.getString(cursor.getColumnIndex(EstimateTable.CARRIER_ID_COLUMN));
        // carrierModalidade is kept in the column frete_por_pedido.
        object.carrierModalidade = cursor.getString(cursor.getColumnIndex(EstimateTable.CARRIER_MODALIDADE_COLUMN));
        object.status = cursor.getString(cursor.getColumnIndex(EstimateTable.STATUS_COLUMN));
        object.validade = cursor.getString(cursor.getColumnIndex(EstimateTable.VALIDADE_COLUMN));
        object.observation = cursor.getString(cursor.getColumnIndex(EstimateTable.OBSERVATION_COLUMN));
        object.date = cursor.getString(cursor.getColumnIndex(EstimateTable.DATE_COLUMN));
        object.deliveryTime = cursor.getString(cursor.getColumnIndex(EstimateTable.DELIVERY_TIME_COLUMN));
        object.formOfPayment = cursor.getString(cursor.getColumnIndex(EstimateTable.FORM_OF_PAYMENT_COLUMN));
        object.clientName = cursor.getString(cursor.getColumnIndex(EstimateTable.CLIENT_NAME_COLUMN));
        object.reference = cursor.getString(cursor.getColumnIndex(EstimateTable.REFERENCE_COLUMN));
        // Flags are stored as integers, and only a stored 1 reads as true; 0 or any other number
        // gives false.
        object.deleted = (cursor.getInt(cursor.getColumnIndex(EstimateTable.DELETED_COLUMN)) == 1);
        object.sync = (cursor.getInt(cursor.getColumnIndex(EstimateTable.SYNC_COLUMN)) == 1);
        object.createdAt = cursor.getString(cursor.getColumnIndex(EstimateTable.CREATED_AT_COLUMN));

        // The last three nullable integer ids follow the same isNull rule as the ones above.
        if (!cursor.isNull(cursor.getColumnIndex(EstimateTable.CLIENTID_COLUMN))) {
            object.client_id = cursor.getInt(cursor.getColumnIndex(EstimateTable.CLIENTID_COLUMN));
        }

        if (!cursor.isNull(cursor.getColumnIndex(EstimateTable.LISTAPRECOPRODUTOS_COLUMN))) {
            object.listapreco_produtos = cursor.getInt(cursor.getColumnIndex(EstimateTable.LISTAPRECOPRODUTOS_COLUMN));
        }

        if (!cursor.isNull(cursor.getColumnIndex(EstimateTable.CONDICAOPAGAMENTOID_COLUMN))) {
            object.condicao_pagamento_id = cursor.getInt(cursor.getColumnIndex(EstimateTable.CONDICAOPAGAMENTOID_COLUMN));
        }

        return object;
    }
}
