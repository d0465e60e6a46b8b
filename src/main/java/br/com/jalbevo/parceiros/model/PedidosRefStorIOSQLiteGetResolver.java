/*
 * Builds a PedidosRef from the cursor's current row, reading each column by its literal name as a
 * string. StorIO calls it once per returned row.
 */
package br.com.jalbevo.parceiros.model;

import android.database.Cursor;

import com.pushtorefresh.storio3.sqlite.StorIOSQLite;
import com.pushtorefresh.storio3.sqlite.operations.get.DefaultGetResolver;

public class PedidosRefStorIOSQLiteGetResolver extends DefaultGetResolver<PedidosRef> {

    @Override
    public PedidosRef mapFromCursor(StorIOSQLite storIOSQLite, Cursor cursor) {
        // All eight names must appear in the query's projection, because getColumnIndex returns -1
        // for a missing column. These literals must match the names in the PedidosRef annotations.
        PedidosRef pedidosRef = new PedidosRef();
        pedidosRef.idEmpresa = cursor.getString(cursor.getColumnIndex("idEmpresa"));
        pedidosRef.total = cursor.getString(cursor.getColumnIndex("total"));
        pedidosRef.offset = cursor.getString(cursor.getColumnIndex("offset"));
        pedidosRef.limit = cursor.getString(cursor.getColumnIndex("limitfixed"));
        pedidosRef.limit_max = cursor.getString(cursor.getColumnIndex("limitmax"));
        pedidosRef.status = cursor.getString(cursor.getColumnIndex("status"));
        pedidosRef.datasync = cursor.getString(cursor.getColumnIndex("DATASYNC"));
        pedidosRef.data = cursor.getString(cursor.getColumnIndex("data"));
        return pedidosRef;
    }
}
