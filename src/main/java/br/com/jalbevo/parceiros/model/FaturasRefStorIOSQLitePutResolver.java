/*
 * Supplies StorIO with the insert, the update and the column values for saving a FaturasRef into
 * faturas_ref. DefaultPutResolver uses the update query's where clause on idEmpresa to choose
 * between updating the existing row and inserting a new one. The ContentValues from
 * mapToContentValues are written either way.
 */
package br.com.jalbevo.parceiros.model;

import android.content.ContentValues;

import com.pushtorefresh.storio3.sqlite.operations.put.DefaultPutResolver;
import com.pushtorefresh.storio3.sqlite.queries.InsertQuery;
import com.pushtorefresh.storio3.sqlite.queries.UpdateQuery;

public class FaturasRefStorIOSQLitePutResolver extends DefaultPutResolver<FaturasRef> {

    @Override
    public InsertQuery mapToInsertQuery(FaturasRef object) {
        // Only the table is named here, because all values, the idEmpresa key included, come from
        // mapToContentValues.
        return InsertQuery.builder()
                .table(FaturasRefTable.NAME)
                .build();
    }

    @Override
    public UpdateQuery mapToUpdateQuery(FaturasRef object) {
        // idEmpresa is the primary key, so this where clause touches at most one row.
        return UpdateQuery.builder()
                .table(FaturasRefTable.NAME)
                .where(FaturasRefTable.ID_EMPRESA_COLUMN + " = ?")
                .whereArgs(object.idEmpresa)
                .build();
    }

    @Override
    public ContentValues mapToContentValues(FaturasRef faturasRef) {
        // A capacity of 8 fits the eight puts below. Null fields are still put, so an update
        // overwrites those columns with NULL.
        ContentValues contentValues = new ContentValues(8);

        contentValues.put(FaturasRefTable.ID_EMPRESA_COLUMN, faturasRef.idEmpresa);
        contentValues.put(FaturasRefTable.TOTAL_COLUMN, faturasRef.total);
        contentValues.put(FaturasRefTable.OFFSET_COLUMN, faturasRef.offset);
        contentValues.put(FaturasRefTable.LIMIT_COLUMN, faturasRef.limit);
        contentValues.put(FaturasRefTable.LIMITMAX_COLUMN, faturasRef.limit_max);
        contentValues.put(FaturasRefTable.STATUS_COLUMN, faturasRef.status);
        contentValues.put(FaturasRefTable.DATASYNC_COLUMN, faturasRef.datasync);
        contentValues.put(FaturasRefTable.DATA_COLUMN, faturasRef.data);

        return contentValues;
    }
}
