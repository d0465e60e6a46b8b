/*
 * Holds the table and column names that the DTO annotations and all three resolvers refer to,
 * together with the CREATE TABLE statement that builds the table. Renaming a constant here changes
 * both the schema and every query that uses it.
 */
package br.com.jalbevo.parceiros.dto;

import android.database.sqlite.SQLiteDatabase;

public final class ClientsIndicationDtoTable {

  // ClientsIndicationDtoTable name
  public static final String NAME = "clients_indication_holder";

  // ClientsIndicationDtoTable columns

  public static final String ID_COLUMN = "_id";
  public static final String IDLEAD_COLUMN = "id_lead";
  public static final String IDEMPRESA_COLUMN = "id_empresa";
  public static final String RESPONSAVEL_COLUMN = "responsavel";
  public static final String TELEFONE_COLUMN = "telefone";
  public static final String EMAIL_COLUMN = "email";
  public static final String DATAMODIFICACAO_COLUMN = "data_modificacao";
  public static final String DATACADLEAD_COLUMN = "data_cad_lead";
  public static final String DATACADEMPRESA_COLUMN = "data_cad_empresa";
  public static final String STATUS_COLUMN = "status";
  public static final String USUARIO_COLUMN = "usuario";
  /**
   * Stores the JSON text that ClientsIndicationDto.setTypePag builds from the conversions array.
   */
  public static final String CONVERSOES_COLUMN = "conversoes";

  // ClientsIndicationDtoTable constructor
  private ClientsIndicationDtoTable() {}

  // ClientsIndicationDtoTable SQLite create operation
  public static void createTable(SQLiteDatabase database) {
    // _id is declared INTEGER PRIMARY KEY, so it aliases SQLite's rowid. The other columns carry
    // no constraints, so any of them may be NULL.
    database.execSQL(
            "CREATE TABLE " + NAME + " (" +
            ID_COLUMN + " INTEGER PRIMARY KEY,\n" +
            IDLEAD_COLUMN + " INTEGER,\n" +
            IDEMPRESA_COLUMN + " INTEGER,\n" +
            RESPONSAVEL_COLUMN + " TEXT,\n" +
            TELEFONE_COLUMN + " TEXT,\n" +
            EMAIL_COLUMN + " TEXT,\n" +
            DATAMODIFICACAO_COLUMN + " TEXT,\n" +
            DATACADLEAD_COLUMN + " TEXT,\n" +
            DATACADEMPRESA_COLUMN + " TEXT,\n" +
            STATUS_COLUMN + " TEXT,\n" +
            USUARIO_COLUMN + " TEXT,\n" +
            CONVERSOES_COLUMN + " TEXT" +
            ");"
    );
  }

  // ClientsIndicationDtoTable SQLite update operation
  public static void updateTable(SQLiteDatabase database, int version) {

  }
}
