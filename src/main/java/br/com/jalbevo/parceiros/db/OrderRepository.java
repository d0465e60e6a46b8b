/*
 * Loads and stores orders together with their items and installments, and builds monthly sales
 * totals for a bar chart. Reads go through StorIO, except the chart query, which runs raw SQL on
 * the SQLiteDatabase held alongside. A full read assembles the order row, its client, items and
 * parcels, and queryByIdFull then refreshes each item's product. A save writes the order and then
 * replaces its items and parcels under the order's id, all in one transaction. The sync queries
 * split unsynced orders by whether they already carry a sync_id, and return each one fully
 * assembled.
 */
package br.com.jalbevo.parceiros.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.jalbevo.parceiros.ApplicationController;
import br.com.jalbevo.parceiros.db.resolvers.FullOrderGetResolver;
import br.com.jalbevo.parceiros.refactor.models.GraphHolderClass;
import br.com.jalbevo.parceiros.refactor.models.Order;
import br.com.jalbevo.parceiros.refactor.models.OrderItem;
import br.com.jalbevo.parceiros.refactor.models.OrderParcel;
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

public class OrderRepository {

    private StorIOSQLite db;
    /**
     * Used only by queryMonthlyBars, which reads aggregate columns through a plain Cursor rather
     * than mapped objects.
     */
    private SQLiteDatabase sqLiteDatabase;

    public OrderRepository(StorIOSQLite db, SQLiteDatabase sqLiteDatabase) {
        this.db = db;
        this.sqLiteDatabase = sqLiteDatabase;
    }

    public Order queryById(long id) {

        // FullOrderGetResolver maps the order row; this method returns null when no order has this
        // id, unlike the notification lookup.
        Order order = QueryUtils.queryById(this.db, Order.class, "orders", id, new FullOrderGetResolver());

        if (order == null) {
            return null;
        }

        // The client is looked up first by the id on the mapped client object. If that finds
        // nothing, it is looked up by the client_id column through queryoneById, which takes the
        // id as a String.
        order.client = ApplicationController.getClientRepository().queryById(order.client.id);

        if(order.client == null) {
            order.client = ApplicationController.getClientRepository().queryoneById(String.valueOf(order.client_id));
        }

        // Items and parcels are attached as new, possibly empty lists, never null.
        order.orderItems = this.queryOrderItems(id);
        order.parcels = this.queryParcels(id);

        return order;

    }

    public Order queryByIdFull(long id) {

        Order order = queryById(id);

        for (OrderItem orderItem : order.orderItems) {//tratando produtos
            if (orderItem.product != null) {
                // Replaces the mapped product with the full row from the product repository; items
                // without a product keep null.
                orderItem.product = ApplicationController.getProductRepository().queryById(orderItem.product.id);
            }
        }

        return order;
    }

    /**
     * Live list without deleted rows. The sort key is id_pedido when set and created_at otherwise,
     * in one descending ordering.
     */
    public Flowable<List<Order>> queryOrders() {
        Query query = Query.builder()
                .table("orders")
                .where("deleted=0")
                .orderBy("(CASE WHEN id_pedido IS NULL THEN created_at ELSE  id_pedido END) DESC")
                .build();
        return db.get()
                .listOfObjects(Order.class)
                .withQuery(query)
                .prepare()
                .asRxFlowable(BackpressureStrategy.MISSING);
    }

    public PutResult save(Order order) {

        Long orderId;
        // syncId 0 becomes NULL so queryAllOrdersNotSync, which asks for sync_id IS NULL, treats
        // the order as never synced.
        if (order.syncId != null) {
            if(order.syncId == 0){
                order.syncId = null;
            }
        }

        db.lowLevel().beginTransaction();
        try {
            PutResult result = db.put()
                    .object(order)
                    .prepare()
                    .executeAsBlocking();

            // On insert the new row id links items and parcels; on update the order's own id is
            // used, so an update needs order.id set.
            if (result.wasInserted()) {
                orderId = result.insertedId();
            } else {
                orderId = order.id;
            }

            // Both helpers delete old child rows before writing new ones. Running them inside this
            // transaction means a failure keeps the previous items and parcels.
            this.saveOrderItens(orderId, order.orderItems);
            this.saveParcels(orderId, order.parcels);

            db.lowLevel().setTransactionSuccessful();

            return result;

        } finally {
            db.lowLevel().endTransaction();
        }

    }

