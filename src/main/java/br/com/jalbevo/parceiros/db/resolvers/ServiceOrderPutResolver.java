/*
 * Adds the linked client's id to the ContentValues built by the generated service order mapping.
 */
package br.com.jalbevo.parceiros.db.resolvers;

import android.content.ContentValues;

import br.com.jalbevo.parceiros.refactor.models.ServiceOrder;
import br.com.jalbevo.parceiros.refactor.models.ServiceOrderStorIOSQLitePutResolver;

public class ServiceOrderPutResolver extends ServiceOrderStorIOSQLitePutResolver {
    @Override
    public ContentValues mapToContentValues(ServiceOrder order) {
        ContentValues contentValues = super.mapToContentValues(order);
        // A service order without a client gets no client_id here, so an update keeps the stored
        // value.
        if (order.client != null) {
            contentValues.put("client_id", order.client.id);
        }
        return contentValues;
    }
}
