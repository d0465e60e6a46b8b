/*
 * Rebuilds a BankAccount from the current cursor row, copying each of the nine columns into its
 * public field. The cursor must contain every column, since getColumnIndex gives -1 for a missing
 * one and the read then fails.
 */
package br.com.jalbevo.parceiros.refactor.models;

import android.database.Cursor;

import com.pushtorefresh.storio3.sqlite.StorIOSQLite;
import com.pushtorefresh.storio3.sqlite.operations.get.DefaultGetResolver;

public class BankAccountStorIOSQLiteGetResolver extends DefaultGetResolver<BankAccount> {

    @Override
    public BankAccount mapFromCursor(StorIOSQLite storIOSQLite, Cursor cursor) {
        BankAccount object = new BankAccount();

        // Read only when not NULL, so a missing key leaves id null instead of turning it into a
        // number.
        if (!cursor.isNull(cursor.getColumnIndex(BankAccountTable.ID_COLUMN))) {
            object.id = cursor.getLong(cursor.getColumnIndex(BankAccountTable.ID_COLUMN));
        }

        // The same check keeps syncId null for a NULL sync_id, which makes alreadySync return
        // false.
        if (!cursor.isNull(cursor.getColumnIndex(BankAccountTable.SYNC_ID_COLUMN))) {
            object.syncId = cursor.getInt(cursor.getColumnIndex(BankAccountTable.SYNC_ID_COLUMN));
        }

        object.name = cursor.getString(cursor.getColumnIndex(BankAccountTable.NAME_COLUMN));
        object.bankId = cursor.getString(cursor.getColumnIndex(BankAccountTable.BANK_ID_COLUMN));
        object.initialBalance = cursor.getFloat(cursor.getColumnIndex(BankAccountTable.INITIAL_BALANCE_COLUMN));
        object.initialBalanceDate = cursor.getString(cursor.getColumnIndex(BankAccountTable.INITIAL_BALANCE_DATE_COLUMN));
        object.status = cursor.getString(cursor.getColumnIndex(BankAccountTable.STATUS_COLUMN));
        // Booleans live as integers; only 1 reads as true, any other number as false.
        object.sync = cursor.getInt(cursor.getColumnIndex(BankAccountTable.SYNC_COLUMN)) == 1;
        object.deleted = cursor.getInt(cursor.getColumnIndex(BankAccountTable.DELETED_COLUMN)) == 1;

        return object;
    }
}
