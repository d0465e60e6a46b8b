/*
 * Adds the linked client's id to the ContentValues that the generated order mapping produces.
 */
package br.com.jalbevo.parceiros.db.resolvers;

import android.content.ContentValues;

import br.com.jalbevo.parceiros.refactor.models.Order;
import br.com.jalbevo.parceiros.refactor.models.OrderStorIOSQLitePutResolver;

public class OrderPutResolver extends OrderStorIOSQLitePutResolver {
    @Override
    public ContentValues mapToContentValues(Order order) {
        ContentValues contentValues = super.mapToContentValues(order);
        // With no client, nothing is added here, so an update leaves the stored client_id as it
        // was.
        if (order.client != null) {
            contentValues.put("client_id", order.client.id);
        }
        return contentValues;
    }
}
