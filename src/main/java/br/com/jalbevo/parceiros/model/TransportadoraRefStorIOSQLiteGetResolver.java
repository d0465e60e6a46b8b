/*
 * Rebuilds a TransportadoraRef from the cursor's current row by looking up each column by its
 * literal name. These names must match both the annotations in TransportadoraRef and the real
 * table's columns, and the query must select all eight.
 */
package br.com.jalbevo.parceiros.model;

import android.database.Cursor;

import com.pushtorefresh.storio3.sqlite.StorIOSQLite;
import com.pushtorefresh.storio3.sqlite.operations.get.DefaultGetResolver;

public class TransportadoraRefStorIOSQLiteGetResolver extends DefaultGetResolver<TransportadoraRef> {
	@Override
	public TransportadoraRef mapFromCursor(StorIOSQLite storIOSQLite,
			Cursor cursor) {
		TransportadoraRef object = new TransportadoraRef();
		
		object.idEmpresa = cursor.getString(cursor.getColumnIndex("idEmpresa"));
		object.total = cursor.getString(cursor.getColumnIndex("total"));
        object.offset = cursor.getString(cursor.getColumnIndex("offset"));
        // Column "limitfixed" fills the limit field and "limitmax" fills limit_max, the same
        // field-to-column pairing the entity's annotations declare.
        object.limit = cursor.getString(cursor.getColumnIndex("limitfixed"));
        object.limit_max = cursor.getString(cursor.getColumnIndex("limitmax"));
        object.status = cursor.getString(cursor.getColumnIndex("status"));
        object.datasync = cursor.getString(cursor.getColumnIndex("DATASYNC"));
        object.data = cursor.getString(cursor.getColumnIndex("data"));

		return object;
	}
}
