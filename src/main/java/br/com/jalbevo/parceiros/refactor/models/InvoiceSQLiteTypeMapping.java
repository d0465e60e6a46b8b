/*
 * Bundles the invoice put, get and delete resolvers into one StorIO mapping, so a StorIO instance
 * registered with it can store and load Invoice objects.
 */
package br.com.jalbevo.parceiros.refactor.models;

import com.pushtorefresh.storio3.sqlite.SQLiteTypeMapping;

public class InvoiceSQLiteTypeMapping extends SQLiteTypeMapping<Invoice> {
    public InvoiceSQLiteTypeMapping() {
        super(new InvoiceStorIOSQLitePutResolver(),
                new InvoiceStorIOSQLiteGetResolver(),
                new InvoiceStorIOSQLiteDeleteResolver());
    }
}
