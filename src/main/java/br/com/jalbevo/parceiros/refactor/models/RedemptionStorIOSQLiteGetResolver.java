/*
 * Rebuilds a Redemption from the current row of a redemptions cursor by calling its setters. Each
 * column is looked up by a literal name that must match the table.
 */
package br.com.jalbevo.parceiros.refactor.models;

import android.database.Cursor;

import com.pushtorefresh.storio3.sqlite.StorIOSQLite;
import com.pushtorefresh.storio3.sqlite.operations.get.DefaultGetResolver;

public class RedemptionStorIOSQLiteGetResolver extends DefaultGetResolver<Redemption> {

    @Override
    public Redemption mapFromCursor(StorIOSQLite storIOSQLite, Cursor cursor) {
        Redemption obj = new Redemption();
        // Boxed numeric fields are set only for non-NULL cells, so a NULL _id, sync_id,
        // id_parceiro or valor_resgate stays null.
        if(!cursor.isNull(cursor.getColumnIndex("_id"))) {
            obj.setId(cursor.getLong(cursor.getColumnIndex("_id")));
        }
        if(!cursor.isNull(cursor.getColumnIndex("sync_id"))) {
            obj.setSyncId(cursor.getInt(cursor.getColumnIndex("sync_id")));
        }
        if(!cursor.isNull(cursor.getColumnIndex("id_parceiro"))) {
            obj.setId_parceiro(cursor.getInt(cursor.getColumnIndex("id_parceiro")));
        }
        if(!cursor.isNull(cursor.getColumnIndex("valor_resgate"))) {
            obj.setValor_resgate(cursor.getDouble(cursor.getColumnIndex("valor_resgate")));
        }
        // Text columns are copied without a NULL check.
        obj.setStatus_resgate(cursor.getString(cursor.getColumnIndex("status_resgate")));
        obj.setAnexo(cursor.getString(cursor.getColumnIndex("anexo")));
        obj.setComprovante(cursor.getString(cursor.getColumnIndex("comprovante")));
        obj.setData_resgate(cursor.getString(cursor.getColumnIndex("data_resgate")));
        obj.setData_estorno(cursor.getString(cursor.getColumnIndex("data_estorno")));
        obj.setData_pagamento(cursor.getString(cursor.getColumnIndex("data_pagamento")));
        // lixeira is read as an integer, and only 1 means deleted; for example, 0 and 2 both give
        // false.
        obj.setDeleted(cursor.getInt(cursor.getColumnIndex("lixeira")) == 1);

        return obj;
    }
}
