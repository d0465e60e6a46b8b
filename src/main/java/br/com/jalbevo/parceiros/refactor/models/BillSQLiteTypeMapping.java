/*
 * Bundles the Bill put, get and delete resolvers into one StorIO type mapping so that Bill objects
 * can be stored, read and removed.
 */
package br.com.jalbevo.parceiros.refactor.models;

import com.pushtorefresh.storio3.sqlite.SQLiteTypeMapping;

public class BillSQLiteTypeMapping extends SQLiteTypeMapping<Bill> {
    public BillSQLiteTypeMapping() {
        super(new BillStorIOSQLitePutResolver(),
                new BillStorIOSQLiteGetResolver(),
                new BillStorIOSQLiteDeleteResolver());
    }
}
