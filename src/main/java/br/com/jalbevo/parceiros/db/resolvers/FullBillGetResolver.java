/*
 * Builds a Bill from a cursor row with the generated mapping, then attaches FinancialCategory,
 * BankAccount and Client stubs that hold only the ids read from their foreign-key columns.
 */
package br.com.jalbevo.parceiros.db.resolvers;

import android.database.Cursor;

import br.com.jalbevo.parceiros.refactor.models.BankAccount;
import br.com.jalbevo.parceiros.refactor.models.Bill;
import br.com.jalbevo.parceiros.refactor.models.BillStorIOSQLiteGetResolver;
import br.com.jalbevo.parceiros.refactor.models.Client;
import br.com.jalbevo.parceiros.refactor.models.FinancialCategory;

import com.pushtorefresh.storio3.sqlite.StorIOSQLite;

public class FullBillGetResolver extends BillStorIOSQLiteGetResolver {
    @Override
    public Bill mapFromCursor(StorIOSQLite storIOSQLite, Cursor cursor) {
        final Bill bill = super.mapFromCursor(storIOSQLite, cursor);
        final FinancialCategory financialCategory = new FinancialCategory();
        // The stubs are created even when the bill has no link, because SQLite cursors read a NULL
        // column as 0. getColumnIndex returns -1 when the query lacks a column, and getLong then
        // fails, so the query must include all three id columns.
        financialCategory.id = cursor.getLong(cursor.getColumnIndex("financial_category_id"));
        bill.financialCategory = financialCategory;
        bill.bankAccount = new BankAccount();
        bill.bankAccount.id = cursor.getLong(cursor.getColumnIndex("bank_account_id"));
        bill.client = new Client();
        bill.client.id = cursor.getLong(cursor.getColumnIndex("client_id"));
        return bill;
    }
}
