/*
 * Maps a FinancialCategory to the insert query, update query and column values that StorIO uses to
 * write one financial_categories row. DefaultPutResolver also uses the update query's _id
 * condition to choose between updating and inserting.
 */
package br.com.jalbevo.parceiros.refactor.models;

import android.content.ContentValues;

import com.pushtorefresh.storio3.sqlite.operations.put.DefaultPutResolver;
import com.pushtorefresh.storio3.sqlite.queries.InsertQuery;
import com.pushtorefresh.storio3.sqlite.queries.UpdateQuery;

public class FinancialCategoryStorIOSQLitePutResolver extends DefaultPutResolver<FinancialCategory> {

    @Override
    public InsertQuery mapToInsertQuery(FinancialCategory object) {
        return InsertQuery.builder()
                .table(FinancialCategoryTable.NAME)
                .build();
    }

    @Override
    public UpdateQuery mapToUpdateQuery(FinancialCategory object) {
        return UpdateQuery.builder()
                .table(FinancialCategoryTable.NAME)
                .where(FinancialCategoryTable.ID_COLUMN + " = ?")
                .whereArgs(object.id)
                .build();
    }

    @Override
    public ContentValues mapToContentValues(FinancialCategory object) {
        ContentValues contentValues = new ContentValues(5);
        // A null id writes NULL into the INTEGER PRIMARY KEY column, so SQLite assigns a new rowid
        // on insert.
        contentValues.put(FinancialCategoryTable.ID_COLUMN, object.id);
        contentValues.put(FinancialCategoryTable.SYNC_ID_COLUMN, object.syncId);
        contentValues.put(FinancialCategoryTable.TYPE_COLUMN, object.type);
        contentValues.put(FinancialCategoryTable.NAME_COLUMN, object.name);
        // Stored as 1 or 0, which matches the get resolver's comparison with 1.
        contentValues.put(FinancialCategoryTable.DELETED_COLUMN, object.deleted);
        return contentValues;
    }
}
