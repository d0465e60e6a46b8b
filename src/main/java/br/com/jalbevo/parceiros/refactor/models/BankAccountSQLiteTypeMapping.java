/*
 * Bundles the BankAccount put, get and delete resolvers into one StorIO type mapping, so all three
 * must agree on the bank_accounts columns.
 */
package br.com.jalbevo.parceiros.refactor.models;

import com.pushtorefresh.storio3.sqlite.SQLiteTypeMapping;

public class BankAccountSQLiteTypeMapping extends SQLiteTypeMapping<BankAccount> {
    public BankAccountSQLiteTypeMapping() {
        super(new BankAccountStorIOSQLitePutResolver(),
                new BankAccountStorIOSQLiteGetResolver(),
                new BankAccountStorIOSQLiteDeleteResolver()
        );
    }
}
