/*
 * Builds the delete for a FaturasRef. It removes the faturas_ref row whose idEmpresa equals the
 * object's idEmpresa, so idEmpresa is the only field it reads.
 */
package br.com.jalbevo.parceiros.model;

import com.pushtorefresh.storio3.sqlite.operations.delete.DefaultDeleteResolver;
import com.pushtorefresh.storio3.sqlite.queries.DeleteQuery;

public class FaturasRefStorIOSQLiteDeleteResolver extends DefaultDeleteResolver<FaturasRef>{

    @Override
    public DeleteQuery mapToDeleteQuery(FaturasRef object) {
        return DeleteQuery.builder()
                .table(FaturasRefTable.NAME)
                .where(FaturasRefTable.ID_EMPRESA_COLUMN + " = ?")
                .whereArgs(object.idEmpresa)
                .build();
    }
}
