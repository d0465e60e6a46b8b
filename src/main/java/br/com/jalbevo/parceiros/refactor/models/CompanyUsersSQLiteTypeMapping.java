/*
 * Bundles the generated put, get and delete resolvers for CompanyUsers into one StorIO mapping;
 * all three are keyed on _id.
 */
package br.com.jalbevo.parceiros.refactor.models;

import com.pushtorefresh.storio3.sqlite.SQLiteTypeMapping;

public class CompanyUsersSQLiteTypeMapping extends SQLiteTypeMapping<CompanyUsers> {
    public CompanyUsersSQLiteTypeMapping() {
        super(new CompanyUsersStorIOSQLitePutResolver(),
                new CompanyUsersStorIOSQLiteGetResolver(),
                new CompanyUsersStorIOSQLiteDeleteResolver());
    }
}
