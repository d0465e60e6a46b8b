/*
 * Reads segmentation rows from the "segmentations" table through StorIO. A row can be read by
 * local id, a type's rows as a name-ordered Flowable, or a list matched by local id or by sync id.
 */
package br.com.jalbevo.parceiros.db;

import br.com.jalbevo.parceiros.refactor.models.CompanySegmentation;
import br.com.jalbevo.parceiros.util.QueryUtils;

import com.pushtorefresh.storio3.sqlite.StorIOSQLite;
import com.pushtorefresh.storio3.sqlite.queries.Query;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;

public class CompanySegmantationRepository {

    private StorIOSQLite db;

    public CompanySegmantationRepository(StorIOSQLite db) {
        this.db = db;
    }

    public CompanySegmentation queryById(Long id) {
        return QueryUtils.queryById(db, CompanySegmentation.class, "segmentations", id);
    }

    /**
     * The Flowable re-emits the name-ordered list whenever the segmentations table changes.
     */
    public Flowable<List<CompanySegmentation>> queryAllByType(String type) {
        Query query = Query.builder()
                .table("segmentations")
                .where("type=?")
                .orderBy("name")
                .whereArgs(type)
                .build();

        Flowable<List<CompanySegmentation>> result = db.get()
                .listOfObjects(CompanySegmentation.class)
                .withQuery(query)
                .prepare()
                .asRxFlowable(BackpressureStrategy.MISSING);

        return result;
    }

    /**
     * Returns at most the rows matching one key. A syncId of null or "0" together with an id of
     * null or 0 gives an empty list without querying. syncId is parsed before id is checked, so a
     * non-integer syncId makes Integer.valueOf throw NumberFormatException even when id is set.
     * For example, id 0 with syncId "12" queries sync_id = 12.
     */
    public List<CompanySegmentation> queryOneById(Long id, String syncId) {
        String where = null;
        Integer arg = null;

        if (syncId != null && !syncId.equals("0")){
            where = "sync_id=?";
            arg = Integer.valueOf(syncId);
        }

        // A local id takes precedence over the sync id
        if (id != null && id != 0){
            where = "_id=?";
            arg = id.intValue();
        }

        if (where == null) {
            return new ArrayList<>();
        }

        Query query = Query.builder()
                .table("segmentations")
                .where(where)
                .whereArgs(arg)
                .build();

        List<CompanySegmentation> segmentations = db.get()
                .listOfObjects(CompanySegmentation.class)
                .withQuery(query)
                .prepare()
                .executeAsBlocking();

        return segmentations;
    }
}
