/*
 * Maps a Redemption onto the redemptions table for StorIO put operations. The insert query names
 * only the table, and the update query matches one row by its _id. mapToContentValues supplies the
 * eleven column values, and DefaultPutResolver uses them with whichever of the two queries it
 * runs. Every table and column name comes from RedemptionTable, so the writes follow any change to
 * those constants.
 */
package br.com.jalbevo.parceiros.refactor.models;

import android.content.ContentValues;

import com.pushtorefresh.storio3.sqlite.operations.put.DefaultPutResolver;
import com.pushtorefresh.storio3.sqlite.queries.InsertQuery;
import com.pushtorefresh.storio3.sqlite.queries.UpdateQuery;

public class RedemptionStorIOSQLitePutResolver extends DefaultPutResolver<Redemption> {

    /**
     * {@inheritDoc}
     */
    @Override
    public InsertQuery mapToInsertQuery(Redemption object) {
        // The insert carries no column list of its own; the columns come entirely from
        // mapToContentValues.
        return InsertQuery.builder()
                .table(RedemptionTable.NAME)
                .build();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public UpdateQuery mapToUpdateQuery(Redemption object) {
        return UpdateQuery.builder()
                .table(RedemptionTable.NAME)
                .where(RedemptionTable.ID_COLUMN + " = ?")
                .whereArgs(object.id)
                .build();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ContentValues mapToContentValues(Redemption object) {
        // The capacity of 11 is only an initial size hint and matches the eleven puts below.
        ContentValues contentValues = new ContentValues(11);

        // The id is written as is, null included; a NULL in this INTEGER PRIMARY KEY column makes
        // SQLite assign a new rowid on insert.
        contentValues.put(RedemptionTable.ID_COLUMN, object.id);
        contentValues.put(RedemptionTable.SYNC_ID_COLUMN, object.syncId);
        contentValues.put(RedemptionTable.IDPARCEIRO_COLUMN, object.id_parceiro);
        contentValues.put(RedemptionTable.VALORRESGATE_COLUMN, object.valor_resgate);
        contentValues.put(RedemptionTable.STATUSRESGATE_COLUMN, object.status_resgate);
        contentValues.put(RedemptionTable.ANEXO_COLUMN, object.anexo);
        contentValues.put(RedemptionTable.COMPROVANTE_COLUMN, object.comprovante);
        contentValues.put(RedemptionTable.DATARESGATE_COLUMN, object.data_resgate);
        contentValues.put(RedemptionTable.DATAESTORNO_COLUMN, object.data_estorno);
        contentValues.put(RedemptionTable.DATAPAGAMENTO_COLUMN, object.data_pagamento);
        // The deleted value goes into the column named lixeira, which is what DELETED_COLUMN
        // holds.
        contentValues.put(RedemptionTable.DELETED_COLUMN, object.deleted);
        return contentValues;
    }
}
