/*
 * Bundles the cost centre put, get and delete resolvers into one StorIO type mapping so the three
 * are registered together.
 */
package br.com.jalbevo.parceiros.refactor.models;

import com.pushtorefresh.storio3.sqlite.SQLiteTypeMapping;

public class CentroDeCustoSQLiteTypeMapping extends SQLiteTypeMapping<CentroDeCusto> {
    public CentroDeCustoSQLiteTypeMapping() {
        super(new CentroDeCustoStorIOSQLitePutResolver(),
                new CentroDeCustoStorIOSQLiteGetResolver(),
                new CentroDeCustoStorIOSQLiteDeleteResolver()
        );
    }
}
