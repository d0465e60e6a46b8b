/*
 * Stores and queries rows of bills_partial that are tied to a bill, through StorIO. Each row
 * points to its bill through id_conta_pag for payables or id_contas_rec for receivables, and some
 * methods also match the tipo column, "contapag" or "contarec". Callers choose the column with a
 * boolean or a type value and get blocking lists, a Flowable, a float sum of paid values, or
 * deletions. The two targeted delete methods run manual low-level transactions and swallow errors,
 * while the bulk deletes use the high-level API and let exceptions reach the caller.
 */
package br.com.jalbevo.parceiros.db;

import br.com.jalbevo.parceiros.refactor.models.Bill;
import br.com.jalbevo.parceiros.refactor.models.BillPartial;
import br.com.jalbevo.parceiros.util.QueryUtils;

import com.pushtorefresh.storio3.sqlite.StorIOSQLite;
import com.pushtorefresh.storio3.sqlite.operations.put.PutResult;
import com.pushtorefresh.storio3.sqlite.queries.DeleteQuery;
import com.pushtorefresh.storio3.sqlite.queries.Query;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;

public class BillPartialRepository {

    private StorIOSQLite storIOSQLite;

    public BillPartialRepository(StorIOSQLite db) {
        this.storIOSQLite = db;
    }

    public BillPartial queryById(Long id) {

        return QueryUtils.queryById(storIOSQLite, BillPartial.class, "bills_partial", id);
    }

