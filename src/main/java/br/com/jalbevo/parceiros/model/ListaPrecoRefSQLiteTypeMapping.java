/*
 * Combines the ListaPrecoRef put, get and delete resolvers into one mapping, so StorIO handles all
 * three operations for that type.
 */
package br.com.jalbevo.parceiros.model;

import com.pushtorefresh.storio3.sqlite.SQLiteTypeMapping;

public class ListaPrecoRefSQLiteTypeMapping extends SQLiteTypeMapping<ListaPrecoRef> {

    public ListaPrecoRefSQLiteTypeMapping() {
        super(new ListaPrecoRefStorIOSQLitePutResolver(),
                new ListaPrecoRefStorIOSQLiteGetResolver(),
                new ListaPrecoRefStorIOSQLiteDeleteResolver());
    }
}
