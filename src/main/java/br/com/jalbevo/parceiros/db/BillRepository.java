/*
 * Reads and writes bill rows in the "bills" table through StorIO, and computes balance totals with
 * raw SQL over "bills" and "bills_partial". Single-bill reads and unsynced-list reads load a bill
 * with FullBillGetResolver. They then replace its bank account, financial category and client with
 * full records fetched from the repositories exposed by ApplicationController, so those
 * repositories must be ready before these methods run. Screen lists come either as blocking lists
 * or as Flowables that re-emit when the table changes. Each sum method runs one aggregate query on
 * the plain SQLiteDatabase and closes its cursor before returning.
 */
package br.com.jalbevo.parceiros.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.jalbevo.parceiros.ApplicationController;
import br.com.jalbevo.parceiros.db.resolvers.BillPutResolver;
import br.com.jalbevo.parceiros.db.resolvers.FullBillGetResolver;
import br.com.jalbevo.parceiros.refactor.models.Bill;
import br.com.jalbevo.parceiros.refactor.models.BillStatusClass;
import br.com.jalbevo.parceiros.util.QueryUtils;

import com.pushtorefresh.storio3.sqlite.StorIOSQLite;
import com.pushtorefresh.storio3.sqlite.operations.put.PutResult;
import com.pushtorefresh.storio3.sqlite.queries.Query;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;

import java.util.List;

public class BillRepository {
    /**
     * Used for object mapping, puts and observable queries.
     */
    private StorIOSQLite db;
    /**
     * Used directly for raw aggregate queries that return a single number.
     */
    private SQLiteDatabase sqLiteDatabase;

    public BillRepository(StorIOSQLite db, SQLiteDatabase sqLiteDatabase) {
        this.db = db;
        this.sqLiteDatabase = sqLiteDatabase;
    }

    /**
     * Returns null when no row has this local id. Otherwise bankAccount, financialCategory and
     * client are dereferenced for their ids below, so the resolver must leave each of them
     * non-null.
     */
    public Bill queryById(Long id) {
        Bill bill = QueryUtils.queryById(db, Bill.class, "bills", id, new FullBillGetResolver());

        if (bill == null) {
            return null;
        }

        bill.bankAccount = ApplicationController.getBankAccountRepository().queryById(bill.bankAccount.id);
        bill.financialCategory = ApplicationController.getFinancialCategoryRepository().queryById(bill.financialCategory.id);
        bill.client = ApplicationController.getClientRepository().queryById(bill.client.id);

        // When the lookup by local id finds no client, the bill's id_cliente text is tried as the
        // client's sync id through ClientRepository.queryoneById.
        if (bill.client == null && bill.id_cliente != null){
            bill.client = ApplicationController.getClientRepository().queryoneById(bill.id_cliente);
        }

        if (bill.getType() == Bill.TYPE_PAYABLE) {
            float value = bill.getValue();
            float paidValue = bill.getPaidValue();
            bill.setValue(value);
            bill.setPaidValue(paidValue);
        }

        // A sync id of 0 means the bill was never synced
        if (bill.syncId != null && bill.syncId == 0) {
            bill.syncId = null;
        }

        return bill;
    }

    /**
     * Returns the non-deleted bills of one type as a blocking list, latest due date first. With a
     * null or empty status class, grouped bills are left out. Otherwise the status class text is
     * appended right after "deleted = 0" with no separator and the grouped filter is dropped, so
     * that text must begin with its own operator, such as " AND ...", to form valid SQL.
     */
    public List<Bill> queryBillsByTypeAndStatusClass(int type, BillStatusClass bsc) {
        Query query;

        if (bsc == null || bsc.toString().equals(""))
            query = Query.builder()
                    .table("bills")
                    .where("deleted = 0 AND grouped IS NOT 1 AND type = ?")
                    .whereArgs(type)
                    .orderBy("due_date DESC")
                    .build();
        else
            query = Query.builder()
                    .table("bills")
                    .where("deleted = 0"+ bsc.toString()+" AND type = ?")
                    .whereArgs(type)
                    .orderBy("due_date DESC")
                    .build();

        List<Bill> bills = db.get()
                .listOfObjects(Bill.class)
                .withQuery(query)
                .prepare()
                .executeAsBlocking();
        return bills;
    }

