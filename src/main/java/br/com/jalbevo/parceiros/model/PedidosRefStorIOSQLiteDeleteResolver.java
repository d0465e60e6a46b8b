/*
 * Deletes the pedidos_ref row whose idEmpresa matches the object's, as a bound argument. When no
 * row matches, nothing is removed.
 */
package br.com.jalbevo.parceiros.model;

import com.pushtorefresh.storio3.sqlite.operations.delete.DefaultDeleteResolver;
import com.pushtorefresh.storio3.sqlite.queries.DeleteQuery;

public class PedidosRefStorIOSQLiteDeleteResolver extends DefaultDeleteResolver<PedidosRef> {

    @Override
    public DeleteQuery mapToDeleteQuery(PedidosRef object) {
        return DeleteQuery.builder()
                .table("pedidos_ref")
                .where("idEmpresa = ?")
                .whereArgs(object.idEmpresa)
                .build();
    }
}
