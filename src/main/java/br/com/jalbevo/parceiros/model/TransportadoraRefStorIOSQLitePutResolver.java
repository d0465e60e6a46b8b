/*
 * Maps a TransportadoraRef to the shipping_company_ref table for StorIO put operations.
 * DefaultPutResolver combines the three mappings below. The update query matches rows by
 * idEmpresa. The insert query names only the table. Both write the ContentValues built in
 * mapToContentValues.
 */
package br.com.jalbevo.parceiros.model;

import android.content.ContentValues;

import com.pushtorefresh.storio3.sqlite.operations.put.DefaultPutResolver;
import com.pushtorefresh.storio3.sqlite.queries.InsertQuery;
import com.pushtorefresh.storio3.sqlite.queries.UpdateQuery;

public class TransportadoraRefStorIOSQLitePutResolver extends DefaultPutResolver<TransportadoraRef> {

    @Override
    public InsertQuery mapToInsertQuery(TransportadoraRef object) {
        return InsertQuery.builder()
                .table(TransportadoraRefTable.NAME)
                .build();
    }

    @Override
    public UpdateQuery mapToUpdateQuery(TransportadoraRef object) {
        // Rows are matched by idEmpresa, which createTable declares as the primary key, so a put
        // for an existing company targets that one row.
        return UpdateQuery.builder()
                .table(TransportadoraRefTable.NAME)
                .where(TransportadoraRefTable.ID_EMPRESA_COLUMN + " = ?")
                .whereArgs(object.idEmpresa)
                .build();
    }

    @Override
    public ContentValues mapToContentValues(TransportadoraRef object) {
        // One entry for each of the table's eight columns, keyed by the same constants createTable
        // uses, so the names always match the schema.
        ContentValues contentValues = new ContentValues(8);

        contentValues.put(TransportadoraRefTable.ID_EMPRESA_COLUMN, object.idEmpresa);
        contentValues.put(TransportadoraRefTable.TOTAL_COLUMN, object.total);
        contentValues.put(TransportadoraRefTable.OFFSET_COLUMN, object.offset);
        contentValues.put(TransportadoraRefTable.LIMIT_COLUMN, object.limit);
        contentValues.put(TransportadoraRefTable.LIMITMAX_COLUMN, object.limit_max);
        contentValues.put(TransportadoraRefTable.STATUS_COLUMN, object.status);
        contentValues.put(TransportadoraRefTable.DATASYNC_COLUMN, object.datasync);
        contentValues.put(TransportadoraRefTable.DATA_COLUMN, object.data);

        return contentValues;
    }
}
