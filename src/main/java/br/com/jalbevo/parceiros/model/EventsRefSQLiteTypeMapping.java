/*
 * Bundles the put, get and delete resolvers for EventsRef into the one mapping StorIO uses to
 * handle that type.
 */
package br.com.jalbevo.parceiros.model;

import com.pushtorefresh.storio3.sqlite.SQLiteTypeMapping;

public class EventsRefSQLiteTypeMapping extends SQLiteTypeMapping<EventsRef> {

    public EventsRefSQLiteTypeMapping() {
        super(
                new EventsRefStorIOSQLitePutResolver(),
                new EventsRefStorIOSQLiteGetResolver(),
                new EventsRefStorIOSQLiteDeleteResolver()
        );
    }
}
