/*
 * Stores and reads the cost_centre_ref configuration through StorIO. The reader selects the rows
 * for a fixed idEmpresa value and returns a new, empty CentroDeCustoRef instead of null when
 * nothing is found.
 */
package br.com.jalbevo.parceiros.db;

import br.com.jalbevo.parceiros.model.CentroDeCustoRef;

import com.pushtorefresh.storio3.sqlite.StorIOSQLite;
import com.pushtorefresh.storio3.sqlite.queries.RawQuery;

import java.util.List;

public class CentroDeCustoRefRepository {

    private StorIOSQLite db;

    public CentroDeCustoRefRepository(StorIOSQLite db) {
        this.db = db;
    }

    public void insertOrUpdateCentroDeCustoConfig(CentroDeCustoRef centroDeCustoRef) {
        db.put()
                .object(centroDeCustoRef)
                .prepare()
                .executeAsBlocking();
    }

    /**
     * Both an empty and a null result list give a fresh default object; with several matches, only
     * the first row is returned.
     */
    public CentroDeCustoRef selectCentroDeCustoConfig() {
        List<CentroDeCustoRef> centroDeCustoRefList = db.get()
                .listOfObjects(CentroDeCustoRef.class)
                .withQuery(RawQuery.builder().query("SELECT * FROM cost_centre_ref WHERE idEmpresa = 1234").build())
                .prepare()
                .executeAsBlocking();

        if (centroDeCustoRefList != null && centroDeCustoRefList.size() == 0) {
            return new CentroDeCustoRef();
        }

        return centroDeCustoRefList != null ? centroDeCustoRefList.get(0) : new CentroDeCustoRef();
    }
}
