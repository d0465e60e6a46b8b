/*
 * Fills prepared SQL statements that insert or update rows of the bills table from Bill objects.
 * The overrides give SimpleDatabaseHandler a deletion flag, a sync id, the insert and update texts
 * and the position of the update's _id parameter. bindStatement fills positions 1 to 20 in the
 * column order that both texts share. Three extra resolvers turn a bill's related client, bank
 * account and financial category into local ids. The constructor's sincronizado value sets the
 * sync column for every row this instance binds.
 */
package br.com.jalbevo.parceiros.refactor.sync.handlers;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import br.com.jalbevo.parceiros.refactor.models.Bill;
import br.com.jalbevo.parceiros.refactor.sync.util.EntityIdResolver;

public class BillDatabaseHandler extends SimpleDatabaseHandler<Bill> {

    /**
     * Fixed per instance and compared with 1 in bindStatement, so only the value 1 marks bound
     * rows as synced.
     */
    private Integer sincronizado;

    private EntityIdResolver<Integer> clientIdResolver;
    private EntityIdResolver<Integer> bankAccountIdResolver;
    /**
     * Keyed by category name rather than by a sync id, unlike the two resolvers above.
     */
    private EntityIdResolver<String> financialCategoryIdResolver;

    public BillDatabaseHandler(SQLiteDatabase db, EntityIdResolver<Integer> idResolver, EntityIdResolver<Integer> clientIdResolver, EntityIdResolver<Integer> bankAccountIdResolver, EntityIdResolver<String> financialCategoryIdResolver, Integer sincronizado) {
        super(db, idResolver);
        this.clientIdResolver = clientIdResolver;
        this.bankAccountIdResolver = bankAccountIdResolver;
        this.financialCategoryIdResolver = financialCategoryIdResolver;
        this.sincronizado = sincronizado;
    }

    @Override
    protected boolean isDeleted(Bill object) {
        return object.deleted;
    }

    @Override
    protected Integer getSyncId(Bill object) {
        return object.syncId;
    }

    @Override
    protected void bindStatement(Bill bill, SQLiteStatement bindStatement) {
        bindStatement.bindLong(1, bill.syncId);
        bindStatement.bindLong(2, bill.type);
        bindStatement.bindString(3, bill.name);
        bindStatement.bindString(4, bill.dueDate);
        bindStatement.bindDouble(5, bill.value);
        bindStatement.bindDouble(6, bill.paidValue);
        bindStatement.bindLong(7, bill.finished ? 1 : 0);
        if (bill.payday != null) {
            bindStatement.bindString(8, bill.payday);
        } else {
            bindStatement.bindNull(8);
        }
        if (bill.formOfPayment != null) {
            bindStatement.bindString(9, bill.formOfPayment);
        } else {
            bindStatement.bindNull(9);
        }
        if (bill.costCenter != null) {
            bindStatement.bindString(10, bill.costCenter);
        } else {
            bindStatement.bindNull(10);
        }
        if (bill.observations != null) {
            bindStatement.bindString(11, bill.observations);
        } else {
            bindStatement.bindNull(11);
        }
        // A null receipt is stored as empty text, not NULL, unlike the other optional text fields.
        bindStatement.bindString(12, bill.receipt == null ? "" : bill.receipt);
        if (bill.clientName != null) {
            bindStatement.bindString(13, bill.clientName);
        } else {
            bindStatement.bindNull(13);
        }
        bindStatement.bindLong(14, bill.deleted ? 1 : 0);
        // Any value other than 1 stores 0 here; for example, 2 stores 0 just as 0 does.
        if (sincronizado == 1) {
            bindStatement.bindLong(15, 1);
        } else {
            bindStatement.bindLong(15, 0);
        }

        bindStatement.bindString(16, bill.grouped);

        // Prefer the local id resolved from the related entity; otherwise fall back to the raw id
        if (bill.client != null && bill.client.syncId != null && clientIdResolver.getLocalId(bill.client.syncId) != null) {
            bindStatement.bindLong(17, clientIdResolver.getLocalId(bill.client.syncId));
        } else if (bill.id_cliente != null) {
            bindStatement.bindString(17, bill.id_cliente);
        } else {
            bindStatement.bindNull(17);
        }

        // Same fallback as for the client. A bank account whose sync id resolves to a local id,
        // say 5, binds 5 as an integer; otherwise id_banco is bound as text, and with neither
        // present the column is NULL.
        if (bill.bankAccount != null && bill.bankAccount.syncId != null && bankAccountIdResolver.getLocalId(bill.bankAccount.syncId) != null) {
            bindStatement.bindLong(18, bankAccountIdResolver.getLocalId(bill.bankAccount.syncId));
        } else if (bill.id_banco != null) {
            bindStatement.bindString(18, bill.id_banco);
        } else {
            bindStatement.bindNull(18);
        }

        // The category is resolved by its name, and getLocalId runs twice when it resolves. When
        // the resolver has no entry, id_categoria is bound as text instead.
        if (bill.financialCategory != null && bill.financialCategory.name != null && financialCategoryIdResolver.getLocalId(bill.financialCategory.name) != null) {
            bindStatement.bindLong(19, financialCategoryIdResolver.getLocalId(bill.financialCategory.name));
        } else if (bill.id_categoria != null) {
            bindStatement.bindString(19, bill.id_categoria);
        } else {
            bindStatement.bindNull(19);
        }

        if (bill.data_emissao != null) {
            bindStatement.bindString(20, bill.data_emissao);
        } else {
            bindStatement.bindNull(20);
        }
    }


    @Override
    protected String getInsertQuery() {
        return "insert into " + "bills" + " (" + "sync_id,type,name,due_date,value,paid_value,finished,payday,form_of_payment,cost_center,observations,receipt,client_name,deleted,sync,grouped,client_id,bank_account_id,financial_category_id,data_emissao" + ") values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

    }

    @Override
    protected String getUpdateQuery() {
        // The sync!=0 condition leaves rows whose sync column is 0 unchanged, even when their _id
        // matches.
        return "update "  + "bills" + " SET sync_id = ?,type = ?,name = ?,due_date = ?,value = ?,paid_value = ?,finished = ?,payday = ?,form_of_payment = ?,cost_center = ?,observations = ?,receipt = ?,client_name = ?,deleted = ?,sync = ?,grouped = ?,client_id = ?,bank_account_id = ?,financial_category_id = ?,data_emissao = ? WHERE _id=? and sync!=0";

    }

    @Override
    protected int getUpdateSelectionIdIndex() {
        // The update binds 20 column values before WHERE _id=?, making _id the 21st placeholder;
        // adding a column to both queries must raise this by one.
        return 21;
    }
}
