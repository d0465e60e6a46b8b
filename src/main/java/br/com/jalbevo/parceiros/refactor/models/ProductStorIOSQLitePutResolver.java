/*
 * Turns a Product into the queries and column values StorIO needs to save it in products.
 * DefaultPutResolver uses the update query's table and where clause to look for a row with the
 * same _id. It inserts when none exists and updates otherwise, and both paths write the eighteen
 * columns from mapToContentValues.
 */
package br.com.jalbevo.parceiros.refactor.models;

import android.content.ContentValues;

import com.pushtorefresh.storio3.sqlite.operations.put.DefaultPutResolver;
import com.pushtorefresh.storio3.sqlite.queries.InsertQuery;
import com.pushtorefresh.storio3.sqlite.queries.UpdateQuery;

public class ProductStorIOSQLitePutResolver extends DefaultPutResolver<Product> {
    @Override
    public InsertQuery mapToInsertQuery(Product product) {
        // The insert query carries no values itself; the row content comes from
        // mapToContentValues, and a null id lets SQLite assign _id.
        return InsertQuery.builder()
                .table(ProductTable.NAME)
                .build();
    }

    @Override
    public UpdateQuery mapToUpdateQuery(Product product) {
        // Rows are matched on the local _id, not on syncId, so syncId is written like any other
        // column.
        return UpdateQuery.builder()
                .table(ProductTable.NAME)
                .where(ProductTable.ID_COLUMN + " = ?")
                .whereArgs(product.id)
                .build();
    }

    @Override
    public ContentValues mapToContentValues(Product product) {
        // The initial capacity of 18 gives one slot for each column put below.
        final ContentValues contentValues = new ContentValues(18);

        contentValues.put(ProductTable.ID_COLUMN, product.id);
        contentValues.put(ProductTable.SYNC_ID_COLUMN, product.syncId);
        contentValues.put(ProductTable.TYPE_COLUMN, product.type);
        contentValues.put(ProductTable.CODE_COLUMN, product.code);
        contentValues.put(ProductTable.DESCRIPTION_COLUMN, product.description);
        // The float is boxed and stored in the REAL column; a Product always writes a number here,
        // never NULL.
        contentValues.put(ProductTable.PRICE_COLUMN, product.price);
        contentValues.put(ProductTable.VALORCUSTOPRODUTO_COLUMN, product.valor_custo_produto);
        contentValues.put(ProductTable.MINIMOPRODUTO_COLUMN, product.minimo_produto);
        contentValues.put(ProductTable.MAXIMOPRODUTO_COLUMN, product.maximo_produto);
        contentValues.put(ProductTable.ESTOQUEPRODUTO_COLUMN, product.estoque_produto);
        contentValues.put(ProductTable.CODIGOBARRAPRODUTO_COLUMN, product.codigo_barra_produto);
        contentValues.put(ProductTable.STATUSPRODUTO_COLUMN, product.status_produto);
        contentValues.put(ProductTable.PRODUTOVARIADO_COLUMN, product.produto_variado);
        contentValues.put(ProductTable.IDPRODUTOPARENT_COLUMN, product.id_produto_parent);
        contentValues.put(ProductTable.UNIT_COLUMN, product.unit);
        contentValues.put(ProductTable.OBSERVATION_COLUMN, product.observation);
        contentValues.put(ProductTable.DELETED_COLUMN, product.deleted);
        // The boolean is written as 1 or 0, and the get resolver turns it back into true only for
        // 1.
        contentValues.put(ProductTable.SYNC_COLUMN, product.sync);

        return contentValues;
    }
}
