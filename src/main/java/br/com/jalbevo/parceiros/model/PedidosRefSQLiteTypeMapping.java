/*
 * Joins the three pedidos_ref resolvers into the mapping StorIO uses, once registered, to put, get
 * and delete PedidosRef objects.
 */
package br.com.jalbevo.parceiros.model;

import com.pushtorefresh.storio3.sqlite.SQLiteTypeMapping;

public class PedidosRefSQLiteTypeMapping extends SQLiteTypeMapping<PedidosRef> {

    public PedidosRefSQLiteTypeMapping() {
        super(
                new PedidosRefStorIOSQLitePutResolver(),
                new PedidosRefStorIOSQLiteGetResolver(),
                new PedidosRefStorIOSQLiteDeleteResolver()
        );
    }
}
