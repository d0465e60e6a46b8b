/*
 * Writes ClientsIndicationDto records into the clients_indication_holder table through
 * SimpleDatabaseHandler, binding eleven columns for insert and update. It returns no sync id and
 * replaces the inherited existing-row lookup with a query on ClientsIndicationRepository, so
 * matching against stored rows depends on that repository. Records are never reported deleted.
 * Every column, numeric or text, is bound NULL when its field is null.
 */
package br.com.jalbevo.parceiros.refactor.sync.handlers;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import br.com.jalbevo.parceiros.db.ClientsIndicationRepository;
import br.com.jalbevo.parceiros.dto.ClientsIndicationDto;
import br.com.jalbevo.parceiros.refactor.sync.util.EntityIdResolver;

public class ClientsIndicationDatabaseHandlerInsert extends SimpleDatabaseHandler<ClientsIndicationDto> {

    /**
     * Read only by findExistingRow.
     */
    private ClientsIndicationRepository clientsIndicationRepository;

    public ClientsIndicationDatabaseHandlerInsert(SQLiteDatabase db, EntityIdResolver<Integer> idResolver, ClientsIndicationRepository clientsIndicationRepository) {
        super(db, idResolver);
        this.clientsIndicationRepository = clientsIndicationRepository;
    }

    @Override
    public ClientsIndicationDto findExistingRow(ClientsIndicationDto object) {

        return clientsIndicationRepository.searchForBeforeInsertId(object);
    }

    @Override
    protected boolean isDeleted(ClientsIndicationDto object) {
        // Records are never treated as deleted here, whatever their status field holds.
        return false;
    }

    @Override
    protected Integer getSyncId(ClientsIndicationDto object) {
        // Always null for every record; the only record-specific lookup here is findExistingRow.
        return null;
    }

    @Override
    protected void bindStatement(ClientsIndicationDto clientIndication, SQLiteStatement bindStatement) {
        if (clientIndication.id_lead != null) {
            // id_lead and id_empresa are nullable and bound with bindDouble, so a present value
            // goes in as a double.
            bindStatement.bindDouble(1, clientIndication.id_lead);
        } else {
            bindStatement.bindNull(1);
        }

        if (clientIndication.id_empresa != null) {
            bindStatement.bindDouble(2, clientIndication.id_empresa);
        } else {
            bindStatement.bindNull(2);
        }

        // Text fields from position 3 on follow the same rule: the value when present, otherwise
        // NULL.
        if (clientIndication.responsavel != null) {
            bindStatement.bindString(3, clientIndication.responsavel);
        } else {
            bindStatement.bindNull(3);
        }

        if (clientIndication.telefone != null) {
            bindStatement.bindString(4, clientIndication.telefone);
        } else {
            bindStatement.bindNull(4);
        }

        if (clientIndication.email != null) {
            bindStatement.bindString(5, clientIndication.email);
        } else {
            bindStatement.bindNull(5);
        }

        if (clientIndication.data_modificacao != null) {
            bindStatement.bindString(6, clientIndication.data_modificacao);
        } else {
            bindStatement.bindNull(6);
        }

        if (clientIndication.data_cad_lead != null) {
            bindStatement.bindString(7, clientIndication.data_cad_lead);
        } else {
            bindStatement.bindNull(7);
        }

        if (clientIndication.data_cad_empresa != null) {
            bindStatement.bindString(8, clientIndication.data_cad_empresa);
        } else {
            bindStatement.bindNull(8);
        }

        if (clientIndication.status != null) {
            bindStatement.bindString(9, clientIndication.status);
        }else{
            bindStatement.bindNull(9);
        }

        if (clientIndication.usuario != null) {
            bindStatement.bindString(10, clientIndication.usuario);
        }else{
            bindStatement.bindNull(10);
        }

        if (clientIndication.conversoes != null) {
            bindStatement.bindString(11, clientIndication.conversoes);
        } else {
            bindStatement.bindNull(11);
        }
    }

    @Override
    protected String getInsertQuery() {
        // The eleven columns match positions 1 to 11 of bindStatement.
        return "insert into " + "clients_indication_holder" + " (" +
                "id_lead," +
                "id_empresa," +
                "responsavel," +
                "telefone," +
                "email," +
                "data_modificacao," +
                "data_cad_lead," +
                "data_cad_empresa," +
                "status," +
                "usuario," +
                "conversoes"
                + ") values (?," +
                "?,?,?,?,?,?,?,?,?,?" +
                ")";
    }

    @Override
    protected String getUpdateQuery() {

        return "update " + "clients_indication_holder" + " SET " +
                "id_lead = ?," +
                "id_empresa = ?," +
                "responsavel = ?," +
                "telefone = ?," +
                "email = ?," +
                "data_modificacao = ?," +
                "data_cad_lead = ?," +
                "data_cad_empresa = ?," +
                "status = ?," +
                "usuario = ?," +
                "conversoes = ?" +
                " WHERE _id = ?";
    }

    @Override
    public String getUpdateQueryCustom(ClientsIndicationDto object) {
        return "update " + "clients_indication_holder" + " SET " +
                "id_lead = ?," +
                "id_empresa = ?," +
                "responsavel = ?," +
                "telefone = ?," +
                "email = ?," +
                "data_modificacao = ?," +
                "data_cad_lead = ?," +
                "data_cad_empresa = ?," +
                "status = ?," +
                "usuario = ?," +
                "conversoes = ?" +
                " WHERE _id=?";
    }

    @Override
    protected int getUpdateSelectionIdIndex() {
        // Eleven column values precede the _id placeholder, making it number 12 in both update
        // texts.
        return 12;
    }

}
