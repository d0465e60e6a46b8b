/*
 * Writes an order item and picks the value stored in product_id from three sources, in order of
 * preference.
 */
package br.com.jalbevo.parceiros.db.resolvers;

import android.content.ContentValues;

import br.com.jalbevo.parceiros.refactor.models.OrderItem;
import br.com.jalbevo.parceiros.refactor.models.OrderItemStorIOSQLitePutResolver;

public class OrderItemPutResolver extends OrderItemStorIOSQLitePutResolver {
    @Override
    public ContentValues mapToContentValues(OrderItem orderItem) {
        ContentValues contentValues = super.mapToContentValues(orderItem);
        // The order is product.syncId, then product.id, then the item's own idProduto. For
        // example, a product with syncId 42 and id 7 stores 42.
        if (orderItem.product != null) {
            if (orderItem.product.syncId != null) {
                contentValues.put("product_id", orderItem.product.syncId);
            } else {
                contentValues.put("product_id", orderItem.product.id);
            }
        } else {
            contentValues.put("product_id", orderItem.idProduto);
        }
        return contentValues;
    }
}
