/*
 * Builds a Product from one cursor row. A row with a non-null _id is copied column by column, and
 * a row whose _id is null yields a fixed placeholder product instead.
 */
package br.com.jalbevo.parceiros.refactor.resolvers;

import android.database.Cursor;

import br.com.jalbevo.parceiros.refactor.models.Product;

import com.pushtorefresh.storio3.sqlite.StorIOSQLite;
import com.pushtorefresh.storio3.sqlite.operations.get.DefaultGetResolver;

public class SyncProductGetResolver extends DefaultGetResolver<Product> {

    @Override
    public Product mapFromCursor(StorIOSQLite storIOSQLite, Cursor cursor) {
        final Product product = new Product();

        // The whole mapping depends on _id: with it set, every listed column is read, and without
        // it only the placeholder values are filled.
        if (!cursor.isNull(cursor.getColumnIndex("_id"))) {

            if (!cursor.isNull(cursor.getColumnIndex("_id"))) {
                product.id = cursor.getLong(cursor.getColumnIndex("_id"));
            }

            // sync_id, produto_variado and id_produto_parent are read only when non-null, so a
            // null column leaves the Product's default value in place.
            if (!cursor.isNull(cursor.getColumnIndex("sync_id"))) {
                product.syncId = cursor.getInt(cursor.getColumnIndex("sync_id"));
            }


            product.type = cursor.getString(cursor.getColumnIndex("type"));
            product.code = cursor.getString(cursor.getColumnIndex("code"));
            product.description = cursor.getString(cursor.getColumnIndex("description"));
            product.price = cursor.getFloat(cursor.getColumnIndex("price"));
            product.valor_custo_produto = cursor.getFloat(cursor.getColumnIndex("valor_custo_produto"));
            product.minimo_produto = cursor.getString(cursor.getColumnIndex("minimo_produto"));
            product.maximo_produto = cursor.getString(cursor.getColumnIndex("maximo_produto"));
            product.estoque_produto = cursor.getString(cursor.getColumnIndex("estoque_produto"));
            product.codigo_barra_produto = cursor.getString(cursor.getColumnIndex("codigo_barra_produto"));
            product.status_produto = cursor.getString(cursor.getColumnIndex("status_produto"));

            if (!cursor.isNull(cursor.getColumnIndex("produto_variado"))) {
                product.produto_variado = cursor.getInt(cursor.getColumnIndex("produto_variado"));
            }

            if (!cursor.isNull(cursor.getColumnIndex("id_produto_parent"))) {
                product.id_produto_parent = cursor.getInt(cursor.getColumnIndex("id_produto_parent"));
            }

            product.unit = cursor.getString(cursor.getColumnIndex("unit"));
            product.observation = cursor.getString(cursor.getColumnIndex("observation"));
            product.deleted = cursor.getString(cursor.getColumnIndex("deleted"));
            // sync becomes true only when the stored integer is exactly 1; 0 or any other value
            // gives false.
            product.sync = (cursor.getInt(cursor.getColumnIndex("sync")) == 1);

        } else {
            // Placeholder product for rows without an _id
            product.id = Long.valueOf(999999999999999999L);
            // Only id, syncId and description are set on the placeholder, and every other field
            // keeps its default.
            product.syncId = 999999999;
            product.description = "Produto fora do padr\u00e3o de tamanho";
            cursor.getColumnCount();
        }

        return product;
    }
}
