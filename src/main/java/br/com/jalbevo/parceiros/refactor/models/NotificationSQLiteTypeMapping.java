/*
 * Bundles the notification put, get and delete resolvers into one StorIO mapping, so Notification
 * objects can be stored, loaded and removed.
 */
package br.com.jalbevo.parceiros.refactor.models;

import com.pushtorefresh.storio3.sqlite.SQLiteTypeMapping;

public class NotificationSQLiteTypeMapping extends SQLiteTypeMapping<Notification> {
    public NotificationSQLiteTypeMapping() {
        super(new NotificationStorIOSQLitePutResolver(),
                new NotificationStorIOSQLiteGetResolver(),
                new NotificationStorIOSQLiteDeleteResolver());
    }
}
