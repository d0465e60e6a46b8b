/*
 * Bundles the BillPartial put, get and delete resolvers into the one StorIO type mapping used to
 * handle BillPartial objects.
 */
package br.com.jalbevo.parceiros.refactor.models;

import com.pushtorefresh.storio3.sqlite.SQLiteTypeMapping;

public class BillPartialSQLiteTypeMapping extends SQLiteTypeMapping<BillPartial> {
    public BillPartialSQLiteTypeMapping() {
        super(
                new BillPartialStorIOSQLitePutResolver(),
                new BillPartialStorIOSQLiteGetResolver(),
                new BillPartialStorIOSQLiteDeleteResolver()
        );
    }
}
