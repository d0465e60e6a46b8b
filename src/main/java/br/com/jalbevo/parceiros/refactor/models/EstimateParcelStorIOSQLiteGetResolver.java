/*
 * Turns one cursor row of estimate_parcels back into an EstimateParcel, looking up each column by
 * name so that the column order of the query does not matter.
 */
package br.com.jalbevo.parceiros.refactor.models;

import android.database.Cursor;

import com.pushtorefresh.storio3.sqlite.StorIOSQLite;
import com.pushtorefresh.storio3.sqlite.operations.get.DefaultGetResolver;

public class EstimateParcelStorIOSQLiteGetResolver extends DefaultGetResolver<EstimateParcel> {

    @Override
    public EstimateParcel mapFromCursor(StorIOSQLite storIOSQLite, Cursor cursor) {

        EstimateParcel object = new EstimateParcel();

        // Nullable Long columns are read only when non-null, so a NULL id or order id leaves the
        // field null instead of being read as a number.
        if (!cursor.isNull(cursor.getColumnIndex(EstimateParcelTable.ID_COLUMN))) {
            object.id = cursor.getLong(cursor.getColumnIndex(EstimateParcelTable.ID_COLUMN));
        }

        object.dataParcelas = cursor.getString(cursor.getColumnIndex(EstimateParcelTable.DATA_PARCELAS_COLUMN));
        // The value goes into a primitive float field, so no null check is made for it.
        object.valorParcela = cursor.getFloat(cursor.getColumnIndex(EstimateParcelTable.VALOR_PARCELA_COLUMN));
        object.formOfPayment = cursor.getString(cursor.getColumnIndex(EstimateParcelTable.FORM_OF_PAYMENT_COLUMN));
        object.obsParcela = cursor.getString(cursor.getColumnIndex(EstimateParcelTable.OBS_PARCELA_COLUMN));

        if (!cursor.isNull(cursor.getColumnIndex(EstimateParcelTable.ORDER_ID_COLUMN))) {
            object.orderId = cursor.getLong(cursor.getColumnIndex(EstimateParcelTable.ORDER_ID_COLUMN));
        }

        return object;
    }
}
