/*
 * Reads cost_centre rows as CentroDeCusto objects through StorIOSQLite: either one row by local
 * _id, or a live list of active rows.
 */
package br.com.jalbevo.parceiros.db;

import br.com.jalbevo.parceiros.refactor.models.CentroDeCusto;

import com.pushtorefresh.storio3.sqlite.StorIOSQLite;
import com.pushtorefresh.storio3.sqlite.queries.Query;
import com.pushtorefresh.storio3.sqlite.queries.RawQuery;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;

import java.util.List;

public class CostCentreRepository {
    private StorIOSQLite storIOSQLite;

    public CostCentreRepository(StorIOSQLite storIOSQLite) {
        this.storIOSQLite = storIOSQLite;
    }

    /**
     * The id is spliced into the SQL; for example, 5 gives _id = 5. Returns the first row, or an
     * empty CentroDeCusto, and never null.
     */
    public CentroDeCusto queryById(long id) {
        String query = "SELECT * FROM cost_centre WHERE _id = " + id;
        List<CentroDeCusto> results = this.storIOSQLite.get()
                .listOfObjects(CentroDeCusto.class)
                .withQuery(RawQuery.builder().query(query).build())
                .prepare()
                .executeAsBlocking();

        if (results != null && results.size() != 0) {
            return results.get(0);
        } else {
            return new CentroDeCusto();
        }
    }

    /**
     * Filters on status_centro_custos = 'Ativo' and deleted=0. The flowable runs when subscribed
     * and re-emits when the table changes.
     */
    public Flowable<List<CentroDeCusto>> queryAllActiveAndNotDeletedAsObservable() {
        Flowable<List<CentroDeCusto>> list = null;

        try {
            Query query = Query.builder().table("cost_centre").where("status_centro_custos = 'Ativo' AND deleted=0").build();

            list = this.storIOSQLite.get().listOfObjects(CentroDeCusto.class).withQuery(query).prepare().asRxFlowable(BackpressureStrategy.MISSING);
        } catch (Exception e){
            e.printStackTrace();
        }

        return list;
    }
}
