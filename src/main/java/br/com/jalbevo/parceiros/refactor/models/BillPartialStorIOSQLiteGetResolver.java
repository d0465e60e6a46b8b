/*
 * Reads one cursor row of the bills_partial table into a new BillPartial for StorIO get
 * operations. It finds each column index by name through the BillPartialTable constants, so the
 * query must project those columns under the same names. The id columns and sync_id are copied
 * only when the stored value is not NULL. Text columns come back as Strings or null, and the REAL
 * amounts are read with getFloat.
 */
package br.com.jalbevo.parceiros.refactor.models;

import android.database.Cursor;

import com.pushtorefresh.storio3.sqlite.StorIOSQLite;
import com.pushtorefresh.storio3.sqlite.operations.get.DefaultGetResolver;

public class BillPartialStorIOSQLiteGetResolver extends DefaultGetResolver<BillPartial> {
    @Override
    public BillPartial mapFromCursor(StorIOSQLite storIOSQLite, Cursor cursor) {
        BillPartial object = new BillPartial();

        // The isNull guard keeps a NULL key from being read through getLong, which would turn it
        // into 0; the field then keeps whatever the new BillPartial gave it.
        if(!cursor.isNull(cursor.getColumnIndex(BillPartialTable.ID_COLUMN))) {
            object.id = cursor.getLong(cursor.getColumnIndex(BillPartialTable.ID_COLUMN));
        }

        if(!cursor.isNull(cursor.getColumnIndex(BillPartialTable.IDRECEBIMENTO_COLUMN))) {
            object.id_recebimento = cursor.getLong(cursor.getColumnIndex(BillPartialTable.IDRECEBIMENTO_COLUMN));
        }

        if(!cursor.isNull(cursor.getColumnIndex(BillPartialTable.IDCONTAPAG_COLUMN))) {
            object.id_conta_pag = cursor.getLong(cursor.getColumnIndex(BillPartialTable.IDCONTAPAG_COLUMN));
        }

        if(!cursor.isNull(cursor.getColumnIndex(BillPartialTable.IDCONTASREC_COLUMN))) {
            object.id_contas_rec = cursor.getLong(cursor.getColumnIndex(BillPartialTable.IDCONTASREC_COLUMN));
        }

        object.tipo = cursor.getString(cursor.getColumnIndex(BillPartialTable.TIPO_COLUMN));
        // There is no NULL check on the amounts: getFloat yields 0 for NULL, so a missing amount
        // and a stored 0.0 read back the same.
        object.valor_pago = cursor.getFloat(cursor.getColumnIndex(BillPartialTable.VALORPAGO_COLUMN));
        object.valor_juros = cursor.getFloat(cursor.getColumnIndex(BillPartialTable.VALORJUROS_COLUMN));
        object.valor_desconto = cursor.getFloat(cursor.getColumnIndex(BillPartialTable.VALORDESCONTO_COLUMN));
        object.valor_acrescimo = cursor.getFloat(cursor.getColumnIndex(BillPartialTable.VALORACRESCIMO_COLUMN));
        object.data_pagamento = cursor.getString(cursor.getColumnIndex(BillPartialTable.DATAPAGAMENTO_COLUMN));
        object.forma_pagamento = cursor.getString(cursor.getColumnIndex(BillPartialTable.FORMAPAGAMENTO_COLUMN));
        object.obs_pagamento = cursor.getString(cursor.getColumnIndex(BillPartialTable.OBSPAGAMENTO_COLUMN));

        // sync_id gets the same NULL guard as the ids, but it is read as an int rather than a
        // long.
        if(!cursor.isNull(cursor.getColumnIndex(BillPartialTable.SYNCID_COLUMN))) {
            object.sync_id = cursor.getInt(cursor.getColumnIndex(BillPartialTable.SYNCID_COLUMN));
        }

        return object;
    }
}
