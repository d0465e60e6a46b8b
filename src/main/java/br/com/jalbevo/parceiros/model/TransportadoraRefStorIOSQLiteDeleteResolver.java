/*
 * Deletes the shipping_company_ref row whose idEmpresa matches the object's field, passing the
 * value as a bound ? argument rather than concatenating it into the SQL.
 */
package br.com.jalbevo.parceiros.model;

import com.pushtorefresh.storio3.sqlite.operations.delete.DefaultDeleteResolver;
import com.pushtorefresh.storio3.sqlite.queries.DeleteQuery;

public class TransportadoraRefStorIOSQLiteDeleteResolver extends DefaultDeleteResolver<TransportadoraRef> {
    @Override
    public DeleteQuery mapToDeleteQuery(TransportadoraRef object) {
        return DeleteQuery.builder()
                .table("shipping_company_ref")
                .where("idEmpresa = ?")
                .whereArgs(object.idEmpresa)
                .build();

    }
}
