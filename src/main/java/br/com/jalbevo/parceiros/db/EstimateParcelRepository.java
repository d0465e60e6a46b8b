/*
 * Reads estimate_parcels rows as EstimateParcel objects: one by id through the shared QueryUtils
 * helper, or all parcels of one order.
 */
package br.com.jalbevo.parceiros.db;

import br.com.jalbevo.parceiros.refactor.models.EstimateParcel;
import br.com.jalbevo.parceiros.util.QueryUtils;

import com.pushtorefresh.storio3.sqlite.StorIOSQLite;
import com.pushtorefresh.storio3.sqlite.queries.Query;

import java.util.List;

public class EstimateParcelRepository {
    private StorIOSQLite db;

    public EstimateParcelRepository(StorIOSQLite db) {
        this.db = db;
    }

    public EstimateParcel queryById(Long id) {
        return QueryUtils.queryById(db, EstimateParcel.class, "estimate_parcels", id);
    }

    /**
     * Matches order_id through a bound argument and returns parcels in ascending _id order.
     * StorIO's list is returned as it comes, without copying or a null check.
     */
    public List<EstimateParcel> queryAllFromOrder(Long orderId) {
        Query query = Query.builder()
                .table("estimate_parcels")
                .where("order_id = ? ")
                .whereArgs(orderId)
                .orderBy("_id ASC")
                .build();

        List<EstimateParcel> estimateParcelList = this.db.get().listOfObjects(EstimateParcel.class).withQuery(query).prepare().executeAsBlocking();

        return estimateParcelList;
    }
}
