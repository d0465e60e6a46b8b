/*
 * Stores and reads the payment_conditions_ref configuration record through StorIOSQLite. One
 * method writes a CondicaoPagamentoRef, and the other reads it back using a fixed idEmpresa value.
 */
package br.com.jalbevo.parceiros.db;

import br.com.jalbevo.parceiros.model.CondicaoPagamentoRef;

import com.pushtorefresh.storio3.sqlite.StorIOSQLite;
import com.pushtorefresh.storio3.sqlite.queries.RawQuery;

import java.util.List;

public class CondicaoPagamentoRefRepository {

    private StorIOSQLite db;

    public CondicaoPagamentoRefRepository(StorIOSQLite db) {
        this.db = db;
    }

    /**
     * StorIO's put chooses between insert and update through the put resolver registered for
     * CondicaoPagamentoRef; the call blocks until the write is done.
     */
    public void insertOrUpdateCondicaoPagamentoConfig(CondicaoPagamentoRef condicaoPagamentoRef) {
        this.db.put()
                .object(condicaoPagamentoRef)
                .prepare()
                .executeAsBlocking();
    }

    /**
     * Returns only the first matching row; when there is none, a new empty CondicaoPagamentoRef
     * comes back instead of null.
     */
    public CondicaoPagamentoRef selectCondicaoPagamentoConfig() {
        List<CondicaoPagamentoRef> condicaoPagamentoRefs;

        String query = "SELECT * FROM payment_conditions_ref WHERE idEmpresa = 1234";
        condicaoPagamentoRefs = this.db.get()
                .listOfObjects(CondicaoPagamentoRef.class)
                .withQuery(RawQuery.builder().query(query).build())
                .prepare()
                .executeAsBlocking();

        if (condicaoPagamentoRefs != null && condicaoPagamentoRefs.size() != 0) {
            return condicaoPagamentoRefs.get(0);
        } else {
            return new CondicaoPagamentoRef();
        }
    }

}
