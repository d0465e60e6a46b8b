/*
 * Builds a ServiceOrderItem from the current cursor row, looking up each column by name. Columns
 * mapped to boxed fields are read only when not NULL, so those fields stay null otherwise, while
 * primitive fields are read directly. product is left unset. The query must select every column
 * named here, since a missing name gives index -1 to the getters.
 */
package br.com.jalbevo.parceiros.refactor.models;

import android.database.Cursor;

import com.pushtorefresh.storio3.sqlite.StorIOSQLite;
import com.pushtorefresh.storio3.sqlite.operations.get.DefaultGetResolver;

public class ServiceOrderItemStorIOSQLiteGetResolver extends DefaultGetResolver<ServiceOrderItem> {

    /**
     * {@inheritDoc}
     */
    @Override
    public ServiceOrderItem mapFromCursor(StorIOSQLite storIOSQLite, Cursor cursor) {
        ServiceOrderItem object = new ServiceOrderItem();

        // _id, service_order_id and product_id are checked with isNull because getLong and getInt
        // cannot return null, and a missing link would otherwise turn into a number.
        if (!cursor.isNull(cursor.getColumnIndex("_id"))) {
            object.id = cursor.getLong(cursor.getColumnIndex("_id"));
        }

        // type and the float columns map to primitive fields, so they are read without a NULL
        // check.
        object.type = cursor.getInt(cursor.getColumnIndex("type"));

        object.productDescription = cursor.getString(cursor.getColumnIndex("product_description"));

        object.soldQuantity = cursor.getFloat(cursor.getColumnIndex("sold_quantity"));

        object.unitValue = cursor.getFloat(cursor.getColumnIndex("unit_value"));

        object.discount = cursor.getFloat(cursor.getColumnIndex("discount"));

        object.totalValue = cursor.getFloat(cursor.getColumnIndex("total_value"));

        if (!cursor.isNull(cursor.getColumnIndex("service_order_id"))) {
            object.orderId = cursor.getLong(cursor.getColumnIndex("service_order_id"));
        }

        if (!cursor.isNull(cursor.getColumnIndex("product_id"))) {
            object.product_id = cursor.getInt(cursor.getColumnIndex("product_id"));
        }

        return object;
    }
}
