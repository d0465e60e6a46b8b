/*
 * Builds a new CompanyUsers from the current cursor row, looking up each column by name.
 */
package br.com.jalbevo.parceiros.refactor.models;

import android.database.Cursor;

import com.pushtorefresh.storio3.sqlite.StorIOSQLite;
import com.pushtorefresh.storio3.sqlite.operations.get.DefaultGetResolver;

public class CompanyUsersStorIOSQLiteGetResolver extends DefaultGetResolver<CompanyUsers> {
    @Override
    public CompanyUsers mapFromCursor(StorIOSQLite storIOSQLite, Cursor cursor) {
        CompanyUsers object = new CompanyUsers();

        // The null checks keep a NULL _id or sync_id as a null wrapper instead of turning it into
        // a number.
        if (!cursor.isNull(cursor.getColumnIndex(CompanyUsersTable.ID_COLUMN)))
            object.id = cursor.getLong(cursor.getColumnIndex(CompanyUsersTable.ID_COLUMN));
        if (!cursor.isNull(cursor.getColumnIndex(CompanyUsersTable.SYNC_ID_COLUMN)))
            object.syncId = cursor.getInt(cursor.getColumnIndex(CompanyUsersTable.SYNC_ID_COLUMN));
        object.nome_usuario = cursor.getString(cursor.getColumnIndex(CompanyUsersTable.NOMEUSUARIO_COLUMN));
        object.email_usuario = cursor.getString(cursor.getColumnIndex(CompanyUsersTable.EMAILUSUARIO_COLUMN));
        object.tipo_usuario = cursor.getString(cursor.getColumnIndex(CompanyUsersTable.TIPOUSUARIO_COLUMN));
        // deleted is a primitive and gets no null check: a stored 1 gives true and any other
        // stored number gives false.
        object.deleted = cursor.getInt(cursor.getColumnIndex(CompanyUsersTable.DELETED_COLUMN)) == 1;

        return object;
    }
}
