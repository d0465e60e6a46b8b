/*
 * Carries one row of price_list_ref as eight string fields, with idEmpresa as the key. Unlike the
 * other Ref types, its annotations spell out the table and column names as literals. The delete
 * and get resolvers repeat the same literals, so renaming a column means changing every copy. No
 * value is converted or checked.
 */
package br.com.jalbevo.parceiros.model;

import com.pushtorefresh.storio3.sqlite.annotations.StorIOSQLiteColumn;
import com.pushtorefresh.storio3.sqlite.annotations.StorIOSQLiteType;

import java.io.Serializable;

@StorIOSQLiteType(table = "price_list_ref")
public class ListaPrecoRef implements Serializable {

    /**
     * Stays at 1 so serialized objects remain readable after compatible changes. A newly added
     * field reads back as null.
     */
    private static final long serialVersionUID = 1L;

    /**
     * key = true marks idEmpresa as the identifying column, matching the delete resolver's where
     * clause.
     */
    @StorIOSQLiteColumn(key = true, name = "idEmpresa")
    public String idEmpresa;

    @StorIOSQLiteColumn(name = "total")
    public String total;

    @StorIOSQLiteColumn(name = "offset")
    public String offset;

    /**
     * The field limit lives in the column limitfixed, and limit_max lives in limitmax.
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

    public ListaPrecoRef() {
    }

    public void setIdEmpresa(String idEmpresa) {
        this.idEmpresa = idEmpresa;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public void setOffset(String offset) {
        this.offset = offset;
    }

    public void setLimit(String limit) {
        this.limit = limit;
    }

    public void setLimit_max(String limit_max) {
        this.limit_max = limit_max;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setDatasync(String datasync) {
        this.datasync = datasync;
    }

    public void setData(String data) {
        this.data = data;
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
