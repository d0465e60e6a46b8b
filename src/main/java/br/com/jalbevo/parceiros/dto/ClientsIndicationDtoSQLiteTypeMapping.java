/*
 * Bundles the put, get and delete resolvers so StorIO can store, read and remove
 * ClientsIndicationDto objects through one registered mapping.
 */
package br.com.jalbevo.parceiros.dto;

import com.pushtorefresh.storio3.sqlite.SQLiteTypeMapping;

public class ClientsIndicationDtoSQLiteTypeMapping extends SQLiteTypeMapping<ClientsIndicationDto> {

  public ClientsIndicationDtoSQLiteTypeMapping() {
    super(new ClientsIndicationDtoStorIOSQLitePutResolver(),
        new ClientsIndicationDtoStorIOSQLiteGetResolver(),
        new ClientsIndicationDtoStorIOSQLiteDeleteResolver());
  }

}
