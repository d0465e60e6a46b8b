/*
 * Loads and saves estimates together with their items and parcels through StorIOSQLite. A read
 * starts from the estimates row, then attaches the client, the item list and the parcel list with
 * separate queries; queryByIdFull also reloads each item's product, and the not-synced listings
 * run that full load for each row. Writes go through save, which puts the estimate and then
 * replaces its item and parcel rows keyed by order_id, all in one transaction. Client and product
 * lookups go through repositories obtained from ApplicationController.
 */
package br.com.jalbevo.parceiros.db;

import br.com.jalbevo.parceiros.ApplicationController;
import br.com.jalbevo.parceiros.db.resolvers.FullEstimateGetResolver;
import br.com.jalbevo.parceiros.refactor.models.Estimate;
import br.com.jalbevo.parceiros.refactor.models.EstimateItem;
import br.com.jalbevo.parceiros.refactor.models.EstimateParcel;
import br.com.jalbevo.parceiros.refactor.models.StatusClass;
import br.com.jalbevo.parceiros.util.QueryUtils;

import com.pushtorefresh.storio3.sqlite.StorIOSQLite;
import com.pushtorefresh.storio3.sqlite.operations.put.PutResult;
import com.pushtorefresh.storio3.sqlite.queries.DeleteQuery;
import com.pushtorefresh.storio3.sqlite.queries.Query;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;

public class EstimateRepository {
    private StorIOSQLite db;

    public EstimateRepository(StorIOSQLite db) {
        this.db = db;
    }

    /**
     * Returns null only when no estimates row matches. The client set by the resolver is replaced
     * by a fresh lookup on estimate.client.id, so estimate.client must be non-null at that point.
     * If that lookup finds nothing, client_id is tried as a string through queryoneById.
     */
    public Estimate queryById(long id) {
        Estimate estimate = QueryUtils.queryById(db, Estimate.class, "estimates", id, new FullEstimateGetResolver());

        if (estimate == null) {
            return null;
        }

        estimate.client = ApplicationController.getClientRepository().queryById(estimate.client.id);

        if (estimate.client == null) {
            estimate.client = ApplicationController.getClientRepository().queryoneById(String.valueOf(estimate.client_id));
        }

        estimate.estimateItems = queryEstimateItems(id);
        estimate.parcels = queryParcels(id);

        return estimate;
    }

    /**
     * Calls queryById, then reloads each item's product by its id; items without a product are
     * left unchanged. The loop reads estimateItems from the result, so id must belong to an
     * existing estimate.
     */
    public Estimate queryByIdFull(long id) {
        Estimate estimate = queryById(id);

        for (EstimateItem item : estimate.estimateItems) {
            if (item.product != null) {
                item.product = ApplicationController.getProductRepository().queryById(item.product.id);
            }
        }

        return estimate;
    }

    /**
     * Sorts on a single key, descending: id_pedido when it is set, otherwise created_at, so both
     * kinds of rows are mixed in one order. Deleted rows are left out.
     */
    public Flowable<List<Estimate>> queryEstimates(){
        Query query = Query.builder()
                .table("estimates")
                .where("deleted=0")
                .orderBy("(CASE WHEN id_pedido IS NULL THEN created_at ELSE  id_pedido END) DESC")
                .build();
        return db.get().listOfObjects(Estimate.class).withQuery(query).prepare().asRxFlowable(BackpressureStrategy.MISSING);
    }

    public PutResult save(Estimate estimate){
        // A syncId of 0 is turned into null, so the row matches queryAllEstimatesNotSync, whose
        // filter requires sync_id IS NULL.
        if(estimate.syncId!=null && estimate.syncId == 0){
            estimate.syncId = null;
        }

        PutResult putResult;

        // The transaction makes the estimate, its items and its parcels commit or roll back
        // together. When called from save(List), it nests inside that outer transaction.
        this.db.lowLevel().beginTransaction();

        try {
            putResult = db.put().object(estimate).prepare().executeAsBlocking();

            // On insert, the new row id comes from PutResult; on update, estimate.id is used.
            // Items and parcels are keyed by this value.
            Long estimateId;
            if(putResult.wasInserted()){
                estimateId = putResult.insertedId();
            }else{
                estimateId = estimate.id;
            }

            saveEstimateItens(estimateId, estimate.estimateItems);
            saveParcels(estimateId, estimate.parcels);

            this.db.lowLevel().setTransactionSuccessful();
        } finally {
            this.db.lowLevel().endTransaction();
        }

        return putResult;
    }

    /**
     * Replaces the order's items: existing estimate_items rows for estimateId are deleted, then
     * the given items are put with orderId set. An empty list only deletes, and estimateItens must
     * not be null.
     */
    public void saveEstimateItens(Long estimateId, List<EstimateItem> estimateItens){
        if(estimateItens.isEmpty()){
            this.db.delete().byQuery(DeleteQuery.builder()
                    .table("estimate_items")
                    .where("order_id=?")
                    .whereArgs(estimateId)
                    .build())
                    .prepare()
                    .executeAsBlocking();

            return;
        }

        for(EstimateItem item : estimateItens){
            item.orderId = estimateId;
        }

        this.db.delete().byQuery(DeleteQuery.builder()
                .table("estimate_items")
                .where("order_id=?")
                .whereArgs(estimateId)
                .build())
                .prepare()
                .executeAsBlocking();
        this.db.put().objects(estimateItens).prepare().executeAsBlocking();
    }

