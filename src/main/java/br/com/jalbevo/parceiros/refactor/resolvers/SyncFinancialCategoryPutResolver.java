/*
 * Put resolver for FinancialCategory that keeps the generated column mapping but matches updates
 * on sync_id. It drops _id from the values, so an update never overwrites the local id.
 */
package br.com.jalbevo.parceiros.refactor.resolvers;

import android.content.ContentValues;

import br.com.jalbevo.parceiros.refactor.models.FinancialCategory;
import br.com.jalbevo.parceiros.refactor.models.FinancialCategoryStorIOSQLitePutResolver;

import com.pushtorefresh.storio3.sqlite.queries.UpdateQuery;

public class SyncFinancialCategoryPutResolver extends FinancialCategoryStorIOSQLitePutResolver {

    @Override
    public UpdateQuery mapToUpdateQuery(FinancialCategory object) {
        return UpdateQuery.builder()
                .table("financial_categories")
                .where("sync_id = ?")
                .whereArgs(object.syncId)
                .build();
    }

    @Override
    public ContentValues mapToContentValues(FinancialCategory object) {
        // Reusing the generated mapping means new columns are included automatically; only _id is
        // removed afterwards.
        ContentValues contentValues = super.mapToContentValues(object);
        contentValues.remove("_id");
        return contentValues;
    }
}
