/*
 * Bundles the three hand-written resolvers so StorIO can put, get and delete EstimateItem objects
 * in the estimate_items table.
 */
package br.com.jalbevo.parceiros.refactor.models;

import com.pushtorefresh.storio3.sqlite.SQLiteTypeMapping;

public class EstimateItemSQLiteTypeMapping extends SQLiteTypeMapping<EstimateItem> {

    public EstimateItemSQLiteTypeMapping() {
        super(new EstimateItemStorIOSQLitePutResolver(),
              new EstimateItemStorIOSQLiteGetResolver(),
              new EstimateItemStorIOSQLiteDeleteResolver());
    }
}
