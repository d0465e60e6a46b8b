/*
 * Maps a ClientesRef to the insert, the update and the column values that StorIO needs to store it
 * in clientes_ref. DefaultPutResolver looks for a row matching the update query's where clause and
 * updates that row if it is found, otherwise it inserts. A put therefore acts as an upsert keyed
 * on idEmpresa.
 */
package br.com.jalbevo.parceiros.model;

import android.content.ContentValues;

import com.pushtorefresh.storio3.sqlite.operations.put.DefaultPutResolver;
import com.pushtorefresh.storio3.sqlite.queries.InsertQuery;
import com.pushtorefresh.storio3.sqlite.queries.UpdateQuery;

public class ClientesRefStorIOSQLitePutResolver extends DefaultPutResolver<ClientesRef> {
    @Override
    public InsertQuery mapToInsertQuery(ClientesRef object) {
        // Only the table is needed here; the row's values come from mapToContentValues.
        return InsertQuery.builder()
                .table(ClientesRefTable.NAME)
                .build();
    }

    @Override
    public UpdateQuery mapToUpdateQuery(ClientesRef object) {
        return UpdateQuery.builder()
                .table(ClientesRefTable.NAME)
                .where(ClientesRefTable.ID_EMPRESA_COLUMN + " = ?")
                .whereArgs(object.idEmpresa)
                .build();
    }

    @Override
    public ContentValues mapToContentValues(ClientesRef object) {
        // The capacity of 8 matches the eight columns. Every field is put, nulls included, so an
        // update overwrites each column.
        ContentValues contentValues = new ContentValues(8);
        contentValues.put(ClientesRefTable.ID_EMPRESA_COLUMN, object.idEmpresa);
        contentValues.put(ClientesRefTable.TOTAL_COLUMN, object.total);
        contentValues.put(ClientesRefTable.OFFSET_COLUMN, object.offset);
        contentValues.put(ClientesRefTable.LIMIT_COLUMN, object.limit);
        contentValues.put(ClientesRefTable.LIMITMAX_COLUMN, object.limit_max);
        contentValues.put(ClientesRefTable.STATUS_COLUMN, object.status);
        contentValues.put(ClientesRefTable.DATASYNC_COLUMN, object.datasync);
        contentValues.put(ClientesRefTable.DATA_COLUMN, object.data);
        return contentValues;
    }
}
