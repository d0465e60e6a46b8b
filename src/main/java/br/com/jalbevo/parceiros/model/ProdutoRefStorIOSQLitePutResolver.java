/*
 * Maps a ProdutoRef to the insert, the update and the column values that StorIO's default put
 * uses. The default put picks the insert or the update according to whether a row matches the
 * update's idEmpresa WHERE clause. Both queries take their values from mapToContentValues.
 */
package br.com.jalbevo.parceiros.model;

import android.content.ContentValues;

import com.pushtorefresh.storio3.sqlite.operations.put.DefaultPutResolver;
import com.pushtorefresh.storio3.sqlite.queries.InsertQuery;
import com.pushtorefresh.storio3.sqlite.queries.UpdateQuery;

public class ProdutoRefStorIOSQLitePutResolver extends DefaultPutResolver<ProdutoRef> {
    @Override
    public InsertQuery mapToInsertQuery(ProdutoRef object) {
        // The insert only names the table; all column values come from mapToContentValues.
        return InsertQuery.builder()
                .table(ProdutoRefTable.NAME)
                .build();
    }

    @Override
    public UpdateQuery mapToUpdateQuery(ProdutoRef object) {
        return UpdateQuery.builder()
                .table(ProdutoRefTable.NAME)
                .where(ProdutoRefTable.ID_EMPRESA_COLUMN + " = ?")
                .whereArgs(object.idEmpresa)
                .build();
    }

    @Override
    public ContentValues mapToContentValues(ProdutoRef object) {
        // The capacity of 8 matches the eight puts below. idEmpresa is among them, so an update
        // also rewrites the key with the value it already has.
        ContentValues contentValues = new ContentValues(8);
        contentValues.put(ProdutoRefTable.ID_EMPRESA_COLUMN, object.idEmpresa);
        contentValues.put(ProdutoRefTable.TOTAL_COLUMN, object.total);
        contentValues.put(ProdutoRefTable.OFFSET_COLUMN, object.offset);
        contentValues.put(ProdutoRefTable.LIMIT_COLUMN, object.limit);
        contentValues.put(ProdutoRefTable.LIMITMAX_COLUMN, object.limit_max);
        contentValues.put(ProdutoRefTable.STATUS_COLUMN, object.status);
        contentValues.put(ProdutoRefTable.DATASYNC_COLUMN, object.datasync);
        contentValues.put(ProdutoRefTable.DATA_COLUMN, object.data);
        return contentValues;
    }
}
