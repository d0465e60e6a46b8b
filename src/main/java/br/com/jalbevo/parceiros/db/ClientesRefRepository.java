package br.com.jalbevo.parceiros.db;

import br.com.jalbevo.parceiros.model.ClientesRef;

import com.pushtorefresh.storio3.sqlite.StorIOSQLite;
import com.pushtorefresh.storio3.sqlite.queries.RawQuery;

import java.util.List;

public class ClientesRefRepository {

    private StorIOSQLite db;

    public ClientesRefRepository(StorIOSQLite db) {
        this.db = db;
    }

    public void insertOrUpdateClientesConfig(ClientesRef clientesRef) {
        db.put()
                .object(clientesRef)
                .prepare()
                .executeAsBlocking();
    }

    /**
     * Returns the first row for idEmpresa 1234, or a new empty object when there is none; never
     * null.
     */
    public ClientesRef selectClientesConfig() {
        List<ClientesRef> clientesRefList = db.get()
                .listOfObjects(ClientesRef.class)
                .withQuery(RawQuery.builder().query("SELECT * FROM clientes_ref WHERE idEmpresa = 1234").build())
                .prepare()
                .executeAsBlocking();

        if (clientesRefList != null && clientesRefList.size() == 0) {
            return new ClientesRef();
        }

        return clientesRefList != null ? clientesRefList.get(0) : new ClientesRef();
    }
}
