/*
 * Gives StorIO the insert query, the update query and the column values for storing a
 * ContasPagarRef in contas_pag_ref. DefaultPutResolver looks for an existing row through the
 * update query's where clause and updates it if present, else inserts. The result is one row per
 * idEmpresa.
 */
package br.com.jalbevo.parceiros.model;

import android.content.ContentValues;

import com.pushtorefresh.storio3.sqlite.operations.put.DefaultPutResolver;
import com.pushtorefresh.storio3.sqlite.queries.InsertQuery;
import com.pushtorefresh.storio3.sqlite.queries.UpdateQuery;

public class ContasPagarRefStorIOSQLitePutResolver extends DefaultPutResolver<ContasPagarRef> {
    @Override
    public InsertQuery mapToInsertQuery(ContasPagarRef object) {
        // The table alone suffices; the inserted values come from mapToContentValues.
        return InsertQuery.builder()
                .table(ContasPagarRefTable.NAME)
                .build();
    }

    @Override
    public UpdateQuery mapToUpdateQuery(ContasPagarRef object) {
        // Matching on idEmpresa selects the row to update and decides, through the existence
        // check, when an insert is used.
        return UpdateQuery.builder()
                .table(ContasPagarRefTable.NAME)
                .where(ContasPagarRefTable.ID_EMPRESA_COLUMN + " = ?")
                .whereArgs(object.idEmpresa)
                .build();
    }

    @Override
    public ContentValues mapToContentValues(ContasPagarRef object) {
        // Sized for the eight columns; every field is written, nulls included, so an update resets
        // each column.
        ContentValues contentValues = new ContentValues(8);
        contentValues.put(ContasPagarRefTable.ID_EMPRESA_COLUMN, object.idEmpresa);
        contentValues.put(ContasPagarRefTable.TOTAL_COLUMN, object.total);
        contentValues.put(ContasPagarRefTable.OFFSET_COLUMN, object.offset);
        contentValues.put(ContasPagarRefTable.LIMIT_COLUMN, object.limit);
        contentValues.put(ContasPagarRefTable.LIMITMAX_COLUMN, object.limit_max);
        contentValues.put(ContasPagarRefTable.STATUS_COLUMN, object.status);
        contentValues.put(ContasPagarRefTable.DATASYNC_COLUMN, object.datasync);
        contentValues.put(ContasPagarRefTable.DATA_COLUMN, object.data);
        return contentValues;
    }
}
