/*
 * Maps a BillPartial onto the bills_partial table for StorIO put operations. The insert and update
 * queries only name the table and the _id match, and the row contents come from
 * mapToContentValues. The library's put logic picks between the two queries, and both use the same
 * ContentValues, so every column, _id included, is written on either path.
 */
package br.com.jalbevo.parceiros.refactor.models;

import android.content.ContentValues;

import com.pushtorefresh.storio3.sqlite.operations.put.DefaultPutResolver;
import com.pushtorefresh.storio3.sqlite.queries.InsertQuery;
import com.pushtorefresh.storio3.sqlite.queries.UpdateQuery;

public class BillPartialStorIOSQLitePutResolver extends DefaultPutResolver<BillPartial> {
    @Override
    public InsertQuery mapToInsertQuery(BillPartial object) {
        // No columns are listed here; StorIO takes them from mapToContentValues.
        return InsertQuery.builder()
                .table(BillPartialTable.NAME)
                .build();
    }

    @Override
    public UpdateQuery mapToUpdateQuery(BillPartial object) {
        // Targets exactly the row whose _id equals object.id, which is passed as a bound argument
        // rather than concatenated into the SQL.
        return UpdateQuery.builder()
                .table(BillPartialTable.NAME)
                .where(BillPartialTable.ID_COLUMN + " = ?")
                .whereArgs(object.id)
                .build();
    }

    @Override
    public ContentValues mapToContentValues(BillPartial object) {
        // 13 is only the initial capacity and matches the thirteen puts below; adding a column
        // still works because the map grows.
        ContentValues contentValues = new ContentValues(13);

        // _id is written too, so an insert keeps an existing local key; if id holds null, SQLite
        // assigns a new rowid to the INTEGER PRIMARY KEY column.
        contentValues.put(BillPartialTable.ID_COLUMN, object.id);
        contentValues.put(BillPartialTable.IDRECEBIMENTO_COLUMN, object.id_recebimento);
        contentValues.put(BillPartialTable.IDCONTAPAG_COLUMN, object.id_conta_pag);
        contentValues.put(BillPartialTable.IDCONTASREC_COLUMN, object.id_contas_rec);
        contentValues.put(BillPartialTable.TIPO_COLUMN, object.tipo);
        contentValues.put(BillPartialTable.VALORPAGO_COLUMN, object.valor_pago);
        contentValues.put(BillPartialTable.VALORJUROS_COLUMN, object.valor_juros);
        contentValues.put(BillPartialTable.VALORDESCONTO_COLUMN, object.valor_desconto);
        contentValues.put(BillPartialTable.VALORACRESCIMO_COLUMN, object.valor_acrescimo);
        contentValues.put(BillPartialTable.DATAPAGAMENTO_COLUMN, object.data_pagamento);
        contentValues.put(BillPartialTable.FORMAPAGAMENTO_COLUMN, object.forma_pagamento);
        contentValues.put(BillPartialTable.OBSPAGAMENTO_COLUMN, object.obs_pagamento);
        contentValues.put(BillPartialTable.SYNCID_COLUMN, object.sync_id);

        return contentValues;
    }
}
