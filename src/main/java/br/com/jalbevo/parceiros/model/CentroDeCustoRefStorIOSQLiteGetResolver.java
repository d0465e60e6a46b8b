/*
 * Builds a CentroDeCustoRef from the current cursor row, reading each of the eight columns by
 * literal name as a string into the matching public field.
 */
package br.com.jalbevo.parceiros.model;

import android.database.Cursor;

import com.pushtorefresh.storio3.sqlite.StorIOSQLite;
import com.pushtorefresh.storio3.sqlite.operations.get.DefaultGetResolver;

public class CentroDeCustoRefStorIOSQLiteGetResolver extends DefaultGetResolver<CentroDeCustoRef> {

    @Override
    public CentroDeCustoRef mapFromCursor(StorIOSQLite storIOSQLite, Cursor cursor) {
        CentroDeCustoRef object = new CentroDeCustoRef();

        object.idEmpresa = cursor.getString(cursor.getColumnIndex("idEmpresa"));

        object.total= cursor.getString(cursor.getColumnIndex("total"));

        object.offset= cursor.getString(cursor.getColumnIndex("offset"));

        // The limit field is read from the limitfixed column, and limit_max from limitmax below.
        object.limit= cursor.getString(cursor.getColumnIndex("limitfixed"));

        object.limit_max = cursor.getString(cursor.getColumnIndex("limitmax"));

        object.status = cursor.getString(cursor.getColumnIndex("status"));

        object.datasync = cursor.getString(cursor.getColumnIndex("DATASYNC"));

        object.data = cursor.getString(cursor.getColumnIndex("data"));

        return object;
    }
}
