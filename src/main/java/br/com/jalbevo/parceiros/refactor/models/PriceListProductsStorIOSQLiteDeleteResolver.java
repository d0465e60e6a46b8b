/*
 * Builds the delete query for a PriceListProducts row. It removes the entry of price_list_products
 * whose _id equals the object's id, so at most one row goes because _id is the primary key.
 */
package br.com.jalbevo.parceiros.refactor.models;

import com.pushtorefresh.storio3.sqlite.operations.delete.DefaultDeleteResolver;
import com.pushtorefresh.storio3.sqlite.queries.DeleteQuery;

public class PriceListProductsStorIOSQLiteDeleteResolver extends DefaultDeleteResolver<PriceListProducts> {

    @Override
    public DeleteQuery mapToDeleteQuery(PriceListProducts object) {
        return DeleteQuery.builder()
                .table(PriceListProductsTable.NAME)
                .where(PriceListProductsTable.ID_COLUMN + " = ?")
                .whereArgs(new Long[]{object.id})
                .build();
    }
}
