/*
 * Bundles the Dashboard put, get and delete resolvers, in the order the SQLiteTypeMapping
 * constructor takes them, into one mapping for the Dashboard type.
 */
package br.com.jalbevo.parceiros.refactor.models;

import com.pushtorefresh.storio3.sqlite.SQLiteTypeMapping;

public class DashboardSQLiteTypeMapping extends SQLiteTypeMapping<Dashboard> {

    public DashboardSQLiteTypeMapping() {
        super(
	    new DashboardStorIOSQLitePutResolver(),  
	    new DashboardStorIOSQLiteGetResolver(),
        new DashboardStorIOSQLiteDeleteResolver()
        );
    }
}
