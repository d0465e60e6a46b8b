/*
 * Bundles the three FaturasRef resolvers into one mapping, so StorIO uses them together to put,
 * get and delete FaturasRef objects.
 */
package br.com.jalbevo.parceiros.model;

import com.pushtorefresh.storio3.sqlite.SQLiteTypeMapping;

public class FaturasRefSQLiteTypeMapping extends SQLiteTypeMapping<FaturasRef> {

    public FaturasRefSQLiteTypeMapping() {
        super(new FaturasRefStorIOSQLitePutResolver(),
                new FaturasRefStorIOSQLiteGetResolver(),
                new FaturasRefStorIOSQLiteDeleteResolver());
    }
}
