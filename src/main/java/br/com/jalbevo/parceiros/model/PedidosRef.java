/*
 * Row model for the pedidos_ref table. Unlike the other Ref models, the table and column names
 * here are written as string literals, and the Pedidos get, put and delete resolvers repeat the
 * same literals. Renaming a column means changing it in this annotation and in all three
 * resolvers. Each value is a public String that the resolvers read and write directly.
 */
package br.com.jalbevo.parceiros.model;

import com.pushtorefresh.storio3.sqlite.annotations.StorIOSQLiteColumn;
import com.pushtorefresh.storio3.sqlite.annotations.StorIOSQLiteType;

import java.io.Serializable;

@StorIOSQLiteType(table = "pedidos_ref")
public class PedidosRef implements Serializable {

	/**
	 * Row key: updates and deletes find the row through this field alone.
	 */
	@StorIOSQLiteColumn(
            name = "idEmpresa",
            key = true
    )
    public String idEmpresa;

	private static final long serialVersionUID = 1L;
	@StorIOSQLiteColumn(
            name = "total"
    )
	public String total;

    @StorIOSQLiteColumn(
            name = "offset"
    )
    public String offset;

	/**
	 * Stored as limitfixed.
	 */
	@StorIOSQLiteColumn(
            name = "limitfixed"
    )
	public String limit;

	@StorIOSQLiteColumn(
            name = "limitmax"
    )
	public String limit_max;

    @StorIOSQLiteColumn(
            name = "status"
    )
    public String status;

    /**
     * The resolvers use the same upper-case spelling, and each pair must match exactly.
     */
    @StorIOSQLiteColumn(
            name = "DATASYNC"
    )
    public String datasync;

    @StorIOSQLiteColumn(
            name = "data"
    )
    public String data;

	/**
	 * Plain accessors that copy values without checking them.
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
