/*
 * Groups the put, get and delete resolvers for Estimate into one StorIO type mapping that a
 * StorIOSQLite instance can be given as a unit.
 */
package br.com.jalbevo.parceiros.refactor.models;

import com.pushtorefresh.storio3.sqlite.SQLiteTypeMapping;

public class EstimateSQLiteTypeMapping  extends SQLiteTypeMapping<Estimate> {
    public EstimateSQLiteTypeMapping() {
        super(new EstimateStorIOSQLitePutResolver(),
                new EstimateStorIOSQLiteGetResolver(),
                new EstimateStorIOSQLiteDeleteResolver());
    }
}
