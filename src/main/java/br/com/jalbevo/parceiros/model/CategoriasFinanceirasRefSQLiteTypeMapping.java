/*
 * Bundles the put, get and delete resolvers for CategoriasFinanceirasRef so StorIO can store, read
 * and remove its rows through one registration.
 */
package br.com.jalbevo.parceiros.model;

import com.pushtorefresh.storio3.sqlite.SQLiteTypeMapping;

public class CategoriasFinanceirasRefSQLiteTypeMapping extends SQLiteTypeMapping<CategoriasFinanceirasRef> {
    public CategoriasFinanceirasRefSQLiteTypeMapping() {
        super(
                new CategoriasFinanceirasRefStorIOSQLitePutResolver(),
                new CategoriasFinanceirasRefStorIOSQLiteGetResolver(),
                new CategoriasFinanceirasRefStorIOSQLiteDeleteResolver()
        );
    }
}
