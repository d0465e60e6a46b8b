/*
 * Stores, reads and clears the ordem_servico_ref configuration through StorIO. The put inserts or
 * updates the given object, the read takes the row filtered on idEmpresa 1234, and the delete
 * empties the table.
 */
package br.com.jalbevo.parceiros.db;

import br.com.jalbevo.parceiros.model.OrdemServicoRef;

import com.pushtorefresh.storio3.sqlite.StorIOSQLite;
import com.pushtorefresh.storio3.sqlite.queries.DeleteQuery;
import com.pushtorefresh.storio3.sqlite.queries.RawQuery;

import java.util.List;

public class OrdemServicoRefRepository {

    private StorIOSQLite db;

    public OrdemServicoRefRepository(StorIOSQLite db){
        this.db = db;
    }

    public void insertOrUpdateOrdemServicoConfig(OrdemServicoRef ordemServicoConfig){

        db.put()
                .object(ordemServicoConfig)
                .prepare()
                .executeAsBlocking();

    }

    public OrdemServicoRef selectOrdemServicoConfig(){

        List<OrdemServicoRef> ordemServicoRefs = db.get()
                .listOfObjects(OrdemServicoRef.class)
                .withQuery(RawQuery.builder()
                        .query("SELECT * FROM ordem_servico_ref WHERE idEmpresa = 1234")
                        .build())
                .prepare()
                .executeAsBlocking();

        // First matching row wins; an empty result gives a new OrdemServicoRef, so callers never
        // get null.
        if(ordemServicoRefs != null && ordemServicoRefs.size() != 0){
            return ordemServicoRefs.get(0);
        }else{
            return new OrdemServicoRef();
        }

    }

    /**
     * The delete has no where clause, so it clears every row of ordem_servico_ref, not only the
     * row selectOrdemServicoConfig reads.
     */
    public void deleteOrdensConfig(){

        DeleteQuery deleteQuery = DeleteQuery.builder()
                .table("ordem_servico_ref")
                .build();

        db.delete()
                .byQuery(deleteQuery)
                .prepare()
                .executeAsBlocking();

    }

}
