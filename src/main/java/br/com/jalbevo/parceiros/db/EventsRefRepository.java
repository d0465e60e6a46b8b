/*
 * Keeps the events_ref configuration record: it writes an EventsRef, reads the row with a fixed
 * idEmpresa value, and clears the table.
 */
package br.com.jalbevo.parceiros.db;

import br.com.jalbevo.parceiros.model.EventsRef;

import com.pushtorefresh.storio3.sqlite.StorIOSQLite;
import com.pushtorefresh.storio3.sqlite.queries.DeleteQuery;
import com.pushtorefresh.storio3.sqlite.queries.RawQuery;

import java.util.List;

public class EventsRefRepository {

    private StorIOSQLite db;

    public EventsRefRepository(StorIOSQLite db) {
        this.db = db;
    }

    /**
     * StorIO's put resolver for EventsRef chooses insert or update; the call blocks until the row
     * is written.
     */
    public void insertOrUpdateEventsConfig(EventsRef eventsRef) {
        this.db.put()
                .object(eventsRef)
                .prepare()
                .executeAsBlocking();
    }

    /**
     * Returns the first matching row, or a new empty EventsRef when there is none, so callers
     * never receive null.
     */
    public EventsRef selectEventsConfig() {
        List<EventsRef> eventsRefList;

        String query = "SELECT * FROM events_ref WHERE idEmpresa = 1234";
        eventsRefList = this.db.get()
                .listOfObjects(EventsRef.class)
                .withQuery(RawQuery.builder().query(query).build())
                .prepare()
                .executeAsBlocking();

        if (eventsRefList != null && eventsRefList.size() != 0) {
            return eventsRefList.get(0);
        } else {
            return new EventsRef();
        }
    }

    /**
     * No where clause is set, so every events_ref row is deleted, not only the one that
     * selectEventsConfig reads.
     */
    public void deleteEventsConfig() {
        DeleteQuery query = DeleteQuery.builder()
                .table("events_ref")
                .build();

        db.delete()
                .byQuery(query)
                .prepare()
                .executeAsBlocking();
    }
}
