/*
 * Deletes the cost_centre_ref row whose idEmpresa equals the object's, the same match the put
 * resolver's update uses.
 */
package br.com.jalbevo.parceiros.model;

import com.pushtorefresh.storio3.sqlite.operations.delete.DefaultDeleteResolver;
import com.pushtorefresh.storio3.sqlite.queries.DeleteQuery;

public class CentroDeCustoRefStorIOSQLiteDeleteResolver extends DefaultDeleteResolver<CentroDeCustoRef> {

    @Override
    public DeleteQuery mapToDeleteQuery(CentroDeCustoRef object) {
        return DeleteQuery.builder()
                .table("cost_centre_ref")
                .where("idEmpresa = ?")
                .whereArgs(object.idEmpresa)
                .build();
    }
}
