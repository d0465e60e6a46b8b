/*
 * Deletes the price_list_ref row whose idEmpresa equals the object's. The table and column are
 * written as literals, so they must match the names in ListaPrecoRef's annotations.
 */
package br.com.jalbevo.parceiros.model;

import com.pushtorefresh.storio3.sqlite.operations.delete.DefaultDeleteResolver;
import com.pushtorefresh.storio3.sqlite.queries.DeleteQuery;

public class ListaPrecoRefStorIOSQLiteDeleteResolver extends DefaultDeleteResolver<ListaPrecoRef>{

    @Override
    public DeleteQuery mapToDeleteQuery(ListaPrecoRef object) {
        return DeleteQuery.builder()
                .table("price_list_ref")
                .where("idEmpresa = ?")
                .whereArgs(object.idEmpresa)
                .build();
    }
}
