/*
 * Builds an EstimateItem from the current cursor row, reading each column by its EstimateItemTable
 * name, and leaves the nested product unset.
 */
package br.com.jalbevo.parceiros.refactor.models;

import android.database.Cursor;

import com.pushtorefresh.storio3.sqlite.StorIOSQLite;
import com.pushtorefresh.storio3.sqlite.operations.get.DefaultGetResolver;

public class EstimateItemStorIOSQLiteGetResolver extends DefaultGetResolver<EstimateItem> {

    @Override
    public EstimateItem mapFromCursor(StorIOSQLite storIOSQLite, Cursor cursor) {
        EstimateItem estimateItem = new EstimateItem();
        // The three Long fields are read only when their column is not NULL, so a NULL stays null
        // instead of turning into a number.
        if (!cursor.isNull(cursor.getColumnIndex(EstimateItemTable.ID_COLUMN))) {
            estimateItem.id = cursor.getLong(cursor.getColumnIndex(EstimateItemTable.ID_COLUMN));
        }
        // Primitive fields are read with no NULL check. getColumnIndex returns -1 for a column the
        // query did not select, so the cursor must include every column of the table.
        estimateItem.type = cursor.getInt(cursor.getColumnIndex(EstimateItemTable.TYPE_COLUMN));
        estimateItem.productDescription = cursor.getString(cursor.getColumnIndex(EstimateItemTable.PRODUCT_DESCRIPTION_COLUMN));
        estimateItem.soldQuantity = cursor.getFloat(cursor.getColumnIndex(EstimateItemTable.SOLD_QUANTITY_COLUMN));
        estimateItem.unitValue = cursor.getFloat(cursor.getColumnIndex(EstimateItemTable.UNIT_VALUE_COLUMN));
        estimateItem.discount = cursor.getFloat(cursor.getColumnIndex(EstimateItemTable.DISCOUNT_COLUMN));
        estimateItem.totalValue = cursor.getFloat(cursor.getColumnIndex(EstimateItemTable.TOTAL_VALUE_COLUMN));
        if (!cursor.isNull(cursor.getColumnIndex(EstimateItemTable.ORDER_ID_COLUMN))) {
            estimateItem.orderId = cursor.getLong(cursor.getColumnIndex(EstimateItemTable.ORDER_ID_COLUMN));
        }
        if (!cursor.isNull(cursor.getColumnIndex(EstimateItemTable.ID_PRODUTO_COLUMN))) {
            estimateItem.idProduto = cursor.getLong(cursor.getColumnIndex(EstimateItemTable.ID_PRODUTO_COLUMN));
        }
        return estimateItem;
    }

}
