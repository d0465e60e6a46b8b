/*
 * Maps a CentroDeCustoRef to an insert into cost_centre_ref, an update matched on idEmpresa, and
 * content values holding all eight columns. StorIO's default put uses the update's where clause to
 * choose between updating and inserting.
 */
package br.com.jalbevo.parceiros.model;

import android.content.ContentValues;

import com.pushtorefresh.storio3.sqlite.operations.put.DefaultPutResolver;
import com.pushtorefresh.storio3.sqlite.queries.InsertQuery;
import com.pushtorefresh.storio3.sqlite.queries.UpdateQuery;

public class CentroDeCustoRefStorIOSQLitePutResolver extends DefaultPutResolver<CentroDeCustoRef> {
    @Override
    public InsertQuery mapToInsertQuery(CentroDeCustoRef object) {
        return InsertQuery.builder()
                .table("cost_centre_ref")
                .build();
    }

    @Override
    public UpdateQuery mapToUpdateQuery(CentroDeCustoRef object) {
        return UpdateQuery.builder()
                .table("cost_centre_ref")
                .where("idEmpresa = ?")
                .whereArgs(object.idEmpresa)
                .build();
    }

    @Override
    public ContentValues mapToContentValues(CentroDeCustoRef object) {
        // Capacity 8 fits the eight columns put below, and the column names must match those the
        // get resolver reads.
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
