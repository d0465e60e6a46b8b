/*
 * Describes one row of the extrato_ref table, keyed by company id, with the same eight text
 * columns as EventsRef. Unlike EventsRef, the table and column names here are string literals, so
 * they must be kept in step by hand with the resolvers, such as the delete resolver that also uses
 * extrato_ref and idEmpresa.
 */
package br.com.jalbevo.parceiros.model;

import com.pushtorefresh.storio3.sqlite.annotations.StorIOSQLiteColumn;
import com.pushtorefresh.storio3.sqlite.annotations.StorIOSQLiteType;

import java.io.Serializable;

@StorIOSQLiteType(table = "extrato_ref")
public class ExtratoRef implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * idEmpresa is the row key and the only field the delete resolver's where clause uses.
     */
    @StorIOSQLiteColumn(name = "idEmpresa", key = true)
    public String idEmpresa;

    @StorIOSQLiteColumn(name = "total")
    public String total;

    @StorIOSQLiteColumn(name = "offset")
    public String offset;

    /**
     * As in EventsRef, the field limit maps to the column limitfixed.
     */
    @StorIOSQLiteColumn(name = "limitfixed")
    public String limit;

    @StorIOSQLiteColumn(name = "limitmax")
    public String limit_max;

    @StorIOSQLiteColumn(name = "status")
    public String status;

    @StorIOSQLiteColumn(name = "DATASYNC")
    public String datasync;

    @StorIOSQLiteColumn(name = "data")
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
