/*
 * Carries one row of faturas_ref as eight string fields, each bound by a StorIO annotation to a
 * FaturasRefTable column constant, with idEmpresa marked as the key. The FaturasRef resolvers read
 * and write the public fields directly. The getters and setters give other code access to the same
 * values. Neither path converts or checks anything, so numeric-looking values such as total and
 * offset stay strings.
 */
package br.com.jalbevo.parceiros.model;

import com.pushtorefresh.storio3.sqlite.annotations.StorIOSQLiteColumn;
import com.pushtorefresh.storio3.sqlite.annotations.StorIOSQLiteType;

import java.io.Serializable;

@StorIOSQLiteType(table = FaturasRefTable.NAME)
public class FaturasRef implements Serializable {

    /**
     * Fixed at 1 so serialized instances stay readable after compatible changes such as adding a
     * field, which then reads back as null.
     */
    private static final long serialVersionUID = 1L;

    /**
     * key = true marks idEmpresa as the identifying column, the same one the resolvers' where
     * clauses match on.
     */
    @StorIOSQLiteColumn(key = true, name = FaturasRefTable.ID_EMPRESA_COLUMN)
    public String idEmpresa;

    @StorIOSQLiteColumn(name = FaturasRefTable.TOTAL_COLUMN)
    public String total;

    @StorIOSQLiteColumn(name = FaturasRefTable.OFFSET_COLUMN)
    public String offset;

    /**
     * Stored in the limitfixed column, not in one named limit.
     */
    @StorIOSQLiteColumn(name = FaturasRefTable.LIMIT_COLUMN)
    public String limit;

    @StorIOSQLiteColumn(name = FaturasRefTable.LIMITMAX_COLUMN)
    public String limit_max;

    @StorIOSQLiteColumn(name = FaturasRefTable.STATUS_COLUMN)
    public String status;

    @StorIOSQLiteColumn(name = FaturasRefTable.DATASYNC_COLUMN)
    public String datasync;

    @StorIOSQLiteColumn(name = FaturasRefTable.DATA_COLUMN)
    public String data;

    public FaturasRef() {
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
