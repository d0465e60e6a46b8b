/*
 * Maps a Bill onto the bills table for StorIO put operations. The insert query names only the
 * table, the update query matches on _id, and mapToContentValues supplies the 21 columns for
 * either path. The keys come from BillTable constants, so they follow the schema that
 * BillTable.createTable builds.
 */
package br.com.jalbevo.parceiros.refactor.models;

import android.content.ContentValues;

import com.pushtorefresh.storio3.sqlite.operations.put.DefaultPutResolver;
import com.pushtorefresh.storio3.sqlite.queries.InsertQuery;
import com.pushtorefresh.storio3.sqlite.queries.UpdateQuery;

public class BillStorIOSQLitePutResolver extends DefaultPutResolver<Bill> {
    @Override
    public InsertQuery mapToInsertQuery(Bill object) {
        return InsertQuery.builder()
                .table(BillTable.NAME)
                .build();
    }

    @Override
    public UpdateQuery mapToUpdateQuery(Bill object) {
        // Targets the single row whose _id equals object.id, passed as a bound argument.
        return UpdateQuery.builder()
                .table(BillTable.NAME)
                .where(BillTable.ID_COLUMN + " = ?")
                .whereArgs(object.id)
                .build();
    }

    @Override
    public ContentValues mapToContentValues(Bill object) {
        // The initial capacity of 21 equals the number of puts below; it is only a size hint.
        ContentValues contentValues = new ContentValues(21);

        // _id is written too, so an insert keeps an existing local key; if id holds null, SQLite
        // gives the INTEGER PRIMARY KEY column a new rowid.
        contentValues.put(BillTable.ID_COLUMN, object.id);
        contentValues.put(BillTable.SYNC_ID_COLUMN, object.syncId);
        contentValues.put(BillTable.TYPE_COLUMN, object.type);
        contentValues.put(BillTable.NAME_COLUMN, object.name);
        contentValues.put(BillTable.DUE_DATE_COLUMN, object.dueDate);
        contentValues.put(BillTable.VALUE_COLUMN, object.value);
        contentValues.put(BillTable.PAID_VALUE_COLUMN, object.paidValue);
        // Android binds a Boolean value as 1 or 0, which is what the get resolver's == 1 test
        // expects; deleted and sync below follow the same rule.
        contentValues.put(BillTable.FINISHED_COLUMN, object.finished);
        contentValues.put(BillTable.PAYDAY_COLUMN, object.payday);
        contentValues.put(BillTable.DATAEMISSAO_COLUMN, object.data_emissao);
        contentValues.put(BillTable.FORM_OF_PAYMENT_COLUMN, object.formOfPayment);
        contentValues.put(BillTable.COST_CENTER_COLUMN, object.costCenter);
        contentValues.put(BillTable.ID_COST_CENTER_COLUMN, object.idCostCenter);
        contentValues.put(BillTable.OBSERVATIONS_COLUMN, object.observations);
        contentValues.put(BillTable.RECEIPT_COLUMN, object.receipt);
        contentValues.put(BillTable.CLIENT_NAME_COLUMN, object.clientName);
        contentValues.put(BillTable.DELETED_COLUMN, object.deleted);
        contentValues.put(BillTable.SYNC_COLUMN, object.sync);
        contentValues.put(BillTable.GROUPED_COLUMN, object.grouped);
        contentValues.put(BillTable.IDBANCO_COLUMN, object.id_banco);
        contentValues.put(BillTable.IDCATEGORIA_COLUMN, object.id_categoria);

        return contentValues;
    }
}
