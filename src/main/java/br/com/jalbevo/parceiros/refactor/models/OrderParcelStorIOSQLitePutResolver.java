/*
 * Builds what StorIO needs to write an OrderParcel into the order_parcels table: an insert query,
 * an update query and the column values. The insert query names only the table, so the columns
 * written always come from mapToContentValues. The update query matches rows by _id, the table's
 * primary key.
 */
package br.com.jalbevo.parceiros.refactor.models;

import android.content.ContentValues;

import com.pushtorefresh.storio3.sqlite.operations.put.DefaultPutResolver;
import com.pushtorefresh.storio3.sqlite.queries.InsertQuery;
import com.pushtorefresh.storio3.sqlite.queries.UpdateQuery;

public class OrderParcelStorIOSQLitePutResolver extends DefaultPutResolver<OrderParcel> {

    @Override
    public InsertQuery mapToInsertQuery(OrderParcel object) {
        return InsertQuery.builder()
                .table(OrderParcelTable.NAME)
                .build();
    }

    @Override
    public UpdateQuery mapToUpdateQuery(OrderParcel object) {
        return UpdateQuery.builder()
                .table(OrderParcelTable.NAME)
                .where(OrderParcelTable.ID_COLUMN + " = ?")
                .whereArgs(new Long[]{object.id})
                .build();
    }

    @Override
    public ContentValues mapToContentValues(OrderParcel object) {
        // The initial capacity of 6 matches the six columns put below. It only sizes the map and
        // does not limit it.
        ContentValues contentValues = new ContentValues(6);

        contentValues.put(OrderParcelTable.ID_COLUMN, object.id);
        contentValues.put(OrderParcelTable.DATA_PARCELAS_COLUMN, object.dataParcelas);
        // The value goes through Float.valueOf before put, so ContentValues stores a Float for the
        // REAL value column.
        contentValues.put(OrderParcelTable.VALOR_PARCELA_COLUMN, Float.valueOf(object.valorParcela));
        contentValues.put(OrderParcelTable.FORM_OF_PAYMENT_COLUMN, object.formOfPayment);
        contentValues.put(OrderParcelTable.OBS_PARCELA_COLUMN, object.obsParcela);
        contentValues.put(OrderParcelTable.ORDER_ID_COLUMN, object.orderId);

        return contentValues;
    }
}
