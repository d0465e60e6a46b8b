/*
 * Bundles the Order put, get and delete resolvers into one StorIO type mapping so that
 * StorIOSQLite can read and write Order objects.
 */
package br.com.jalbevo.parceiros.refactor.models;

import com.pushtorefresh.storio3.sqlite.SQLiteTypeMapping;

public class OrderSQLiteTypeMapping extends SQLiteTypeMapping<Order> {

    public OrderSQLiteTypeMapping() {
        super(new OrderStorIOSQLitePutResolver(),
                new OrderStorIOSQLiteGetResolver(),
                new OrderStorIOSQLiteDeleteResolver());
    }
}
