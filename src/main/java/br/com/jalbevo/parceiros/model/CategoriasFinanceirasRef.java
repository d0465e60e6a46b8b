/*
 * Holds one row of the categorias_financeiras_ref table as a serializable StorIO entity keyed by
 * idEmpresa, with every column kept as a string. The StorIO resolvers read and write its public
 * fields directly, while the getters and setters give other code plain access.
 */
package br.com.jalbevo.parceiros.model;

import com.pushtorefresh.storio3.sqlite.annotations.StorIOSQLiteColumn;
import com.pushtorefresh.storio3.sqlite.annotations.StorIOSQLiteType;

import java.io.Serializable;

/**
 * Column names come from CategoriasFinanceirasRefTable, which keeps these fields, the resolvers
 * and createTable in step.
 */
@StorIOSQLiteType(table = CategoriasFinanceirasRefTable.NAME)
public class CategoriasFinanceirasRef implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Primary key: updates and deletes match rows on this value, so one row is stored per
     * idEmpresa.
     */
    @StorIOSQLiteColumn(name = CategoriasFinanceirasRefTable.ID_EMPRESA_COLUMN, key = true)
    public String idEmpresa;

    /**
     * total, offset, limit and limit_max are stored as text, so callers must parse them before
     * doing arithmetic.
     */
    @StorIOSQLiteColumn(name = CategoriasFinanceirasRefTable.TOTAL_COLUMN)
    public String total;

    @StorIOSQLiteColumn(name = CategoriasFinanceirasRefTable.OFFSET_COLUMN)
    public String offset;

    /**
     * Stored in the column named limitfixed, not limit.
     */
    @StorIOSQLiteColumn(name = CategoriasFinanceirasRefTable.LIMIT_COLUMN)
    public String limit;

    @StorIOSQLiteColumn(name = CategoriasFinanceirasRefTable.LIMITMAX_COLUMN)
    public String limit_max;

    @StorIOSQLiteColumn(name = CategoriasFinanceirasRefTable.STATUS_COLUMN)
    public String status;

    @StorIOSQLiteColumn(name = CategoriasFinanceirasRefTable.DATASYNC_COLUMN)
    public String datasync;

    @StorIOSQLiteColumn(name = CategoriasFinanceirasRefTable.DATA_COLUMN)
    public String data;

    /**
     * Used by the get resolver, which creates an empty object and then fills every field from the
     * cursor.
     */
    public CategoriasFinanceirasRef(){}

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
