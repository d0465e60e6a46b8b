/*
 * Reads invoices from the invoice table through StorIO and writes orders inside database
 * transactions. Lookups return an empty Invoice rather than null, and list queries leave out
 * trashed rows (lixeira=0).
 */
package br.com.jalbevo.parceiros.db;

import br.com.jalbevo.parceiros.refactor.models.Invoice;
import br.com.jalbevo.parceiros.refactor.models.Order;
import br.com.jalbevo.parceiros.util.QueryUtils;

import com.pushtorefresh.storio3.sqlite.StorIOSQLite;
import com.pushtorefresh.storio3.sqlite.operations.put.PutResult;
import com.pushtorefresh.storio3.sqlite.queries.Query;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;

import java.util.List;

public class InvoicesRepository {
    private StorIOSQLite db;

    public InvoicesRepository(StorIOSQLite db) {
        this.db = db;
    }

    /**
     * Falls back to a new Invoice when QueryUtils finds nothing, and queryBySyncId below does the
     * same.
     */
    public Invoice queryById(long id) {
        Invoice invoice = QueryUtils.queryById(db, Invoice.class, "invoice", id);

        return invoice != null ? invoice : new Invoice();
    }

    public Invoice queryBySyncId(long syncId) {
        Invoice invoice = QueryUtils.queryBySyncId(db, Invoice.class, "invoice", syncId);

        return invoice != null ? invoice : new Invoice();
    }

    /**
     * Non-trashed invoices, highest sync_id first, as a Flowable that StorIO re-emits when the
     * table changes.
     */
    public Flowable<List<Invoice>> queryInvoices() {
        Query query = Query.builder()
                .table("invoice")
                .where("lixeira=0")
                .orderBy("sync_id DESC")
                .build();

        return db.get().listOfObjects(Invoice.class).withQuery(query).prepare()
                .asRxFlowable(BackpressureStrategy.MISSING);
    }

    /**
     * Inserts or updates one order inside a transaction and returns StorIO's PutResult.
     */
    public PutResult save(Order order) {
        PutResult putResult;

        // A syncId of 0 is stored as null instead, so 0 never reaches the database as a sync id.
        if (order.syncId != null && order.syncId == 0) {
            order.syncId = null;
        }

        db.lowLevel().beginTransaction();

        try {
            putResult = db.put().object(order).prepare().executeAsBlocking();
            Long id = putResult.wasInserted() ? putResult.insertedId() : order.id;

            db.lowLevel().setTransactionSuccessful();
        } finally {
            db.lowLevel().endTransaction();
        }

        return putResult;
    }

    /**
     * Saves every order inside one outer transaction, and each save(order) opens a nested one. An
     * exception from any order skips setTransactionSuccessful, so the whole batch rolls back.
     */
    public void save(List<Order> orders) {
        db.lowLevel().beginTransaction();

        try {
            for (Order order : orders) {
                save(order);
            }

            db.lowLevel().setTransactionSuccessful();
        } finally {
            db.lowLevel().endTransaction();
        }
    }

    /**
     * Same filter as queryInvoices, but ordered by data_cad_fatura descending and returned as a
     * blocking list.
     */
    public List<Invoice> queryAllInvoicesNotDeleted() {
        Query query = Query.builder()
                .table("invoice")
                .where("lixeira=0")
                .orderBy("data_cad_fatura DESC")
                .whereArgs()
                .build();

        return db.get().listOfObjects(Invoice.class)
                .withQuery(query)
                .prepare()
                .executeAsBlocking();
    }
}
