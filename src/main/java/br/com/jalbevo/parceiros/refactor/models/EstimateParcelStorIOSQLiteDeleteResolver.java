/*
 * Builds the StorIO delete query for a parcel, removing the estimate_parcels row whose _id equals
 * the object's id.
 */
package br.com.jalbevo.parceiros.refactor.models;

import com.pushtorefresh.storio3.sqlite.operations.delete.DefaultDeleteResolver;
import com.pushtorefresh.storio3.sqlite.queries.DeleteQuery;

public class EstimateParcelStorIOSQLiteDeleteResolver extends DefaultDeleteResolver<EstimateParcel> {

    @Override
    public DeleteQuery mapToDeleteQuery(EstimateParcel object) {
        // The id is passed as a bound argument rather than concatenated into the where clause.
        return DeleteQuery.builder()
                .table(EstimateParcelTable.NAME)
                .where(EstimateParcelTable.ID_COLUMN + " = ?")
                .whereArgs(object.id)
                .build();
    }
}
