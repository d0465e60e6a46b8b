/*
 * Reads shipping companies from the shipping_company table. A single company is fetched by local
 * _id as a blocking call. All rows with lixeira=0 come as a Flowable that emits again when the
 * table changes.
 */
package br.com.jalbevo.parceiros.db;

import br.com.jalbevo.parceiros.refactor.models.Transportadora;

import com.pushtorefresh.storio3.sqlite.StorIOSQLite;
import com.pushtorefresh.storio3.sqlite.queries.Query;
import com.pushtorefresh.storio3.sqlite.queries.RawQuery;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;

import java.util.List;

public class TransportadoraRepository {

    private StorIOSQLite storIOSQLite;

    public TransportadoraRepository(StorIOSQLite storIOSQLite) {
        this.storIOSQLite = storIOSQLite;
    }

    /**
     * Never returns null. A missing id gives a new empty Transportadora, so callers can tell it
     * apart from a found row only by its fields.
     */
    public Transportadora queryById(long id) {
        String sql = "SELECT * FROM shipping_company WHERE _id = " + id;

        List<Transportadora> transportadoras = storIOSQLite
                .get()
                .listOfObjects(Transportadora.class)
                .withQuery(RawQuery.builder()
                        .query(sql).build())
                .prepare()
                .executeAsBlocking();

        if (transportadoras != null && transportadoras.size() > 0) {
            return transportadoras.get(0);
        }

        return new Transportadora();
    }

    /**
     * Only an exception while building the query is caught here. It is printed and null is
     * returned, so callers should check for null. Errors during a later read reach the subscriber
     * through the Flowable instead.
     */
    public Flowable<List<Transportadora>> queryAllActiveAndNotDeletedAsObservable() {
        Flowable<List<Transportadora>> flowable = null;

        try {
            Query query = Query.builder()
                    .table("shipping_company")
                    .where("lixeira=0")
                    .build();

            flowable = storIOSQLite.get().listOfObjects(Transportadora.class)
                    .withQuery(query).prepare().asRxFlowable(BackpressureStrategy.MISSING);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return flowable;


    }

}
