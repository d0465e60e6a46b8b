/*
 * Groups the PriceList put, get and delete resolvers into the single StorIO type mapping that
 * StorIOSQLite uses to persist PriceList objects.
 */
package br.com.jalbevo.parceiros.refactor.models;

import com.pushtorefresh.storio3.sqlite.SQLiteTypeMapping;

public class PriceListSQLiteTypeMapping extends SQLiteTypeMapping<PriceList> {

    public PriceListSQLiteTypeMapping() {
        super(new PriceListStorIOSQLitePutResolver(),
                new PriceListStorIOSQLiteGetResolver(),
                new PriceListStorIOSQLiteDeleteResolver());
    }
}
