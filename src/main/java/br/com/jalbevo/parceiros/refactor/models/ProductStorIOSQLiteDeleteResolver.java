/*
 * Deletes one Product by matching the products table's _id column to the object's id, which is
 * passed as a bound argument.
 */
package br.com.jalbevo.parceiros.refactor.models;

import com.pushtorefresh.storio3.sqlite.operations.delete.DefaultDeleteResolver;
import com.pushtorefresh.storio3.sqlite.queries.DeleteQuery;

public class ProductStorIOSQLiteDeleteResolver extends DefaultDeleteResolver<Product> {

    @Override
    public DeleteQuery mapToDeleteQuery(Product product) {
        return DeleteQuery.builder()
                .table(ProductTable.NAME)
                .where(ProductTable.ID_COLUMN + " = ?")
                .whereArgs(product.id)
                .build();
    }
}
