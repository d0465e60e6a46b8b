/*
 * Turns the current cursor row of cost_centre into a new CentroDeCusto, reading each column by the
 * names in CentroDeCustoTable.
 */
package br.com.jalbevo.parceiros.refactor.models;

import android.database.Cursor;

import androidx.annotation.NonNull;

import com.pushtorefresh.storio3.sqlite.StorIOSQLite;
import com.pushtorefresh.storio3.sqlite.operations.get.DefaultGetResolver;

public class CentroDeCustoStorIOSQLiteGetResolver extends DefaultGetResolver<CentroDeCusto> {

    @NonNull
    @Override
    public CentroDeCusto mapFromCursor(@NonNull StorIOSQLite storIOSQLite, @NonNull Cursor cursor) {
        CentroDeCusto object = new CentroDeCusto();

        // id and syncId check isNull first, so a NULL column gives a null field instead of a
        // number; alreadySync and equals rely on that null.
        object.id = cursor.isNull(cursor.getColumnIndex(CentroDeCustoTable.ID_COLUMN)) ? null : cursor.getLong(cursor.getColumnIndex(CentroDeCustoTable.ID_COLUMN));
        object.syncId = cursor.isNull(cursor.getColumnIndex(CentroDeCustoTable.SYNC_ID_COLUMN)) ? null : cursor.getInt(cursor.getColumnIndex(CentroDeCustoTable.SYNC_ID_COLUMN));
        // Text columns need no check, because getString returns null for a NULL value; every named
        // column must be in the cursor's projection, as a missing one gives index -1.
        object.desc_centro_custos = cursor.getString(cursor.getColumnIndex(CentroDeCustoTable.DESCCENTROCUSTOS_COLUMN));
        object.status_centro_custos = cursor.getString(cursor.getColumnIndex(CentroDeCustoTable.STATUSCENTROCUSTOS_COLUMN));
        object.data_cad_centro = cursor.getString(cursor.getColumnIndex(CentroDeCustoTable.DATACADCENTRO_COLUMN));
        object.data_mod_centro = cursor.getString(cursor.getColumnIndex(CentroDeCustoTable.DATAMODCENTRO_COLUMN));
        object.deleted = cursor.getString(cursor.getColumnIndex(CentroDeCustoTable.DELETED_COLUMN));

        return object;
    }
}
