/*
 * Bundles the three estimates_ref resolvers into one mapping, which lets StorIO put, get and
 * delete OrcamentosRef objects once it is registered.
 */
package br.com.jalbevo.parceiros.model;

import com.pushtorefresh.storio3.sqlite.SQLiteTypeMapping;

public class OrcamentosRefSQLiteTypeMapping extends SQLiteTypeMapping<OrcamentosRef> {

    public OrcamentosRefSQLiteTypeMapping() {
        super(
                new OrcamentosRefStorIOSQLitePutResolver(),
                new OrcamentosRefStorIOSQLiteGetResolver(),
                new OrcamentosRefStorIOSQLiteDeleteResolver()
        );
    }
}
