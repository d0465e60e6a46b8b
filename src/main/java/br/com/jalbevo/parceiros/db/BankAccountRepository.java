/*
 * Reads and writes bank accounts in the bank_accounts table through StorIO, either blocking on the
 * calling thread or as Flowables. The list queries share one column list that pads bank_id to
 * three digits and differ in their WHERE clause: not deleted, optionally only active, or pending
 * sync with or without a sync_id. The private RawQuery builders at the bottom serve both the
 * blocking and the Flowable methods. The builders that call observesTables make a Flowable emit
 * again whenever bank_accounts changes.
 */
package br.com.jalbevo.parceiros.db;

import br.com.jalbevo.parceiros.refactor.models.BankAccount;
import br.com.jalbevo.parceiros.util.QueryUtils;

import com.pushtorefresh.storio3.sqlite.StorIOSQLite;
import com.pushtorefresh.storio3.sqlite.operations.put.PutResult;
import com.pushtorefresh.storio3.sqlite.queries.RawQuery;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;

import java.util.List;

public class BankAccountRepository {

    private StorIOSQLite db;

    public BankAccountRepository(StorIOSQLite db) {
        this.db = db;
    }

    public BankAccount queryById(Long id) {
        // Both lookups pass the table name to QueryUtils, one by the local _id and one by the
        // sync_id string.
        return QueryUtils.queryById(db, BankAccount.class, "bank_accounts", id);
    }

    public BankAccount queryoneById(String sync_id) {
        return QueryUtils.queryBySyncId(db, BankAccount.class, "bank_accounts", sync_id);
    }

    public PutResult save(BankAccount bankAccount) {
        // Blocking insert or update of one account; the PutResult reports which of the two
        // happened.
        return db.put()
                .object(bankAccount)
                .prepare()
                .executeAsBlocking();
    }

    public List<BankAccount> verifyDefaultUserAccount() {
        // Finds accounts matching the fixed criteria in selectAccountDefault; an empty list means
        // no such account is stored.
        return db.get()
                .listOfObjects(BankAccount.class)
                .withQuery(selectAccountDefault())
                .prepare()
                .executeAsBlocking();
    }

    public List<BankAccount> queryAllAccountsNotDeleted() {
        return db.get()
                .listOfObjects(BankAccount.class)
                .withQuery(createAllAccountsNotDeletedQueryWithInactive())
                .prepare()
                .executeAsBlocking();
    }

    public Flowable<List<BankAccount>> queryAllAccountsNotDeletedActiveAsObservable() {
        // MISSING applies no backpressure handling, so the subscriber must keep up with the
        // emissions, which repeat each time bank_accounts changes.
        return db.get()
                .listOfObjects(BankAccount.class)
                .withQuery(createAllAccountsNotDeletedQuery())
                .prepare()
                .asRxFlowable(BackpressureStrategy.MISSING);
    }

    public Flowable<List<BankAccount>> queryAllAccountsNotDeletedAsObservable() {
        return db.get()
                .listOfObjects(BankAccount.class)
                .withQuery(createAllAccountsNotDeletedQueryWithInactive())
                .prepare()
                .asRxFlowable(BackpressureStrategy.MISSING);
    }

    public List<BankAccount> queryAllAccountsNotSync() {
        // Takes rows with sync=0 and no sync_id (null or 0). The next method takes the sync=0 rows
        // that do have a sync_id, so together they split the undeleted pending accounts into two
        // disjoint sets.
        return db.get()
                .listOfObjects(BankAccount.class)
                .withQuery(RawQuery.builder()
                        .query("SELECT " +
                                "_id," +
                                "_id," +
                                "sync_id," +
                                "name," +
                                "substr('000' || bank_id, -3, 3) as bank_id," +
                                "initial_balance," +
                                "initial_balance_date," +
                                "status," +
                                "sync," +
                                "deleted" +
                                " FROM bank_accounts acc " +
                                "WHERE sync=0 AND " +
                                "deleted=0 AND " +
                                "(sync_id IS NULL OR " +
                                "sync_id==0)"
                        )
                        .build())
                .prepare()
                .executeAsBlocking();
    }

    public List<BankAccount> queryAllAccountsNotSyncUpdated() {
        return db.get()
                .listOfObjects(BankAccount.class)
                .withQuery(RawQuery.builder()
                        .query("SELECT " +
                                "_id," +
                                "_id," +
                                "sync_id," +
                                "name," +
                                "substr('000' || bank_id, -3, 3) as bank_id," +
                                "initial_balance," +
                                "initial_balance_date," +
                                "status," +
                                "sync," +
                                "deleted" +
                                " FROM bank_accounts acc " +
                                "WHERE sync=0 AND " +
                                "deleted=0 AND " +
                                "sync_id IS NOT NULL AND " +
                                "sync_id !=0"
                        )
                        .build())
                .prepare()
                .executeAsBlocking();
    }

    /**
     * Active accounts only: status is bound to the literal "Ativo" as an argument, and names sort
     * case-insensitively. The substr expression pads bank_id: 1 becomes '0001', whose last three
     * characters give '001', while 1234 becomes '0001234' and yields '234'.
     */
    private RawQuery createAllAccountsNotDeletedQuery() {
        return RawQuery.builder()
                .query("SELECT " +
                                "_id," +
                                "_id," +
                                "sync_id," +
                                "name," +
                                "substr('000' || bank_id, -3, 3) as bank_id," +
                                "initial_balance," +
                                "initial_balance_date," +
                                "status," +
                                "sync," +
                                "deleted" +
                                " FROM bank_accounts acc" +
                                " WHERE deleted=0 AND status=?" + " order by name" +
                                " COLLATE NOCASE ASC"
                )
                .args(new String[]{"Ativo"})
                .observesTables("bank_accounts")
                .build();
    }

    /**
     * Same columns and ordering as the active-only query but without the status filter, so
     * inactive accounts are included.
     */
    private RawQuery createAllAccountsNotDeletedQueryWithInactive() {
        return RawQuery.builder()
                .query("SELECT " +
                                "_id," +
                                "_id," +
                                "sync_id," +
                                "name," +
                                "substr('000' || bank_id, -3, 3) as bank_id," +
                                "initial_balance," +
                                "initial_balance_date," +
                                "status," +
                                "sync," +
                                "deleted" +
                                " FROM bank_accounts acc" +
                                " WHERE deleted=0" + " order by name" +
                                " COLLATE NOCASE ASC"
                )
                .observesTables("bank_accounts")
                .build();
    }

    /**
     * Uses SELECT *, so bank_id is the stored column rather than the padded form. The three
     * arguments bind in order to status, bank_id and name. It has no observesTables and is used
     * only by the blocking verifyDefaultUserAccount.
     */
    private RawQuery selectAccountDefault() {
        return RawQuery.builder()
                .query("SELECT * FROM bank_accounts " +
                                " WHERE deleted=0 AND " +
                                "status=? AND " +
                                "bank_id=? and " +
                                "name=?"
                )
                .args("Ativo", 999, "Conta Padrão - APP")
                .build();
    }
}
