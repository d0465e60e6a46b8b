/*
 * StorIO SQLite entity for one row of shipping_company_ref, with the same eight String columns as
 * ProdutoRef. Here the table and column names are written as literals in the annotations and
 * repeated in the hand-written get and delete resolvers, so renaming one means changing it in each
 * of those places. idEmpresa is the key used to match rows.
 */
package br.com.jalbevo.parceiros.model;

import com.pushtorefresh.storio3.sqlite.annotations.StorIOSQLiteColumn;
import com.pushtorefresh.storio3.sqlite.annotations.StorIOSQLiteType;

import java.io.Serializable;

/**
 * "shipping_company_ref" also appears in the delete resolver, and both must match the table that
 * exists in the database.
 */
@StorIOSQLiteType(table = "shipping_company_ref")
public class TransportadoraRef implements Serializable {
    private static final long serialVersionUID = 1L;

    @StorIOSQLiteColumn(key = true, name = "idEmpresa")
    public String idEmpresa;

    @StorIOSQLiteColumn(name = "total")
    public String total;

    @StorIOSQLiteColumn(name = "offset")
    public String offset;

    /**
     * The field limit reads and writes the column "limitfixed", and limit_max reads and writes
     * "limitmax".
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
     * The get resolver uses this no-arg constructor to create an empty instance before assigning
     * each field from the cursor.
     */
    public TransportadoraRef() {
    }

    public void  setData(String d){
        this.data = d;
    }

    public void  setDatasync(String d){
        this.datasync = d;
    }

    public void  setIdEmpresa(String i){
        this.idEmpresa = i;
    }

    public void  setLimit(String l){
        this.limit = l;
    }

    public void  setLimit_max(String l){
        this.limit_max = l;
    }

    public void  setOffset(String o){
        this.offset = o;
    }

    public void  setStatus(String s){
        this.status = s;
    }

    public void  setTotal(String t){
        this.total = t;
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
