/*
 * Maps a ClientsIndicationDto to the insert, update and column values that StorIO's
 * DefaultPutResolver uses for a put. That resolver first updates the row whose _id equals the
 * object's id and inserts only when no row was affected, so both queries need to target the same
 * table.
 */
package br.com.jalbevo.parceiros.dto;

import android.content.ContentValues;

import com.pushtorefresh.storio3.sqlite.operations.put.DefaultPutResolver;
import com.pushtorefresh.storio3.sqlite.queries.InsertQuery;
import com.pushtorefresh.storio3.sqlite.queries.UpdateQuery;

public class ClientsIndicationDtoStorIOSQLitePutResolver extends DefaultPutResolver<ClientsIndicationDto> {

  @Override
  public InsertQuery mapToInsertQuery(ClientsIndicationDto object) {
    return InsertQuery.builder()
        .table(ClientsIndicationDtoTable.NAME)
        .build();
  }

  @Override
  public UpdateQuery mapToUpdateQuery(ClientsIndicationDto object) {
    return UpdateQuery.builder()
        .table(ClientsIndicationDtoTable.NAME)
        .where(ClientsIndicationDtoTable.ID_COLUMN + " = ?")
        .whereArgs(object.id)
        .build();
  }

  @Override
  public ContentValues mapToContentValues(ClientsIndicationDto object) {
    // The initial capacity of 12 equals the number of columns put below.
    ContentValues contentValues = new ContentValues(12);

    // A null id is stored as NULL. Because _id is INTEGER PRIMARY KEY, SQLite then assigns a new
    // rowid on insert.
    contentValues.put(ClientsIndicationDtoTable.ID_COLUMN, object.id);
    contentValues.put(ClientsIndicationDtoTable.IDLEAD_COLUMN, object.id_lead);
    contentValues.put(ClientsIndicationDtoTable.IDEMPRESA_COLUMN, object.id_empresa);
    contentValues.put(ClientsIndicationDtoTable.RESPONSAVEL_COLUMN, object.responsavel);
    contentValues.put(ClientsIndicationDtoTable.TELEFONE_COLUMN, object.telefone);
    contentValues.put(ClientsIndicationDtoTable.EMAIL_COLUMN, object.email);
    contentValues.put(ClientsIndicationDtoTable.DATAMODIFICACAO_COLUMN, object.data_modificacao);
    contentValues.put(ClientsIndicationDtoTable.DATACADLEAD_COLUMN, object.data_cad_lead);
    contentValues.put(ClientsIndicationDtoTable.DATACADEMPRESA_COLUMN, object.data_cad_empresa);
    contentValues.put(ClientsIndicationDtoTable.STATUS_COLUMN, object.status);
    contentValues.put(ClientsIndicationDtoTable.USUARIO_COLUMN, object.usuario);
    // Writes the flattened JSON string produced by setTypePag.
    contentValues.put(ClientsIndicationDtoTable.CONVERSOES_COLUMN, object.conversoes);

    return contentValues;
  }
}
