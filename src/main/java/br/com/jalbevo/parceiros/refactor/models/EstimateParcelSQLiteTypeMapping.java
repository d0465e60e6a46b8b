/*
 * Bundles the put, get and delete resolvers for EstimateParcel into one StorIO type mapping, so a
 * StorIOSQLite instance can be given them as a single unit.
 */
package br.com.jalbevo.parceiros.refactor.models;

import com.pushtorefresh.storio3.sqlite.SQLiteTypeMapping;

public class EstimateParcelSQLiteTypeMapping extends SQLiteTypeMapping<EstimateParcel> {
    public EstimateParcelSQLiteTypeMapping() {
        super(new EstimateParcelStorIOSQLitePutResolver(),
                new EstimateParcelStorIOSQLiteGetResolver(),
                new EstimateParcelStorIOSQLiteDeleteResolver());
    }
}
