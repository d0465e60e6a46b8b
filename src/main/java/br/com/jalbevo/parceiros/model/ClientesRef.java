/*
 * Holds one row of the clientes_ref table as eight public String fields, each bound by a
 * StorIOSQLite column annotation to a ClientesRefTable column. The resolvers in this package read
 * and write the fields directly. The setters and getters give other code the same access, and
 * nothing here checks or converts values.
 */
package br.com.jalbevo.parceiros.model;

import com.pushtorefresh.storio3.sqlite.annotations.StorIOSQLiteColumn;
import com.pushtorefresh.storio3.sqlite.annotations.StorIOSQLiteType;

import java.io.Serializable;

@StorIOSQLiteType(table = ClientesRefTable.NAME)
public class ClientesRef implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Key field: the put resolver's update and the delete resolver both select the row by this
     * value, and its column is the table's primary key.
     */
    @StorIOSQLiteColumn(name = ClientesRefTable.ID_EMPRESA_COLUMN, key = true)
    public String idEmpresa;

    @StorIOSQLiteColumn(name = ClientesRefTable.TOTAL_COLUMN)
    public String total;

    @StorIOSQLiteColumn(name = ClientesRefTable.OFFSET_COLUMN)
    public String offset;

    /**
     * Stored in the column named limitfixed, not limit.
     */
    @StorIOSQLiteColumn(name = ClientesRefTable.LIMIT_COLUMN)
    public String limit;

    /**
     * Stored in the column named limitmax.
     */
    @StorIOSQLiteColumn(name = ClientesRefTable.LIMITMAX_COLUMN)
    public String limit_max;

    @StorIOSQLiteColumn(name = ClientesRefTable.STATUS_COLUMN)
    public String status;

    /**
     * Stored in the upper-case DATASYNC column.
     */
    @StorIOSQLiteColumn(name = ClientesRefTable.DATASYNC_COLUMN)
    public String datasync;

    @StorIOSQLiteColumn(name = ClientesRefTable.DATA_COLUMN)
    public String data;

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
