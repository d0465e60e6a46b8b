/*
 * Maps a PriceListProducts to the insert query, update query and six column values StorIO uses to
 * write price_list_products. The insert query names only the table, so the columns written always
 * come from mapToContentValues. The update query matches by _id, the same six columns the get
 * resolver reads back.
 */
package br.com.jalbevo.parceiros.refactor.models;

import android.content.ContentValues;

import com.pushtorefresh.storio3.sqlite.operations.put.DefaultPutResolver;
import com.pushtorefresh.storio3.sqlite.queries.InsertQuery;
import com.pushtorefresh.storio3.sqlite.queries.UpdateQuery;

public class PriceListProductsStorIOSQLitePutResolver extends DefaultPutResolver<PriceListProducts> {

    @Override
    public InsertQuery mapToInsertQuery(PriceListProducts object) {
        return InsertQuery.builder()
                .table(PriceListProductsTable.NAME)
                .build();
    }

    @Override
    public UpdateQuery mapToUpdateQuery(PriceListProducts object) {
        return UpdateQuery.builder()
                .table(PriceListProductsTable.NAME)
                .where(PriceListProductsTable.ID_COLUMN + " = ?")
                .whereArgs(new Long[]{object.id})
                .build();
    }

    @Override
    public ContentValues mapToContentValues(PriceListProducts object) {
        // The capacity of 6 equals the number of columns put below. It is only a sizing hint.
        ContentValues contentValues = new ContentValues(6);

        contentValues.put(PriceListProductsTable.ID_COLUMN, object.id);
        contentValues.put(PriceListProductsTable.SYNC_ID_COLUMN, object.syncId);
        contentValues.put(PriceListProductsTable.IDLISTA_COLUMN, object.id_lista);
        contentValues.put(PriceListProductsTable.IDPRODUTO_COLUMN, object.id_produto);
        contentValues.put(PriceListProductsTable.VALORPRODUTO_COLUMN, object.valor_produto);
        contentValues.put(PriceListProductsTable.DATACADLISTAPRODUTOS_COLUMN, object.data_cad_lista_produtos);

        return contentValues;
    }
}
