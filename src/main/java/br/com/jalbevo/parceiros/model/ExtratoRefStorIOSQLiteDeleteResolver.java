/*
 * Deletes the extrato_ref row whose idEmpresa matches the given object's. The id is passed as a
 * bound argument, so other fields of the object play no part.
 */
package br.com.jalbevo.parceiros.model;

import com.pushtorefresh.storio3.sqlite.operations.delete.DefaultDeleteResolver;
import com.pushtorefresh.storio3.sqlite.queries.DeleteQuery;

public class ExtratoRefStorIOSQLiteDeleteResolver extends DefaultDeleteResolver<ExtratoRef> {

    @Override
    public DeleteQuery mapToDeleteQuery(ExtratoRef object) {
        return DeleteQuery.builder()
                .table("extrato_ref")
                .where("idEmpresa = ?")
                .whereArgs(object.idEmpresa)
                .build();
    }
}
