/*
 * Combines the put, get and delete resolvers for Extrato into one StorIO mapping, which a
 * StorIOSQLite instance needs registered to handle that type.
 */
package br.com.jalbevo.parceiros.refactor.models;

import com.pushtorefresh.storio3.sqlite.SQLiteTypeMapping;

public class ExtratoSQLiteTypeMapping extends SQLiteTypeMapping<Extrato> {

    public ExtratoSQLiteTypeMapping() {
        super(new ExtratoStorIOSQLitePutResolver(),
                new ExtratoStorIOSQLiteGetResolver(),
                new ExtratoStorIOSQLiteDeleteResolver());
    }

}
