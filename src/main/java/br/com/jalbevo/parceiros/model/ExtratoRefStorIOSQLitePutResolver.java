/*
 * Gives StorIO the queries and values it needs to store an ExtratoRef in extrato_ref, keyed by
 * idEmpresa. DefaultPutResolver uses the update query's where clause to pick between updating the
 * matching row and inserting a new one. In both cases it writes the ContentValues built here.
 */
package br.com.jalbevo.parceiros.model;

import android.content.ContentValues;

import com.pushtorefresh.storio3.sqlite.operations.put.DefaultPutResolver;
import com.pushtorefresh.storio3.sqlite.queries.InsertQuery;
import com.pushtorefresh.storio3.sqlite.queries.UpdateQuery;

public class ExtratoRefStorIOSQLitePutResolver extends DefaultPutResolver<ExtratoRef> {

    @Override
    public InsertQuery mapToInsertQuery(ExtratoRef object) {
        // The insert needs only the table name, because every column value, the key included,
        // comes from mapToContentValues.
        return InsertQuery.builder()
                .table(ExtratoRefTable.NAME)
                .build();
    }

    @Override
    public UpdateQuery mapToUpdateQuery(ExtratoRef object) {
        // Matches on idEmpresa alone, which is the primary key, so at most one row is updated.
        return UpdateQuery.builder()
                .table(ExtratoRefTable.NAME)
                .where(ExtratoRefTable.ID_EMPRESA_COLUMN + " = ?")
                .whereArgs(object.idEmpresa)
                .build();
    }

    @Override
    public ContentValues mapToContentValues(ExtratoRef extratoRef) {
        // A capacity of 8 fits the eight columns written below. Null fields are written too, so an
        // update sets those columns to NULL.
        ContentValues contentValues = new ContentValues(8);

        contentValues.put(ExtratoRefTable.ID_EMPRESA_COLUMN, extratoRef.idEmpresa);
        contentValues.put(ExtratoRefTable.TOTAL_COLUMN, extratoRef.total);
        contentValues.put(ExtratoRefTable.OFFSET_COLUMN, extratoRef.offset);
        contentValues.put(ExtratoRefTable.LIMIT_COLUMN, extratoRef.limit);
        contentValues.put(ExtratoRefTable.LIMITMAX_COLUMN, extratoRef.limit_max);
        contentValues.put(ExtratoRefTable.STATUS_COLUMN, extratoRef.status);
        contentValues.put(ExtratoRefTable.DATASYNC_COLUMN, extratoRef.datasync);
        contentValues.put(ExtratoRefTable.DATA_COLUMN, extratoRef.data);

        return contentValues;
    }
}
