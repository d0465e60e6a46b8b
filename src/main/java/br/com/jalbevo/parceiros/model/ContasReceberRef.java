/*
 * A serializable record for one row of the contas_rec_ref table, keyed by idEmpresa, with every
 * value held as text. The StorIO annotations tie each public field to a column constant in
 * ContasReceberRefTable. The resolvers in this package read and write these public fields
 * directly, so the setters and getters are not on the database path.
 */
package br.com.jalbevo.parceiros.model;

import com.pushtorefresh.storio3.sqlite.annotations.StorIOSQLiteColumn;
import com.pushtorefresh.storio3.sqlite.annotations.StorIOSQLiteType;

import java.io.Serializable;

@StorIOSQLiteType(table = ContasReceberRefTable.NAME)
public class ContasReceberRef implements Serializable {
	
	/**
	 * Every field is a String and every column is TEXT, so no number parsing happens when a row is
	 * saved or loaded.
	 */
	@StorIOSQLiteColumn(name = ContasReceberRefTable.TOTAL_COLUMN)
	public String total;
	
	@StorIOSQLiteColumn(name = ContasReceberRefTable.OFFSET_COLUMN)
	public String offset;
	
	/**
	 * This field is stored in the column named limitfixed, not limit.
	 */
	@StorIOSQLiteColumn(name = ContasReceberRefTable.LIMIT_COLUMN)
	public String limit;
	
	@StorIOSQLiteColumn(name = ContasReceberRefTable.LIMITMAX_COLUMN)
	public String limit_max;
	
	@StorIOSQLiteColumn(name = ContasReceberRefTable.STATUS_COLUMN)
	public String status;
	
	@StorIOSQLiteColumn(name = ContasReceberRefTable.DATASYNC_COLUMN)
	public String datasync;
	
	@StorIOSQLiteColumn(name = ContasReceberRefTable.DATA_COLUMN)
	public String data;
	
	/**
	 * This is the key that put, update and delete all match on, so it must be set before the
	 * object is saved or deleted.
	 */
	@StorIOSQLiteColumn(key = true, name = ContasReceberRefTable.ID_EMPRESA_COLUMN)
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
