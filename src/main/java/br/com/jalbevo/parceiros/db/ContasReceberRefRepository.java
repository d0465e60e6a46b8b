/*
 * Keeps the contas_rec_ref configuration record: it writes a ContasReceberRef, reads the row with
 * a fixed idEmpresa value, and clears the table.
 */
package br.com.jalbevo.parceiros.db;

import br.com.jalbevo.parceiros.model.ContasReceberRef;

import com.pushtorefresh.storio3.sqlite.StorIOSQLite;
import com.pushtorefresh.storio3.sqlite.queries.DeleteQuery;
import com.pushtorefresh.storio3.sqlite.queries.RawQuery;

import java.util.List;

public class ContasReceberRefRepository {

    private StorIOSQLite db;

    public ContasReceberRefRepository(StorIOSQLite db) {
        this.db = db;
    }

    /**
     * StorIO's put resolver for ContasReceberRef chooses insert or update; the call blocks until
     * the row is written.
     */
    public void insertOrUpdateContasReceberConfig(ContasReceberRef contasRef) {
        this.db.put()
                .object(contasRef)
                .prepare()
                .executeAsBlocking();
    }

    /**
     * Returns the first matching row, or a new empty ContasReceberRef when there is none, so
     * callers never get null.
     */
    public ContasReceberRef selectContasReceberConfig() {
        List<ContasReceberRef> contasRef;

        String query = "SELECT * FROM contas_rec_ref WHERE idEmpresa = 1234";
        contasRef = this.db.get()
                .listOfObjects(ContasReceberRef.class)
                .withQuery(RawQuery.builder().query(query).build())
                .prepare()
                .executeAsBlocking();

        if (contasRef != null && contasRef.size() != 0) {
            return contasRef.get(0);
        } else {
            return new ContasReceberRef();
        }
    }

    /**
     * No where clause is set, so every row in contas_rec_ref is deleted, not only the one that
     * selectContasReceberConfig reads.
     */
    public void deleteContasReceberConfig() {
        DeleteQuery query = DeleteQuery.builder()
                .table("contas_rec_ref")
                .build();

        db.delete()
                .byQuery(query)
                .prepare()
                .executeAsBlocking();
    }
}
