package br.com.jalbevo.parceiros.db;

import br.com.jalbevo.parceiros.refactor.models.FinancialCategory;
import br.com.jalbevo.parceiros.util.QueryUtils;

import com.pushtorefresh.storio3.sqlite.StorIOSQLite;
import com.pushtorefresh.storio3.sqlite.queries.Query;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;

public class FinancialCategoryRepository {

    private StorIOSQLite db;

    public FinancialCategoryRepository(StorIOSQLite db) {
        this.db = db;
    }

    public FinancialCategory queryById(Long id) {
        return QueryUtils.queryById(db, FinancialCategory.class, "financial_categories", id);
    }

    /**
     * The Flowable emits again whenever financial_categories changes. MISSING means no
     * backpressure buffering or dropping is applied.
     */
    public Flowable<List<FinancialCategory>> queryAllByType(String type) {
        Query query = Query.builder()
                .table("financial_categories")
                .where("type=?")
                .orderBy("name")
                .whereArgs(type)
                .build();

        return db.get().listOfObjects(FinancialCategory.class).withQuery(query).prepare()
                .asRxFlowable(BackpressureStrategy.MISSING);
    }

    /**
     * When both arguments are set, id wins because it is checked last and overwrites the filter. A
     * sync_id of "0" counts as absent, and a non-numeric sync_id throws NumberFormatException.
     */
    public List<FinancialCategory> queryOneById(Long id, String sync_id){
        Integer mSyncId = null;
        String query = null;

        if(sync_id != null && !sync_id.equals("0")){
            query = "sync_id=?";
            mSyncId = Integer.valueOf(sync_id);
        }

        if(id != null && id != 0l){
            query = "_id=?";
            // Narrows the long id to int before binding it.
            mSyncId = id.intValue();
        }

        // With neither id there is nothing to look up, so nothing matches.
        if (query == null) {
            return new ArrayList<>();
        }

        Query query1 = Query.builder().table("financial_categories").where(query).whereArgs(mSyncId).build();
        List<FinancialCategory> results = db.get().listOfObjects(FinancialCategory.class).withQuery(query1).prepare().executeAsBlocking();

        return results;
    }
}
