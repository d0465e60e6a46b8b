/*
 * Creates a ListaPrecoRef from the cursor's current row for StorIO get operations. It reads the
 * eight price_list_ref columns by their literal names.
 */
package br.com.jalbevo.parceiros.model;

import android.database.Cursor;

import com.pushtorefresh.storio3.sqlite.StorIOSQLite;
import com.pushtorefresh.storio3.sqlite.operations.get.DefaultGetResolver;

public class ListaPrecoRefStorIOSQLiteGetResolver extends DefaultGetResolver<ListaPrecoRef>{
    @Override
    public ListaPrecoRef mapFromCursor(StorIOSQLite storIOSQLite, Cursor cursor) {

        ListaPrecoRef listaPreco = new ListaPrecoRef();
        // Each name must match the column in the query result exactly. getColumnIndex returns -1
        // for an absent column and the read then throws. A SQL NULL yields a null field.
        listaPreco.idEmpresa = cursor.getString(cursor.getColumnIndex("idEmpresa"));
        listaPreco.total = cursor.getString(cursor.getColumnIndex("total"));
        listaPreco.offset = cursor.getString(cursor.getColumnIndex("offset"));
        listaPreco.limit = cursor.getString(cursor.getColumnIndex("limitfixed"));
        listaPreco.limit_max = cursor.getString(cursor.getColumnIndex("limitmax"));
        listaPreco.status = cursor.getString(cursor.getColumnIndex("status"));
        listaPreco.datasync = cursor.getString(cursor.getColumnIndex("DATASYNC"));
        listaPreco.data = cursor.getString(cursor.getColumnIndex("data"));

        return listaPreco;
    }
}
