/*
 * Converts a ListaPrecoRef into what a StorIO put needs: the target table for an insert, an update
 * filtered by the idEmpresa key, and the row values. StorIO's DefaultPutResolver calls these
 * methods itself. It runs a lookup with the update query's WHERE, then updates when a matching row
 * exists and inserts otherwise, so one put stores at most one row per idEmpresa.
 */
package br.com.jalbevo.parceiros.model;

import android.content.ContentValues;

import com.pushtorefresh.storio3.sqlite.operations.put.DefaultPutResolver;
import com.pushtorefresh.storio3.sqlite.queries.InsertQuery;
import com.pushtorefresh.storio3.sqlite.queries.UpdateQuery;

public class ListaPrecoRefStorIOSQLitePutResolver extends DefaultPutResolver<ListaPrecoRef> {

    @Override
    public InsertQuery mapToInsertQuery(ListaPrecoRef object) {
        return InsertQuery.builder()
                .table(ListaPrecoRefTable.NAME)
                .build();
    }

    @Override
    public UpdateQuery mapToUpdateQuery(ListaPrecoRef object) {
        // The key is bound as an argument, not pasted into the SQL, so any idEmpresa text is
        // matched literally.
        return UpdateQuery.builder()
                .table(ListaPrecoRefTable.NAME)
                .where(ListaPrecoRefTable.ID_EMPRESA_COLUMN + " = ?")
                .whereArgs(object.idEmpresa)
                .build();
    }

    @Override
    public ContentValues mapToContentValues(ListaPrecoRef object) {
        // A capacity of 8 fits the eight columns. Field limit goes to column limitfixed and
        // limit_max to limitmax, and null fields become SQL NULL.
        ContentValues contentValues = new ContentValues(8);
        contentValues.put(ListaPrecoRefTable.ID_EMPRESA_COLUMN, object.idEmpresa);
        contentValues.put(ListaPrecoRefTable.TOTAL_COLUMN, object.total);
        contentValues.put(ListaPrecoRefTable.OFFSET_COLUMN, object.offset);
        contentValues.put(ListaPrecoRefTable.LIMIT_COLUMN, object.limit);
        contentValues.put(ListaPrecoRefTable.LIMITMAX_COLUMN, object.limit_max);
        contentValues.put(ListaPrecoRefTable.STATUS_COLUMN, object.status);
        contentValues.put(ListaPrecoRefTable.DATASYNC_COLUMN, object.datasync);
        contentValues.put(ListaPrecoRefTable.DATA_COLUMN, object.data);
        return contentValues;
    }
}
