/*
 * A serializable record for one row of the contas_ref table, keyed by idEmpresa, with all values
 * held as text. Its layout mirrors ContasReceberRef, but its annotations point to ContasRefTable.
 * The resolvers in this package use the public fields directly, not the setters and getters.
 */
package br.com.jalbevo.parceiros.model;

import com.pushtorefresh.storio3.sqlite.annotations.StorIOSQLiteColumn;
import com.pushtorefresh.storio3.sqlite.annotations.StorIOSQLiteType;

import java.io.Serializable;

@StorIOSQLiteType(table = ContasRefTable.NAME)
public class ContasRef implements Serializable {
	
	/**
	 * All fields are Strings stored in TEXT columns, so no conversion happens between the object
	 * and the row.
	 */
	@StorIOSQLiteColumn(name = ContasRefTable.TOTAL_COLUMN)
	public String total;
	
	@StorIOSQLiteColumn(name = ContasRefTable.OFFSET_COLUMN)
	public String offset;
	
	/**
	 * This field is stored in the column named limitfixed.
	 */
	@StorIOSQLiteColumn(name = ContasRefTable.LIMIT_COLUMN)
	public String limit;
	
	@StorIOSQLiteColumn(name = ContasRefTable.LIMITMAX_COLUMN)
	public String limit_max;
	
	@StorIOSQLiteColumn(name = ContasRefTable.STATUS_COLUMN)
	public  String status;
	
	@StorIOSQLiteColumn(name = ContasRefTable.DATASYNC_COLUMN)
	public String datasync;
	
	@StorIOSQLiteColumn(name = ContasRefTable.DATA_COLUMN)
	public String data;
	
	/**
	 * This is the key that put, update and delete match on, so it must be set before the object is
	 * saved or deleted.
	 */
	@StorIOSQLiteColumn(key = true, name = ContasRefTable.ID_EMPRESA_COLUMN)
	public String idEmpresa;

	/**
	 * A fixed serialization version, so serialized instances stay readable only while the field
	 * layout stays compatible.
	 */
	private static final long serialVersionUID = 1L;

	public void setData(String data) {
		this.data = data;
	}
	
	public void setDatasync(String datasync) {
		this.datasync = datasync;
	}
	
	public void setIdEmpresa(String idEmpresa) {
		this.idEmpresa = idEmpresa;
	}
	public void setLimit(String limit) {
		this.limit = limit;
	}
	public void setLimit_max(String limit_max) {
		this.limit_max = limit_max;
	}
	public void setOffset(String offset) {
		this.offset = offset;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public void setTotal(String total) {
		this.total = total;
	}
	
	public String getIdEmpresa() {
		return idEmpresa;
	}

	public String getTotal() {
		return total;
	}
	
	public String getOffset() {
		return offset;
	}
	
	public String getLimit() {
		return limit;
	}
	
	public String getLimit_max() {
		return limit_max;
	}
	
	public String getStatus() {
		return status;
	}
	
	public String getDatasync() {
		return datasync;
	}
	
	public String getData() {
		return data;
	}

}
