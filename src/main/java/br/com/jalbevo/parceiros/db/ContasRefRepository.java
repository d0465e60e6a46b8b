/*
 * Writes and reads the contas_ref configuration record as a ContasRef through StorIOSQLite.
 */
package br.com.jalbevo.parceiros.db;

import br.com.jalbevo.parceiros.model.ContasRef;

import com.pushtorefresh.storio3.sqlite.StorIOSQLite;
import com.pushtorefresh.storio3.sqlite.queries.RawQuery;

import java.util.List;

public class ContasRefRepository {

    private StorIOSQLite db;

    public ContasRefRepository(StorIOSQLite db) {
        this.db = db;
    }

    /**
     * StorIO's put resolver for ContasRef decides whether this is an insert or an update; the call
     * blocks.
     */
    public void insertOrUpdateContasConfig(ContasRef contasRef) {
        this.db.put()
                .object(contasRef)
                .prepare()
                .executeAsBlocking();
    }

    /**
     * Reads rows with a fixed idEmpresa value and keeps the first. An empty ContasRef is returned
     * when the table has no such row, so the result is never null.
     */
    public ContasRef selectContasConfig() {
        List<ContasRef> contasRefList;

        String query = "SELECT * FROM contas_ref WHERE idEmpresa = 1234";
        contasRefList = this.db.get()
                .listOfObjects(ContasRef.class)
                .withQuery(RawQuery.builder().query(query).build())
                .prepare()
                .executeAsBlocking();

        if (contasRefList != null && contasRefList.size() != 0) {
            return contasRefList.get(0);
        } else {
            return new ContasRef();
        }
    }

}