    /**
     * Replaces all item rows of one order: old rows are deleted by order_id, and the given items
     * are written with orderId set to that id. An empty list only deletes, leaving the order with
     * no items. A null list throws on isEmpty.
     */
    public void saveOrderItens(Long orderId, List<OrderItem> orderItems) {

        if (orderItems.isEmpty()) {
            DeleteQuery deleteQuery = DeleteQuery.builder()
                    .table("order_items")
                    .where("order_id=?")
                    .whereArgs(orderId)
                    .build();
            db.delete().byQuery(deleteQuery)
                    .prepare()
                    .executeAsBlocking();
            return;
        }

        for (OrderItem item : orderItems) {
            item.orderId = orderId;
        }

        DeleteQuery deleteQuery = DeleteQuery.builder()
                .table("order_items")
                .where("order_id=?")
                .whereArgs(orderId)
                .build();

        db.delete().byQuery(deleteQuery)
                .prepare()
                .executeAsBlocking();

        db.put()
                .objects(orderItems)
                .prepare()
                .executeAsBlocking();
    }

    /**
     * Same replace-all scheme for installments, without the empty-list shortcut: each parcel gets
     * orderId, old rows for the order are deleted, then the list is put.
     */
    public void saveParcels(Long orderId, List<OrderParcel> orderParcels) {
        for (OrderParcel parcel : orderParcels) {
            parcel.orderId = orderId;
        }

        DeleteQuery deleteQuery = DeleteQuery.builder()
                .table("order_parcels")
                .where("order_id=?")
                .whereArgs(orderId)
                .build();

        db.delete().byQuery(deleteQuery)
                .prepare()
                .executeAsBlocking();

        db.put()
                .objects(orderParcels)
                .prepare()
                .executeAsBlocking();
    }

    private List<OrderItem> queryOrderItems(long orderId) {

        Query query = Query.builder()
                .table("order_items")
                .where("order_id=?")
                .whereArgs(orderId)
                .orderBy("product_description DESC")
                .build();


        List<OrderItem> items = db.get()
                .listOfObjects(OrderItem.class)
                .withQuery(query)
                .prepare()
                .executeAsBlocking();


        // Always hands back a new ArrayList, empty when nothing matched, so callers may change it
        // freely.
        return items != null && items.size() != 0 ? new ArrayList<>(items) : new ArrayList<OrderItem>();

    }

    private List<OrderParcel> queryParcels(long orderId) {

        Query query = Query.builder()
                .table("order_parcels")
                .where("order_id=?")
                .whereArgs(orderId)
                .orderBy("date ASC")
                .build();


        List<OrderParcel> parcels = db.get()
                .listOfObjects(OrderParcel.class)
                .withQuery(query)
                .prepare()
                .executeAsBlocking();


        return parcels != null && parcels.size() != 0 ? new ArrayList<>(parcels) : new ArrayList<OrderParcel>();

    }

