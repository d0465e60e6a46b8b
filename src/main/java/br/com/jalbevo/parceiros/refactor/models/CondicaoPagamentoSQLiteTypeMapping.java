/*
 * Bundles the put, get and delete resolvers for CondicaoPagamento into one StorIO type mapping, so
 * the three operations are registered together for that class.
 */
package br.com.jalbevo.parceiros.refactor.models;

import com.pushtorefresh.storio3.sqlite.SQLiteTypeMapping;

public class CondicaoPagamentoSQLiteTypeMapping extends SQLiteTypeMapping<CondicaoPagamento> {
    public CondicaoPagamentoSQLiteTypeMapping() {
        super(new CondicaoPagamentoStorIOSQLitePutResolver(),
                new CondicaoPagamentoStorIOSQLiteGetResolver(),
                new CondicaoPagamentoStorIOSQLiteDeleteResolver());
    }
}
