/*
 * Holds one row of the cost_centre_ref table as a serializable StorIO entity keyed by idEmpresa,
 * with every column kept as a string. Its table and column names are literals repeated in its put,
 * get and delete resolvers, so a rename must be made in all of them.
 */
package br.com.jalbevo.parceiros.model;

import com.pushtorefresh.storio3.sqlite.annotations.StorIOSQLiteColumn;
import com.pushtorefresh.storio3.sqlite.annotations.StorIOSQLiteType;

import java.io.Serializable;

/**
 * The table name cost_centre_ref is written out here and again in each resolver of this type.
 */
@StorIOSQLiteType(table = "cost_centre_ref")
public class CentroDeCustoRef implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Primary key: updates and deletes match on it, so one row is stored per idEmpresa.
     */
    @StorIOSQLiteColumn(name = "idEmpresa", key = true)
    public String idEmpresa;

    @StorIOSQLiteColumn(name = "total")
    public String total;

    @StorIOSQLiteColumn(name = "offset")
    public String offset;

    /**
     * Stored in the column named limitfixed.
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

    /**
     * Used by the get resolver to create an empty object before filling every field.
     */
    public CentroDeCustoRef(){}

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
