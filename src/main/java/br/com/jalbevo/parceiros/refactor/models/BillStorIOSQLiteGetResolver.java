/*
 * Reads one cursor row of the bills table into a new Bill for StorIO get operations, finding each
 * column through the BillTable constant names. Only _id and sync_id are guarded against NULL.
 * INTEGER flag columns become booleans by comparing with 1, text columns come back as Strings or
 * null, and REAL amounts are read with getFloat. The output mirrors what
 * BillStorIOSQLitePutResolver writes, so a column added to one needs adding to the other.
 */
package br.com.jalbevo.parceiros.refactor.models;

import android.database.Cursor;

import com.pushtorefresh.storio3.sqlite.StorIOSQLite;
import com.pushtorefresh.storio3.sqlite.operations.get.DefaultGetResolver;

public class BillStorIOSQLiteGetResolver extends DefaultGetResolver<Bill> {
    @Override
    public Bill mapFromCursor(StorIOSQLite storIOSQLite, Cursor cursor) {
        Bill object = new Bill();

        // The key is read only when not NULL, so a NULL is not turned into 0 by getLong.
        if(!cursor.isNull(cursor.getColumnIndex(BillTable.ID_COLUMN))) {
            object.id = cursor.getLong(cursor.getColumnIndex(BillTable.ID_COLUMN));
        }

        if(!cursor.isNull(cursor.getColumnIndex(BillTable.SYNC_ID_COLUMN))) {
            object.syncId = cursor.getInt(cursor.getColumnIndex(BillTable.SYNC_ID_COLUMN));
        }

        // type has no NULL guard, so a NULL stored type reads back as 0.
        object.type = cursor.getInt(cursor.getColumnIndex(BillTable.TYPE_COLUMN));
        object.name = cursor.getString(cursor.getColumnIndex(BillTable.NAME_COLUMN));
        object.dueDate = cursor.getString(cursor.getColumnIndex(BillTable.DUE_DATE_COLUMN));
        object.value = cursor.getFloat(cursor.getColumnIndex(BillTable.VALUE_COLUMN));
        object.paidValue = cursor.getFloat(cursor.getColumnIndex(BillTable.PAID_VALUE_COLUMN));
        // The put resolver stores booleans as 1 or 0, so == 1 restores them; NULL reads as 0 and
        // therefore as false, as does any other value except 1.
        object.finished = cursor.getInt(cursor.getColumnIndex(BillTable.FINISHED_COLUMN)) == 1;
        object.payday = cursor.getString(cursor.getColumnIndex(BillTable.PAYDAY_COLUMN));
        object.data_emissao = cursor.getString(cursor.getColumnIndex(BillTable.DATAEMISSAO_COLUMN));
        object.formOfPayment = cursor.getString(cursor.getColumnIndex(BillTable.FORM_OF_PAYMENT_COLUMN));
        object.costCenter = cursor.getString(cursor.getColumnIndex(BillTable.COST_CENTER_COLUMN));
        object.idCostCenter = cursor.getString(cursor.getColumnIndex(BillTable.ID_COST_CENTER_COLUMN));
        object.observations = cursor.getString(cursor.getColumnIndex(BillTable.OBSERVATIONS_COLUMN));
        object.receipt = cursor.getString(cursor.getColumnIndex(BillTable.RECEIPT_COLUMN));
        object.clientName = cursor.getString(cursor.getColumnIndex(BillTable.CLIENT_NAME_COLUMN));
        object.deleted = cursor.getInt(cursor.getColumnIndex(BillTable.DELETED_COLUMN)) == 1;
        object.sync = cursor.getInt(cursor.getColumnIndex(BillTable.SYNC_COLUMN)) == 1;
        // grouped stays a String because its column is TEXT; BillStatusClass compares that column
        // with 0 or 1 in SQL.
        object.grouped = cursor.getString(cursor.getColumnIndex(BillTable.GROUPED_COLUMN));
        object.id_banco = cursor.getString(cursor.getColumnIndex(BillTable.IDBANCO_COLUMN));
        object.id_categoria = cursor.getString(cursor.getColumnIndex(BillTable.IDCATEGORIA_COLUMN));

        return object;
    }
}
