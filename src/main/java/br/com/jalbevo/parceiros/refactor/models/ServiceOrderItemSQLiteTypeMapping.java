/*
 * Bundles the three hand-written resolvers so that StorIO can put, get and delete ServiceOrderItem
 * rows through a single type mapping.
 */
package br.com.jalbevo.parceiros.refactor.models;

import com.pushtorefresh.storio3.sqlite.SQLiteTypeMapping;

public class ServiceOrderItemSQLiteTypeMapping extends SQLiteTypeMapping<ServiceOrderItem> {
    public ServiceOrderItemSQLiteTypeMapping() {
        super(new ServiceOrderItemStorIOSQLitePutResolver(),
                new ServiceOrderItemStorIOSQLiteGetResolver(),
                new ServiceOrderItemStorIOSQLiteDeleteResolver()
        );
    }
}
