/*
 * Turns a ServiceOrderParcel into the queries and column values StorIO needs to store it. The
 * update query locates the row by _id and the insert query names only the table, while
 * mapToContentValues supplies the same six values for both.
 */
package br.com.jalbevo.parceiros.refactor.models;

import android.content.ContentValues;

import com.pushtorefresh.storio3.sqlite.operations.put.DefaultPutResolver;
import com.pushtorefresh.storio3.sqlite.queries.InsertQuery;
import com.pushtorefresh.storio3.sqlite.queries.UpdateQuery;

public class ServiceOrderParcelStorIOSQLitePutResolver extends DefaultPutResolver<ServiceOrderParcel> {

    @Override
    public InsertQuery mapToInsertQuery(ServiceOrderParcel object) {
        return InsertQuery.builder()
                .table("service_order_parcels")
                .build();
    }

    @Override
    public UpdateQuery mapToUpdateQuery(ServiceOrderParcel object) {
        return UpdateQuery.builder()
                .table("service_order_parcels")
                .where("_id = ?")
                .whereArgs(object.id)
                .build();
    }

    @Override
    public ContentValues mapToContentValues(ServiceOrderParcel object) {
        // Capacity 6 matches the six columns put below.
        ContentValues contentValues = new ContentValues(6);

        // A null id is put as NULL; on insert, SQLite gives an INTEGER PRIMARY KEY column a new
        // rowid in that case.
        contentValues.put("_id", object.id);
        contentValues.put("form_of_payment", object.formOfPayment);
        contentValues.put("date", object.dataParcelas);
        contentValues.put("observacoes_parcela", object.observacoes);
        contentValues.put("service_order_id", object.orderId);
        contentValues.put("value", object.valorParcela);

        return contentValues;
    }
}
