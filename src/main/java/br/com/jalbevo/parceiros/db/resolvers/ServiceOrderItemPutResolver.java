/*
 * Writes a service order item, preferring the attached product's sync id for product_id and
 * otherwise using the item's own product_id field.
 */
package br.com.jalbevo.parceiros.db.resolvers;

import android.content.ContentValues;

import br.com.jalbevo.parceiros.refactor.models.ServiceOrderItem;
import br.com.jalbevo.parceiros.refactor.models.ServiceOrderItemStorIOSQLitePutResolver;

public class ServiceOrderItemPutResolver extends ServiceOrderItemStorIOSQLitePutResolver {
    @Override
    public ContentValues mapToContentValues(ServiceOrderItem serviceOrderItem) {
        ContentValues contentValues = super.mapToContentValues(serviceOrderItem);
        if (serviceOrderItem.product != null) {
            // A syncId of 0 counts as absent, just like null. For example, syncId 0 with
            // product_id 15 stores 15, while syncId 42 stores 42; product.id is never used.
            if (serviceOrderItem.product.syncId != null && serviceOrderItem.product.syncId.intValue() != 0) {
                contentValues.put("product_id", serviceOrderItem.product.syncId);
            } else {
                contentValues.put("product_id", serviceOrderItem.product_id);
            }
        } else {
            contentValues.put("product_id", serviceOrderItem.product_id);
        }

        return contentValues;
    }
}
