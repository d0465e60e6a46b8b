/*
 * Maps a BankAccount to a StorIO delete of the bank_accounts row whose _id equals object.id;
 * sync_id plays no part in the match.
 */
package br.com.jalbevo.parceiros.refactor.models;

import com.pushtorefresh.storio3.sqlite.operations.delete.DefaultDeleteResolver;
import com.pushtorefresh.storio3.sqlite.queries.DeleteQuery;

public class BankAccountStorIOSQLiteDeleteResolver extends DefaultDeleteResolver<BankAccount> {
    @Override
    public DeleteQuery mapToDeleteQuery(BankAccount object) {
        return DeleteQuery.builder()
                .table(BankAccountTable.NAME)
                .where(BankAccountTable.ID_COLUMN + " = ?")
                .whereArgs(object.id)
                .build();
    }
}
