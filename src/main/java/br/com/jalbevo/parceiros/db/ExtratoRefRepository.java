/*
 * Saves and loads the extrato_ref configuration record through StorIO.
 */
package br.com.jalbevo.parceiros.db;

import br.com.jalbevo.parceiros.model.ExtratoRef;

import com.pushtorefresh.storio3.sqlite.StorIOSQLite;
import com.pushtorefresh.storio3.sqlite.queries.RawQuery;

import java.util.List;

public class ExtratoRefRepository {
    private StorIOSQLite db;

    public ExtratoRefRepository(StorIOSQLite db){
        this.db = db;
    }

    /**
     * Writes the record with StorIO's put, which inserts or updates according to the type's
     * registered put resolver, and blocks until done.
     */
    public void insertOrUpdateExtratoConfig(ExtratoRef extratoRef){
        db.put()
                .object(extratoRef)
                .prepare()
                .executeAsBlocking();
    }

    /**
     * Reads the records with the fixed idEmpresa value and returns the first one. When none exist
     * it returns a new empty ExtratoRef, so callers never receive null.
     */
    public ExtratoRef selectExtratoConfig(){

        List<ExtratoRef> extratoRefs = db.get().listOfObjects(ExtratoRef.class)
                .withQuery(RawQuery
                        .builder()
                        .query("SELECT * FROM extrato_ref WHERE idEmpresa = 1234")
                        .build())
                .prepare()
                .executeAsBlocking();

        if(extratoRefs == null || extratoRefs.size() == 0){
            return new ExtratoRef();
        }else{
            return extratoRefs.get(0);
        }

    }
}