    /**
     * Same selection as queryBillsByTypeAndStatusClass, but as a Flowable that StorIO re-runs and
     * re-emits whenever the bills table changes, with no backpressure handling applied.
     */
    public Flowable<List<Bill>> queryBillsByTypeAndStatusClassAsObservable(int type, BillStatusClass bsc) {
        Query query;
        if (bsc == null || bsc.toString().equals(""))
            query = Query.builder()
                    .table("bills")
                    .where("deleted = 0 AND grouped IS NOT 1 AND type = ?")
                    .whereArgs(type)
                    .orderBy("due_date DESC")
                    .build();
        else
            query = Query.builder()
                    .table("bills")
                    .where("deleted = 0"+ bsc.toString()+" AND type = ?")
                    .whereArgs(type)
                    .orderBy("due_date DESC")
                    .build();

        return db.get()
                .listOfObjects(Bill.class)
                .withQuery(query)
                .prepare()
                .asRxFlowable(BackpressureStrategy.MISSING);
    }

    /**
     * Payday bounds are inclusive and compared as text, so they must use the same date format as
     * the column.
     */
    public List<Bill> queryAllNotSyncedBetweenPaydays(String beginPayday, String endPayday) {
        Query query = Query.builder()
                .table("bills")
                .where("deleted = 0 AND grouped IS NOT 1 AND sync = 0 AND payday >= ? AND payday <= ?")
                .whereArgs(beginPayday, endPayday)
                .orderBy("payday DESC")
                .build();

        List<Bill> bills = db.get()
                .listOfObjects(Bill.class)
                .withQuery(query)
                .prepare()
                .executeAsBlocking();

        // Payable values are negated only in the returned objects: a payable of 50 comes back as
        // -50, while the stored row keeps 50 unless the object is saved again.
        if (bills != null) {
            for (int i = 0; i < bills.size(); i++) {
                if (bills.get(i).getType() == Bill.TYPE_PAYABLE) {
                    float billValue = bills.get(i).getValue() * -1;
                    bills.get(i).setValue(billValue);
                }
            }
        }

        return bills;
    }

    /**
     * Blocking write through BillPutResolver; the PutResult reports whether a row was inserted or
     * updated.
     */
    public PutResult save(Bill bill) {
        PutResult result = db.put()
                .object(bill)
                .withPutResolver(new BillPutResolver())
                .prepare()
                .executeAsBlocking();

        return result;
    }

    /**
     * Returns unsynced bills of one type that have no sync id, each filled with its full bank
     * account, financial category, client and unsynced partials. Unlike queryById, there is no
     * fallback client lookup by id_cliente, so b.client may be null here.
     */
    public List<Bill> queryAllNotSync(int type) {
        Query query = Query.builder()
                .table("bills")
                .where("sync=0 AND type=? AND sync_id IS NULL")
                .whereArgs(type)
                .build();

        List<Bill> bills = db.get()
                .listOfObjects(Bill.class)
                .withQuery(query)
                .withGetResolver(new FullBillGetResolver())
                .prepare()
                .executeAsBlocking();

        if (bills != null) {
            for (Bill b : bills) {
                // Each lookup replaces the resolver's partial nested object with a full record.
                // Any type other than TYPE_RECEIVABLE takes the "contapag" branch below.
                b.bankAccount = ApplicationController.getBankAccountRepository().queryById(b.bankAccount.id);
                b.financialCategory = ApplicationController.getFinancialCategoryRepository().queryById(b.financialCategory.id);
                b.client = ApplicationController.getClientRepository().queryById(b.client.id);
                // Partials are looked up by sync id when the bill has one, otherwise by local id
                if (type == Bill.TYPE_RECEIVABLE)
                    if (b.syncId != null && b.syncId != 0)
                        b.parciais = ApplicationController.getBillPartialRepository().queryAllNotSyncByBillId(b.syncId, "contarec");
                    else
                        b.parciais = ApplicationController.getBillPartialRepository().queryAllNotSyncByBillId(b.id.intValue(), "contarec");
                else
                if (b.syncId != null && b.syncId != 0)
                    b.parciais = ApplicationController.getBillPartialRepository().queryAllNotSyncByBillId(b.syncId, "contapag");
                else
                    b.parciais = ApplicationController.getBillPartialRepository().queryAllNotSyncByBillId(b.id.intValue(), "contapag");

            }
        }

        return bills;
    }

