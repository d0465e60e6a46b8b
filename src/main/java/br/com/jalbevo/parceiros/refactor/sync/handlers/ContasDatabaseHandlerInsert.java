/*
 * Maps a BankAccount onto the eight columns of the bank_accounts table, for both the insert and
 * the update statement used by the SimpleDatabaseHandler base class. The two queries list their
 * columns in the same order, so bindStatement fills positions 1 to 8 once and the result works for
 * either query. The update then needs the row _id at position 9. isDeleted and getSyncId expose
 * the account fields the base class reads.
 */
package br.com.jalbevo.parceiros.refactor.sync.handlers;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import br.com.jalbevo.parceiros.refactor.models.BankAccount;
import br.com.jalbevo.parceiros.refactor.sync.util.EntityIdResolver;

public class ContasDatabaseHandlerInsert extends SimpleDatabaseHandler<BankAccount> {

    public ContasDatabaseHandlerInsert(SQLiteDatabase db, EntityIdResolver<Integer> idResolver) {
        super(db, idResolver);
    }

    @Override
    protected boolean isDeleted(BankAccount bankAccount) {
        return bankAccount.deleted;
    }

    @Override
    protected Integer getSyncId(BankAccount bankAccount) {
        return bankAccount.syncId;
    }

    @Override
    protected void bindStatement(BankAccount bankAccount, SQLiteStatement statement) {
        // [0] - sync_id
        if (bankAccount.syncId != null) {
            statement.bindLong(1 , bankAccount.syncId.intValue());
        } else {
            statement.bindNull(1);
        }

        // [1] - name
        if (bankAccount.name != null) {
            statement.bindString(2, bankAccount.name);
        } else {
            statement.bindNull(2);
        }

        // [2] - bank_id
     if (bankAccount.bankId != null && !bankAccount.bankId.equals("false") && isNumeric(bankAccount.bankId)) {
         statement.bindString(3, bankAccount.bankId);
     } else {
         statement.bindNull(3);
     }


        // [3] - initial_balance
     if (!Float.valueOf(bankAccount.initialBalance).equals(null)) {
         statement.bindDouble(4, bankAccount.initialBalance);
     } else {
         statement.bindNull(4);
     }

        // [4] - initial_balance_date
     if (bankAccount.initialBalanceDate != null) {
         statement.bindString(5, bankAccount.initialBalanceDate);
     } else {
         statement.bindNull(5);
     }

        // [5] - status
        if (bankAccount.status != null) {
            statement.bindString(6, bankAccount.status);
        } else {
            statement.bindNull(6);
        }

        // [6] - sync
        statement.bindLong(7, 1L);

        // [7] - deleted
        statement.bindLong(8, bankAccount.deleted ? 1L : 0L);
    }

    @Override
    protected String getInsertQuery() {
        return "insert into bank_accounts (sync_id,name,bank_id,initial_balance,initial_balance_date,status,sync,deleted) values (?,?,?,?,?,?,?,?)";
    }

    @Override
    protected String getUpdateQuery() {
        // Because of the trailing AND sync=1, an update only touches a row whose sync flag is 1.
        return "update bank_accounts SET sync_id = ?,name = ?,bank_id = ?,initial_balance = ?,initial_balance_date = ?,status = ?,sync = ?,deleted = ? WHERE _id=? AND sync=1";
    }

    @Override
    protected int getUpdateSelectionIdIndex() {
        // Eight SET placeholders come first, so the _id in the WHERE clause is placeholder 9.
        return 9;
    }

    /**
     * Returns whether Float.valueOf accepts the string, with a NumberFormatException yielding
     * false; "3.5" gives true and "R1" gives false.
     */
    private static boolean isNumeric(String value) {
        try {
            Float.valueOf(value);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
