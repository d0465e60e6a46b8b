/*
 * Tells StorIO how to save a PriceList into price_list. DefaultPutResolver uses the update query's
 * table and where clause to look for a row with the same _id. It runs the insert when none exists
 * and the update otherwise, and both paths write the seven columns from mapToContentValues.
 */
package br.com.jalbevo.parceiros.refactor.models;

import android.content.ContentValues;

import com.pushtorefresh.storio3.sqlite.operations.put.DefaultPutResolver;
import com.pushtorefresh.storio3.sqlite.queries.InsertQuery;
import com.pushtorefresh.storio3.sqlite.queries.UpdateQuery;

public class PriceListStorIOSQLitePutResolver extends DefaultPutResolver<PriceList>  {
    @Override
    public InsertQuery mapToInsertQuery(PriceList priceList) {
        // The insert needs no where clause. A null id in the values leaves _id NULL, and SQLite
        // then assigns a fresh rowid.
        return InsertQuery.builder()
                .table(PriceListTable.NAME)
                .build();
    }

    @Override
    public UpdateQuery mapToUpdateQuery(PriceList priceList) {
        return UpdateQuery.builder()
                .table(PriceListTable.NAME)
                .where(PriceListTable.ID_COLUMN + " = ?")
                .whereArgs(priceList.id)
                .build();
    }

    @Override
    public ContentValues mapToContentValues(PriceList priceList) {
        // The initial capacity of 7 gives one slot for each column put below.
        final ContentValues contentValues = new ContentValues(7);

        contentValues.put(PriceListTable.ID_COLUMN, priceList.id);
        contentValues.put(PriceListTable.SYNC_ID_COLUMN, priceList.syncId);
        contentValues.put(PriceListTable.NOMELISTA_COLUMN, priceList.nome_lista);
        contentValues.put(PriceListTable.STATUSLISTA_COLUMN, priceList.status_lista);
        contentValues.put(PriceListTable.DATACADLISTA_COLUMN, priceList.data_cad_lista);
        contentValues.put(PriceListTable.DATAMODLISTA_COLUMN, priceList.data_mod_lista);
        contentValues.put(PriceListTable.DELETED_COLUMN, priceList.deleted);

        return contentValues;
    }
}