    /**
     * Same as queryAllNotSync, but selects unsynced bills that already carry a sync id.
     */
    public List<Bill> queryAllNotSyncUpdated(int type) {
        Query query = Query.builder()
                .table("bills")
                .where("sync=0 AND type=? AND sync_id IS NOT NULL")
                .whereArgs(type)
                .build();

        List<Bill> bills = db.get()
                .listOfObjects(Bill.class)
                .withQuery(query)
                .withGetResolver(new FullBillGetResolver())
                .prepare()
                .executeAsBlocking();

        if (bills != null) {
            for (Bill b : bills) {
                b.bankAccount = ApplicationController.getBankAccountRepository().queryById(b.bankAccount.id);
                b.financialCategory = ApplicationController.getFinancialCategoryRepository().queryById(b.financialCategory.id);
                b.client = ApplicationController.getClientRepository().queryById(b.client.id);
                // Partials follow the same rule as in queryAllNotSync: the sync id when it is set
                // and nonzero, otherwise the local id narrowed to int.
                if (type == Bill.TYPE_RECEIVABLE)
                    if (b.syncId != null && b.syncId != 0)
                        b.parciais = ApplicationController.getBillPartialRepository().queryAllNotSyncByBillId(b.syncId, "contarec");
                    else
                        b.parciais = ApplicationController.getBillPartialRepository().queryAllNotSyncByBillId(b.id.intValue(), "contarec");
                else
                if (b.syncId != null && b.syncId != 0)
                    b.parciais = ApplicationController.getBillPartialRepository().queryAllNotSyncByBillId(b.syncId, "contapag");
                else
                    b.parciais = ApplicationController.getBillPartialRepository().queryAllNotSyncByBillId(b.id.intValue(), "contapag");

            }
        }

        return bills;
    }

    /**
     * Net paid value of unsynced, non-deleted bills before a cutoff, with type 0 counted negative.
     * For example, revenue of 100 and an expense of 30 give 70. With a null cutoffDate the cutoff is
     * the current year-month text, which sorts before every ISO date in that month, so only
     * earlier months are summed.
     */
    public double queryPreviousBalanceNotSynced(String cutoffDate) {
        String rawQuery;
        String[] args = null;
        double previousBalance = 0;
        Cursor cursor;

        if (cutoffDate != null) {
            rawQuery = "SELECT SUM(CASE WHEN type = 0 THEN - paid_value ELSE paid_value END) FROM bills WHERE deleted = 0 AND sync = 0 AND payday < ?";
            args = new String[]{cutoffDate};
        } else
            rawQuery = "SELECT SUM(CASE WHEN type = 0 THEN - paid_value ELSE paid_value END) FROM bills WHERE deleted = 0 AND sync = 0 AND payday < strftime('%Y-%m', date('now'))";
        // With a null cutoffDate, args stays null, which fits SQL that has no placeholders.
        cursor = sqLiteDatabase.rawQuery(rawQuery, args);

        // An aggregate without GROUP BY yields one row, so moveToNext succeeds even when no bill
        // matches; SUM is NULL in that case.
        if (cursor.moveToNext())
            previousBalance = cursor.getDouble(0);

        cursor.close();

        return previousBalance;
    }


    /**
     * Net paid value of unsynced, non-deleted bills from the current month on, with type 0 counted
     * negative. payday is compared as text with the current UTC 'YYYY-MM', so every 'YYYY-MM-DD'
     * of that month or later sorts at or after it and passes.
     */
    public double queryCurrentMonthBalanceNotSynced() {
        String rawQuery = "SELECT SUM(CASE WHEN type = 0 THEN - paid_value ELSE paid_value END) FROM bills WHERE deleted = 0 AND sync = 0 AND payday >= strftime('%Y-%m', date('now'))";
        Cursor cursor = sqLiteDatabase.rawQuery(rawQuery, null);
        double currentMonthBalance = 0;

        if (cursor.moveToNext())
            currentMonthBalance = cursor.getDouble(0);

        cursor.close();

        return currentMonthBalance;
    }

