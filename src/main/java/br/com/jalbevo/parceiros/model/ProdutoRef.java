/*
 * StorIO SQLite entity for one row of produtos_ref. The annotations bind each public field to a
 * ProdutoRefTable column, and the put, get and delete resolvers in this package read and assign
 * those same fields directly. Every value is a String to match the TEXT columns, and idEmpresa
 * identifies the row for update and delete.
 */
package br.com.jalbevo.parceiros.model;

import com.pushtorefresh.storio3.sqlite.annotations.StorIOSQLiteColumn;
import com.pushtorefresh.storio3.sqlite.annotations.StorIOSQLiteType;

import java.io.Serializable;

/**
 * The table name comes from ProdutoRefTable.NAME, so the entity and the DDL refer to the same
 * constant.
 */
@StorIOSQLiteType(table = ProdutoRefTable.NAME)
public class ProdutoRef implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * key = true marks idEmpresa as the row identity; it has to be set before a put or delete,
     * because both resolvers build their WHERE clause from it.
     */
    @StorIOSQLiteColumn(key = true, name = ProdutoRefTable.ID_EMPRESA_COLUMN)
    public String idEmpresa;

    @StorIOSQLiteColumn(name = ProdutoRefTable.TOTAL_COLUMN)
    public String total;

    @StorIOSQLiteColumn(name = ProdutoRefTable.OFFSET_COLUMN)
    public String offset;

    /**
     * The field is named limit, but the column is "limitfixed"; the resolvers pair them through
     * LIMIT_COLUMN.
     */
    @StorIOSQLiteColumn(name = ProdutoRefTable.LIMIT_COLUMN)
    public String limit;

    @StorIOSQLiteColumn(name = ProdutoRefTable.LIMITMAX_COLUMN)
    public String limit_max;

    @StorIOSQLiteColumn(name = ProdutoRefTable.STATUS_COLUMN)
    public String status;

    @StorIOSQLiteColumn(name = ProdutoRefTable.DATASYNC_COLUMN)
    public String datasync;

    @StorIOSQLiteColumn(name = ProdutoRefTable.DATA_COLUMN)
    public String data;

    /**
     * The get resolver calls this no-arg constructor and then assigns every field from the cursor.
     */
    public ProdutoRef() {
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
