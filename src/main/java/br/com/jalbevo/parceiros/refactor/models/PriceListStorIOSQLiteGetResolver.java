/*
 * Turns the current row of a price_list cursor into a new PriceList. Each column is found by its
 * PriceListTable name, so the column order in the query does not matter.
 */
package br.com.jalbevo.parceiros.refactor.models;

import android.database.Cursor;

import com.pushtorefresh.storio3.sqlite.StorIOSQLite;
import com.pushtorefresh.storio3.sqlite.operations.get.DefaultGetResolver;

public class PriceListStorIOSQLiteGetResolver extends DefaultGetResolver<PriceList> {

    @Override
    public PriceList mapFromCursor(StorIOSQLite storIOSQLite, Cursor cursor) {
        PriceList obj = new PriceList();
        // The isNull guard leaves id unset when the cell is NULL, instead of storing a number read
        // from an empty cell. The same guard protects syncId below.
        if(!cursor.isNull(cursor.getColumnIndex(PriceListTable.ID_COLUMN))) {
            obj.id = cursor.getLong(cursor.getColumnIndex(PriceListTable.ID_COLUMN));
        }
        if(!cursor.isNull(cursor.getColumnIndex(PriceListTable.SYNC_ID_COLUMN))) {
            obj.syncId = cursor.getInt(cursor.getColumnIndex(PriceListTable.SYNC_ID_COLUMN));
        }
        // Text columns are copied without an isNull guard, so whatever getString yields for a NULL
        // cell lands on the object.
        obj.nome_lista = cursor.getString(cursor.getColumnIndex(PriceListTable.NOMELISTA_COLUMN));
        obj.status_lista = cursor.getString(cursor.getColumnIndex(PriceListTable.STATUSLISTA_COLUMN));
        obj.data_cad_lista = cursor.getString(cursor.getColumnIndex(PriceListTable.DATACADLISTA_COLUMN));
        obj.data_mod_lista = cursor.getString(cursor.getColumnIndex(PriceListTable.DATAMODLISTA_COLUMN));
        obj.deleted = cursor.getString(cursor.getColumnIndex(PriceListTable.DELETED_COLUMN));

        return obj;
    }
}
