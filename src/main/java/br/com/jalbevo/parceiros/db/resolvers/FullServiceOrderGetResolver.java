/*
 * Maps a service order row like the plain order mapping does: the generated fields, an empty item
 * list and a Client stub holding the client_id column.
 */
package br.com.jalbevo.parceiros.db.resolvers;

import android.database.Cursor;

import br.com.jalbevo.parceiros.refactor.models.Client;
import br.com.jalbevo.parceiros.refactor.models.ServiceOrder;
import br.com.jalbevo.parceiros.refactor.models.ServiceOrderStorIOSQLiteGetResolver;

import com.pushtorefresh.storio3.sqlite.StorIOSQLite;

import java.util.ArrayList;

public class FullServiceOrderGetResolver extends ServiceOrderStorIOSQLiteGetResolver {
    @Override
    public ServiceOrder mapFromCursor(StorIOSQLite storioSQLite, Cursor cursor) {
        final ServiceOrder order = super.mapFromCursor(storioSQLite, cursor);
        order.orderItems = new ArrayList<>();
        order.client = new Client();
        // The stub is always created; a row without a client yields a stub whose id is 0, not a
        // null client.
        order.client.id = cursor.getLong(cursor.getColumnIndex("client_id"));
        return order;
    }
}
