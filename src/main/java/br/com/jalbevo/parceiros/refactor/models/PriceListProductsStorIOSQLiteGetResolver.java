/*
 * Rebuilds a PriceListProducts from the cursor's current row. The four integer columns are read
 * only when not NULL, so a NULL leaves the field null instead of 0. Both text columns are read
 * straight, since getString already returns null for NULL. The cursor must contain every column
 * named by PriceListProductsTable.
 */
package br.com.jalbevo.parceiros.refactor.models;

import android.database.Cursor;

import com.pushtorefresh.storio3.sqlite.StorIOSQLite;
import com.pushtorefresh.storio3.sqlite.operations.get.DefaultGetResolver;

public class PriceListProductsStorIOSQLiteGetResolver extends DefaultGetResolver<PriceListProducts> {

    @Override
    public PriceListProducts mapFromCursor(StorIOSQLite storIOSQLite, Cursor cursor) {
        PriceListProducts object = new PriceListProducts();

        if (!cursor.isNull(cursor.getColumnIndex(PriceListProductsTable.ID_COLUMN))) {
            object.id = cursor.getLong(cursor.getColumnIndex(PriceListProductsTable.ID_COLUMN));
        }
        if (!cursor.isNull(cursor.getColumnIndex(PriceListProductsTable.SYNC_ID_COLUMN))) {
            object.syncId = cursor.getInt(cursor.getColumnIndex(PriceListProductsTable.SYNC_ID_COLUMN));
        }
        if (!cursor.isNull(cursor.getColumnIndex(PriceListProductsTable.IDLISTA_COLUMN))) {
            object.id_lista = cursor.getInt(cursor.getColumnIndex(PriceListProductsTable.IDLISTA_COLUMN));
        }
        if (!cursor.isNull(cursor.getColumnIndex(PriceListProductsTable.IDPRODUTO_COLUMN))) {
            object.id_produto = cursor.getInt(cursor.getColumnIndex(PriceListProductsTable.IDPRODUTO_COLUMN));
        }

        // No guard is needed here because a NULL text column reads back as null.
        object.valor_produto = cursor.getString(cursor.getColumnIndex(PriceListProductsTable.VALORPRODUTO_COLUMN));
        object.data_cad_lista_produtos = cursor.getString(cursor.getColumnIndex(PriceListProductsTable.DATACADLISTAPRODUTOS_COLUMN));

        return object;
    }
}
