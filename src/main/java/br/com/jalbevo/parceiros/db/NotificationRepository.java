/*
 * Reads and writes notification rows through a shared StorIOSQLite instance, and also saves orders
 * with the same save logic as OrderRepository, but only the order row itself. Lookups by local id
 * or sync id return an empty Notification instead of null. The list reads skip rows flagged
 * deleted. One read is a live Flowable, and the other reads block the calling thread. The list
 * form of save wraps each single-order save inside one outer transaction.
 */
package br.com.jalbevo.parceiros.db;

import br.com.jalbevo.parceiros.refactor.models.Notification;
import br.com.jalbevo.parceiros.refactor.models.Order;
import br.com.jalbevo.parceiros.util.QueryUtils;

import com.pushtorefresh.storio3.sqlite.StorIOSQLite;
import com.pushtorefresh.storio3.sqlite.operations.put.PutResult;
import com.pushtorefresh.storio3.sqlite.queries.Query;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;

import java.util.List;

public class NotificationRepository {

    private StorIOSQLite db;

    public NotificationRepository(StorIOSQLite db) {
        this.db = db;
    }

    public Notification queryById(long id) {

        Notification notification = QueryUtils.queryById(this.db, Notification.class, "notifications", id);

        // Never returns null: a missing row yields a fresh Notification, so callers must tell a
        // real row apart by its fields, not by a null check.
        return notification == null ? new Notification() : notification;

    }

    public Notification queryBySyncId(long syncId) {

        Notification notification = QueryUtils.queryBySyncId(this.db, Notification.class, "notifications", syncId);

        return notification == null ? new Notification() : notification;

    }

    /**
     * Live query: StorIO emits the list again when it sees a change to the notifications table.
     * BackpressureStrategy.MISSING applies no buffering or dropping, so the subscriber has to keep
     * up. Newest sync_id comes first.
     */
    public Flowable<List<Notification>> queryNotifications() {
        Query query = Query.builder()
                .table("notifications")
                .where("deleted=0")
                .orderBy("sync_id DESC")
                .build();
        return db.get()
                .listOfObjects(Notification.class)
                .withQuery(query)
                .prepare()
                .asRxFlowable(BackpressureStrategy.MISSING);
    }

    /**
     * Only rows with both deleted and visualizada at 0, newest data_recebimento first; runs on the
     * calling thread.
     */
    public List<Notification> queryAllNotificationsNotDeleted() {
        Query query = Query.builder()
                .table("notifications")
                .where("deleted=0 and visualizada=0")
                .orderBy("data_recebimento DESC")
                .whereArgs()
                .build();
        return db.get()
                .listOfObjects(Notification.class)
                .withQuery(query)
                .prepare()
                .executeAsBlocking();
    }

    public List<Notification> queryAllNotificationsList() {
        Query query = Query.builder()
                .table("notifications")
                .where("deleted=0")
                .orderBy("data_recebimento DESC")
                .whereArgs()
                .build();
        return db.get()
                .listOfObjects(Notification.class)
                .withQuery(query)
                .prepare()
                .executeAsBlocking();
    }

    /**
     * Returns the new row id, which StorIO leaves null when the put matched an existing row and
     * updated it instead.
     */
    public Long insertIntoNotification(Notification notification) {
        PutResult result = db.put()
                .object(notification)
                .prepare()
                .executeAsBlocking();
        return result.insertedId();
    }

    public PutResult save(Order order) {

        Long orderId;
        // A syncId of 0 is stored as NULL, so the sync_id IS NULL queries in OrderRepository count
        // the row as never synced.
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

            if (result.wasInserted()) {
                orderId = result.insertedId();
            } else {
                orderId = order.id;
            }

            db.lowLevel().setTransactionSuccessful();

            return result;

        } finally {
            db.lowLevel().endTransaction();
        }

    }


    public void save(List<Order> orders) {

        // Each per-order transaction nests inside this one, so the batch commits only if every
        // save gets through; an exception aborts all of them.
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
}