    /**
     * Orders never uploaded: sync flag 0, not deleted and no sync_id yet. Each is reloaded through
     * queryByIdFull inside one transaction, so the list query and the per-order reads run as one
     * unit.
     */
    public List<Order> queryAllOrdersNotSync() {

        Query query = Query.builder()
                .table("orders")
                .where("sync=0 AND deleted=0 AND sync_id IS NULL")
                .build();

        db.lowLevel().beginTransaction();
        try {

            List<Order> orders = db.get()
                    .listOfObjects(Order.class)
                    .withQuery(query)
                    .prepare()
                    .executeAsBlocking();

            if(orders != null && orders.size() != 0){
                List<Order> fullOrders = new ArrayList<>(orders.size());
                for (Order order : orders) {
                    fullOrders.add(this.queryByIdFull(order.id));
                }
                // Both branches mark the transaction successful since it only reads; the empty
                // case returns a new list, not null.
                db.lowLevel().setTransactionSuccessful();
                return fullOrders;
            }else{
                db.lowLevel().setTransactionSuccessful();
                return new ArrayList<>();
            }


        } finally {
            db.lowLevel().endTransaction();
        }

    }

    /**
     * Same as queryAllOrdersNotSync, but for orders that already hold a sync_id while their sync
     * flag is 0.
     */
    public List<Order> queryAllOrdersNotSyncUpdated() {

        Query query = Query.builder()
                .table("orders")
                .where("sync=0 AND deleted=0 AND sync_id IS NOT NULL")
                .build();

        db.lowLevel().beginTransaction();
        try {

            List<Order> orders = db.get()
                    .listOfObjects(Order.class)
                    .withQuery(query)
                    .prepare()
                    .executeAsBlocking();

            if(orders != null && orders.size() != 0){
                List<Order> fullOrders = new ArrayList<>(orders.size());
                for (Order order : orders) {
                    fullOrders.add(this.queryByIdFull(order.id));
                }
                db.lowLevel().setTransactionSuccessful();
                return fullOrders;
            }else{
                db.lowLevel().setTransactionSuccessful();
                return new ArrayList<>();
            }


        } finally {
            db.lowLevel().endTransaction();
        }

    }

    /**
     * Each save opens its own transaction nested in this one, so the list commits as a whole or
     * not at all.
     */
    public void save(List<Order> orders) {

        db.lowLevel().beginTransaction();
        try {

            for (Order o : orders) {
                this.save(o);
            }

            db.lowLevel().setTransactionSuccessful();

        } finally {
            db.lowLevel().endTransaction();
        }


    }

    /**
     * Both date bounds are inclusive and compared with the values as given; status and dates are
     * bound as arguments.
     */
    public List<Order> queryAllByStatus(String status, String startofMonth, String todaysDate) {
        Query query = Query.builder()
                .table("orders")
                .where("deleted=0 AND status=? AND date >= ? AND date <= ?")
                .whereArgs(status, startofMonth, todaysDate)
                .build();
        return db.get()
                .listOfObjects(Order.class)
                .withQuery(query)
                .prepare()
                .executeAsBlocking();
    }

    /**
     * Same filter as queryAllByStatus, with the status text fixed in the arguments instead of
     * passed in.
     */
    public List<Order> queryAllOpen( String startofMonth, String todaysDate) {
        Query query = Query.builder()
                .table("orders")
                .where("deleted=0 AND (status=?) AND date >= ? AND date <= ?")
                .whereArgs("Em Aberto", startofMonth, todaysDate)
                .build();
        return db.get()
                .listOfObjects(Order.class)
                .withQuery(query)
                .prepare()
                .executeAsBlocking();
    }

    public List<Order> queryAllInProgress( String startofMonth, String todaysDate) {
        Query query = Query.builder()
                .table("orders")
                .where("deleted=0 AND (status=?) AND date >= ? AND date <= ?")
                .whereArgs("Em Andamento", startofMonth, todaysDate)
                .build();
        return db.get()
                .listOfObjects(Order.class)
                .withQuery(query)
                .prepare()
                .executeAsBlocking();
    }

    /**
     * The text of statusClass.toString() is appended right after "deleted=0 ", so it has to start
     * with its own AND or OR; no arguments are bound.
     */
    public List<Order> queryOrdersByStatus(StatusClass statusClass) {
        Query query = Query.builder()
                .table("orders")
                .where("deleted=0 " + statusClass.toString())
                .orderBy("created_at DESC")
                .whereArgs()
                .build();
        return db.get()
                .listOfObjects(Order.class)
                .withQuery(query)
                .prepare()
                .executeAsBlocking();
    }

