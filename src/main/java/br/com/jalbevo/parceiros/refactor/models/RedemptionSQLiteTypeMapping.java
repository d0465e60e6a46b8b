/*
 * Bundles the Redemption put, get and delete resolvers into the one mapping that StorIO uses for
 * the Redemption type.
 */
package br.com.jalbevo.parceiros.refactor.models;

import com.pushtorefresh.storio3.sqlite.SQLiteTypeMapping;

public class RedemptionSQLiteTypeMapping extends SQLiteTypeMapping<Redemption> {
    public RedemptionSQLiteTypeMapping() {
        super(
                new RedemptionStorIOSQLitePutResolver(),
                new RedemptionStorIOSQLiteGetResolver(),
                new RedemptionStorIOSQLiteDeleteResolver());
    }
}
