/*
 * Extends the generated Bill write mapping so a saved bill row also gets the ids of its linked
 * bank account, financial category and client.
 */
package br.com.jalbevo.parceiros.db.resolvers;

import android.content.ContentValues;

import br.com.jalbevo.parceiros.refactor.models.Bill;
import br.com.jalbevo.parceiros.refactor.models.BillStorIOSQLitePutResolver;

public class BillPutResolver extends BillStorIOSQLitePutResolver {
    @Override
    public ContentValues mapToContentValues(Bill bill) {
        ContentValues contentValues = super.mapToContentValues(bill);
        if (bill.bankAccount != null) {
            contentValues.put("bank_account_id", bill.bankAccount.id);
        }
        // A missing category is written as an explicit SQL NULL, so an update clears any stored
        // category id, while a missing account or client leaves its column unset.
        if (bill.financialCategory != null) {
            contentValues.put("financial_category_id", bill.financialCategory.id);
        } else {
            contentValues.putNull("financial_category_id");
        }
        if(bill.client != null)  {
            contentValues.put("client_id", bill.client.id);
        }
        return contentValues;
    }
}
