/*
 * Builds the StorIO delete query for a CalendarGoogleGroups object, removing the agenda_calendar
 * row whose _id equals its id; the table and column are literals that must match the model's
 * annotations.
 */
package br.com.jalbevo.parceiros.refactor.models;

import com.pushtorefresh.storio3.sqlite.operations.delete.DefaultDeleteResolver;
import com.pushtorefresh.storio3.sqlite.queries.DeleteQuery;

public class CalendarGoogleGroupsStorIOSQLiteDeleteResolver extends DefaultDeleteResolver<CalendarGoogleGroups> {
    @Override
    public DeleteQuery mapToDeleteQuery(CalendarGoogleGroups object) {
        return DeleteQuery.builder()
                .table("agenda_calendar")
                .where("_id = ?")
                .whereArgs(object.id)
                .build();
    }
}
