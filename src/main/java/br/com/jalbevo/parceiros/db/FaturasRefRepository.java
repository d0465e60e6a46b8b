/*
 * Saves and loads the faturas_ref configuration record through StorIO.
 */
package br.com.jalbevo.parceiros.db;

import br.com.jalbevo.parceiros.model.FaturasRef;

import com.pushtorefresh.storio3.sqlite.StorIOSQLite;
import com.pushtorefresh.storio3.sqlite.queries.RawQuery;

import java.util.List;

public class FaturasRefRepository {

    private StorIOSQLite db;

    public FaturasRefRepository(StorIOSQLite db){
        this.db = db;
    }


    /**
     * Writes the record with StorIO's put, which inserts or updates according to the type's
     * registered put resolver, and blocks until done.
     */
    public void insertOrUpdateFaturas(FaturasRef faturasRef){
        db.put()
                .object(faturasRef)
                .prepare()
                .executeAsBlocking();
    }

    /**
     * Reads the records with the fixed idEmpresa value and returns the first one. When none exist
     * it returns a new empty FaturasRef, so callers never receive null.
     */
    public FaturasRef selectFaturasConfig(){

        List<FaturasRef> faturasRefList = db.get().listOfObjects(FaturasRef.class)
                .withQuery(RawQuery
                        .builder()
                        .query("SELECT * FROM faturas_ref WHERE idEmpresa = 1234")
                        .build())
                .prepare()
                .executeAsBlocking();

        if(faturasRefList == null || faturasRefList.size() == 0){
            return new FaturasRef();
        }else{
            return faturasRefList.get(0);
        }

    }

}
