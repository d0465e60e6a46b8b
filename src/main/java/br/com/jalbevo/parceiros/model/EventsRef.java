/*
 * Describes one row of the events_ref table, keyed by company id, for StorIO to read and write.
 * The annotations name the table and columns through EventsRefTable constants, so this class, its
 * resolvers and the CREATE TABLE statement share one set of names. Every field is stored as text,
 * and no parsing or checking happens here.
 */
package br.com.jalbevo.parceiros.model;

import com.pushtorefresh.storio3.sqlite.annotations.StorIOSQLiteColumn;
import com.pushtorefresh.storio3.sqlite.annotations.StorIOSQLiteType;

import java.io.Serializable;

@StorIOSQLiteType(table = EventsRefTable.NAME)
public class EventsRef implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * key = true marks idEmpresa as the row key, matching its PRIMARY KEY column. Saving again for
     * the same company updates that row instead of adding a second one.
     */
    @StorIOSQLiteColumn(name = EventsRefTable.ID_EMPRESA_COLUMN, key = true)
    public String idEmpresa;

    @StorIOSQLiteColumn(name = EventsRefTable.TOTAL_COLUMN)
    public String total;

    @StorIOSQLiteColumn(name = EventsRefTable.OFFSET_COLUMN)
    public String offset;

    /**
     * The Java field limit maps to the column limitfixed, not to a column named limit.
     */
    @StorIOSQLiteColumn(name = EventsRefTable.LIMIT_COLUMN)
    public String limit;

    @StorIOSQLiteColumn(name = EventsRefTable.LIMITMAX_COLUMN)
    public String limit_max;

    @StorIOSQLiteColumn(name = EventsRefTable.STATUS_COLUMN)
    public String status;

    /**
     * datasync maps to the upper-case column DATASYNC; SQLite matches column names regardless of
     * case.
     */
    @StorIOSQLiteColumn(name = EventsRefTable.DATASYNC_COLUMN)
    public String datasync;

    @StorIOSQLiteColumn(name = EventsRefTable.DATA_COLUMN)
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
