/*
 * Registers the put, get and delete resolvers that let StorIO store, read and remove
 * CentroDeCustoRef rows in cost_centre_ref.
 */
package br.com.jalbevo.parceiros.model;

import com.pushtorefresh.storio3.sqlite.SQLiteTypeMapping;

public class CentroDeCustoRefSQLiteTypeMapping extends SQLiteTypeMapping<CentroDeCustoRef> {
    public CentroDeCustoRefSQLiteTypeMapping() {
        super(
                new CentroDeCustoRefStorIOSQLitePutResolver(),
                new CentroDeCustoRefStorIOSQLiteGetResolver(),
                new CentroDeCustoRefStorIOSQLiteDeleteResolver()
        );
    }
}
