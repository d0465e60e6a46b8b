/*
 * Turns a ClientesRef into a delete of the clientes_ref row whose idEmpresa equals the object's
 * idEmpresa. The value is passed as a bound argument rather than spliced into the SQL, and the
 * other fields are ignored.
 */
package br.com.jalbevo.parceiros.model;

import com.pushtorefresh.storio3.sqlite.operations.delete.DefaultDeleteResolver;
import com.pushtorefresh.storio3.sqlite.queries.DeleteQuery;

public class ClientesRefStorIOSQLiteDeleteResolver extends DefaultDeleteResolver<ClientesRef> {
    @Override
    public DeleteQuery mapToDeleteQuery(ClientesRef object) {
        return DeleteQuery.builder()
                .table(ClientesRefTable.NAME)
                .where(ClientesRefTable.ID_EMPRESA_COLUMN + " = ?")
                .whereArgs(object.idEmpresa)
                .build();
    }
}
