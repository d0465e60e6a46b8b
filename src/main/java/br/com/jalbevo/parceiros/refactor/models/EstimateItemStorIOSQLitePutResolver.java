/*
 * Turns an EstimateItem into the insert query, update query and content values that StorIO uses to
 * write a row of estimate_items.
 */
package br.com.jalbevo.parceiros.refactor.models;

import android.content.ContentValues;

import com.pushtorefresh.storio3.sqlite.operations.put.DefaultPutResolver;
import com.pushtorefresh.storio3.sqlite.queries.InsertQuery;
import com.pushtorefresh.storio3.sqlite.queries.UpdateQuery;

public class EstimateItemStorIOSQLitePutResolver extends DefaultPutResolver<EstimateItem> {

    @Override
    public InsertQuery mapToInsertQuery(EstimateItem object) {
        // Names only the table; the columns come from mapToContentValues.
        return InsertQuery.builder()
                .table(EstimateItemTable.NAME)
                .build();
    }

    @Override
    public UpdateQuery mapToUpdateQuery(EstimateItem object) {
        // Targets the row with the item's _id; the base resolver relies on this clause to find an
        // existing row.
        return UpdateQuery.builder()
                .table(EstimateItemTable.NAME)
                .where(EstimateItemTable.ID_COLUMN + " = ?")
                .whereArgs(object.id)
                .build();
    }

    @Override
    public ContentValues mapToContentValues(EstimateItem object) {
        // Holds nine values, one per column, and product is not written. A null id is put as NULL,
        // which lets SQLite assign a rowid on insert because _id is INTEGER PRIMARY KEY.
        ContentValues contentValues = new ContentValues(9);
        contentValues.put(EstimateItemTable.ID_COLUMN, object.id);
        contentValues.put(EstimateItemTable.TYPE_COLUMN, object.type);
        contentValues.put(EstimateItemTable.PRODUCT_DESCRIPTION_COLUMN, object.productDescription);
        contentValues.put(EstimateItemTable.SOLD_QUANTITY_COLUMN, object.soldQuantity);
        contentValues.put(EstimateItemTable.UNIT_VALUE_COLUMN, object.unitValue);
        contentValues.put(EstimateItemTable.DISCOUNT_COLUMN, object.discount);
        contentValues.put(EstimateItemTable.TOTAL_VALUE_COLUMN, object.totalValue);
        contentValues.put(EstimateItemTable.ORDER_ID_COLUMN, object.orderId);
        contentValues.put(EstimateItemTable.ID_PRODUTO_COLUMN, object.idProduto);
        return contentValues;
    }
}
