/*
 * Builds a LeadsAndTrialClientsDto from the cursor's current row, copying each of the six table
 * columns only when it is not SQL NULL. Absent values therefore stay null in the object instead of
 * becoming 0.
 */
package br.com.jalbevo.parceiros.dto;

import android.database.Cursor;

import com.pushtorefresh.storio3.sqlite.StorIOSQLite;
import com.pushtorefresh.storio3.sqlite.operations.get.DefaultGetResolver;

public class LeadsAndTrialClientsDtoStorIOSQLiteGetResolver extends DefaultGetResolver<LeadsAndTrialClientsDto> {

    @Override
    public LeadsAndTrialClientsDto mapFromCursor(StorIOSQLite storIOSQLite, Cursor cursor) {

        LeadsAndTrialClientsDto item = new LeadsAndTrialClientsDto();

        // Every column is looked up by name, so a query must select all six for the object to be
        // fully filled.
        if (!cursor.isNull(cursor.getColumnIndex(LeadsAndTrialClientsDtoTable.ID_COLUMN))) {
            item.id = cursor.getLong(cursor.getColumnIndex(LeadsAndTrialClientsDtoTable.ID_COLUMN));
        }

        if (!cursor.isNull(cursor.getColumnIndex(LeadsAndTrialClientsDtoTable.BUILDID_COLUMN))) {
            item.build_id = cursor.getInt(cursor.getColumnIndex(LeadsAndTrialClientsDtoTable.BUILDID_COLUMN));
        }

        if (!cursor.isNull(cursor.getColumnIndex(LeadsAndTrialClientsDtoTable.TOTALCLIENTES_COLUMN))) {
            // total_clientes is a REAL column, so it is read with getDouble.
            item.total_clientes = cursor.getDouble(cursor.getColumnIndex(LeadsAndTrialClientsDtoTable.TOTALCLIENTES_COLUMN));
        }

        if (!cursor.isNull(cursor.getColumnIndex(LeadsAndTrialClientsDtoTable.MES_COLUMN))) {
            item.mes = cursor.getInt(cursor.getColumnIndex(LeadsAndTrialClientsDtoTable.MES_COLUMN));
        }

        if (!cursor.isNull(cursor.getColumnIndex(LeadsAndTrialClientsDtoTable.ANO_COLUMN))) {
            item.ano = cursor.getInt(cursor.getColumnIndex(LeadsAndTrialClientsDtoTable.ANO_COLUMN));
        }

        if (!cursor.isNull(cursor.getColumnIndex(LeadsAndTrialClientsDtoTable.TYPE_COLUMN))) {
            item.type = cursor.getInt(cursor.getColumnIndex(LeadsAndTrialClientsDtoTable.TYPE_COLUMN));
        }
        // date is not read here because it has no column; compareTo rebuilds it from ano and mes.
        return item;
    }
}
