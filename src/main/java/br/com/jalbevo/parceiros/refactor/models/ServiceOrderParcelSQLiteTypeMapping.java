/*
 * Bundles the put, get and delete resolvers for ServiceOrderParcel so StorIO can be given one
 * mapping for the type.
 */
package br.com.jalbevo.parceiros.refactor.models;

import com.pushtorefresh.storio3.sqlite.SQLiteTypeMapping;

public class ServiceOrderParcelSQLiteTypeMapping extends SQLiteTypeMapping<ServiceOrderParcel> {
    public ServiceOrderParcelSQLiteTypeMapping() {
        super(new ServiceOrderParcelStorIOSQLitePutResolver(), new ServiceOrderParcelStorIOSQLiteGetResolver(),
                new ServiceOrderParcelStorIOSQLiteDeleteResolver());
    }
}
