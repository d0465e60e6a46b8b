/*
 * Reads rows of the order_parcels table through StorIO, either one row by id or all rows of one
 * order.
 */
package br.com.jalbevo.parceiros.db;

import br.com.jalbevo.parceiros.refactor.models.OrderParcel;
import br.com.jalbevo.parceiros.util.QueryUtils;

import com.pushtorefresh.storio3.sqlite.StorIOSQLite;
import com.pushtorefresh.storio3.sqlite.queries.Query;

import java.util.List;

public class OrderParcelRepository {

    private StorIOSQLite db;

    public OrderParcelRepository(StorIOSQLite db) {
        this.db = db;
    }

    public OrderParcel queryById(Long id) {

        // No fallback object is built here, unlike the other repositories, so whatever QueryUtils
        // returns for a missing id reaches the caller.
        return QueryUtils.queryById(this.db, OrderParcel.class, "order_parcels", id);

    }

    /**
     * Rows come back by ascending _id, whereas OrderRepository.queryParcels sorts the same rows by
     * date.
     */
    public List<OrderParcel> queryAllFromOrder(Long id) {
        Query query = Query.builder()
                .table("order_parcels")
                .where("order_id = ? ")
                .whereArgs(id)
                .orderBy("_id ASC")
                .build();
        return db.get()
                .listOfObjects(OrderParcel.class)
                .withQuery(query)
                .prepare()
                .executeAsBlocking();
    }

}