    /**
     * Uses the same delete-then-put replacement as saveEstimateItens, applied to estimate_parcels
     * but without the empty-list shortcut; parcelList must not be null.
     */
    public void saveParcels(Long EstimateId, List<EstimateParcel> parcelList) {
        for (EstimateParcel parcel : parcelList) {
            parcel.orderId = EstimateId;
        }

        this.db.delete().byQuery(DeleteQuery.builder()
                .table("estimate_parcels")
                .where("order_id=?")
                .whereArgs(EstimateId)
                .build())
                .prepare()
                .executeAsBlocking();
        this.db.put().objects(parcelList).prepare().executeAsBlocking();
    }

    /**
     * Returns items sorted by product_description descending, always as a new mutable ArrayList;
     * the list is empty when nothing matches or StorIO returns null.
     */
    private List<EstimateItem> queryEstimateItems(long id) {
        List<EstimateItem> estimateItems;

        Query query = Query.builder().table("estimate_items").where("order_id=?").whereArgs(id).orderBy("product_description DESC").build();
        estimateItems = this.db.get().listOfObjects(EstimateItem.class).withQuery(query).prepare().executeAsBlocking();

        if (estimateItems != null && estimateItems.size() != 0) {
            estimateItems = new ArrayList<>(estimateItems);
        } else {
            estimateItems = new ArrayList<>();
        }

        return estimateItems;
    }

    /**
     * Returns parcels sorted by date ascending, as a new mutable list that is empty when there are
     * none.
     */
    private List<EstimateParcel> queryParcels(long orderId) {
        List<EstimateParcel> parcels;

        Query query = Query.builder().table("estimate_parcels").where("order_id=?").whereArgs(orderId).orderBy("date ASC").build();
        parcels = this.db.get().listOfObjects(EstimateParcel.class).withQuery(query).prepare().executeAsBlocking();

        if (parcels != null && parcels.size() != 0) {
            parcels = new ArrayList<>(parcels);
        } else {
            parcels = new ArrayList<>();
        }

        return parcels;
    }

    /**
     * Selects estimates with sync=0, deleted=0 and no sync_id, then loads each one fully through
     * queryByIdFull. That costs several queries per estimate, all run inside one transaction.
     */
    public List<Estimate> queryAllEstimatesNotSync() {
        Query query = Query.builder()
                .table("estimates")
                .where("sync=0 AND deleted=0 AND sync_id IS NULL")
                .build();

        List<Estimate> estimates;
        this.db.lowLevel().beginTransaction();
        try {
            List<Estimate> shallowEstimates = this.db.get().listOfObjects(Estimate.class).withQuery(query).prepare().executeAsBlocking();

            if (shallowEstimates != null) {
                estimates = new ArrayList<>(shallowEstimates.size());

                for (Estimate shallowEstimate : shallowEstimates) {
                    Estimate estimate = queryByIdFull(shallowEstimate.id);
                    estimates.add(estimate);
                }
            } else {
                estimates = new ArrayList<>();
            }

            this.db.lowLevel().setTransactionSuccessful();
        } finally {
            this.db.lowLevel().endTransaction();
        }

        return estimates;
    }

    /**
     * Same as queryAllEstimatesNotSync, but for estimates that already have a sync_id while sync
     * is still 0.
     */
    public List<Estimate> queryAllEstimatesNotSyncUpdated() {
        Query query = Query.builder()
                .table("estimates")
                .where("sync=0 AND deleted=0 AND sync_id IS NOT NULL")
                .build();

        List<Estimate> estimates;
        this.db.lowLevel().beginTransaction();
        try {
            List<Estimate> shallowEstimates = this.db.get().listOfObjects(Estimate.class).withQuery(query).prepare().executeAsBlocking();

            if (shallowEstimates != null) {
                estimates = new ArrayList<>(shallowEstimates.size());

                for (Estimate shallowEstimate : shallowEstimates) {
                    Estimate estimate = queryByIdFull(shallowEstimate.id);
                    estimates.add(estimate);
                }
            } else {
                estimates = new ArrayList<>();
            }

            this.db.lowLevel().setTransactionSuccessful();
        } finally {
            this.db.lowLevel().endTransaction();
        }

        return estimates;
    }

    /**
     * Wraps every save(estimate) call in one outer transaction. Each inner save nests inside it,
     * so an exception from any estimate rolls back the whole batch.
     */
    public void save(List<Estimate> estimates) {
        this.db.lowLevel().beginTransaction();

        try {
            for (Estimate estimate : estimates) {
                save(estimate);
            }

            this.db.lowLevel().setTransactionSuccessful();
        } finally {
            db.lowLevel().endTransaction();
        }
    }

    /**
     * statusClass.toString() is appended directly after "deleted=0 ", so its text must form a
     * valid continuation of the where clause, for example by starting with AND. Results come back
     * with the newest created_at first.
     */
    public List<Estimate> queryEstimatesByStatus(StatusClass statusClass) {
        Query query = Query.builder()
                .table("estimates")
                .where("deleted=0 " + statusClass.toString())
                .orderBy("created_at DESC")
                .whereArgs()
                .build();
        return this.db.get().listOfObjects(Estimate.class).withQuery(query).prepare().executeAsBlocking();
    }
}
