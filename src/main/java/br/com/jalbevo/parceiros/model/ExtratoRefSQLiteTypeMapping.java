/*
 * Bundles the put, get and delete resolvers for ExtratoRef into the single mapping StorIO uses for
 * that type. Each mapping gets its own new resolver instances.
 */
package br.com.jalbevo.parceiros.model;

import com.pushtorefresh.storio3.sqlite.SQLiteTypeMapping;

public class ExtratoRefSQLiteTypeMapping extends SQLiteTypeMapping<ExtratoRef> {

    public ExtratoRefSQLiteTypeMapping() {
        super(
                new ExtratoRefStorIOSQLitePutResolver(),
                new ExtratoRefStorIOSQLiteGetResolver(),
                new ExtratoRefStorIOSQLiteDeleteResolver()
        );
    }
}
