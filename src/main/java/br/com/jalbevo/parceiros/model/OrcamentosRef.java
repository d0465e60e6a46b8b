/*
 * Row model for the estimates_ref table. StorIO annotations tie each public String field to a
 * column named in OrcamentosRefTable. The get, put and delete resolvers read and write these
 * fields directly rather than through the accessors. Every value, numbers such as total and offset
 * included, is held as text to match the TEXT columns.
 */
package br.com.jalbevo.parceiros.model;

import com.pushtorefresh.storio3.sqlite.annotations.StorIOSQLiteColumn;
import com.pushtorefresh.storio3.sqlite.annotations.StorIOSQLiteType;

import java.io.Serializable;

@StorIOSQLiteType(table = OrcamentosRefTable.NAME)
public class OrcamentosRef implements Serializable {

	/**
	 * Row key: the update and delete queries select the row by this value alone, so two objects
	 * with the same idEmpresa stand for the same row.
	 */
	@StorIOSQLiteColumn(
            name = OrcamentosRefTable.ID_EMPRESA_COLUMN,
            key = true
    )
    public String idEmpresa;

	private static final long serialVersionUID = 1L;
	@StorIOSQLiteColumn(
            name = OrcamentosRefTable.TOTAL_COLUMN
    )
	public String total;

    @StorIOSQLiteColumn(
            name = OrcamentosRefTable.OFFSET_COLUMN
    )
    public String offset;

	/**
	 * Stored in column limitfixed.
	 */
	@StorIOSQLiteColumn(
            name = OrcamentosRefTable.LIMIT_COLUMN
    )
	public String limit;

	@StorIOSQLiteColumn(
            name = OrcamentosRefTable.LIMITMAX_COLUMN
    )
	public String limit_max;

    @StorIOSQLiteColumn(
            name = OrcamentosRefTable.STATUS_COLUMN
    )
    public String status;

    @StorIOSQLiteColumn(
            name = OrcamentosRefTable.DATASYNC_COLUMN
    )
    public String datasync;

    @StorIOSQLiteColumn(
            name = OrcamentosRefTable.DATA_COLUMN
    )
    public String data;

	/**
	 * The setters and getters below only copy fields, with no validation or conversion, so a null
	 * or non-numeric string reaches the database unchanged.
	 */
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
