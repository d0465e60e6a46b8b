/*
 * Stores and reads the estimates_ref configuration row through StorIO: the put inserts or updates
 * the given object, and the read picks rows whose idEmpresa is 1234.
 */
package br.com.jalbevo.parceiros.db;

import br.com.jalbevo.parceiros.model.OrcamentosRef;

import com.pushtorefresh.storio3.sqlite.StorIOSQLite;
import com.pushtorefresh.storio3.sqlite.queries.RawQuery;

import java.util.List;

public class OrcamentosRefRepository {

    private StorIOSQLite db;

    public OrcamentosRefRepository(StorIOSQLite db){
        this.db = db;
    }

    public void insertOrUpdateOrcamentosConfig(OrcamentosRef orcamentosConfig){

        db.put()
                .object(orcamentosConfig)
                .prepare()
                .executeAsBlocking();

    }

    public OrcamentosRef selectOrcamentoConfig(){

        List<OrcamentosRef> orcamentosRefs = db.get()
                .listOfObjects(OrcamentosRef.class)
                .withQuery(RawQuery.builder()
                        .query("SELECT * FROM estimates_ref WHERE idEmpresa = 1234")
                        .build())
                .prepare()
                .executeAsBlocking();

        // If several rows match, only the first is used; no match gives an empty OrcamentosRef
        // rather than null.
        if(orcamentosRefs != null && orcamentosRefs.size() != 0){
            return orcamentosRefs.get(0);
        }else{
            return new OrcamentosRef();
        }

    }

}
