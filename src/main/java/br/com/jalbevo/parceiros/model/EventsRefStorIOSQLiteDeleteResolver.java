/*
 * Builds the StorIO delete for an EventsRef. It removes the events_ref row whose idEmpresa equals
 * the object's, so only that key field of the object matters.
 */
package br.com.jalbevo.parceiros.model;

import com.pushtorefresh.storio3.sqlite.operations.delete.DefaultDeleteResolver;
import com.pushtorefresh.storio3.sqlite.queries.DeleteQuery;

public class EventsRefStorIOSQLiteDeleteResolver extends DefaultDeleteResolver<EventsRef> {

    @Override
    public DeleteQuery mapToDeleteQuery(EventsRef object) {
        // The id goes in as a bound whereArgs value, not into the SQL text.
        return DeleteQuery.builder()
                .table(EventsRefTable.NAME)
                .where(EventsRefTable.ID_EMPRESA_COLUMN + " = ?")
                .whereArgs(object.idEmpresa)
                .build();
    }
}
