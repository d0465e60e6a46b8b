/*
 * Builds an Invoice from the current cursor row for StorIO get operations, looking up each column
 * by the names in InvoiceTable. Columns that back boxed fields are checked for NULL first so they
 * stay null, while strings, amounts and flags are read directly.
 */
package br.com.jalbevo.parceiros.refactor.models;

import android.database.Cursor;

import com.pushtorefresh.storio3.sqlite.StorIOSQLite;
import com.pushtorefresh.storio3.sqlite.operations.get.DefaultGetResolver;

public class InvoiceStorIOSQLiteGetResolver extends DefaultGetResolver<Invoice> {
    @Override
    public Invoice mapFromCursor(StorIOSQLite storIOSQLite, Cursor cursor) {
        Invoice object = new Invoice();

        // Checking isNull keeps a missing id, sync id or integral id as null instead of turning it
        // into 0, which alreadySync and equals rely on.
        if (!cursor.isNull(cursor.getColumnIndex(InvoiceTable.ID_COLUMN))) {
            object.id = cursor.getLong(cursor.getColumnIndex(
                    InvoiceTable.ID_COLUMN));
        }

        if (!cursor.isNull(cursor.getColumnIndex(InvoiceTable.SYNC_ID_COLUMN))) {
            object.syncId = cursor.getInt(cursor.getColumnIndex(
                    InvoiceTable.SYNC_ID_COLUMN));
        }

        if (!cursor.isNull(cursor.getColumnIndex(InvoiceTable.IDFATURAINTEGRAL_COLUMN))) {
            object.id_fatura_integral = cursor.getInt(cursor.getColumnIndex(
                    InvoiceTable.IDFATURAINTEGRAL_COLUMN));
        }

        object.obs_descritivo = cursor.getString(cursor.getColumnIndex(
                InvoiceTable.OBSDESCRITIVO_COLUMN));

        object.data_pagamento = cursor.getString(cursor.getColumnIndex(
                InvoiceTable.DATAPAGAMENTO_COLUMN));

        object.vencimento_fatura = cursor.getString(cursor.getColumnIndex(
                InvoiceTable.VENCIMENTOFATURA_COLUMN));

        // Amounts land in primitive doubles, so there is no null to keep here.
        object.valor_fatura = cursor.getDouble(cursor.getColumnIndex(
                InvoiceTable.VALORFATURA_COLUMN));

        object.valor_pago = cursor.getDouble(cursor.getColumnIndex(
                InvoiceTable.VALORPAGO_COLUMN));

        object.url_boleto = cursor.getString(cursor.getColumnIndex(
                InvoiceTable.URLBOLETO_COLUMN));

        object.linha_digitavel = cursor.getString(cursor.getColumnIndex(
                InvoiceTable.LINHADIGITAVEL_COLUMN));

        object.data_cad_fatura = cursor.getString(cursor.getColumnIndex(
                InvoiceTable.DATACADFATURA_COLUMN));

        // Flags are true only when the stored integer is exactly 1, matching how the put resolver
        // writes true; any other value gives false.
        object.liquidado = cursor.getInt(cursor.getColumnIndex(
                InvoiceTable.LIQUIDADO_COLUMN)) == 1;

        object.cancelado = cursor.getInt(cursor.getColumnIndex(
                InvoiceTable.CANCELADO_COLUMN)) == 1;

        object.lixeira = cursor.getInt(cursor.getColumnIndex(
                InvoiceTable.LIXEIRA_COLUMN)) == 1;

        return object;
    }
}
