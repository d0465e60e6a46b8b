/*
 * Rebuilds a Client from the current cursor row of the clients table, reading every column named
 * in ClientTable into the matching public field. The cursor must be positioned on a row and
 * include all those columns, since getColumnIndex gives -1 for a missing one and reading index -1
 * fails.
 */
package br.com.jalbevo.parceiros.refactor.models;

import android.database.Cursor;

import androidx.annotation.NonNull;

import com.pushtorefresh.storio3.sqlite.StorIOSQLite;
import com.pushtorefresh.storio3.sqlite.operations.get.DefaultGetResolver;

public class ClientStorIOSQLiteGetResolver extends DefaultGetResolver<Client> {

    @NonNull
    @Override
    public Client mapFromCursor(@NonNull StorIOSQLite storIOSQLite, @NonNull Cursor cursor) {
        Client object = new Client();

        // Only id and syncId go through isNull, keeping NULL as null so alreadySync and equals can
        // tell an unset id from 0.
        object.id = cursor.isNull(cursor.getColumnIndex(ClientTable.ID_COLUMN)) ? null : cursor.getLong(cursor.getColumnIndex(ClientTable.ID_COLUMN));
        object.syncId = cursor.isNull(cursor.getColumnIndex(ClientTable.SYNC_ID_COLUMN)) ? null : cursor.getInt(cursor.getColumnIndex(ClientTable.SYNC_ID_COLUMN));
        // String columns come back as null for NULL values, so no check is needed.
        object.personType = cursor.getString(cursor.getColumnIndex(ClientTable.PERSON_TYPE_COLUMN));
        object.registryType = cursor.getString(cursor.getColumnIndex(ClientTable.REGISTRY_TYPE_COLUMN));
        object.name = cursor.getString(cursor.getColumnIndex(ClientTable.NAME_COLUMN));
        object.phone = cursor.getString(cursor.getColumnIndex(ClientTable.PHONE_COLUMN));
        object.email = cursor.getString(cursor.getColumnIndex(ClientTable.EMAIL_COLUMN));
        object.birthDate = cursor.getString(cursor.getColumnIndex(ClientTable.BIRTH_DATE_COLUMN));
        object.contact = cursor.getString(cursor.getColumnIndex(ClientTable.CONTACT_COLUMN));
        object.observations = cursor.getString(cursor.getColumnIndex(ClientTable.OBSERVATIONS_COLUMN));
        object.dateCreated = cursor.getString(cursor.getColumnIndex(ClientTable.DATE_CREATED_COLUMN));
        object.dateModified = cursor.getString(cursor.getColumnIndex(ClientTable.DATE_MODIFIED_COLUMN));
        object.deleted = cursor.getString(cursor.getColumnIndex(ClientTable.DELETED_COLUMN));
        // cpf and cnpj are read directly, bypassing setId_Doc, so the stored split between them is
        // kept whatever personType says.
        object.cpf = cursor.getString(cursor.getColumnIndex(ClientTable.CPF_COLUMN));
        object.cnpj_cliente = cursor.getString(cursor.getColumnIndex(ClientTable.CNPJCLIENTE_COLUMN));
        object.fancyName = cursor.getString(cursor.getColumnIndex(ClientTable.FANCY_NAME_COLUMN));
        object.stateInscription = cursor.getString(cursor.getColumnIndex(ClientTable.STATE_INSCRIPTION_COLUMN));
        object.street = cursor.getString(cursor.getColumnIndex(ClientTable.STREET_COLUMN));
        object.streetNumber = cursor.getString(cursor.getColumnIndex(ClientTable.STREET_NUMBER_COLUMN));
        object.neighborhood = cursor.getString(cursor.getColumnIndex(ClientTable.NEIGHBORHOOD_COLUMN));
        object.complement = cursor.getString(cursor.getColumnIndex(ClientTable.COMPLEMENT_COLUMN));
        object.zipCode = cursor.getString(cursor.getColumnIndex(ClientTable.ZIP_CODE_COLUMN));
        object.city = cursor.getString(cursor.getColumnIndex(ClientTable.CITY_COLUMN));
        object.state = cursor.getString(cursor.getColumnIndex(ClientTable.STATE_COLUMN));
        object.country = cursor.getString(cursor.getColumnIndex(ClientTable.COUNTRY_COLUMN));
        // A NULL flag reads as 0 here and becomes false; only a stored 1 gives true, so any other
        // number, such as 2, gives false.
        object.isSync = cursor.getInt(cursor.getColumnIndex(ClientTable.IS_SYNC_COLUMN)) ==1;

        return object;
    }

}
