/*
 * Turns a LeadsAndTrialClientsDto into a StorIO delete of the leads_and_trial_holder row whose _id
 * equals the object's id.
 */
package br.com.jalbevo.parceiros.dto;

import com.pushtorefresh.storio3.sqlite.operations.delete.DefaultDeleteResolver;
import com.pushtorefresh.storio3.sqlite.queries.DeleteQuery;

public class LeadsAndTrialClientsDtoStorIOSQLiteDeleteResolver extends DefaultDeleteResolver<LeadsAndTrialClientsDto> {

    public LeadsAndTrialClientsDtoStorIOSQLiteDeleteResolver() {

    }

    @Override
    public DeleteQuery mapToDeleteQuery(LeadsAndTrialClientsDto object) {

        // The object's id is the only match criterion, so it must be set for the delete to hit its
        // row.
        return DeleteQuery.builder()
                .table(LeadsAndTrialClientsDtoTable.NAME)
                .where(LeadsAndTrialClientsDtoTable.ID_COLUMN + " = ?")
                .whereArgs(object.id)
                .build();
    }
}