    /**
     * Deletes the row with this local _id inside its own transaction. setTransactionSuccessful
     * runs only after the delete, and endTransaction in finally commits if that point was reached
     * and rolls back otherwise. Any exception is printed and swallowed, so the caller gets no sign
     * of failure.
     */
    public void deleteBillsById(Long billpartial_id) {

        try {

            storIOSQLite
                    .lowLevel()
                    .beginTransaction();
            try {

                DeleteQuery query = DeleteQuery.builder()
                        .table("bills_partial")
                        .where("_id = ?")
                        .whereArgs(billpartial_id)
                        .build();

                storIOSQLite.lowLevel().delete(query);

                storIOSQLite.lowLevel().setTransactionSuccessful();

            } finally {
                storIOSQLite.lowLevel().endTransaction();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes one bill's rows only when their tipo string also matches, so a row whose tipo
     * disagrees with its bill column stays. Transaction handling and error swallowing are the same
     * as in deleteBillsById.
     */
    public void deleteBillsByIdAndType(Integer bill_id, int type) {

        DeleteQuery queryresource;
        String type_bill;

        try {

            storIOSQLite
                    .lowLevel()
                    .beginTransaction();
            try {

                // Anything other than a receivable is payable.
                if (type == Bill.TYPE_RECEIVABLE) {

                    type_bill = "contarec";

                    queryresource = DeleteQuery.builder()
                            .table("bills_partial")
                            .where("id_contas_rec = ? and tipo = ?")
                            .whereArgs(bill_id, type_bill)
                            .build();

                } else {

                    type_bill = "contapag";

                    queryresource = DeleteQuery.builder()
                            .table("bills_partial")
                            .where("id_conta_pag = ? and tipo = ?")
                            .whereArgs(bill_id, type_bill)
                            .build();
                }

                storIOSQLite.lowLevel().delete(queryresource);

                storIOSQLite.lowLevel().setTransactionSuccessful();

            } finally {
                storIOSQLite.lowLevel().endTransaction();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Blocking insert or update of one row; the PutResult tells which of the two happened.
     */
    public PutResult save(BillPartial billPartial) {
        return storIOSQLite
                .put()
                .object(billPartial)
                .prepare()
                .executeAsBlocking();
    }

    /**
     * Matches rows whose bill column equals either billSyncId or billId, newest first.
     * isReceivable picks the column.
     */
    public Flowable<List<BillPartial>> queryAllObservableFromBill(boolean isReceivable, Integer billSyncId, Long billId) {

        Query query;

        if (!isReceivable) {

            query = Query.builder()
                    .table("bills_partial")
                    .where("id_conta_pag =? OR id_conta_pag =?")
                    .orderBy("_id DESC")
                    .whereArgs(billSyncId, billId)
                    .build();

        } else {

            query = Query.builder()
                    .table("bills_partial")
                    .where("id_contas_rec =? OR id_contas_rec =?")
                    .orderBy("_id DESC")
                    .whereArgs(billSyncId, billId)
                    .build();
        }


        // The stream uses MISSING backpressure, so the subscriber must keep up with every emitted
        // list.
        return storIOSQLite.get()
                .listOfObjects(BillPartial.class)
                .withQuery(query)
                .prepare()
                .asRxFlowable(BackpressureStrategy.MISSING);
    }

    /**
     * Blocking counterpart of queryAllObservableFromBill with the same either-id match but no
     * ORDER BY, so rows come back in whatever order SQLite returns.
     */
    public List<BillPartial> queryAllFromBill(boolean isReceivable, Integer billSyncId, Long billId) {

        Query query;

        if (!isReceivable) {

            query = Query.builder()
                    .table("bills_partial")
                    .where("id_conta_pag =? OR id_conta_pag =?")
                    .whereArgs(billSyncId, billId)
                    .build();

        } else {

            query = Query.builder()
                    .table("bills_partial")
                    .where("id_contas_rec =? OR id_contas_rec =?")
                    .whereArgs(billSyncId, billId)
                    .build();
        }


        return storIOSQLite.get()
                .listOfObjects(BillPartial.class)
                .withQuery(query)
                .prepare()
                .executeAsBlocking();
    }

    /**
     * Adds getValor_pago over every row tied to billId in the chosen column, with no tipo filter.
     * The sum is float: no rows give 0, and rows of 10.5 and 4.5 give 15.0.
     */
    public float querySumPaidValue(boolean isReceivable, String billId) {

        Query query;
        if (!isReceivable) {
            query = Query.builder()
                    .table("bills_partial")
                    .where("id_conta_pag = ?")
                    .whereArgs(billId)
                    .build();
        } else {
            query = Query.builder()
                    .table("bills_partial")
                    .where("id_contas_rec = ?")
                    .whereArgs(billId)
                    .build();
        }

        List<BillPartial> list = storIOSQLite.get()
                .listOfObjects(BillPartial.class)
                .withQuery(query)
                .prepare()
                .executeAsBlocking();

        float total = 0;

        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                total += list.get(i).getValor_pago();
            }
        }

        return total;
    }

    /**
     * Single-id lookup, newest row first; the id arrives as a string and is bound to the chosen
     * column.
     */
    public List<BillPartial> queryAllFromBillList(boolean isReceivable, String billId) {

        Query query;

        if (!isReceivable) {

            query = Query.builder()
                    .table("bills_partial")
                    .where("id_conta_pag =?")
                    .orderBy("_id DESC")
                    .whereArgs(billId)
                    .build();

        } else {

            query = Query.builder()
                    .table("bills_partial")
                    .where("id_contas_rec =?")
                    .orderBy("_id DESC")
                    .whereArgs(billId)
                    .build();
        }


        return storIOSQLite.get()
                .listOfObjects(BillPartial.class)
                .withQuery(query)
                .prepare()
                .executeAsBlocking();
    }

    /**
     * Same as queryAllFromBillList, but keeps only rows whose sync_id is null.
     */
    public List<BillPartial> queryAllFromBillListFilteredByIsSync(boolean isReceivable, String billId) {

        Query query;

        if (!isReceivable) {

            query = Query.builder()
                    .table("bills_partial")
                    .where("id_conta_pag =? and sync_id is null")
                    .orderBy("_id DESC")
                    .whereArgs(billId)
                    .build();

        } else {

            query = Query.builder()
                    .table("bills_partial")
                    .where("id_contas_rec =? and sync_id is null")
                    .orderBy("_id DESC")
                    .whereArgs(billId)
                    .build();
        }


        return storIOSQLite.get()
                .listOfObjects(BillPartial.class)
                .withQuery(query)
                .prepare()
                .executeAsBlocking();
    }

    /**
     * Removes every row of a receivable bill regardless of tipo. It uses the high-level delete
     * with no try/catch, so failures reach the caller.
     */
    public void deleteAllFromBillRecebimentos(Integer bill_id) {

        storIOSQLite
                .delete()
                .byQuery(DeleteQuery.builder()
                        .table("bills_partial")
                        .where("id_contas_rec = ?")
                        .whereArgs(bill_id)
                        .build())
                .prepare()
                .executeAsBlocking();
    }

    /**
     * Payable counterpart of the method above, matching id_conta_pag.
     */
    public void deleteAllFromBillPagamentos(Integer bill_id) {

        storIOSQLite
                .delete()
                .byQuery(DeleteQuery.builder()
                        .table("bills_partial")
                        .where("id_conta_pag = ?")
                        .whereArgs(bill_id)
                        .build())
                .prepare()
                .executeAsBlocking();
    }

    /**
     * Package-private. Only the exact string "contarec" selects id_contas_rec; any other type
     * selects id_conta_pag, and tipo must also equal the given type. A null type throws on equals.
     * The query filters only by tipo and bill id. The result is a new ArrayList, empty when StorIO
     * returns null, so the caller can change it without touching the StorIO result.
     */
    ArrayList<BillPartial> queryAllNotSyncByBillId(int billId, String type) {

        Query query;

        if (type.equals("contarec")) {
            query = Query.builder()
                    .table("bills_partial")
                    .where("tipo=? AND id_contas_rec=?")
                    .whereArgs(type, billId)
                    .build();
        } else {
            query = Query.builder()
                    .table("bills_partial")
                    .where("tipo=? AND id_conta_pag=?")
                    .whereArgs(type, billId)
                    .build();
        }


        List<BillPartial> billPartialList = storIOSQLite.get()
                .listOfObjects(BillPartial.class)
                .withQuery(query)
                .prepare()
                .executeAsBlocking();

        return billPartialList != null ? new ArrayList<>(billPartialList) : new ArrayList<BillPartial>();
    }
}
