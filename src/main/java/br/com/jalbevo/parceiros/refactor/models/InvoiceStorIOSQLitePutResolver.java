/*
 * Supplies StorIO with the insert and update queries and the column values for saving an Invoice.
 * Both queries name the invoice table; the update is narrowed to the row whose _id equals the
 * invoice's local id, and mapToContentValues copies every field under its InvoiceTable column
 * name.
 */
package br.com.jalbevo.parceiros.refactor.models;

import android.content.ContentValues;

import com.pushtorefresh.storio3.sqlite.operations.put.DefaultPutResolver;
import com.pushtorefresh.storio3.sqlite.queries.InsertQuery;
import com.pushtorefresh.storio3.sqlite.queries.UpdateQuery;

public class InvoiceStorIOSQLitePutResolver extends DefaultPutResolver<Invoice> {
    @Override
    public InsertQuery mapToInsertQuery(Invoice invoice) {
        return InsertQuery.builder()
                .table(InvoiceTable.NAME)
                .build();
    }

    @Override
    public UpdateQuery mapToUpdateQuery(Invoice invoice) {
        return UpdateQuery.builder()
                .table(InvoiceTable.NAME)
                .where(InvoiceTable.ID_COLUMN + " = ?")
                .whereArgs(invoice.id)
                .build();
    }

    @Override
    public ContentValues mapToContentValues(Invoice invoice) {
        // The capacity of 14 matches the fourteen columns put below.
        ContentValues contentValues = new ContentValues(14);

        // The id goes in even when null; SQLite assigns a new rowid when NULL is inserted into an
        // INTEGER PRIMARY KEY column.
        contentValues.put(InvoiceTable.ID_COLUMN, invoice.id);
        contentValues.put(InvoiceTable.SYNC_ID_COLUMN, invoice.syncId);
        contentValues.put(InvoiceTable.IDFATURAINTEGRAL_COLUMN, invoice.id_fatura_integral);
        contentValues.put(InvoiceTable.OBSDESCRITIVO_COLUMN, invoice.obs_descritivo);
        contentValues.put(InvoiceTable.DATAPAGAMENTO_COLUMN, invoice.data_pagamento);
        contentValues.put(InvoiceTable.VENCIMENTOFATURA_COLUMN, invoice.vencimento_fatura);
        contentValues.put(InvoiceTable.VALORFATURA_COLUMN, invoice.valor_fatura);
        contentValues.put(InvoiceTable.VALORPAGO_COLUMN, invoice.valor_pago);
        contentValues.put(InvoiceTable.URLBOLETO_COLUMN, invoice.url_boleto);
        contentValues.put(InvoiceTable.LINHADIGITAVEL_COLUMN, invoice.linha_digitavel);
        contentValues.put(InvoiceTable.DATACADFATURA_COLUMN, invoice.data_cad_fatura);
        // Booleans are stored as 1 or 0, which the get resolver maps back with its equals-1 test.
        contentValues.put(InvoiceTable.LIQUIDADO_COLUMN, invoice.liquidado);
        contentValues.put(InvoiceTable.CANCELADO_COLUMN, invoice.cancelado);
        contentValues.put(InvoiceTable.LIXEIRA_COLUMN, invoice.lixeira);

        return contentValues;
    }
}
