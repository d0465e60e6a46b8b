/*
 * Supplies the queries and values StorIO uses to store a CondicaoPagamentoRef in
 * payment_conditions_ref. DefaultPutResolver first checks for a row matching the update query's
 * where clause. It updates that row when it exists and inserts a new one otherwise, so repeated
 * puts with the same idEmpresa keep a single row.
 */
package br.com.jalbevo.parceiros.model;

import android.content.ContentValues;

import com.pushtorefresh.storio3.sqlite.operations.put.DefaultPutResolver;
import com.pushtorefresh.storio3.sqlite.queries.InsertQuery;
import com.pushtorefresh.storio3.sqlite.queries.UpdateQuery;

public class CondicaoPagamentoRefStorIOSQLitePutResolver extends DefaultPutResolver<CondicaoPagamentoRef> {
    @Override
    public InsertQuery mapToInsertQuery(CondicaoPagamentoRef object) {
        // No values are needed here; the row content comes from mapToContentValues.
        return InsertQuery.builder()
                .table(CondicaoPagamentoRefTable.NAME)
                .build();
    }

    @Override
    public UpdateQuery mapToUpdateQuery(CondicaoPagamentoRef object) {
        // The where clause on idEmpresa both picks the row to update and, through the existence
        // check, decides whether an insert happens instead.
        return UpdateQuery.builder()
                .table(CondicaoPagamentoRefTable.NAME)
                .where(CondicaoPagamentoRefTable.ID_EMPRESA_COLUMN + " = ?")
                .whereArgs(object.idEmpresa)
                .build();
    }

    @Override
    public ContentValues mapToContentValues(CondicaoPagamentoRef object) {
        // Every field is put, nulls included, so an update replaces all eight columns.
        ContentValues contentValues = new ContentValues(8);
        contentValues.put(CondicaoPagamentoRefTable.ID_EMPRESA_COLUMN, object.idEmpresa);
        contentValues.put(CondicaoPagamentoRefTable.TOTAL_COLUMN, object.total);
        contentValues.put(CondicaoPagamentoRefTable.OFFSET_COLUMN, object.offset);
        contentValues.put(CondicaoPagamentoRefTable.LIMIT_COLUMN, object.limit);
        contentValues.put(CondicaoPagamentoRefTable.LIMITMAX_COLUMN, object.limit_max);
        contentValues.put(CondicaoPagamentoRefTable.STATUS_COLUMN, object.status);
        contentValues.put(CondicaoPagamentoRefTable.DATASYNC_COLUMN, object.datasync);
        contentValues.put(CondicaoPagamentoRefTable.DATA_COLUMN, object.data);
        return contentValues;
    }
}
