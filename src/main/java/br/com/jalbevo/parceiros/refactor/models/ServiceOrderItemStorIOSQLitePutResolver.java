/*
 * Turns a ServiceOrderItem into the data StorIO uses to put it into service_order_items. The
 * insert names only the table, the update matches _id, and ContentValues carries nine columns. The
 * product object has no column and is not written.
 */
package br.com.jalbevo.parceiros.refactor.models;

import android.content.ContentValues;

import com.pushtorefresh.storio3.sqlite.operations.put.DefaultPutResolver;
import com.pushtorefresh.storio3.sqlite.queries.InsertQuery;
import com.pushtorefresh.storio3.sqlite.queries.UpdateQuery;

public class ServiceOrderItemStorIOSQLitePutResolver extends DefaultPutResolver<ServiceOrderItem> {

    /**
     * {@inheritDoc}
     */
    @Override
    public InsertQuery mapToInsertQuery(ServiceOrderItem object) {
        return InsertQuery.builder()
                .table("service_order_items")
                .build();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public UpdateQuery mapToUpdateQuery(ServiceOrderItem object) {
        return UpdateQuery.builder()
                .table("service_order_items")
                .where("_id = ?")
                .whereArgs(object.id)
                .build();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ContentValues mapToContentValues(ServiceOrderItem object) {
        // The capacity of 9 is only an initial size hint and matches the nine puts below.
        ContentValues contentValues = new ContentValues(9);

        // The id is written as is, null included, for both insert and update.
        contentValues.put("_id", object.id);

        contentValues.put("type", object.type);

        contentValues.put("product_description", object.productDescription);

        contentValues.put("sold_quantity", object.soldQuantity);

        contentValues.put("unit_value", object.unitValue);

        contentValues.put("discount", object.discount);

        contentValues.put("total_value", object.totalValue);

        // A null orderId stores the item with no link to any order row.
        contentValues.put("service_order_id", object.orderId);

        // Holds either a product id or a service id, depending on type.
        contentValues.put("product_id", object.product_id);

        return contentValues;
    }
}
