/*
 * Converts an OrcamentosRef into the pieces of a StorIO put: the estimates_ref table for inserts,
 * an update keyed on idEmpresa, and the eight column values. DefaultPutResolver checks for an
 * existing row with the update query's WHERE, then updates it or inserts a new row, so repeated
 * puts of one idEmpresa overwrite a single row.
 */
package br.com.jalbevo.parceiros.model;

import android.content.ContentValues;

import com.pushtorefresh.storio3.sqlite.operations.put.DefaultPutResolver;
import com.pushtorefresh.storio3.sqlite.queries.InsertQuery;
import com.pushtorefresh.storio3.sqlite.queries.UpdateQuery;

public class OrcamentosRefStorIOSQLitePutResolver extends DefaultPutResolver<OrcamentosRef> {

    @Override
    public InsertQuery mapToInsertQuery(OrcamentosRef object) {
        return InsertQuery.builder()
                .table(OrcamentosRefTable.NAME)
                .build();
    }

    @Override
    public UpdateQuery mapToUpdateQuery(OrcamentosRef object) {
        // idEmpresa is passed as a bound argument, so its text never becomes part of the SQL.
        return UpdateQuery.builder()
                .table(OrcamentosRefTable.NAME)
                .where(OrcamentosRefTable.ID_EMPRESA_COLUMN + " = ?")
                .whereArgs(object.idEmpresa)
                .build();
    }

    @Override
    public ContentValues mapToContentValues(OrcamentosRef object) {
        // Eight entries, one per column. limit and limit_max are written to limitfixed and
        // limitmax, and null fields become SQL NULL.
        ContentValues contentValues = new ContentValues(8);
        contentValues.put(OrcamentosRefTable.ID_EMPRESA_COLUMN, object.idEmpresa);
        contentValues.put(OrcamentosRefTable.TOTAL_COLUMN, object.total);
        contentValues.put(OrcamentosRefTable.OFFSET_COLUMN, object.offset);
        contentValues.put(OrcamentosRefTable.LIMIT_COLUMN, object.limit);
        contentValues.put(OrcamentosRefTable.LIMITMAX_COLUMN, object.limit_max);
        contentValues.put(OrcamentosRefTable.STATUS_COLUMN, object.status);
        contentValues.put(OrcamentosRefTable.DATASYNC_COLUMN, object.datasync);
        contentValues.put(OrcamentosRefTable.DATA_COLUMN, object.data);
        return contentValues;
    }
}
