/*
 * Overrides the generated CompanyUsers put so that a user is matched by its server id instead of
 * the local _id. The update targets the row whose sync_id equals syncId, and the content values
 * leave out _id. On insert SQLite therefore assigns the key, and on update the existing key is
 * kept.
 */
package br.com.jalbevo.parceiros.refactor.models;

import android.content.ContentValues;

import com.pushtorefresh.storio3.sqlite.queries.InsertQuery;
import com.pushtorefresh.storio3.sqlite.queries.UpdateQuery;

public class CompanyUserPutResolverCustom extends CompanyUsersStorIOSQLitePutResolver {
    @Override
    public InsertQuery mapToInsertQuery(CompanyUsers object) {
        return InsertQuery.builder()
                .table(CompanyUsersTable.NAME)
                .build();
    }

    @Override
    public UpdateQuery mapToUpdateQuery(CompanyUsers object) {
        // Every row whose sync_id equals syncId is updated, so rows that share one server id all
        // receive the same values.
        return UpdateQuery.builder()
                .table(CompanyUsersTable.NAME)
                .where(CompanyUsersTable.SYNC_ID_COLUMN + " = ?")
                .whereArgs(object.syncId)
                .build();
    }

    @Override
    public ContentValues mapToContentValues(CompanyUsers object) {
        ContentValues contentValues = new ContentValues(6);

        contentValues.put(CompanyUsersTable.SYNC_ID_COLUMN, object.syncId);
        contentValues.put(CompanyUsersTable.NOMEUSUARIO_COLUMN, object.nome_usuario);
        contentValues.put(CompanyUsersTable.EMAILUSUARIO_COLUMN, object.email_usuario);
        contentValues.put(CompanyUsersTable.TIPOUSUARIO_COLUMN, object.tipo_usuario);
        contentValues.put(CompanyUsersTable.DELETED_COLUMN, object.deleted);

        return contentValues;
    }
}
