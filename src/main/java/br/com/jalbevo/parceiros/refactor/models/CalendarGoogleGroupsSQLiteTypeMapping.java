/*
 * Bundles the put, get and delete resolvers for CalendarGoogleGroups into one StorIO type mapping,
 * so the library can store, read and remove these objects.
 */
package br.com.jalbevo.parceiros.refactor.models;

import com.pushtorefresh.storio3.sqlite.SQLiteTypeMapping;

public class CalendarGoogleGroupsSQLiteTypeMapping extends SQLiteTypeMapping<CalendarGoogleGroups> {
    public CalendarGoogleGroupsSQLiteTypeMapping() {
        super(new CalendarGoogleGroupsStorIOSQLitePutResolver(), new CalendarGoogleGroupsStorIOSQLiteGetResolver(),
                new CalendarGoogleGroupsStorIOSQLiteDeleteResolver());
    }
}
