/*
 * A price list record that moves between JSON and the price_list SQLite table: Jackson binds JSON
 * keys through the annotated fields and setters, and StorIO annotations map each field to a
 * column. The local _id key is separate from syncId, which is filled from the JSON key id_lista.
 * Equality and hashing use only the local id, and alreadySync looks only at syncId.
 */
package br.com.jalbevo.parceiros.refactor.models;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.pushtorefresh.storio3.sqlite.annotations.StorIOSQLiteColumn;
import com.pushtorefresh.storio3.sqlite.annotations.StorIOSQLiteType;

import java.io.Serializable;

@StorIOSQLiteType(table = "price_list")
public class PriceList implements Serializable {

    /**
     * Fixes the serialization version so that Java serialization accepts streams written with this
     * same value.
     */
    private static final long serialVersionUID = -884514577651624323L;

    /**
     * key = true marks _id as the column StorIO uses to find the row for updates and deletes.
     */
    @StorIOSQLiteColumn(name = "_id", key = true)
    public Long id;

    /**
     * The JSON key id_lista fills syncId, which is stored in the sync_id column.
     */
    @JsonProperty("id_lista")
    @StorIOSQLiteColumn(name = "sync_id")
    public Integer syncId;

    @JsonProperty("nome_lista")
    @StorIOSQLiteColumn(name = "nome_lista")
    public String nome_lista;

    @JsonProperty("status_lista")
    @StorIOSQLiteColumn(name = "status_lista")
    public String status_lista;

    @JsonProperty("data_cad_lista")
    @StorIOSQLiteColumn(name = "data_cad_lista")
    public String data_cad_lista;

    @JsonProperty("data_mod_lista")
    @StorIOSQLiteColumn(name = "data_mod_lista")
    public String data_mod_lista;

    /**
     * deleted is a String taken as-is from the JSON key lixeira and stored in the lixeira column.
     * It is not parsed into a boolean.
     */
    @JsonProperty("lixeira")
    @StorIOSQLiteColumn(name = "lixeira")
    public String deleted;

    /**
     * The setter carries the same JSON name as the field, so Jackson binds nome_lista to one
     * property either way.
     */
    @JsonProperty("nome_lista")
    public void setNome_lista(String nome_lista) {
        this.nome_lista = nome_lista;
    }

    @JsonProperty("status_lista")
    public void setStatus_lista(String status_lista) {
        this.status_lista = status_lista;
    }

    @JsonProperty("data_cad_lista")
    public void setData_cad_lista(String data_cad_lista) {
        this.data_cad_lista = data_cad_lista;
    }

    @JsonProperty("data_mod_lista")
    public void setData_mod_lista(String data_mod_lista) {
        this.data_mod_lista = data_mod_lista;
    }

    @JsonProperty("lixeira")
    public void setDeleted(String deleted) {
        this.deleted = deleted;
    }

    @JsonProperty("id_lista")
    public void setSyncId(Integer syncId) {
        this.syncId = syncId;
    }

    public void setId(Long id) {
        this.id = id;
    }


    public Long getId() {
        return id;
    }

    public Integer getSyncId() {
        return syncId;
    }

    public String getNome_lista() {
        return nome_lista;
    }

    public String getStatus_lista() {
        return status_lista;
    }

    public String getData_cad_lista() {
        return data_cad_lista;
    }

    public String getData_mod_lista() {
        return data_mod_lista;
    }

    public String getDeleted() {
        return deleted;
    }

    /**
     * True only for a non-null, positive syncId. For example, null or 0 gives false, and 7 gives
     * true.
     */
    public boolean alreadySync() {
        return syncId != null && syncId > 0;
    }

    /**
     * Two instances are equal only when this one has a non-null id equal to the other's id. An
     * instance with a null id equals only itself.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;

        if (obj instanceof PriceList) {
            return id != null && id.equals(((PriceList) obj).id);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // A null id falls back to the identity hash, which matches equals treating such an
        // instance as equal only to itself.
        return id != null ? id.hashCode() : super.hashCode();
    }

}
