/*
 * Looks up a single row in a StorIO SQLite table by its _id or sync_id column and returns it
 * mapped to the requested class. Each method blocks the calling thread until the query finishes.
 * It returns the first matching row, or null if there is none.
 */
package br.com.jalbevo.parceiros.util;

import com.pushtorefresh.storio3.sqlite.StorIOSQLite;
import com.pushtorefresh.storio3.sqlite.operations.get.GetResolver;
import com.pushtorefresh.storio3.sqlite.queries.Query;

import java.util.List;

public class QueryUtils {
    public static <T> T queryById(StorIOSQLite db, Class<T> clazz, String table, Long id) {

        Query query = Query.builder()
                .table(table)
                .where("_id=?")
                .whereArgs(id)
                .build();

        List<T> rows = db.get().listOfObjects(clazz).withQuery(query).prepare().executeAsBlocking();

        // With no ORDER BY, when several rows match, the one returned is whichever SQLite lists
        // first.
        if (rows == null || rows.size() == 0) {
            return null;
        } else {
            return rows.get(0);
        }
    }

    public static <T> T queryBySyncId(StorIOSQLite db, Class<T> clazz, String table, Long id) {

        Query query = Query.builder()
                .table(table)
                .where("sync_id=?")
                .whereArgs(id)
                .build();

        List<T> rows = db.get().listOfObjects(clazz).withQuery(query).prepare().executeAsBlocking();

        if (rows == null || rows.size() == 0) {
            return null;
        } else {
            return rows.get(0);
        }
    }

    /**
     * Same lookup as the Long overload, binding the sync id as a string.
     */
    public static <T> T queryBySyncId(StorIOSQLite db, Class<T> clazz, String table, String id) {

        Query query = Query.builder()
                .table(table)
                .where("sync_id=?")
                .whereArgs(id)
                .build();

        List<T> rows = db.get().listOfObjects(clazz).withQuery(query).prepare().executeAsBlocking();

        if (rows == null || rows.size() == 0) {
            return null;
        } else {
            return rows.get(0);
        }
    }

    /**
     * Maps rows with the given GetResolver instead of the mapping the database has registered for
     * clazz.
     */
    public static <T> T queryById(StorIOSQLite db, Class<T> clazz, String table, Long id, GetResolver<T> getResolver) {

        Query query = Query.builder()
                .table(table)
                .where("_id=?")
                .whereArgs(id)
                .build();

        List<T> rows = db.get().listOfObjects(clazz).withQuery(query).withGetResolver(getResolver).prepare().executeAsBlocking();

        if (rows == null || rows.size() == 0) {
            return null;
        } else {
            return rows.get(0);
        }
    }
}
