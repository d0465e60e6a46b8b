/*
 * Converts an OrdemServicoRef into what a StorIO put uses: the ordem_servico_ref table for
 * inserts, an update matched on idEmpresa, and the column values. DefaultPutResolver first looks
 * up a row with the update query's WHERE, then updates that row if it exists or inserts one
 * otherwise, so each idEmpresa keeps a single row.
 */
package br.com.jalbevo.parceiros.model;

import android.content.ContentValues;

import com.pushtorefresh.storio3.sqlite.operations.put.DefaultPutResolver;
import com.pushtorefresh.storio3.sqlite.queries.InsertQuery;
import com.pushtorefresh.storio3.sqlite.queries.UpdateQuery;

public class OrdemServicoRefStorIOSQLitePutResolver extends DefaultPutResolver<OrdemServicoRef> {

    @Override
    public InsertQuery mapToInsertQuery(OrdemServicoRef object) {
        return InsertQuery.builder()
                .table(OrdemServicoRefTable.NAME)
                .build();
    }

    @Override
    public UpdateQuery mapToUpdateQuery(OrdemServicoRef object) {
        // The key is bound rather than concatenated, so its text is compared as a value and never
        // parsed as SQL.
        return UpdateQuery.builder()
                .table(OrdemServicoRefTable.NAME)
                .where(OrdemServicoRefTable.ID_EMPRESA_COLUMN + " = ?")
                .whereArgs(object.idEmpresa)
                .build();
    }

    @Override
    public ContentValues mapToContentValues(OrdemServicoRef object) {
        // One entry per column, eight in all. The limit and limit_max fields land in limitfixed
        // and limitmax, and null fields are written as SQL NULL.
        ContentValues contentValues = new ContentValues(8);
        contentValues.put(OrdemServicoRefTable.ID_EMPRESA_COLUMN, object.idEmpresa);
        contentValues.put(OrdemServicoRefTable.TOTAL_COLUMN, object.total);
        contentValues.put(OrdemServicoRefTable.OFFSET_COLUMN, object.offset);
        contentValues.put(OrdemServicoRefTable.LIMIT_COLUMN, object.limit);
        contentValues.put(OrdemServicoRefTable.LIMITMAX_COLUMN, object.limit_max);
        contentValues.put(OrdemServicoRefTable.STATUS_COLUMN, object.status);
        contentValues.put(OrdemServicoRefTable.DATASYNC_COLUMN, object.datasync);
        contentValues.put(OrdemServicoRefTable.DATA_COLUMN, object.data);
        return contentValues;
    }
}
