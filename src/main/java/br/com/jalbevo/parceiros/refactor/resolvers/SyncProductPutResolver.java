/*
 * Put resolver for Product that reuses the generated column mapping without _id, and picks the
 * update key from whichever id the product has.
 */
package br.com.jalbevo.parceiros.refactor.resolvers;

import android.content.ContentValues;

import br.com.jalbevo.parceiros.refactor.models.Product;
import br.com.jalbevo.parceiros.refactor.models.ProductStorIOSQLitePutResolver;

import com.pushtorefresh.storio3.sqlite.queries.UpdateQuery;

public class SyncProductPutResolver extends ProductStorIOSQLitePutResolver {

    @Override
    public UpdateQuery mapToUpdateQuery(Product object) {
        // sync_id wins when both ids are set, so syncId 42 with id 7 updates the row where sync_id
        // = 42. Only a product without a syncId is matched by its local _id.
        if (object.syncId != null) {
            return UpdateQuery.builder()
                    .table("products")
                    .where("sync_id = ?")
                    .whereArgs(object.syncId)
                    .build();
        } else if (object.id != null){
            return UpdateQuery.builder()
                    .table("products")
                    .where("_id = ?")
                    .whereArgs(object.id)
                    .build();
        } else {
            return UpdateQuery.builder()
                    .table("products")
                    .where("sync_id = ?")
                    .whereArgs(object.syncId)
                    .build();
        }
    }

    @Override
    public ContentValues mapToContentValues(Product object) {
        ContentValues contentValues = super.mapToContentValues(object);
        contentValues.remove("_id");
        return contentValues;
    }
}
