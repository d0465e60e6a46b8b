/*
 * Builds the delete query for one invoice by matching its local id against the _id column, so only
 * an invoice carrying the id it was stored under removes its row.
 */
package br.com.jalbevo.parceiros.refactor.models;

import com.pushtorefresh.storio3.sqlite.operations.delete.DefaultDeleteResolver;
import com.pushtorefresh.storio3.sqlite.queries.DeleteQuery;

public class InvoiceStorIOSQLiteDeleteResolver extends DefaultDeleteResolver<Invoice> {

    @Override
    public DeleteQuery mapToDeleteQuery(Invoice invoice) {
        return DeleteQuery.builder()
                .table(InvoiceTable.NAME)
                .where(InvoiceTable.ID_COLUMN + " = ?")
                .whereArgs(invoice.id)
                .build();
    }
}