    /**
     * Sums paid_value over unsynced, non-deleted type 1 bills, using the same month cutoff as
     * queryCurrentMonthBalanceNotSynced.
     */
    public double queryCurrentMonthRevenueNotSynced() {
        String rawQuery = "SELECT SUM(paid_value) FROM bills WHERE deleted = 0 AND sync = 0 AND type = 1 AND payday >= strftime('%Y-%m', date('now'))";
        Cursor cursor = sqLiteDatabase.rawQuery(rawQuery, null);
        double currentMonthRevenue = 0;

        if (cursor.moveToNext())
            currentMonthRevenue = cursor.getDouble(0);

        cursor.close();

        return currentMonthRevenue;

    }

    /**
     * Same as the revenue sum, but over type 0 bills and negated, so expenses of 30 and 20 give
     * -50.
     */
    public double queryCurrentMonthExpensesNotSynced() {
        String rawQuery = "SELECT SUM(paid_value) * -1 FROM bills WHERE deleted = 0 AND sync = 0 AND type = 0 AND payday >= strftime('%Y-%m', date('now'))";
        Cursor cursor = sqLiteDatabase.rawQuery(rawQuery, null);
        double currentMonthExpenses = 0;

        if (cursor.moveToNext())
            currentMonthExpenses = cursor.getDouble(0);

        cursor.close();

        return currentMonthExpenses;
    }

    /**
     * Sums payments on receivable partials ('contarec') that have no sync id, from the current
     * month on by data_pagamento. It reads bills_partial, not bills.
     */
    public double queryCurrentMonthPartialRevenueNotSynced() {
        String query = "SELECT SUM(valor_pago) FROM bills_partial WHERE sync_id IS NULL AND tipo = 'contarec' AND data_pagamento >= strftime('%Y-%m', date('now'))";
        Cursor cursor = sqLiteDatabase.rawQuery(query, null);
        double partialRevenue = 0;

        if (cursor.moveToNext())
            partialRevenue = cursor.getDouble(0);

        cursor.close();

        return partialRevenue;
    }

    /**
     * Payable counterpart ('contapag') of the partial revenue sum, negated like
     * queryCurrentMonthExpensesNotSynced.
     */
    public double queryCurrentMonthPartialExpensesNotSynced() {
        String query = "SELECT SUM(valor_pago) * -1 FROM bills_partial WHERE sync_id IS NULL AND tipo = 'contapag' AND data_pagamento >= strftime('%Y-%m', date('now'))";
        Cursor cursor = sqLiteDatabase.rawQuery(query, null);
        double partialExpenses = 0;

        if (cursor.moveToNext())
            partialExpenses = cursor.getDouble(0);

        cursor.close();

        return partialExpenses;
    }

    /**
     * Sums paid_value for unsynced, non-deleted bills of one type with payday inside the inclusive
     * bounds. type is written into the SQL text, so a null type gives "type = null", which matches
     * no row. String.valueOf turns a null bound into the text "null".
     */
    public double queryNotSyncedBetweenPaydays(Integer type, String beginPayday, String endPayday) {
        String query = "SELECT SUM(paid_value) FROM bills WHERE deleted = 0 AND sync = 0 AND type = "+type+" AND payday >= ? AND payday <= ?";
        Cursor c = sqLiteDatabase.rawQuery(query, new String[]{String.valueOf(beginPayday), String.valueOf(endPayday)});
        double sum = 0;

        if (c.moveToNext())
            sum = c.getDouble(0);

        c.close();
        return sum;
    }

    /**
     * Runs SQL with no arguments and returns the first column of the first row, or 0 when there is
     * no row.
     */
    private double query(String query) {
        Cursor c = sqLiteDatabase.rawQuery(query, null);
        double d = 0;

        if (c.moveToNext())
            d = c.getDouble(0);
        c.close();
        return d;
    }

}
