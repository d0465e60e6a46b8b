/*
 * Ties CondicaoPagamentoRef to its put, get and delete resolvers. Registering this mapping with
 * StorIOSQLite makes those operations on the type go through them.
 */
package br.com.jalbevo.parceiros.model;

import com.pushtorefresh.storio3.sqlite.SQLiteTypeMapping;

public class CondicaoPagamentoRefSQLiteTypeMapping extends SQLiteTypeMapping<CondicaoPagamentoRef> {
    public CondicaoPagamentoRefSQLiteTypeMapping() {
        super(new CondicaoPagamentoRefStorIOSQLitePutResolver(),
                new CondicaoPagamentoRefStorIOSQLiteGetResolver(),
                new CondicaoPagamentoRefStorIOSQLiteDeleteResolver());
    }
}
