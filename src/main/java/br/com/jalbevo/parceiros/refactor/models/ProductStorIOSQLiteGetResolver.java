/*
 * Reads the current products cursor row into a new Product, finding every column by its
 * ProductTable name. Object-typed numeric fields are set only when their cell is not NULL, so null
 * marks a missing value. Text columns are copied directly, and primitive fields take whatever the
 * cursor returns.
 */
package br.com.jalbevo.parceiros.refactor.models;

import android.database.Cursor;

import com.pushtorefresh.storio3.sqlite.StorIOSQLite;
import com.pushtorefresh.storio3.sqlite.operations.get.DefaultGetResolver;

public class ProductStorIOSQLiteGetResolver extends DefaultGetResolver<Product> {

    @Override
    public Product mapFromCursor(StorIOSQLite storIOSQLite, Cursor cursor) {
        Product obj = new Product();
        // getColumnIndex returns -1 for a column that is not in the query's projection, so any
        // query feeding this resolver must select every products column.
        if(!cursor.isNull(cursor.getColumnIndex(ProductTable.ID_COLUMN))) {
            obj.id = cursor.getLong(cursor.getColumnIndex(ProductTable.ID_COLUMN));
        }
        if(!cursor.isNull(cursor.getColumnIndex(ProductTable.SYNC_ID_COLUMN))) {
            obj.syncId = cursor.getInt(cursor.getColumnIndex(ProductTable.SYNC_ID_COLUMN));
        }
        obj.type = cursor.getString(cursor.getColumnIndex(ProductTable.TYPE_COLUMN));
        obj.code = cursor.getString(cursor.getColumnIndex(ProductTable.CODE_COLUMN));
        obj.description = cursor.getString(cursor.getColumnIndex(ProductTable.DESCRIPTION_COLUMN));
        // price and valor_custo_produto are primitive floats, so they get no isNull check and
        // cannot carry null.
        obj.price = cursor.getFloat(cursor.getColumnIndex(ProductTable.PRICE_COLUMN));
        obj.valor_custo_produto = cursor.getFloat(cursor.getColumnIndex(ProductTable.VALORCUSTOPRODUTO_COLUMN));
        obj.minimo_produto = cursor.getString(cursor.getColumnIndex(ProductTable.MINIMOPRODUTO_COLUMN));
        obj.maximo_produto = cursor.getString(cursor.getColumnIndex(ProductTable.MAXIMOPRODUTO_COLUMN));
        obj.estoque_produto = cursor.getString(cursor.getColumnIndex(ProductTable.ESTOQUEPRODUTO_COLUMN));
        obj.codigo_barra_produto = cursor.getString(cursor.getColumnIndex(ProductTable.CODIGOBARRAPRODUTO_COLUMN));
        obj.status_produto = cursor.getString(cursor.getColumnIndex(ProductTable.STATUSPRODUTO_COLUMN));
        // The Integer fields keep null when their cell is NULL, using the same guard as syncId.
        if(!cursor.isNull(cursor.getColumnIndex(ProductTable.PRODUTOVARIADO_COLUMN))) {
            obj.produto_variado = cursor.getInt(cursor.getColumnIndex(ProductTable.PRODUTOVARIADO_COLUMN));
        }
        if(!cursor.isNull(cursor.getColumnIndex(ProductTable.IDPRODUTOPARENT_COLUMN))) {
            obj.id_produto_parent = cursor.getInt(cursor.getColumnIndex(ProductTable.IDPRODUTOPARENT_COLUMN));
        }
        obj.unit = cursor.getString(cursor.getColumnIndex(ProductTable.UNIT_COLUMN));
        obj.observation = cursor.getString(cursor.getColumnIndex(ProductTable.OBSERVATION_COLUMN));
        obj.deleted = cursor.getString(cursor.getColumnIndex(ProductTable.DELETED_COLUMN));
        // sync is stored as an integer, and only 1 becomes true; for example, 0 and 2 both read as
        // false.
        obj.sync = cursor.getInt(cursor.getColumnIndex(ProductTable.SYNC_COLUMN)) == 1;

        return obj;
    }
}
