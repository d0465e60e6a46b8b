/*
 * Rebuilds a ServiceOrderParcel from the cursor's current row by looking up each column by name.
 * The query's projection therefore needs all six column names.
 */
package br.com.jalbevo.parceiros.refactor.models;

import android.database.Cursor;

import com.pushtorefresh.storio3.sqlite.StorIOSQLite;
import com.pushtorefresh.storio3.sqlite.operations.get.DefaultGetResolver;

public class ServiceOrderParcelStorIOSQLiteGetResolver extends DefaultGetResolver<ServiceOrderParcel> {

    @Override
    @SuppressWarnings("TryFinallyCanBeTryWithResources")
    public ServiceOrderParcel mapFromCursor(StorIOSQLite storIOSQLite, Cursor cursor) {

        ServiceOrderParcel object = new ServiceOrderParcel();

        // _id and service_order_id are checked for NULL first, so the Long fields stay null for a
        // NULL cell instead of taking a number read from it.
        if (!cursor.isNull(cursor.getColumnIndex("_id"))) {
            object.id = cursor.getLong(cursor.getColumnIndex("_id"));
        }

        object.formOfPayment = cursor.getString(cursor.getColumnIndex("form_of_payment"));

        object.dataParcelas = cursor.getString(cursor.getColumnIndex("date"));

        object.observacoes = cursor.getString(cursor.getColumnIndex("observacoes_parcela"));

        if (!cursor.isNull(cursor.getColumnIndex("service_order_id"))) {
            object.orderId = cursor.getLong(cursor.getColumnIndex("service_order_id"));
        }

        object.valorParcela = cursor.getFloat(cursor.getColumnIndex("value"));

        return object;
    }
}
