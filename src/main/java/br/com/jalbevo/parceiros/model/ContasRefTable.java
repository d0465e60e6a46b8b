/*
 * Holds the contas_ref table and column names used by ContasRef and its resolvers, and the SQL
 * that creates the table. Every column is TEXT and idEmpresa is the primary key, so each company
 * has at most one row.
 */
package br.com.jalbevo.parceiros.model;

import android.database.sqlite.SQLiteDatabase;

public final class ContasRefTable {
	
	private ContasRefTable() {

	}
	
	public static final String NAME = "contas_ref";
	
	public static final String TOTAL_COLUMN = "total";
	
	public static final String OFFSET_COLUMN = "offset";
	
	public static final String LIMIT_COLUMN = "limitfixed";
	
	public static final String LIMITMAX_COLUMN = "limitmax";
	
	public static final String STATUS_COLUMN = "status";
	
	public static final String DATASYNC_COLUMN = "DATASYNC";
	
	public static final String DATA_COLUMN = "data";
	
	public static final String ID_EMPRESA_COLUMN = "idEmpresa";
	
	/**
	 * There is no IF NOT EXISTS, so this must run only once per database; SQLite rejects creating
	 * a table that already exists.
	 */
	public static void createTable(SQLiteDatabase database) {

		database.execSQL(
				"CREATE TABLE " + NAME + " (" +
						
						 /* Mapped fields */
						ID_EMPRESA_COLUMN + " TEXT PRIMARY KEY,\n" +
						TOTAL_COLUMN + " TEXT,\n" +
						OFFSET_COLUMN + " TEXT,\n" +
						LIMIT_COLUMN + " TEXT,\n" +
						LIMITMAX_COLUMN + " TEXT,\n" +
						STATUS_COLUMN + " TEXT,\n" +
						DATASYNC_COLUMN + " TEXT,\n" +
						DATA_COLUMN + " TEXT" +
						");"
		);

	}

	/**
	 * Does nothing for any oldVersion, so upgrades leave this table's schema unchanged.
	 */
	public static void updateTable(SQLiteDatabase sqLiteDatabase, int oldVersion) {

	}

}
