/*
 * Tells StorIO how to write a CompanyUsers row: the default put updates the row whose _id matches
 * when one exists and otherwise inserts the same content values.
 */
package br.com.jalbevo.parceiros.refactor.models;

import android.content.ContentValues;

import com.pushtorefresh.storio3.sqlite.operations.put.DefaultPutResolver;
import com.pushtorefresh.storio3.sqlite.queries.InsertQuery;
import com.pushtorefresh.storio3.sqlite.queries.UpdateQuery;

public class CompanyUsersStorIOSQLitePutResolver extends DefaultPutResolver<CompanyUsers> {
    @Override
    public InsertQuery mapToInsertQuery(CompanyUsers object) {
        return InsertQuery.builder()
                .table(CompanyUsersTable.NAME)
                .build();
    }

    @Override
    public UpdateQuery mapToUpdateQuery(CompanyUsers object) {
        return UpdateQuery.builder()
                .table(CompanyUsersTable.NAME)
                .where(CompanyUsersTable.ID_COLUMN + " = ?")
                .whereArgs(object.id)
                .build();
    }

    @Override
    public ContentValues mapToContentValues(CompanyUsers object) {
        // Six values, one for each column; selected has no column and is not written.
        ContentValues contentValues = new ContentValues(6);

        // A null id goes in as NULL, so on insert SQLite assigns _id from its rowid.
        contentValues.put(CompanyUsersTable.ID_COLUMN, object.id);
        contentValues.put(CompanyUsersTable.SYNC_ID_COLUMN, object.syncId);
        contentValues.put(CompanyUsersTable.NOMEUSUARIO_COLUMN, object.nome_usuario);
        contentValues.put(CompanyUsersTable.EMAILUSUARIO_COLUMN, object.email_usuario);
        contentValues.put(CompanyUsersTable.TIPOUSUARIO_COLUMN, object.tipo_usuario);
        // The primitive boolean is always written, so this path never leaves the lixeira column
        // NULL.
        contentValues.put(CompanyUsersTable.DELETED_COLUMN, object.deleted);

        return contentValues;
    }
}
