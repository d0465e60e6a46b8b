/*
 * Describes one cost centre both as a JSON payload, through the Jackson names, and as a row of
 * cost_centre, through the StorIO columns; the local _id and the server's id_centro_custos are
 * kept in separate fields.
 */
package br.com.jalbevo.parceiros.refactor.models;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.pushtorefresh.storio3.sqlite.annotations.StorIOSQLiteColumn;
import com.pushtorefresh.storio3.sqlite.annotations.StorIOSQLiteType;

import java.io.Serializable;

@StorIOSQLiteType(table = "cost_centre")
public class CentroDeCusto implements Serializable {

    private static final long serialVersionUID = -9119762624665254166L;

    @StorIOSQLiteColumn(name = "_id", key = true)
    public Long id;

    @StorIOSQLiteColumn(name = "sync_id")
    @JsonProperty("id_centro_custos")
    public Integer syncId;

    @StorIOSQLiteColumn(name = "desc_centro_custos")
    @JsonProperty("desc_centro_custos")
    public String desc_centro_custos;

    @StorIOSQLiteColumn(name = "status_centro_custos")
    @JsonProperty("status_centro_custos")
    public String status_centro_custos;

    @StorIOSQLiteColumn(name = "data_cad_centro")
    @JsonProperty("data_cad_centro")
    public String data_cad_centro ;

    @StorIOSQLiteColumn(name = "data_mod_centro")
    @JsonProperty("data_mod_centro")
    public String data_mod_centro;

    /**
     * The JSON lixeira value is kept as text in the deleted column, not as a boolean.
     */
    @StorIOSQLiteColumn(name = "deleted")
    @JsonProperty(value = "lixeira")
    public String deleted;

    /**
     * True only for a positive syncId: null, 0 or -3 give false, while 12 gives true.
     */
    public boolean alreadySync(){
        return syncId != null && syncId > 0;
    }

    /**
     * Equality uses only the local id. An instance whose id is not set equals only itself.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        return o instanceof CentroDeCusto && id != null && id.equals(((CentroDeCusto) o).id);
    }

    @Override
    public int hashCode() {
        // Falls back to the identity hash when id is null, matching equals, which then accepts
        // only the same instance.
        return id != null ? id.hashCode() : super.hashCode();
    }

}
