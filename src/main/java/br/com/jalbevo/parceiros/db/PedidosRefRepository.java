/*
 * Stores, reads and clears the pedidos_ref configuration through StorIO. There is a put that
 * inserts or updates, a read of the row whose idEmpresa is 1234, and a delete of the whole table.
 */
package br.com.jalbevo.parceiros.db;

import br.com.jalbevo.parceiros.model.PedidosRef;

import com.pushtorefresh.storio3.sqlite.StorIOSQLite;
import com.pushtorefresh.storio3.sqlite.queries.DeleteQuery;
import com.pushtorefresh.storio3.sqlite.queries.RawQuery;

import java.util.List;

public class PedidosRefRepository {

    private StorIOSQLite db;

    public PedidosRefRepository(StorIOSQLite db){
        this.db = db;
    }

    public void insertOrUpdatePedidosConfig(PedidosRef pedidosRef){
        db.put()
                .object(pedidosRef)
                .prepare()
                .executeAsBlocking();
    }

    public PedidosRef selectPedidosConfig(){

        List<PedidosRef> pedidosRefs = db.get()
                .listOfObjects(PedidosRef.class)
                .withQuery(RawQuery.builder()
                        .query("SELECT * FROM pedidos_ref WHERE idEmpresa = 1234")
                        .build())
                .prepare()
                .executeAsBlocking();

        // First match only; with no row a new PedidosRef is returned, never null.
        if(pedidosRefs != null && pedidosRefs.size() != 0){
            return pedidosRefs.get(0);
        }else{
            return new PedidosRef();
        }

    }

    /**
     * No where clause, so every pedidos_ref row is removed, including rows with other idEmpresa
     * values.
     */
    public void deletePedidosConfig(){
        DeleteQuery deleteQuery = DeleteQuery.builder()
                .table("pedidos_ref")
                .build();

        db.delete().byQuery(deleteQuery)
                .prepare()
                .executeAsBlocking();

    }

}