    /**
     * Sums total_value per year-month between the two dates and maps the sums onto twelve bars
     * starting at the month of calendar. The lower bound is cut to year-month text, so when dates
     * are stored as ISO text, every day of the starting month counts. A null status filters on
     * "Atendido".
     */
    public GraphHolderClass queryRangedCurrentSales(String startofMonth, String todaysDate, Calendar calendar, String status) {
        return queryMonthlyBars("SELECT SUM(total_value) valor,strftime('%m', date) as mon,strftime('%Y-%m', date) yr_mon FROM orders " +
                "WHERE deleted=0 and status=? AND date >= strftime('%Y-%m', date(?)) " +
                "AND date <= strftime('%Y-%m-%d', date(?))  group by yr_mon ",
                new String[]{status == null ? "Atendido" : statusValue(status), String.valueOf(startofMonth), String.valueOf(todaysDate)}, calendar);
    }

    /**
     * Strips one pair of surrounding single quotes and turns doubled quotes back into one, so a
     * status written as an SQL literal can be bound as an argument: 'Em Aberto' gives Em Aberto,
     * 'D''x' gives D'x. Text without both quotes is only trimmed.
     */
    private static String statusValue(String status) {
        String value = status.trim();
        if (value.length() >= 2 && value.startsWith("'") && value.endsWith("'")) {
            return value.substring(1, value.length() - 1).replace("''", "'");
        }
        return value;
    }

    private GraphHolderClass queryMonthlyBars(String query, String[] args, Calendar calendar) {
        LinkedHashMap<Integer, BarEntry> map = new LinkedHashMap<>();
        LinkedHashMap<Integer, Double> totalValuesMap = new LinkedHashMap<>();

        List<BarEntry> entries = new ArrayList<>();
        Cursor c = sqLiteDatabase.rawQuery(query, args);
        Calendar cal = Calendar.getInstance();
        cal.setTime(calendar.getTime());

        // Twelve zero bars keyed by 0-based month, starting at calendar's month, with x values 0
        // to 11. For a calendar in March (MONTH 2), the keys run 2..11, 0, 1 with x 0..11, and the
        // LinkedHashMap keeps that order.
        for (int l = 0; l <= 11; l++ ) {
            map.put(cal.get(Calendar.MONTH), new BarEntry(l, 0));
            totalValuesMap.put(cal.get(Calendar.MONTH), 0.00D);
            cal.add(Calendar.MONTH, 1);
        }

        if (c.moveToFirst()) {
            do {
                // mon is two-digit month text, read as a float and made 0-based. The new bar keeps
                // the x already set for that month and takes the summed value, so "05" goes to key
                // 4, which is x 2 in the March example.
                map.put(Float.valueOf(c.getFloat(c.getColumnIndex("mon"))).intValue() - 1, new BarEntry(map.get(Float.valueOf(c.getFloat(c.getColumnIndex("mon")) - 1).intValue()).getX(), c.getFloat(c.getColumnIndex("valor"))));
                // The bar holds a float, while the exact sum is kept as a double and handed over
                // through setValoresReais.
                totalValuesMap.put(Float.valueOf(c.getFloat(c.getColumnIndex("mon"))).intValue() - 1, c.getDouble(c.getColumnIndex("valor")));
            } while (c.moveToNext());
        }

        c.close();

        // Iteration follows insertion order, so the bars run from the calendar's month onward.
        for (Map.Entry<Integer, BarEntry> e: map.entrySet()) {
            entries.add(e.getValue());
        }

        GraphHolderClass ghc = new GraphHolderClass();
        ghc.setValoresReais(totalValuesMap);
        ghc.setBars(entries);

        return ghc;
    }

}
