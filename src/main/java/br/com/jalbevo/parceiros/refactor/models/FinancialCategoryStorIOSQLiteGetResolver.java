/*
 * Rebuilds a FinancialCategory from the cursor's current row. id and syncId are read only when
 * they are not NULL, so a missing value stays null and alreadySync and equals treat it as unset;
 * type and name are copied as text.
 */
package br.com.jalbevo.parceiros.refactor.models;

import android.database.Cursor;

import com.pushtorefresh.storio3.sqlite.StorIOSQLite;
import com.pushtorefresh.storio3.sqlite.operations.get.DefaultGetResolver;

public class FinancialCategoryStorIOSQLiteGetResolver extends DefaultGetResolver<FinancialCategory> {

    @Override
    public FinancialCategory mapFromCursor(StorIOSQLite storIOSQLite, Cursor cursor) {
        FinancialCategory financialCategory = new FinancialCategory();
        if (!cursor.isNull(cursor.getColumnIndex(FinancialCategoryTable.ID_COLUMN))) {
            financialCategory.id = cursor.getLong(cursor.getColumnIndex(FinancialCategoryTable.ID_COLUMN));
        }
        if (!cursor.isNull(cursor.getColumnIndex(FinancialCategoryTable.SYNC_ID_COLUMN))) {
            financialCategory.syncId = cursor.getInt(cursor.getColumnIndex(FinancialCategoryTable.SYNC_ID_COLUMN));
        }
        financialCategory.type = cursor.getString(cursor.getColumnIndex(FinancialCategoryTable.TYPE_COLUMN));
        financialCategory.name = cursor.getString(cursor.getColumnIndex(FinancialCategoryTable.NAME_COLUMN));
        // The put resolver writes deleted as 1 or 0, so only 1 gives true.
        financialCategory.deleted = cursor.getInt(cursor.getColumnIndex(FinancialCategoryTable.DELETED_COLUMN)) == 1;
        return financialCategory;
    }
}
