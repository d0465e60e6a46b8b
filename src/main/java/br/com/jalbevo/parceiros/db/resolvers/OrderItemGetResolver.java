/*
 * Maps an order item row and attaches a Product stub carrying product_id only when that column is
 * non-null.
 */
package br.com.jalbevo.parceiros.db.resolvers;

import android.database.Cursor;

import br.com.jalbevo.parceiros.refactor.models.OrderItem;
import br.com.jalbevo.parceiros.refactor.models.OrderItemStorIOSQLiteGetResolver;
import br.com.jalbevo.parceiros.refactor.models.Product;

import com.pushtorefresh.storio3.sqlite.StorIOSQLite;

public class OrderItemGetResolver extends OrderItemStorIOSQLiteGetResolver {
    @Override
    public OrderItem mapFromCursor(StorIOSQLite storioSQLite, Cursor cursor) {
        final OrderItem orderItem = super.mapFromCursor(storioSQLite, cursor);
        // Testing isNull first keeps getLong from turning NULL into 0 and creating a link to a
        // product that does not exist.
        if (!cursor.isNull(cursor.getColumnIndex("product_id"))) {
            orderItem.product = new Product();
            orderItem.product.id = cursor.getLong(cursor.getColumnIndex("product_id"));
        }
        return orderItem;
    }
}
