/*
 * Groups the put, get and delete resolvers for TransportadoraRef into one SQLiteTypeMapping, so
 * StorIOSQLite can store, load and remove these objects through it.
 */
package br.com.jalbevo.parceiros.model;

import com.pushtorefresh.storio3.sqlite.SQLiteTypeMapping;

public class TransportadoraRefSQLiteTypeMapping extends SQLiteTypeMapping<TransportadoraRef> {
    public TransportadoraRefSQLiteTypeMapping() {
        super(new TransportadoraRefStorIOSQLitePutResolver(),
                new TransportadoraRefStorIOSQLiteGetResolver(),
                new TransportadoraRefStorIOSQLiteDeleteResolver());
    }
}
