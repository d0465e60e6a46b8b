/*
 * Combines the put, get and delete resolvers for FinancialCategory into one StorIO mapping, which
 * a StorIOSQLite instance needs registered to read or write that type.
 */
package br.com.jalbevo.parceiros.refactor.models;

import com.pushtorefresh.storio3.sqlite.SQLiteTypeMapping;

public class FinancialCategorySQLiteTypeMapping extends SQLiteTypeMapping<FinancialCategory> {

    public FinancialCategorySQLiteTypeMapping() {
        super(new FinancialCategoryStorIOSQLitePutResolver(),
                new FinancialCategoryStorIOSQLiteGetResolver(),
                new FinancialCategoryStorIOSQLiteDeleteResolver());
    }

}
