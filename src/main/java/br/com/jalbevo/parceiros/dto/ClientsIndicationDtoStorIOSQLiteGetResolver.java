/*
 * Rebuilds a ClientsIndicationDto from the cursor's current row, finding each column by its
 * ClientsIndicationDtoTable name. The numeric columns are tested with isNull first, so a stored
 * NULL stays a null Long or Integer instead of becoming 0 through getLong or getInt. The text
 * columns are read directly, because getString already returns null for NULL.
 */
package br.com.jalbevo.parceiros.dto;

import android.database.Cursor;

import com.pushtorefresh.storio3.sqlite.StorIOSQLite;
import com.pushtorefresh.storio3.sqlite.operations.get.DefaultGetResolver;

public class ClientsIndicationDtoStorIOSQLiteGetResolver extends DefaultGetResolver<ClientsIndicationDto> {

  @Override
  public ClientsIndicationDto mapFromCursor(StorIOSQLite storIOSQLite, Cursor cursor) {
    ClientsIndicationDto object = new ClientsIndicationDto();

    // Example: a row with _id NULL leaves object.id null, while reading it with getLong would give
    // 0L.
    if (!cursor.isNull(cursor.getColumnIndex(ClientsIndicationDtoTable.ID_COLUMN))) {
      object.id = cursor.getLong(cursor.getColumnIndex(ClientsIndicationDtoTable.ID_COLUMN));
    }

    if (!cursor.isNull(cursor.getColumnIndex(ClientsIndicationDtoTable.IDLEAD_COLUMN))) {
      object.id_lead = cursor.getInt(cursor.getColumnIndex(ClientsIndicationDtoTable.IDLEAD_COLUMN));
    }
    
    if (!cursor.isNull(cursor.getColumnIndex(ClientsIndicationDtoTable.IDEMPRESA_COLUMN))) {
      object.id_empresa = cursor.getInt(cursor.getColumnIndex(ClientsIndicationDtoTable.IDEMPRESA_COLUMN));
    }
    
    object.responsavel = cursor.getString(cursor.getColumnIndex(ClientsIndicationDtoTable.RESPONSAVEL_COLUMN));
    
    object.telefone = cursor.getString(cursor.getColumnIndex(ClientsIndicationDtoTable.TELEFONE_COLUMN));

    object.email = cursor.getString(cursor.getColumnIndex(ClientsIndicationDtoTable.EMAIL_COLUMN));

    object.data_modificacao = cursor.getString(cursor.getColumnIndex(ClientsIndicationDtoTable.DATAMODIFICACAO_COLUMN));
    
    object.data_cad_lead = cursor.getString(cursor.getColumnIndex(ClientsIndicationDtoTable.DATACADLEAD_COLUMN));

    object.data_cad_empresa = cursor.getString(cursor.getColumnIndex(ClientsIndicationDtoTable.DATACADEMPRESA_COLUMN));

    object.status = cursor.getString(cursor.getColumnIndex(ClientsIndicationDtoTable.STATUS_COLUMN));

    object.usuario = cursor.getString(cursor.getColumnIndex(ClientsIndicationDtoTable.USUARIO_COLUMN));

    // Returns the stored JSON text unparsed; callers that need the conversions must parse it
    // themselves.
    object.conversoes = cursor.getString(cursor.getColumnIndex(ClientsIndicationDtoTable.CONVERSOES_COLUMN));

    return object;
  }
}
