/*
 * Put resolver for Invoice that updates existing rows by their sync_id instead of the local _id,
 * and writes a column set built by hand.
 */
package br.com.jalbevo.parceiros.refactor.resolvers;

import android.content.ContentValues;

import br.com.jalbevo.parceiros.refactor.models.Invoice;
import br.com.jalbevo.parceiros.refactor.models.InvoiceStorIOSQLitePutResolver;

import com.pushtorefresh.storio3.sqlite.queries.UpdateQuery;

public class CustomInvoicePutResolver extends InvoiceStorIOSQLitePutResolver {

    @Override
    public UpdateQuery mapToUpdateQuery(Invoice object) {
        // Rows are matched on the sync_id column, so an incoming invoice updates the stored row
        // with the same sync_id whatever its local _id is.
        return UpdateQuery.builder()
                .table("invoice")
                .where("sync_id = ?")
                .whereArgs(object.syncId)
                .build();
    }

    @Override
    public ContentValues mapToContentValues(Invoice object) {
        // The capacity of 13 matches the 13 columns put below.
        ContentValues contentValues = new ContentValues(13);

        // Like the other sync resolvers, _id is left out of the values, so an update never writes the
        // local id.
        contentValues.put("sync_id", object.syncId);
        // Each field maps to the column of the same name. A column added to the invoice table must
        // also be put here, with the capacity raised to match.
        contentValues.put("id_fatura_integral", object.id_fatura_integral);
        contentValues.put("obs_descritivo", object.obs_descritivo);
        contentValues.put("data_pagamento", object.data_pagamento);
        contentValues.put("vencimento_fatura", object.vencimento_fatura);
        contentValues.put("valor_fatura", object.valor_fatura);
        contentValues.put("valor_pago", object.valor_pago);
        contentValues.put("url_boleto", object.url_boleto);
        contentValues.put("linha_digitavel", object.linha_digitavel);
        contentValues.put("data_cad_fatura", object.data_cad_fatura);
        contentValues.put("liquidado", object.liquidado);
        contentValues.put("cancelado", object.cancelado);
        contentValues.put("lixeira", object.lixeira);

        return contentValues;
    }
}
