/*
 * Turns a BankAccount into the StorIO insert, update and content values for the bank_accounts
 * table. StorIO chooses between the update and insert queries, and either way the row values come
 * from mapToContentValues.
 */
package br.com.jalbevo.parceiros.refactor.models;

import android.content.ContentValues;

import com.pushtorefresh.storio3.sqlite.operations.put.DefaultPutResolver;
import com.pushtorefresh.storio3.sqlite.queries.InsertQuery;
import com.pushtorefresh.storio3.sqlite.queries.UpdateQuery;

public class BankAccountStorIOSQLitePutResolver extends DefaultPutResolver<BankAccount> {
    @Override
    public InsertQuery mapToInsertQuery(BankAccount object) {
        return InsertQuery.builder()
                .table(BankAccountTable.NAME)
                .build();
    }

    @Override
    public UpdateQuery mapToUpdateQuery(BankAccount object) {
        // Rows are matched by the local _id only, never by sync_id.
        return UpdateQuery.builder()
                .table(BankAccountTable.NAME)
                .where(BankAccountTable.ID_COLUMN + " = ?")
                .whereArgs(object.id)
                .build();
    }

    @Override
    public ContentValues mapToContentValues(BankAccount object) {
        // Capacity 9 matches the nine puts below; a new column needs a put here and a read in the
        // get resolver.
        final ContentValues contentValues = new ContentValues(9);

        // A null id is written as NULL, and for the INTEGER PRIMARY KEY column SQLite then assigns
        // the next rowid on insert.
        contentValues.put(BankAccountTable.ID_COLUMN, object.id);
        contentValues.put(BankAccountTable.SYNC_ID_COLUMN, object.syncId);
        contentValues.put(BankAccountTable.NAME_COLUMN, object.name);
        contentValues.put(BankAccountTable.BANK_ID_COLUMN, object.bankId);
        contentValues.put(BankAccountTable.INITIAL_BALANCE_COLUMN, object.initialBalance);
        contentValues.put(BankAccountTable.INITIAL_BALANCE_DATE_COLUMN, object.initialBalanceDate);
        contentValues.put(BankAccountTable.STATUS_COLUMN, object.status);
        // Booleans are bound as SQLite integers 1 or 0, which the get resolver turns back with ==
        // 1.
        contentValues.put(BankAccountTable.SYNC_COLUMN, object.sync);
        contentValues.put(BankAccountTable.DELETED_COLUMN, object.deleted);

        return contentValues;
    }
}
