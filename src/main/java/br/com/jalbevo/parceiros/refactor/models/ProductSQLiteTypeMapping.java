/*
 * Bundles the Product put, get and delete resolvers into the single mapping that StorIO uses for
 * the Product type.
 */
package br.com.jalbevo.parceiros.refactor.models;

import com.pushtorefresh.storio3.sqlite.SQLiteTypeMapping;

public class ProductSQLiteTypeMapping extends SQLiteTypeMapping<Product> {
    public ProductSQLiteTypeMapping() {
        super(
                new ProductStorIOSQLitePutResolver(),
                new ProductStorIOSQLiteGetResolver(),
                new ProductStorIOSQLiteDeleteResolver());
    }
}
