/*
 * Saves and loads the price_list_products_ref configuration record through StorIO.
 */
package br.com.jalbevo.parceiros.db;

import br.com.jalbevo.parceiros.model.ListaPrecoProdutosRef;

import com.pushtorefresh.storio3.sqlite.StorIOSQLite;
import com.pushtorefresh.storio3.sqlite.queries.RawQuery;

import java.util.List;

public class ListaPrecoProdutosRefRepository {
    private StorIOSQLite db;

    public ListaPrecoProdutosRefRepository(StorIOSQLite db){
        this.db = db;
    }

    /**
     * Writes the record with StorIO's put, which inserts or updates according to the type's
     * registered put resolver, and blocks until the write finishes.
     */
    public void insertOrUpdateListaPrecoProdutosConfig(ListaPrecoProdutosRef listaPrecoProdutosRef){
        db.put()
                .object(listaPrecoProdutosRef)
                .prepare()
                .executeAsBlocking();
    }

    /**
     * Reads the records with the fixed idEmpresa value and returns the first one. When none exist
     * it returns a new empty ListaPrecoProdutosRef, so callers never receive null.
     */
    public ListaPrecoProdutosRef selectListaPrecoProdutosConfig(){

        List<ListaPrecoProdutosRef> listaPrecoProdutosRefs = db.get().listOfObjects(ListaPrecoProdutosRef.class)
                .withQuery(RawQuery
                        .builder()
                        .query("SELECT * FROM price_list_products_ref WHERE idEmpresa = 1234")
                        .build())
                .prepare()
                .executeAsBlocking();

        if(listaPrecoProdutosRefs == null || listaPrecoProdutosRefs.size() == 0){
            return new ListaPrecoProdutosRef();
        }else{
            return listaPrecoProdutosRefs.get(0);
        }

    }
}
