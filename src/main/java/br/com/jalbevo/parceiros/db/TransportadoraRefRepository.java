/*
 * Keeps a shipping_company_ref configuration record through StorIO. A put inserts or updates the
 * record. The select reads rows for a fixed idEmpresa value and returns the first one.
 */
package br.com.jalbevo.parceiros.db;

import br.com.jalbevo.parceiros.model.TransportadoraRef;

import com.pushtorefresh.storio3.sqlite.StorIOSQLite;
import com.pushtorefresh.storio3.sqlite.queries.RawQuery;

import java.util.List;

public class TransportadoraRefRepository {

    private StorIOSQLite db;

    public TransportadoraRefRepository(StorIOSQLite db) {
        this.db = db;
    }

    public void insertOrUpdateTransportadoraConfig(TransportadoraRef config) {
        db.put().object(config)
                .prepare()
                .executeAsBlocking();
    }

    /**
     * Never returns null. With no matching row a new empty TransportadoraRef comes back, and with
     * several matching rows the first is used.
     */
    public TransportadoraRef selectTransportadoraConfig() {
        List<TransportadoraRef> list = db.get().listOfObjects(TransportadoraRef.class)
                .withQuery(RawQuery.builder()
                        .query("SELECT * FROM shipping_company_ref WHERE idEmpresa = 1234")
                        .build())
                .prepare()
                .executeAsBlocking();

        if (list != null && list.size() > 0) {
            return list.get(0);
        } else {
            return new TransportadoraRef();
        }

    }

}
