/*
 * Keeps the contas_pag_ref configuration record: it writes a ContasPagarRef, reads the row with a
 * fixed idEmpresa value, and clears the table.
 */
package br.com.jalbevo.parceiros.db;

import br.com.jalbevo.parceiros.model.ContasPagarRef;

import com.pushtorefresh.storio3.sqlite.StorIOSQLite;
import com.pushtorefresh.storio3.sqlite.queries.DeleteQuery;
import com.pushtorefresh.storio3.sqlite.queries.RawQuery;

import java.util.List;

public class ContasPagarRefRepository {

    private StorIOSQLite db;

    public ContasPagarRefRepository(StorIOSQLite db) {
        this.db = db;
    }

    /**
     * StorIO's put resolver for ContasPagarRef chooses insert or update; the call blocks until the
     * row is written.
     */
    public void insertOrUpdateContasPagarConfig(ContasPagarRef contasRef) {
        this.db.put()
                .object(contasRef)
                .prepare()
                .executeAsBlocking();
    }

    /**
     * Returns the first matching row, or a new empty ContasPagarRef when there is none, so callers
     * never get null.
     */
    public ContasPagarRef selectContasPagarConfig() {
        List<ContasPagarRef> contasRef;

        String query = "SELECT * FROM contas_pag_ref WHERE idEmpresa = 1234";
        contasRef = this.db.get()
                .listOfObjects(ContasPagarRef.class)
                .withQuery(RawQuery.builder().query(query).build())
                .prepare()
                .executeAsBlocking();

        if (contasRef != null && contasRef.size() != 0) {
            return contasRef.get(0);
        } else {
            return new ContasPagarRef();
        }
    }

    /**
     * No where clause is set, so every row in contas_pag_ref is deleted, not only the one that
     * selectContasPagarConfig reads.
     */
    public void deleteContasPagarConfig() {
        DeleteQuery query = DeleteQuery.builder()
                .table("contas_pag_ref")
                .build();

        db.delete()
                .byQuery(query)
                .prepare()
                .executeAsBlocking();
    }
}
