/*
 * Bundles the put, get and delete resolvers for Transportadora into one StorIO type mapping, so
 * StorIO can store, read and delete these objects.
 */
package br.com.jalbevo.parceiros.refactor.models;

import com.pushtorefresh.storio3.sqlite.SQLiteTypeMapping;

public class TransportadoraSQLiteTypeMapping extends SQLiteTypeMapping<Transportadora> {

    public TransportadoraSQLiteTypeMapping() {
        super(new TransportadoraStorIOSQLitePutResolver(), new TransportadoraStorIOSQLiteGetResolver(),
                new TransportadoraStorIOSQLiteDeleteResolver());
    }

}
