/*
 * Reads and writes client rows in the "clients" table through StorIO. A single client is found
 * either by local _id or by its sync id text. Unsynced clients come as blocking lists, split into
 * those without and those with a sync id. Non-deleted clients, ordered by name, come as Flowables
 * that re-emit when the table changes.
 */
package br.com.jalbevo.parceiros.db;

import br.com.jalbevo.parceiros.refactor.models.Client;
import br.com.jalbevo.parceiros.util.QueryUtils;

import com.pushtorefresh.storio3.sqlite.StorIOSQLite;
import com.pushtorefresh.storio3.sqlite.operations.put.PutResult;
import com.pushtorefresh.storio3.sqlite.queries.Query;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;

import java.util.List;

public class ClientRepository {
    private StorIOSQLite db;

    public ClientRepository(StorIOSQLite db) {
        this.db = db;
    }

    public Client queryById(Long id) {
        return QueryUtils.queryById(db, Client.class, "clients", id);
    }

    /**
     * Looks the client up by its sync id given as text, while queryById uses the local _id.
     */
    public Client queryoneById(String id) {
        return QueryUtils.queryBySyncId(db, Client.class, "clients", id);
    }

    /**
     * Blocking put relying on the type mapping registered for Client.
     */
    public PutResult save(Client client) {
        PutResult result = db.put()
                .object(client)
                .prepare()
                .executeAsBlocking();

        return result;
    }

    public Flowable<List<Client>> queryAllClientsNotDeleted() {

        Query query = Query.builder()
                .table("clients")
                .where("deleted=0")
                .orderBy("name ASC")
                .build();

        Flowable<List<Client>> result = db.get()
                .listOfObjects(Client.class)
                .withQuery(query)
                .prepare()
                .asRxFlowable(BackpressureStrategy.MISSING);

        return result;
    }

    /**
     * Non-deleted unsynced clients that have not yet received a sync id.
     */
    public List<Client> queryAllNewClientsNotSync() {
        Query query = Query.builder()
                .table("clients")
                .where("sync=0 AND deleted=0 AND sync_id IS NULL")
                .build();

        List<Client> clients = db.get()
                .listOfObjects(Client.class)
                .withQuery(query)
                .prepare()
                .executeAsBlocking();

        return clients;
    }

    /**
     * Non-deleted unsynced clients that already carry a sync id.
     */
    public List<Client> queryAllUpdatedClientsNotSync() {
        Query query = Query.builder()
                .table("clients")
                .where("sync=0 AND deleted=0 AND sync_id IS NOT NULL")
                .build();

        List<Client> clients = db.get()
                .listOfObjects(Client.class)
                .withQuery(query)
                .prepare()
                .executeAsBlocking();

        return clients;
    }

    /**
     * Excludes the opposite registry type instead of matching the requested one, so "Cliente"
     * keeps every row whose type_registry is anything but "Fornecedor". Rows with a NULL
     * type_registry are dropped, because NULL != ? is not true in SQL. Any other argument throws
     * IllegalArgumentException, and a null one throws NullPointerException in the switch, before
     * any query is built.
     */
    public Flowable<List<Client>> queryAllClientsByRegistryType(String type) {
        String invertedType;

        switch (type) {
            case "Cliente":
                invertedType = "Fornecedor";
                break;

            case "Fornecedor":
                invertedType = "Cliente";
                break;

            default:
                throw new IllegalArgumentException("Tipo de cliente deve ser 'Fornecedor' ou 'Cliente'.");
        }

        Query query = Query.builder()
                .table("clients")
                .where("deleted=0 AND type_registry!=?")
                .whereArgs(invertedType)
                .orderBy("name ASC")
                .build();

        Flowable<List<Client>> result = db.get()
                .listOfObjects(Client.class)
                .withQuery(query)
                .prepare()
                .asRxFlowable(BackpressureStrategy.MISSING);

        return result;
    }
}
