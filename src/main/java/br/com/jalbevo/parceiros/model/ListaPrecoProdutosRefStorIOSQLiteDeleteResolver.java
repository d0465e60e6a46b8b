/*
 * Builds the delete for a ListaPrecoProdutosRef. It removes the price_list_products_ref row whose
 * idEmpresa equals the object's, so idEmpresa is the only field read.
 */
package br.com.jalbevo.parceiros.model;

import com.pushtorefresh.storio3.sqlite.operations.delete.DefaultDeleteResolver;
import com.pushtorefresh.storio3.sqlite.queries.DeleteQuery;

public class ListaPrecoProdutosRefStorIOSQLiteDeleteResolver extends DefaultDeleteResolver<ListaPrecoProdutosRef>{

    @Override
    public DeleteQuery mapToDeleteQuery(ListaPrecoProdutosRef object) {
        return DeleteQuery.builder()
                .table(ListaPrecoProdutosRefTable.NAME)
                .where(ListaPrecoProdutosRefTable.ID_EMPRESA_COLUMN + " = ?")
                .whereArgs(object.idEmpresa)
                .build();
    }
}
