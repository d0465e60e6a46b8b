/*
 * Reads price lists from the price_list table through StorIO. It finds one by _id, or all lists
 * that are active (status_lista 'Ativo') and not trashed, either as a Flowable or as a blocking
 * list.
 */
package br.com.jalbevo.parceiros.db;

import br.com.jalbevo.parceiros.refactor.models.PriceList;

import com.pushtorefresh.storio3.sqlite.StorIOSQLite;
import com.pushtorefresh.storio3.sqlite.queries.Query;
import com.pushtorefresh.storio3.sqlite.queries.RawQuery;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;

import java.util.List;

public class ListaPrecoRepository {
    private StorIOSQLite storIOSQLite;

    public ListaPrecoRepository(StorIOSQLite storIOSQLite) {
        this.storIOSQLite = storIOSQLite;
    }

    /**
     * Returns the first row with this _id, or a new empty PriceList when none match, never null.
     */
    public PriceList queryById(long id) {

        List<PriceList> priceLists;
        String query = "SELECT * FROM price_list WHERE _id = " + id;
        priceLists = storIOSQLite.get()
                .listOfObjects(PriceList.class)
                .withQuery(RawQuery
                        .builder()
                        .query(query)
                        .build())
                .prepare()
                .executeAsBlocking();

        return priceLists == null || priceLists.size() == 0 ? new PriceList() : priceLists.get(0);
    }

    /**
     * Sorted by nome_lista. StorIO re-emits the list when the table changes, and
     * BackpressureStrategy.MISSING applies no buffering or dropping.
     */
    public Flowable<List<PriceList>> queryAllActiveAndNotDeletedAsObservable() {
        Query query = Query.builder()
                .table("price_list")
                .where("status_lista = 'Ativo' AND lixeira=0")
                .orderBy("nome_lista")
                .build();

        return storIOSQLite.get().listOfObjects(PriceList.class).withQuery(query).prepare()
                .asRxFlowable(BackpressureStrategy.MISSING);
    }

    /**
     * Same filter as the Flowable version but without orderBy, so the row order SQLite returns is
     * unspecified.
     */
    public List<PriceList> queryAllActiveAndNotDeletedAsList() {
        Query query = Query.builder()
                .table("price_list")
                .where("status_lista = 'Ativo' AND lixeira=0")
                .build();

        List<PriceList> priceLists = storIOSQLite.get().listOfObjects(PriceList.class).withQuery(query).prepare()
                .executeAsBlocking();


        return priceLists;
    }
}
