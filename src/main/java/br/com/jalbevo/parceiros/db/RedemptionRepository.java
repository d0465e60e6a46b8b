/*
 * Reads every row of the redemptions table, with no filter and no ordering. One method gives a
 * Flowable that emits again when the table changes, and the other gives a blocking list.
 */
package br.com.jalbevo.parceiros.db;

import br.com.jalbevo.parceiros.refactor.models.Redemption;

import com.pushtorefresh.storio3.sqlite.StorIOSQLite;
import com.pushtorefresh.storio3.sqlite.queries.Query;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;

import java.util.List;

public class RedemptionRepository {

    private StorIOSQLite db;

    public RedemptionRepository(StorIOSQLite db) {
        this.db = db;
    }

    /**
     * Emits the full table again whenever redemptions changes. BackpressureStrategy.MISSING leaves
     * pacing to the subscriber.
     */
    public Flowable<List<Redemption>> queryRedemptions() {
        Query query = Query.builder()
                .table("redemptions")
                .build();

        return db.get().listOfObjects(Redemption.class)
                .withQuery(query).prepare().asRxFlowable(BackpressureStrategy.MISSING);
    }


    /**
     * Blocking one-time read of the same unfiltered rows.
     */
    public List<Redemption> queryRedemptionsList() {
        Query query = Query.builder()
                .table("redemptions")
                .whereArgs()
                .build();

        return db.get().listOfObjects(Redemption.class)
                .withQuery(query).prepare().executeAsBlocking();
    }
}
