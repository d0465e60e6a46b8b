/*
 * Ties the ServiceOrder put, get and delete resolvers into one mapping, all three working on the
 * service_orders table.
 */
package br.com.jalbevo.parceiros.refactor.models;

import com.pushtorefresh.storio3.sqlite.SQLiteTypeMapping;

public class ServiceOrderSQLiteTypeMapping extends SQLiteTypeMapping<ServiceOrder> {
    public ServiceOrderSQLiteTypeMapping() {
        super(new ServiceOrderStorIOSQLitePutResolver(), new ServiceOrderStorIOSQLiteGetResolver(),
                new ServiceOrderStorIOSQLiteDeleteResolver());
    }
}
