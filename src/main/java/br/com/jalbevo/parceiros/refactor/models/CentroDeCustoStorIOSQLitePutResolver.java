/*
 * Supplies the queries and column values StorIO uses to save a cost centre; DefaultPutResolver
 * looks for a row matching the update query's WHERE and updates it, or inserts when none exists.
 */
package br.com.jalbevo.parceiros.refactor.models;

import android.content.ContentValues;

import androidx.annotation.NonNull;

import com.pushtorefresh.storio3.sqlite.operations.put.DefaultPutResolver;
import com.pushtorefresh.storio3.sqlite.queries.InsertQuery;
import com.pushtorefresh.storio3.sqlite.queries.UpdateQuery;

public class CentroDeCustoStorIOSQLitePutResolver extends DefaultPutResolver<CentroDeCusto> {

    @NonNull
    @Override
    public InsertQuery mapToInsertQuery(@NonNull CentroDeCusto object) {
        return InsertQuery.builder()
                .table(CentroDeCustoTable.NAME)
                .build();
    }

    @NonNull
    @Override
    public UpdateQuery mapToUpdateQuery(@NonNull CentroDeCusto object) {
        // The match is on local _id, so a cost centre is found again only through the id it got
        // from the database.
        return UpdateQuery.builder()
                .table(CentroDeCustoTable.NAME)
                .where(CentroDeCustoTable.ID_COLUMN + " = ?")
                .whereArgs(object.id)
                .build();
    }

    @NonNull
    @Override
    public ContentValues mapToContentValues(@NonNull CentroDeCusto object) {
        ContentValues contentValues = new ContentValues(7);

        // _id is written too; a null id leaves SQLite to assign a new key on insert because the
        // column is INTEGER PRIMARY KEY.
        contentValues.put(CentroDeCustoTable.ID_COLUMN, object.id);
        contentValues.put(CentroDeCustoTable.SYNC_ID_COLUMN, object.syncId);
        contentValues.put(CentroDeCustoTable.DESCCENTROCUSTOS_COLUMN, object.desc_centro_custos);
        contentValues.put(CentroDeCustoTable.STATUSCENTROCUSTOS_COLUMN, object.status_centro_custos);
        contentValues.put(CentroDeCustoTable.DATACADCENTRO_COLUMN, object.data_cad_centro );
        contentValues.put(CentroDeCustoTable.DATAMODCENTRO_COLUMN, object.data_mod_centro);
        contentValues.put(CentroDeCustoTable.DELETED_COLUMN, object.deleted);

        return contentValues;
    }
}
