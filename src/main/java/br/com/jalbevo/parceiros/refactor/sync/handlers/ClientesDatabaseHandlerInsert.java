/*
 * Writes Client records into the clients table through SimpleDatabaseHandler, binding the same 25
 * columns for insert and update. Absent text fields are bound as NULL, and the deleted text
 * becomes a 0/1 flag. The person type decides which of the cpf and cnpj columns gets a value.
 * Every bound row has its sync column set to 1, and the update text only touches rows whose sync
 * column is already 1.
 */
package br.com.jalbevo.parceiros.refactor.sync.handlers;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import br.com.jalbevo.parceiros.refactor.models.Client;
import br.com.jalbevo.parceiros.refactor.sync.util.EntityIdResolver;

public class ClientesDatabaseHandlerInsert extends SimpleDatabaseHandler<Client> {

    /**
     * Needs only the row id resolver; unlike the bill handler, it resolves no related entities.
     */
    public ClientesDatabaseHandlerInsert(SQLiteDatabase db, EntityIdResolver<Integer> idResolver) {
        super(db, idResolver);
    }

    @Override
    protected boolean isDeleted(Client object) {
        // Deleted when the text contains "Sim"; null, "Nao" and any other text all give false.
        if (object.deleted != null && object.deleted.contains("Sim")) {
            return true;
        } else if (object.deleted != null && object.deleted.contains("Nao")) {
            return false;
        } else {
            return false;
        }
    }

    /**
     * Returns syncId unchanged; the same value is bound to position 1.
     */
    @Override
    protected Integer getSyncId(Client object) {
        return object.syncId;
    }

    @Override
    protected void bindStatement(Client client, SQLiteStatement bindStatement) {
        // Positions 1 to 25 follow the column list of getInsertQuery and the SET list of
        // getUpdateQuery, which share one order.
        bindStatement.bindLong(1, client.syncId);
        if (client.personType != null) {
            bindStatement.bindString(2, client.personType);
        } else {
            bindStatement.bindNull(2);
        }
        if (client.registryType != null) {
            bindStatement.bindString(3, client.registryType);
        } else {
            bindStatement.bindNull(3);
        }
        if (client.name != null) {
            bindStatement.bindString(4, client.name);
        } else {
            bindStatement.bindNull(4);
        }
        if (client.phone != null) {
            bindStatement.bindString(5, client.phone);
        } else {
            bindStatement.bindNull(5);
        }
        if (client.email != null) {
            bindStatement.bindString(6, client.email);
        } else {
            bindStatement.bindNull(6);
        }
        if (client.birthDate != null) {
            bindStatement.bindString(7, client.birthDate);
        } else {
            bindStatement.bindNull(7);
        }
        if (client.contact != null) {
            bindStatement.bindString(8, client.contact);
        } else {
            bindStatement.bindNull(8);
        }
        if (client.observations != null) {
            bindStatement.bindString(9, client.observations);
        } else {
            bindStatement.bindNull(9);
        }
        if (client.dateCreated != null) {
            bindStatement.bindString(10, client.dateCreated);
        } else {
            bindStatement.bindNull(10);
        }
        if (client.dateModified != null) {
            bindStatement.bindString(11, client.dateModified);
        } else {
            bindStatement.bindNull(11);
        }
        if (client.deleted != null) {
            // An exact "Sim" stores 1. Null and any other text store 0, even text that contains
            // "Sim" and so counts as deleted in isDeleted.
            bindStatement.bindLong(12, client.deleted.equals("Sim") ? 1 : 0);
        } else {
            bindStatement.bindLong(12, 0);
        }
        // One of cpf (13) and cnpj (14) is bound per call, chosen by isPerson(); the other is bound
        // null, as the statement is reused from row to row.
        if (client.isPerson()) {
            if (client.cpf != null) {
                bindStatement.bindString(13, client.cpf);
            } else {
                bindStatement.bindNull(13);
            }
            bindStatement.bindNull(14);
        } else {
            // A non-person stores cnpj_cliente in the cnpj column and NULL in cpf, even if its cpf
            // field is set.
            if (client.cnpj_cliente != null) {
                bindStatement.bindString(14, client.cnpj_cliente);
            } else {
                bindStatement.bindNull(14);
            }
            bindStatement.bindNull(13);
        }
        // Positions 15 to 24 follow the same rule: each optional field is bound as text or, when
        // null, as NULL.
        if (client.fancyName != null) {
            bindStatement.bindString(15, client.fancyName);
        } else {
            bindStatement.bindNull(15);
        }
        if (client.stateInscription != null) {
            bindStatement.bindString(16, client.stateInscription);
        } else {
            bindStatement.bindNull(16);
        }
        if (client.street != null) {
            bindStatement.bindString(17, client.street);
        } else {
            bindStatement.bindNull(17);
        }
        if (client.streetNumber != null) {
            bindStatement.bindString(18, client.streetNumber);
        } else {
            bindStatement.bindNull(18);
        }
        if (client.neighborhood != null) {
            bindStatement.bindString(19, client.neighborhood);
        } else {
            bindStatement.bindNull(19);
        }
        if (client.complement != null) {
            bindStatement.bindString(20, client.complement);
        } else {
            bindStatement.bindNull(20);
        }
        if (client.zipCode != null) {
            bindStatement.bindString(21, client.zipCode);
        } else {
            bindStatement.bindNull(21);
        }
        if (client.city != null) {
            bindStatement.bindString(22, client.city);
        } else {
            bindStatement.bindNull(22);
        }
        if (client.state != null) {
            bindStatement.bindString(23, client.state);
        } else {
            bindStatement.bindNull(23);
        }
        if (client.country != null) {
            bindStatement.bindString(24, client.country);
        } else {
            bindStatement.bindNull(24);
        }
        // Always 1 for rows bound here, whether inserted or updated.
        bindStatement.bindLong(25, 1);
    }

    @Override
    protected String getInsertQuery() {
        return "insert into " + "clients" + " (" + "sync_id,type_person,type_registry,name,phone,email,birth_date,contact,observations,date_created,date_modified,deleted,cpf,cnpj,fancy_name,state_inscription,street,street_number,neighborhood,complement,zip_code,city,state,country,sync" + ") values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    protected String getUpdateQuery() {
        // Only rows whose sync column is 1 are changed; a row with another sync value keeps its
        // data even when its _id matches.
        return "update " + "clients" + " SET sync_id = ?,type_person = ?,type_registry = ?,name = ?,phone = ?,email = ?,birth_date = ?,contact = ?,observations = ?,date_created = ?,date_modified = ?,deleted = ?,cpf = ?,cnpj = ?,fancy_name = ?,state_inscription = ?,street = ?,street_number = ?,neighborhood = ?,complement = ?,zip_code = ?,city = ?,state = ?,country = ?,sync = ? WHERE _id=? AND sync=1";
    }

    @Override
    protected int getUpdateSelectionIdIndex() {
        // Twenty-five column values, the last being sync, precede WHERE _id=?, so _id is
        // placeholder 26.
        return 26;
    }
}
