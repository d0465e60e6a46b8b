/*
 * Bundles the put, get and delete resolvers for CompanySegmentation into one StorIO type mapping,
 * so all three operations share the same table and key rules.
 */
package br.com.jalbevo.parceiros.refactor.models;

import com.pushtorefresh.storio3.sqlite.SQLiteTypeMapping;

public class CompanySegmentationSQLiteTypeMapping extends SQLiteTypeMapping<CompanySegmentation> {
    public CompanySegmentationSQLiteTypeMapping() {
        super(new CompanySegmentationStorIOSQLitePutResolver(),
                new CompanySegmentationStorIOSQLiteGetResolver(),
                new CompanySegmentationStorIOSQLiteDeleteResolver());
    }
}
