/*
 * Converts a PedidosRef into a StorIO put on pedidos_ref: an insert into the table, an update
 * matched on idEmpresa, and the eight values. DefaultPutResolver uses the update query's WHERE to
 * decide between updating an existing row and inserting a new one.
 */
package br.com.jalbevo.parceiros.model;

import android.content.ContentValues;

import com.pushtorefresh.storio3.sqlite.operations.put.DefaultPutResolver;
import com.pushtorefresh.storio3.sqlite.queries.InsertQuery;
import com.pushtorefresh.storio3.sqlite.queries.UpdateQuery;

public class PedidosRefStorIOSQLitePutResolver extends DefaultPutResolver<PedidosRef> {

    @Override
    public InsertQuery mapToInsertQuery(PedidosRef object) {
        return InsertQuery.builder()
                .table("pedidos_ref")
                .build();
    }

    @Override
    public UpdateQuery mapToUpdateQuery(PedidosRef object) {
        // The key is a bound argument, so its text is never parsed as SQL.
        return UpdateQuery.builder()
                .table("pedidos_ref")
                .where("idEmpresa = ?")
                .whereArgs(object.idEmpresa)
                .build();
    }

    @Override
    public ContentValues mapToContentValues(PedidosRef object) {
        // The literal column names here must match the get resolver and the annotations. limit
        // goes to limitfixed, and nulls become SQL NULL.
        ContentValues contentValues = new ContentValues(8);
        contentValues.put("idEmpresa", object.idEmpresa);
        contentValues.put("total", object.total);
        contentValues.put("offset", object.offset);
        contentValues.put("limitfixed", object.limit);
        contentValues.put("limitmax", object.limit_max);
        contentValues.put("status", object.status);
        contentValues.put("DATASYNC", object.datasync);
        contentValues.put("data", object.data);
        return contentValues;
    }
}
