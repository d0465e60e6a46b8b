/*
 * Bundles the three ProdutoRef resolvers into one SQLiteTypeMapping, so StorIOSQLite can put, get
 * and delete ProdutoRef objects through it.
 */
package br.com.jalbevo.parceiros.model;

import com.pushtorefresh.storio3.sqlite.SQLiteTypeMapping;

public class ProdutoRefSQLiteTypeMapping extends SQLiteTypeMapping<ProdutoRef> {
    public ProdutoRefSQLiteTypeMapping() {
        super(new ProdutoRefStorIOSQLitePutResolver(),
                new ProdutoRefStorIOSQLiteGetResolver(),
                new ProdutoRefStorIOSQLiteDeleteResolver());
    }
}
