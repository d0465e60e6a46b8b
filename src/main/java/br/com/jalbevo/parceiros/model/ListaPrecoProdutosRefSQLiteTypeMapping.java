/*
 * Joins the put, get and delete resolvers for ListaPrecoProdutosRef into one mapping. StorIO then
 * uses them together for that type.
 */
package br.com.jalbevo.parceiros.model;

import com.pushtorefresh.storio3.sqlite.SQLiteTypeMapping;

public class ListaPrecoProdutosRefSQLiteTypeMapping extends SQLiteTypeMapping<ListaPrecoProdutosRef> {

    public ListaPrecoProdutosRefSQLiteTypeMapping() {
        super(new ListaPrecoProdutosRefStorIOSQLitePutResolver(),
                new ListaPrecoProdutosRefStorIOSQLiteGetResolver(),
                new ListaPrecoProdutosRefStorIOSQLiteDeleteResolver());
    }
}
