/*
 * Deletes a ClientsIndicationDto by matching the table's _id column to the object's id, binding it
 * as a query argument rather than concatenating it.
 */
package br.com.jalbevo.parceiros.dto;

import com.pushtorefresh.storio3.sqlite.operations.delete.DefaultDeleteResolver;
import com.pushtorefresh.storio3.sqlite.queries.DeleteQuery;

public class ClientsIndicationDtoStorIOSQLiteDeleteResolver extends DefaultDeleteResolver<ClientsIndicationDto> {

  @Override
  public DeleteQuery mapToDeleteQuery(ClientsIndicationDto object) {
    return DeleteQuery.builder()
        .table(ClientsIndicationDtoTable.NAME)
        .where(ClientsIndicationDtoTable.ID_COLUMN + " = ?")
        .whereArgs(object.id)
        .build();
  }
}
