/*
 * Saves service orders together with their items and parcels and reads them back fully assembled.
 * save writes the order and then replaces its items and parcels inside one transaction, using the
 * inserted id when the order is new. queryById loads the order row with
 * FullServiceOrderGetResolver and then fills in its client, items and parcels. queryByIdFull also
 * reloads each item's product. The sync queries return unsynced orders in this full form. Monthly
 * totals for charts come from raw SQL on the separate SQLiteDatabase handle and are laid out as
 * twelve bars starting at a reference month.
 */
package br.com.jalbevo.parceiros.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.jalbevo.parceiros.ApplicationController;
import br.com.jalbevo.parceiros.db.resolvers.FullServiceOrderGetResolver;
import br.com.jalbevo.parceiros.refactor.models.GraphHolderClass;
import br.com.jalbevo.parceiros.refactor.models.ServiceOrder;
import br.com.jalbevo.parceiros.refactor.models.ServiceOrderItem;
import br.com.jalbevo.parceiros.refactor.models.ServiceOrderParcel;
import br.com.jalbevo.parceiros.refactor.models.StatusClass;
import br.com.jalbevo.parceiros.util.QueryUtils;

import com.github.mikephil.charting.data.BarEntry;
import com.pushtorefresh.storio3.sqlite.StorIOSQLite;
import com.pushtorefresh.storio3.sqlite.operations.put.PutResult;
import com.pushtorefresh.storio3.sqlite.queries.DeleteQuery;
import com.pushtorefresh.storio3.sqlite.queries.Query;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ServiceOrderRepository {
    private StorIOSQLite db;
    /**
     * Used only by queryMonthlyBars, which reads a raw Cursor. Every other method goes through the
     * StorIO instance db.
     */
    private SQLiteDatabase sqLiteDatabase;

    public ServiceOrderRepository(StorIOSQLite db, SQLiteDatabase sqLiteDatabase) {
        this.db = db;
        this.sqLiteDatabase = sqLiteDatabase;

    }

    /**
     * Returns null when no order row exists. order.client must be non-null after the resolver,
     * because its id is read to reload the client from ClientRepository. If that lookup gives
     * null, a second lookup is tried with client_id as a string. Items and parcels are loaded with
     * the same id and are never null.
     */
    public ServiceOrder queryById(long id) {
        ServiceOrder order = QueryUtils.queryById(db, ServiceOrder.class, "service_orders", id, new FullServiceOrderGetResolver());

        if (order == null) {
            return null;
        }

        order.client = ApplicationController.getClientRepository().queryById(order.client.id);
        if (order.client == null) {
            order.client = ApplicationController.getClientRepository().queryoneById(String.valueOf(order.client_id));
        }
        order.orderItems = queryOrderItems(id);
        order.parcels = queryParcels(id);
        return order;
    }

    /**
     * Items that have a product get it replaced by a fresh load from ProductRepository using its
     * id, and items without one are left as they are. The loop relies on queryById always giving a
     * non-null item list.
     */
    public ServiceOrder queryByIdFull(long id) {
        ServiceOrder order = queryById(id);
        if (order == null) {
            return null;
        }
        for (ServiceOrderItem orderItem : order.orderItems) {
            if (orderItem.product != null) {
                orderItem.product = ApplicationController.getProductRepository().queryById(orderItem.product.id);
            }
        }
        return order;
    }

    /**
     * Emits non-deleted orders, newest created_at first, and emits again whenever service_orders
     * changes.
     */
    public Flowable<List<ServiceOrder>> queryServiceOrders() {
        Query query = Query.builder()
                .table("service_orders")
                .where("deleted=0")
                .orderBy("created_at DESC")
                .build();

        return db.get().listOfObjects(ServiceOrder.class)
                .withQuery(query).prepare().asRxFlowable(BackpressureStrategy.MISSING);
    }

    /**
     * The where clause is "deleted=0 " followed directly by statusClass.toString(), with no bound
     * arguments. That string therefore has to continue the clause, for example with an AND
     * condition that carries its own values, or be empty.
     */
    public List<ServiceOrder> queryServiceOrdersByStatus(StatusClass statusClass) {
        Query query = Query.builder()
                .table("service_orders")
                .where("deleted=0 " + statusClass.toString())
                .orderBy("created_at DESC")
                .whereArgs()
                .build();

        return db.get().listOfObjects(ServiceOrder.class)
                .withQuery(query).prepare().executeAsBlocking();
    }

    /**
     * Everything runs in one transaction. setTransactionSuccessful is reached only when the order,
     * items and parcels have all been written, so an exception in any step rolls back the order
     * row as well. A new row takes its id from the PutResult, while an update uses
     * serviceOrder.id. A null item or parcel list leaves the existing child rows untouched.
     */
    public PutResult save(ServiceOrder serviceOrder) {
        db.lowLevel().beginTransaction();
        try {
            PutResult result = db.put().object(serviceOrder).prepare().executeAsBlocking();

            Long orderId;
            if (result.wasInserted()) {
                orderId = result.insertedId();
            } else {
                orderId = serviceOrder.id;
            }
            if (serviceOrder.orderItems != null) {
                saveServiceOrderItens(orderId, serviceOrder.orderItems);
            }
            if (serviceOrder.parcels != null) {
                saveParcels(orderId, serviceOrder.parcels);
            }

            db.lowLevel().setTransactionSuccessful();
            return result;
        } finally {
            db.lowLevel().endTransaction();
        }
    }

    /**
     * Replaces the order's items. Each item gets orderId, all current rows for the order are
     * deleted, and then the given list is put, so items left out of the list disappear and an
     * empty list clears them all. An item with product_id 0 and a product gets the negated local
     * id, for example 42 becomes -42, which ProductRepository.queryProductByServiceOrder finds
     * again through abs.
     */
    public void saveServiceOrderItens(Long orderId, List<ServiceOrderItem> itens) {
        for (ServiceOrderItem item : itens) {
            item.orderId = orderId;
            if (item.product_id == 0 && item.product != null) {
                item.product_id = Integer.valueOf(String.valueOf(-item.product.id));
            }
        }
        db.delete()
                .byQuery(DeleteQuery.builder()
                        .table("service_order_items")
                        .where("service_order_id=?").whereArgs(orderId)
                        .build())
                .prepare()
                .executeAsBlocking();
        db.put().objects(itens).prepare().executeAsBlocking();
    }

    /**
     * Unlike the items, an empty parcel list returns early and leaves the existing parcels in
     * place. A non-empty list replaces them all.
     */
    public void saveParcels(Long orderId, List<ServiceOrderParcel> parcels) {
        if (parcels.isEmpty()) return;

        for (ServiceOrderParcel p : parcels) {
            p.orderId = orderId;
        }
        db.delete()
                .byQuery(DeleteQuery.builder()
                        .table("service_order_parcels")
                        .where("service_order_id=?").whereArgs(orderId)
                        .build())
                .prepare()
                .executeAsBlocking();
        db.put().objects(parcels).prepare().executeAsBlocking();
    }

    /**
     * Orders items by product_description in descending order. Returns a new mutable ArrayList,
     * empty rather than null when there are no rows.
     */
    private List<ServiceOrderItem> queryOrderItems(long serviceOrderId) {
        Query query = Query.builder()
                .table("service_order_items")
                .where("service_order_id=?").whereArgs(serviceOrderId)
                .orderBy("product_description DESC")
                .build();

        List<ServiceOrderItem> orderItems = db.get().listOfObjects(ServiceOrderItem.class).withQuery(query)
                .prepare().executeAsBlocking();

        return orderItems == null || orderItems.size() == 0 ? new ArrayList<ServiceOrderItem>() :
                new ArrayList<>(orderItems);
    }

    /**
     * Orders parcels by date in ascending order and returns a non-null mutable copy, as
     * queryOrderItems does.
     */
    private List<ServiceOrderParcel> queryParcels(long serviceOrderId) {
        Query query = Query.builder()
                .table("service_order_parcels")
                .where("service_order_id=?")
                .whereArgs(serviceOrderId)
                .orderBy("date ASC")
                .build();

        List<ServiceOrderParcel> parcels = db.get().listOfObjects(ServiceOrderParcel.class)
                .withQuery(query).prepare().executeAsBlocking();

        return parcels == null || parcels.size() == 0 ? new ArrayList<ServiceOrderParcel>() :
                new ArrayList<>(parcels);
    }

    /**
     * Picks unsynced, non-deleted orders whose sync_id is null or 0. Each one is reloaded through
     * queryByIdFull, which costs several queries per order, and all the reads run in one
     * transaction.
     */
    public List<ServiceOrder> queryAllNotSync() {
        Query queryNewOrders = Query.builder()
                .table("service_orders")
                .where("sync=0 AND deleted=0 AND (sync_id IS NULL OR sync_id=0)")
                .build();

        db.lowLevel().beginTransaction();
        try {
            List<ServiceOrder> ordersNotSync = db.get().listOfObjects(ServiceOrder.class)
                    .withQuery(queryNewOrders).prepare().executeAsBlocking();

            List<ServiceOrder> orders;
            if (ordersNotSync == null || ordersNotSync.size() == 0) {
                orders = new ArrayList<>();
            } else {
                orders = new ArrayList<>(ordersNotSync.size());
                for (ServiceOrder so : ordersNotSync) {
                    orders.add(queryByIdFull(so.id));
                }
            }
            db.lowLevel().setTransactionSuccessful();
            return orders;
        } finally {
            db.lowLevel().endTransaction();
        }
    }

    /**
     * The counterpart set: sync_id is present and non-zero. Every unsynced, non-deleted order
     * falls into exactly one of the two methods.
     */
    public List<ServiceOrder> queryAllNotSyncUpdated() {
        Query queryUpdatedOrders = Query.builder()
                .table("service_orders")
                .where("sync=0 AND deleted=0 AND sync_id IS NOT NULL AND sync_id!=0")
                .build();

        db.lowLevel().beginTransaction();
        try {
            List<ServiceOrder> ordersNotSync = db.get().listOfObjects(ServiceOrder.class)
                    .withQuery(queryUpdatedOrders).prepare().executeAsBlocking();

            List<ServiceOrder> orders;
            if (ordersNotSync == null || ordersNotSync.size() == 0) {
                orders = new ArrayList<>();
            } else {
                orders = new ArrayList<>(ordersNotSync.size());
                for (ServiceOrder so : ordersNotSync) {
                    orders.add(queryByIdFull(so.id));
                }
            }
            db.lowLevel().setTransactionSuccessful();
            return orders;
        } finally {
            db.lowLevel().endTransaction();
        }
    }

    /**
     * Each save(ServiceOrder) opens its own transaction inside this outer one. An exception from
     * any order skips setTransactionSuccessful, so none of the batch is committed.
     */
    public void save(List<ServiceOrder> serviceOrders) {
        db.lowLevel().beginTransaction();
        try {
            for (ServiceOrder s : serviceOrders) {
                save(s);
            }
            db.lowLevel().setTransactionSuccessful();
        } finally {
            db.lowLevel().endTransaction();
        }
    }

    /**
     * Status and both date bounds are bound as arguments, and both bounds are inclusive.
     */
    public List<ServiceOrder> queryAllByStatus(String statusOrder, String dataFirst, String dataLast) {
        Query query = Query.builder()
                .table("service_orders")
                .where("deleted=0 AND status=? AND date_order >= ? AND date_order <= ?")
                .whereArgs(statusOrder, dataFirst, dataLast)
                .build();

        return db.get().listOfObjects(ServiceOrder.class).withQuery(query)
                .prepare().executeAsBlocking();
    }

    /**
     * Same inclusive date range but with no status filter, except that orders with status
     * 'Cancelado' or 'Agrupado' are left out.
     */
    public List<ServiceOrder> queryAll(String dataFirst, String dataLast) {
        Query query = Query.builder()
                .table("service_orders")
                .where("deleted=0 AND Status NOT IN('Cancelado','Agrupado') AND date_order >= ? AND date_order <= ?")
                .whereArgs(dataFirst, dataLast)
                .build();

        return db.get().listOfObjects(ServiceOrder.class).withQuery(query)
                .prepare().executeAsBlocking();
    }

    /**
     * Filters on service_order_id, ordered by insertion id.
     */
    public List<ServiceOrderParcel> queryAllFromOrder(Long orderId) {
        Query query = Query.builder()
                .table("service_order_parcels")
                .where("service_order_id = ? ")
                .whereArgs(orderId)
                .orderBy("_id ASC")
                .build();
        return db.get().listOfObjects(ServiceOrderParcel.class)
                .withQuery(query).prepare().executeAsBlocking();
    }

    /**
     * A null status defaults to "Atendido". Any other status has one layer of single quotes
     * removed, so a quoted literal binds as its plain text. The lower bound is cut to year-month
     * text, so every date_order in the starting month compares as greater or equal, while the
     * upper bound is the full day. Totals are grouped by year-month.
     */
    public GraphHolderClass queryRangedCurrentServiceOrders(String dataFirst, String dataEnd, Calendar firstMonth, String status) {

        String statusSelect = status == null ? "Atendido" : unquoteLiteral(status);
        String query = "SELECT SUM(total_value) valor,strftime('%m', date_order) as mon,strftime('%Y-%m', date_order) yr_mon FROM service_orders WHERE deleted=0 and status=? "
                + "AND date_order >= strftime('%Y-%m', date(?)) " +
                "AND date_order <= strftime('%Y-%m-%d', date(?))  group by yr_mon ";

        return queryMonthlyBars(query, new String[]{statusSelect, dataFirst, dataEnd}, firstMonth);
    }

    /**
     * Changes a value only when it has at least two characters and starts and ends with a single
     * quote. The outer quotes are removed and doubled quotes are collapsed, so 'a''b' becomes a'b.
     * A lone ' is returned unchanged.
     */
    private static String unquoteLiteral(String value) {
        if (value.length() >= 2 && value.startsWith("'") && value.endsWith("'")) {
            return value.substring(1, value.length() - 1).replace("''", "'");
        }
        return value;
    }

    private GraphHolderClass queryMonthlyBars(String rawQuery, Calendar refCalendar) {
        return queryMonthlyBars(rawQuery, null, refCalendar);
    }

    /**
     * Builds twelve zero bars keyed by Calendar month (0 to 11), starting at refCalendar's month,
     * with x values 0 to 11 in that order. Insertion order keeps them chronological from the
     * reference month. If the reference is October (month 9), the keys run 9, 10, 11, 0 … 8, so a
     * row with mon "03" gets key 2 and x = 5.
     */
    private GraphHolderClass queryMonthlyBars(String rawQuery, String[] selectionArgs, Calendar refCalendar) {

        LinkedHashMap<Integer, BarEntry> monthMap = new LinkedHashMap<>();
        List<BarEntry> monthList = new ArrayList<>();
        LinkedHashMap<Integer, Double> mapValoresReais = new LinkedHashMap<>();

        Cursor cursor = sqLiteDatabase.rawQuery(rawQuery, selectionArgs);

        Calendar cal = Calendar.getInstance();
        cal.setTime(refCalendar.getTime());


        for (int i = 0; i <= 11; i++) {
            monthMap.put(cal.get(Calendar.MONTH), new BarEntry(i, 0));
            mapValoresReais.put(cal.get(Calendar.MONTH), 0.0);
            cal.add(Calendar.MONTH, 1);
        }
        if (cursor.moveToFirst()) {
            do {
                // The one-based mon text is read as a float and reduced by 1 to give the key. The
                // new bar keeps that slot's x and takes valor as its height. Because all twelve
                // months were seeded, the get always finds a bar. Rows for the same month in
                // different years overwrite one another, and the last row wins.
                monthMap.put((int) cursor.getFloat(cursor.getColumnIndex("mon")) - 1, new BarEntry(monthMap.get((((Float) (cursor.getFloat(cursor.getColumnIndex("mon")) - 1)).intValue())).getX(), cursor.getFloat(cursor.getColumnIndex("valor"))));
                // Keeps the same total as a double, without the float rounding used for the bar.
                mapValoresReais.put((int) cursor.getFloat(cursor.getColumnIndex("mon")) - 1, cursor.getDouble(cursor.getColumnIndex("valor")));
            } while (cursor.moveToNext());
        }
        cursor.close();

        // Copies the bars in map order, giving twelve entries that run from the reference month
        // onward.
        for (Map.Entry<Integer, BarEntry> x : monthMap.entrySet()) {

            monthList.add(x.getValue());
        }

        GraphHolderClass ghc = new GraphHolderClass();
        ghc.setValoresReais(mapValoresReais);
        ghc.setBars(monthList);
        return ghc;
    }
}
