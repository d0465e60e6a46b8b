/*
 * Declares the contas_pag_ref table name and its eight column names, and creates the table with a
 * single CREATE TABLE statement; updateTable changes nothing.
 */
package br.com.jalbevo.parceiros.model;

import android.database.sqlite.SQLiteDatabase;

public final class ContasPagarRefTable {
	private ContasPagarRefTable() {
	}

	public static final String NAME = "contas_pag_ref";

	public static final String ID_EMPRESA_COLUMN = "idEmpresa";
	public static final String TOTAL_COLUMN = "total";
	public static final String OFFSET_COLUMN = "offset";
    /**
     * The model's limit field maps to this limitfixed column.
     */
    public static final String LIMIT_COLUMN = "limitfixed";
    public static final String LIMITMAX_COLUMN = "limitmax";
	public static final String DATASYNC_COLUMN = "DATASYNC";
	public static final String DATA_COLUMN = "data";
    public static final String STATUS_COLUMN = "status";


	/**
	 * Every column is TEXT, and idEmpresa is the primary key. Lacking IF NOT EXISTS, the statement
	 * throws when the table is already there, so it belongs only to first-time creation.
	 */
	public static void createTable(SQLiteDatabase db) {
		String createQuery = "CREATE TABLE " + NAME + " ("
                + ID_EMPRESA_COLUMN   + " TEXT PRIMARY KEY,\n"
				+ TOTAL_COLUMN   + " TEXT,\n"
				+ OFFSET_COLUMN  + " TEXT,\n"
				+ LIMIT_COLUMN + " TEXT,\n"
                + LIMITMAX_COLUMN + " TEXT,\n"
                + STATUS_COLUMN + " TEXT,\n"
				+ DATASYNC_COLUMN  + " TEXT,\n"
				+ DATA_COLUMN + " TEXT);";
		db.execSQL(createQuery);
	}

	// No schema changes to apply for this table.
	public static void updateTable(SQLiteDatabase db, int oldVersion) {
	}


}
