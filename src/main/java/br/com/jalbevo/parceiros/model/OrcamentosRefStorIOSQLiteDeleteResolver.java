/*
 * Deletes the estimates_ref row whose idEmpresa equals the object's, bound as a query argument. No
 * other field is compared, and when no row matches, nothing is deleted.
 */
package br.com.jalbevo.parceiros.model;

import com.pushtorefresh.storio3.sqlite.operations.delete.DefaultDeleteResolver;
import com.pushtorefresh.storio3.sqlite.queries.DeleteQuery;

public class OrcamentosRefStorIOSQLiteDeleteResolver extends DefaultDeleteResolver<OrcamentosRef> {

    @Override
    public DeleteQuery mapToDeleteQuery(OrcamentosRef object) {
        return DeleteQuery.builder()
                .table(OrcamentosRefTable.NAME)
                .where(OrcamentosRefTable.ID_EMPRESA_COLUMN + " = ?")
                .whereArgs(object.idEmpresa)
                .build();
    }
}
