/*
 * Maps a Client to the insert query, the update query and the 26 column values StorIO needs to
 * save it; DefaultPutResolver first looks for a row matching the update query's WHERE, then
 * updates that row or inserts a new one.
 */
package br.com.jalbevo.parceiros.refactor.models;

import android.content.ContentValues;

import androidx.annotation.NonNull;

import com.pushtorefresh.storio3.sqlite.operations.put.DefaultPutResolver;
import com.pushtorefresh.storio3.sqlite.queries.InsertQuery;
import com.pushtorefresh.storio3.sqlite.queries.UpdateQuery;

public class ClientStorIOSQLitePutResolver extends DefaultPutResolver<Client> {

    @NonNull
    @Override
    public InsertQuery mapToInsertQuery(@NonNull Client object) {
        return InsertQuery.builder()
                .table(ClientTable.NAME)
                .build();
    }

    @NonNull
    @Override
    public UpdateQuery mapToUpdateQuery(@NonNull Client object) {
        // Matches on local _id only; syncId plays no part in finding the row.
        return UpdateQuery.builder()
                .table(ClientTable.NAME)
                .where(ClientTable.ID_COLUMN + " = ?")
                .whereArgs(object.id)
                .build();
    }

    @NonNull
    @Override
    public ContentValues mapToContentValues(@NonNull Client object) {
        // The capacity of 26 equals the number of values put below, one per column in ClientTable.
        ContentValues contentValues = new ContentValues(26);

        // _id is written as is; when it is null, SQLite assigns a new key on insert since the
        // column is INTEGER PRIMARY KEY.
        contentValues.put(ClientTable.ID_COLUMN, object.id);
        contentValues.put(ClientTable.SYNC_ID_COLUMN, object.syncId);
        contentValues.put(ClientTable.PERSON_TYPE_COLUMN, object.personType);
        contentValues.put(ClientTable.REGISTRY_TYPE_COLUMN, object.registryType);
        contentValues.put(ClientTable.NAME_COLUMN, object.name);
        contentValues.put(ClientTable.PHONE_COLUMN, object.phone);
        contentValues.put(ClientTable.EMAIL_COLUMN, object.email);
        contentValues.put(ClientTable.BIRTH_DATE_COLUMN, object.birthDate);
        contentValues.put(ClientTable.CONTACT_COLUMN, object.contact);
        contentValues.put(ClientTable.OBSERVATIONS_COLUMN, object.observations);
        contentValues.put(ClientTable.DATE_CREATED_COLUMN, object.dateCreated);
        contentValues.put(ClientTable.DATE_MODIFIED_COLUMN, object.dateModified);
        contentValues.put(ClientTable.DELETED_COLUMN, object.deleted);
        // cpf and cnpj are both saved unchanged, so whichever one setId_Doc or the JSON filled
        // keeps its value, and the other stays null if it was null.
        contentValues.put(ClientTable.CPF_COLUMN, object.cpf);
        contentValues.put(ClientTable.CNPJCLIENTE_COLUMN, object.cnpj_cliente);
        contentValues.put(ClientTable.FANCY_NAME_COLUMN, object.fancyName);
        contentValues.put(ClientTable.STATE_INSCRIPTION_COLUMN, object.stateInscription);
        contentValues.put(ClientTable.STREET_COLUMN, object.street);
        contentValues.put(ClientTable.STREET_NUMBER_COLUMN, object.streetNumber);
        contentValues.put(ClientTable.NEIGHBORHOOD_COLUMN, object.neighborhood);
        contentValues.put(ClientTable.COMPLEMENT_COLUMN, object.complement);
        contentValues.put(ClientTable.ZIP_CODE_COLUMN, object.zipCode);
        contentValues.put(ClientTable.CITY_COLUMN, object.city);
        contentValues.put(ClientTable.STATE_COLUMN, object.state);
        contentValues.put(ClientTable.COUNTRY_COLUMN, object.country);
        // The boolean is bound as 1 or 0 in the INTEGER sync column, which the get resolver turns
        // back into a boolean by comparing with 1.
        contentValues.put(ClientTable.IS_SYNC_COLUMN, object.isSync);

        return contentValues;
    }

}
