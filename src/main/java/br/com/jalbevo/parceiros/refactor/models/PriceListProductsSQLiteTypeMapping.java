/*
 * Combines the put, get and delete resolvers for PriceListProducts into one StorIO type mapping,
 * so that StorIOSQLite can store, read and remove these rows.
 */
package br.com.jalbevo.parceiros.refactor.models;

import com.pushtorefresh.storio3.sqlite.SQLiteTypeMapping;

public class PriceListProductsSQLiteTypeMapping extends SQLiteTypeMapping<PriceListProducts> {

    public PriceListProductsSQLiteTypeMapping() {
        super(new PriceListProductsStorIOSQLitePutResolver(),
                new PriceListProductsStorIOSQLiteGetResolver(),
                new PriceListProductsStorIOSQLiteDeleteResolver());
    }
}
