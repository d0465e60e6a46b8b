/*
 * Builds the query that StorIO's DefaultDeleteResolver runs to delete a PriceList. It targets the
 * one price_list row whose _id equals the object's id, and binds that id as a where argument
 * rather than writing it into the SQL.
 */
package br.com.jalbevo.parceiros.refactor.models;

import com.pushtorefresh.storio3.sqlite.operations.delete.DefaultDeleteResolver;
import com.pushtorefresh.storio3.sqlite.queries.DeleteQuery;

public class PriceListStorIOSQLiteDeleteResolver extends DefaultDeleteResolver<PriceList> {

    @Override
    public DeleteQuery mapToDeleteQuery(PriceList priceList) {
        return DeleteQuery.builder()
                .table(PriceListTable.NAME)
                .where(PriceListTable.ID_COLUMN + " = ?")
                .whereArgs(priceList.id)
                .build();
    }
}
