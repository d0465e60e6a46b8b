/*
 * Maps a CategoriasFinanceirasRef to StorIO put queries: an insert into its table, an update
 * matched on idEmpresa, and content values holding all eight columns.
 */
package br.com.jalbevo.parceiros.model;

import android.content.ContentValues;

import com.pushtorefresh.storio3.sqlite.operations.put.DefaultPutResolver;
import com.pushtorefresh.storio3.sqlite.queries.InsertQuery;
import com.pushtorefresh.storio3.sqlite.queries.UpdateQuery;

public class CategoriasFinanceirasRefStorIOSQLitePutResolver extends DefaultPutResolver<CategoriasFinanceirasRef> {
    @Override
    public InsertQuery mapToInsertQuery(CategoriasFinanceirasRef object) {
        return InsertQuery.builder()
                .table(CategoriasFinanceirasRefTable.NAME)
                .build();
    }

    /**
     * StorIO's default put uses this where clause to decide between updating an existing row and
     * inserting a new one, so idEmpresa acts as the upsert key.
     */
    @Override
    public UpdateQuery mapToUpdateQuery(CategoriasFinanceirasRef object) {
        return UpdateQuery.builder()
                .table(CategoriasFinanceirasRefTable.NAME)
                .where(CategoriasFinanceirasRefTable.ID_EMPRESA_COLUMN + " = ?")
                .whereArgs(object.idEmpresa)
                .build();
    }

    @Override
    public ContentValues mapToContentValues(CategoriasFinanceirasRef object) {
        // Capacity 8 matches the eight columns put below; idEmpresa is included so that inserts
        // set the key.
        ContentValues contentValues = new ContentValues(8);

        contentValues.put(CategoriasFinanceirasRefTable.ID_EMPRESA_COLUMN, object.idEmpresa);

        contentValues.put(CategoriasFinanceirasRefTable.TOTAL_COLUMN, object.total);

        contentValues.put(CategoriasFinanceirasRefTable.OFFSET_COLUMN, object.offset);

        contentValues.put(CategoriasFinanceirasRefTable.LIMIT_COLUMN, object.limit);

        // limit_max is written to the limitmax column.
        contentValues.put(CategoriasFinanceirasRefTable.LIMITMAX_COLUMN, object.limit_max);

        contentValues.put(CategoriasFinanceirasRefTable.STATUS_COLUMN, object.status);

        contentValues.put(CategoriasFinanceirasRefTable.DATASYNC_COLUMN, object.datasync);

        contentValues.put(CategoriasFinanceirasRefTable.DATA_COLUMN, object.data);

        return contentValues;
    }
}
