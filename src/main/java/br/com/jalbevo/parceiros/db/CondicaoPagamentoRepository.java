/*
 * Reads payment_conditions rows as CondicaoPagamento objects through StorIOSQLite: one by local
 * _id, a list by sync_id, or a live list of active rows.
 */
package br.com.jalbevo.parceiros.db;

import br.com.jalbevo.parceiros.refactor.models.CondicaoPagamento;

import com.pushtorefresh.storio3.sqlite.StorIOSQLite;
import com.pushtorefresh.storio3.sqlite.queries.Query;
import com.pushtorefresh.storio3.sqlite.queries.RawQuery;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;

import java.util.List;

public class CondicaoPagamentoRepository {
    private StorIOSQLite storIOSQLite;

    public CondicaoPagamentoRepository(StorIOSQLite storIOSQLite) {
        this.storIOSQLite = storIOSQLite;

    }

    /**
     * Builds the WHERE clause from the numeric id; for example, 9 gives _id = 9. Returns the first
     * row, or an empty CondicaoPagamento, and never null.
     */
    public CondicaoPagamento queryById(long id) {
        String query = "SELECT * FROM payment_conditions WHERE _id = " + id;
        List<CondicaoPagamento> results = this.storIOSQLite.get()
                .listOfObjects(CondicaoPagamento.class)
                .withQuery(RawQuery.builder().query(query).build())
                .prepare()
                .executeAsBlocking();

        if (results != null && results.size() != 0) {
            return results.get(0);
        } else {
            return new CondicaoPagamento();
        }
    }

    /**
     * Keeps rows whose status_condicao is exactly 'Ativo' and whose deleted is 0. The flowable
     * runs on subscribe, re-emits when StorIO sees the table change, and uses MISSING
     * backpressure.
     */
    public Flowable<List<CondicaoPagamento>> queryAllActiveAndNotDeletedAsObservable() {
        Query query = Query.builder().table("payment_conditions").where("status_condicao = 'Ativo' AND deleted=0").build();
        return this.storIOSQLite.get().listOfObjects(CondicaoPagamento.class).withQuery(query).prepare().asRxFlowable(BackpressureStrategy.MISSING);
    }

    /**
     * Binds the id as an argument for sync_id and returns StorIO's list directly; the list is
     * empty when nothing matches.
     */
    public List<CondicaoPagamento> queryPricePaymentConditionId(Integer idPaymentCondition) {
        Query query = Query.builder().table("payment_conditions").where("sync_id = ?").whereArgs(idPaymentCondition).build();
        return this.storIOSQLite.get().listOfObjects(CondicaoPagamento.class).withQuery(query).prepare().executeAsBlocking();
    }
}
