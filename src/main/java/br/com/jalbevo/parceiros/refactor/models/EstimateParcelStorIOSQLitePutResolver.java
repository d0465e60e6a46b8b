/*
 * Tells StorIO how to write an EstimateParcel. The update query matches the row by _id, the insert
 * query names only the table, and mapToContentValues supplies every column for either of them.
 */
package br.com.jalbevo.parceiros.refactor.models;

import android.content.ContentValues;

import com.pushtorefresh.storio3.sqlite.operations.put.DefaultPutResolver;
import com.pushtorefresh.storio3.sqlite.queries.InsertQuery;
import com.pushtorefresh.storio3.sqlite.queries.UpdateQuery;

public class EstimateParcelStorIOSQLitePutResolver extends DefaultPutResolver<EstimateParcel> {

    @Override
    public InsertQuery mapToInsertQuery(EstimateParcel object) {
        return InsertQuery.builder()
                .table(EstimateParcelTable.NAME)
                .build();
    }

    @Override
    public UpdateQuery mapToUpdateQuery(EstimateParcel object) {
        // Rows are matched on object.id; with a null id no existing row can match, since SQL
        // equality with NULL is never true.
        return UpdateQuery.builder()
                .table(EstimateParcelTable.NAME)
                .where(EstimateParcelTable.ID_COLUMN + " = ?")
                .whereArgs(object.id)
                .build();
    }

    @Override
    public ContentValues mapToContentValues(EstimateParcel object) {

        // The capacity 6 equals the number of columns put below, one for each column created by
        // EstimateParcelTable.createTable.
        final ContentValues contentValues = new ContentValues(6);

        // The id is written even when null, which lets SQLite assign a new rowid for the INTEGER
        // PRIMARY KEY on insert.
        contentValues.put(EstimateParcelTable.ID_COLUMN, object.id);
        contentValues.put(EstimateParcelTable.DATA_PARCELAS_COLUMN, object.dataParcelas);
        contentValues.put(EstimateParcelTable.VALOR_PARCELA_COLUMN, object.valorParcela);
        contentValues.put(EstimateParcelTable.FORM_OF_PAYMENT_COLUMN, object.formOfPayment);
        contentValues.put(EstimateParcelTable.OBS_PARCELA_COLUMN, object.obsParcela);
        contentValues.put(EstimateParcelTable.ORDER_ID_COLUMN, object.orderId);

        return contentValues;
    }
}
