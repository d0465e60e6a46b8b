/*
 * Tells StorIO how to save a ListaPrecoProdutosRef into price_list_products_ref.
 * DefaultPutResolver uses the update query's idEmpresa where clause to decide between updating the
 * existing row and inserting a new one. In both cases it writes the ContentValues built by
 * mapToContentValues.
 */
package br.com.jalbevo.parceiros.model;

import android.content.ContentValues;

import com.pushtorefresh.storio3.sqlite.operations.put.DefaultPutResolver;
import com.pushtorefresh.storio3.sqlite.queries.InsertQuery;
import com.pushtorefresh.storio3.sqlite.queries.UpdateQuery;

public class ListaPrecoProdutosRefStorIOSQLitePutResolver extends DefaultPutResolver<ListaPrecoProdutosRef> {

    @Override
    public InsertQuery mapToInsertQuery(ListaPrecoProdutosRef object) {
        // Only the table is needed, since every column, the key included, is supplied by
        // mapToContentValues.
        return InsertQuery.builder()
                .table(ListaPrecoProdutosRefTable.NAME)
                .build();
    }

    @Override
    public UpdateQuery mapToUpdateQuery(ListaPrecoProdutosRef object) {
        // idEmpresa is the primary key, so at most one row matches.
        return UpdateQuery.builder()
                .table(ListaPrecoProdutosRefTable.NAME)
                .where(ListaPrecoProdutosRefTable.ID_EMPRESA_COLUMN + " = ?")
                .whereArgs(object.idEmpresa)
                .build();
    }

    @Override
    public ContentValues mapToContentValues(ListaPrecoProdutosRef listaPrecoProdutosRef) {
        // A capacity of 8 fits the eight columns. Null fields are put as well, so saving an object
        // with a null field sets that column to NULL in the stored row.
        ContentValues contentValues = new ContentValues(8);
        contentValues.put(ListaPrecoProdutosRefTable.ID_EMPRESA_COLUMN, listaPrecoProdutosRef.idEmpresa);
        contentValues.put(ListaPrecoProdutosRefTable.TOTAL_COLUMN, listaPrecoProdutosRef.total);
        contentValues.put(ListaPrecoProdutosRefTable.OFFSET_COLUMN, listaPrecoProdutosRef.offset);
        contentValues.put(ListaPrecoProdutosRefTable.LIMIT_COLUMN, listaPrecoProdutosRef.limit);
        contentValues.put(ListaPrecoProdutosRefTable.LIMITMAX_COLUMN, listaPrecoProdutosRef.limit_max);
        contentValues.put(ListaPrecoProdutosRefTable.STATUS_COLUMN, listaPrecoProdutosRef.status);
        contentValues.put(ListaPrecoProdutosRefTable.DATASYNC_COLUMN, listaPrecoProdutosRef.datasync);
        contentValues.put(ListaPrecoProdutosRefTable.DATA_COLUMN, listaPrecoProdutosRef.data);

        return contentValues;
    }
}
