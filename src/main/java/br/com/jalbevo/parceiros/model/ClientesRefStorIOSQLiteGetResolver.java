/*
 * Builds a ClientesRef from the current row of a cursor, copying each of the eight columns by name
 * into the matching field as a string.
 */
package br.com.jalbevo.parceiros.model;

import android.database.Cursor;

import com.pushtorefresh.storio3.sqlite.StorIOSQLite;
import com.pushtorefresh.storio3.sqlite.operations.get.DefaultGetResolver;

public class ClientesRefStorIOSQLiteGetResolver extends DefaultGetResolver<ClientesRef> {
    @Override
    public ClientesRef mapFromCursor(StorIOSQLite storIOSQLite, Cursor cursor) {
        ClientesRef object = new ClientesRef();

        // Columns are looked up by name, so their order in the query does not matter, but the
        // cursor must contain all eight. For a missing one, getColumnIndex returns -1 and
        // getString then throws.
        object.idEmpresa = cursor.getString(cursor.getColumnIndex(ClientesRefTable.ID_EMPRESA_COLUMN));
        object.total = cursor.getString(cursor.getColumnIndex(ClientesRefTable.TOTAL_COLUMN));
        object.offset = cursor.getString(cursor.getColumnIndex(ClientesRefTable.OFFSET_COLUMN));
        object.limit = cursor.getString(cursor.getColumnIndex(ClientesRefTable.LIMIT_COLUMN));
        object.limit_max = cursor.getString(cursor.getColumnIndex(ClientesRefTable.LIMITMAX_COLUMN));
        object.status = cursor.getString(cursor.getColumnIndex(ClientesRefTable.STATUS_COLUMN));
        object.datasync = cursor.getString(cursor.getColumnIndex(ClientesRefTable.DATASYNC_COLUMN));
        object.data = cursor.getString(cursor.getColumnIndex(ClientesRefTable.DATA_COLUMN));

        return object;
    }
}
