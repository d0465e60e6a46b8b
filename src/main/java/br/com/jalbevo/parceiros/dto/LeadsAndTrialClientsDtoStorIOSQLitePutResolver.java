/*
 * Maps LeadsAndTrialClientsDto to StorIO insert and update queries on leads_and_trial_holder, and
 * to the ContentValues that either one writes.
 */
package br.com.jalbevo.parceiros.dto;

import android.content.ContentValues;

import com.pushtorefresh.storio3.sqlite.operations.put.DefaultPutResolver;
import com.pushtorefresh.storio3.sqlite.queries.InsertQuery;
import com.pushtorefresh.storio3.sqlite.queries.UpdateQuery;

public class LeadsAndTrialClientsDtoStorIOSQLitePutResolver extends DefaultPutResolver<LeadsAndTrialClientsDto> {

    public LeadsAndTrialClientsDtoStorIOSQLitePutResolver() {

    }

    @Override
    public InsertQuery mapToInsertQuery(LeadsAndTrialClientsDto object) {

        // The insert names only the table; every column value comes from mapToContentValues.
        return InsertQuery.builder()
                .table(LeadsAndTrialClientsDtoTable.NAME)
                .build();
    }

    @Override
    public UpdateQuery mapToUpdateQuery(LeadsAndTrialClientsDto object) {
        // The update is limited to the single row whose _id equals the object's id.
        return UpdateQuery.builder()
                .table(LeadsAndTrialClientsDtoTable.NAME)
                .where(LeadsAndTrialClientsDtoTable.ID_COLUMN + " = ?")
                .whereArgs(object.id)
                .build();
    }

    @Override
    public ContentValues mapToContentValues(LeadsAndTrialClientsDto object) {

        // There are six entries, one for each table column, and date is left out. A null id is put
        // as null, so on insert SQLite assigns the INTEGER PRIMARY KEY itself.
        ContentValues contentValues = new ContentValues(6);

        contentValues.put(LeadsAndTrialClientsDtoTable.ID_COLUMN, object.id);
        contentValues.put(LeadsAndTrialClientsDtoTable.BUILDID_COLUMN, object.build_id);
        contentValues.put(LeadsAndTrialClientsDtoTable.TOTALCLIENTES_COLUMN, object.total_clientes);
        contentValues.put(LeadsAndTrialClientsDtoTable.MES_COLUMN, object.mes);
        contentValues.put(LeadsAndTrialClientsDtoTable.ANO_COLUMN, object.ano);
        contentValues.put(LeadsAndTrialClientsDtoTable.TYPE_COLUMN, object.type);

        return contentValues;
    }
}
