/*
 * Builds an OrderParcel from one row of order_parcels, looking columns up by literal names that
 * must match those in OrderParcel's column annotations. Only _id and order_id are checked for
 * NULL, so they stay null rather than being read as a number; the other four columns are read
 * directly.
 */
package br.com.jalbevo.parceiros.refactor.models;

import android.database.Cursor;

import com.pushtorefresh.storio3.sqlite.StorIOSQLite;
import com.pushtorefresh.storio3.sqlite.operations.get.DefaultGetResolver;

public class OrderParcelStorIOSQLiteGetResolver extends DefaultGetResolver<OrderParcel> {

	@Override
	public OrderParcel mapFromCursor(StorIOSQLite storIOSQLite, Cursor cursor) {
		OrderParcel orderParcel = new OrderParcel();
		if (!cursor.isNull(cursor.getColumnIndex("_id"))) {
			orderParcel.id = cursor.getLong(cursor.getColumnIndex("_id"));
		}

		orderParcel.dataParcelas = cursor.getString(cursor.getColumnIndex("date"));
		orderParcel.valorParcela = cursor.getFloat(cursor.getColumnIndex("value"));
		orderParcel.formOfPayment = cursor.getString(cursor.getColumnIndex("form_of_payment"));
		orderParcel.obsParcela = cursor.getString(cursor.getColumnIndex("observacoes_parcela"));

		if (!cursor.isNull(cursor.getColumnIndex("order_id"))) {
			orderParcel.orderId = cursor.getLong(cursor.getColumnIndex("order_id"));
		}

		return orderParcel;
	}
}
