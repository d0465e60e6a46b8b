/*
 * Deletes a parcel by binding its _id as the single where argument; no other field takes part, so
 * id must hold the stored row's key.
 */
package br.com.jalbevo.parceiros.refactor.models;

import com.pushtorefresh.storio3.sqlite.operations.delete.DefaultDeleteResolver;
import com.pushtorefresh.storio3.sqlite.queries.DeleteQuery;

public class ServiceOrderParcelStorIOSQLiteDeleteResolver extends DefaultDeleteResolver<ServiceOrderParcel> {

    @Override
    public DeleteQuery mapToDeleteQuery(ServiceOrderParcel object) {
        return DeleteQuery.builder()
                .table("service_order_parcels")
                .where("_id = ?")
                .whereArgs(object.id)
                .build();
    }
}
