/*
 * Saves and loads the price_list_ref configuration record through StorIO.
 */
package br.com.jalbevo.parceiros.db;

import br.com.jalbevo.parceiros.model.ListaPrecoRef;

import com.pushtorefresh.storio3.sqlite.StorIOSQLite;
import com.pushtorefresh.storio3.sqlite.queries.RawQuery;

import java.util.List;

public class ListaPrecoRefRepository {
    private StorIOSQLite db;

    public ListaPrecoRefRepository(StorIOSQLite db){
        this.db = db;
    }

    /**
     * Writes the record with StorIO's put, which inserts or updates according to the type's
     * registered put resolver, and blocks until done.
     */
    public void insertOrUpdateListaPrecoConfig(ListaPrecoRef listaPrecoRef){
        db.put()
                .object(listaPrecoRef)
                .prepare()
                .executeAsBlocking();
    }

    /**
     * Reads the records with the fixed idEmpresa value and returns the first one. When none exist
     * it returns a new empty ListaPrecoRef, so callers never receive null.
     */
    public ListaPrecoRef selectListaPrecoConfig(){

        List<ListaPrecoRef> listaPrecoRefs = db.get().listOfObjects(ListaPrecoRef.class)
                .withQuery(RawQuery
                        .builder()
                        .query("SELECT * FROM price_list_ref WHERE idEmpresa = 1234")
                        .build())
                .prepare()
                .executeAsBlocking();

        if(listaPrecoRefs == null || listaPrecoRefs.size() == 0){
            return new ListaPrecoRef();
        }else{
            return listaPrecoRefs.get(0);
        }

    }
}
