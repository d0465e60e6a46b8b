/*
 * Reads financial categories from the financial_categories table through StorIO, either once as a
 * blocking call or as a Flowable stream.
 */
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

    /**
     * Delegates to the shared QueryUtils lookup for the financial_categories table.
     */
    public FinancialCategory queryById(Long id) {
        return QueryUtils.queryById(db, FinancialCategory.class, "financial_categories", id);
    }

    /**
     * Categories of one type, sorted by name, as a Flowable that StorIO refreshes when the table
     * changes. With BackpressureStrategy.MISSING nothing is buffered or dropped, so subscribers
     * must keep up.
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
     * Finds a category by _id or, failing that, by sync_id. A null or zero id and a null or "0"
     * sync_id are ignored. When both are given, _id wins because its check runs second and
     * overwrites the clause. Example: id 5 with sync_id "9" queries _id=5. A non-numeric sync_id
     * throws NumberFormatException.
     */
    public List<FinancialCategory> queryOneById(Long id, String sync_id){
        Integer whereArg = null;
        String where = null;

        if(sync_id != null && !sync_id.equals("0")){
            where = "sync_id=?";
            whereArg = Integer.valueOf(sync_id);
        }

        if(id != null && id != 0l){
            where = "_id=?";
            whereArg = id.intValue();
        }

        // With neither id there is nothing to look up, so nothing matches.
        if (where == null) {
            return new ArrayList<>();
        }

        Query query = Query.builder().table("financial_categories").where(where).whereArgs(whereArg).build();
        List<FinancialCategory> results = db.get().listOfObjects(FinancialCategory.class).withQuery(query).prepare().executeAsBlocking();

        return results;
    }
}
