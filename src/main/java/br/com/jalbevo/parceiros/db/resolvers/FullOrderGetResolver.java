/*
 * Maps an order row with the generated resolver, starts it with an empty item list and attaches a
 * Client stub built from client_id.
 */
package br.com.jalbevo.parceiros.db.resolvers;

import android.database.Cursor;

import br.com.jalbevo.parceiros.refactor.models.Client;
import br.com.jalbevo.parceiros.refactor.models.Order;
import br.com.jalbevo.parceiros.refactor.models.OrderStorIOSQLiteGetResolver;

import com.pushtorefresh.storio3.sqlite.StorIOSQLite;

import java.util.ArrayList;

public class FullOrderGetResolver extends OrderStorIOSQLiteGetResolver {
    @Override
    public Order mapFromCursor(StorIOSQLite storioSQLite, Cursor cursor) {
        final Order order = super.mapFromCursor(storioSQLite, cursor);
        order.orderItems = new ArrayList<>();
        order.client = new Client();
        // A NULL client_id reads as 0, so even an order with no client gets a stub with id 0.
        order.client.id = cursor.getLong(cursor.getColumnIndex("client_id"));
        return order;
    }
}
