/*
 * Links a product to a price list along with a product value, mapped to the price_list_products
 * table by StorIO annotations and filled from JSON through Jackson. Here id_lista is a column of
 * its own. syncId has no JsonProperty, so unlike in PriceList no JSON key id_lista feeds it.
 * Equality and hashing depend only on the local id.
 */
package br.com.jalbevo.parceiros.refactor.models;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.pushtorefresh.storio3.sqlite.annotations.StorIOSQLiteColumn;
import com.pushtorefresh.storio3.sqlite.annotations.StorIOSQLiteType;

import java.io.Serializable;

@StorIOSQLiteType(table = "price_list_products")
public class PriceListProducts implements Serializable {

    private static final long serialVersionUID = -884514577651624323L;

    @StorIOSQLiteColumn(name = "_id", key = true)
    public Long id;

    @StorIOSQLiteColumn(name = "sync_id")
    public Integer syncId;

    @JsonProperty("id_lista")
    @StorIOSQLiteColumn(name = "id_lista")
    public Integer id_lista;

    @JsonProperty("id_produto")
    @StorIOSQLiteColumn(name = "id_produto")
    public Integer id_produto;

    /**
     * The product value stays a String both in JSON and in a TEXT column, and nothing in this
     * class parses it as a number.
     */
    @JsonProperty("valor_produto")
    @StorIOSQLiteColumn(name = "valor_produto")
    public String valor_produto;

    @JsonProperty("data_cad_lista_produtos")
    @StorIOSQLiteColumn(name = "data_cad_lista_produtos")
    public String data_cad_lista_produtos;


    @JsonProperty("data_cad_lista_produtos")
    public void setData_cad_lista_produtos(String data_cad_lista_produtos) {
        this.data_cad_lista_produtos = data_cad_lista_produtos;
    }

    public void setId(Long id) {
        this.id = id;
    }

    @JsonProperty("id_lista")
    public void setId_lista(Integer id_lista) {
        this.id_lista = id_lista;
    }

    @JsonProperty("id_produto")
    public void setId_produto(Integer id_produto) {
        this.id_produto = id_produto;
    }

    public void setSyncId(Integer syncId) {
        this.syncId = syncId;
    }

    @JsonProperty("valor_produto")
    public void setValor_produto(String valor_produto) {
        this.valor_produto = valor_produto;
    }

    public Long getId() {
        return id;
    }

    public Integer getSyncId() {
        return syncId;
    }

    public Integer getId_lista() {
        return id_lista;
    }

    public Integer getId_produto() {
        return id_produto;
    }

    public String getValor_produto() {
        return valor_produto;
    }

    public String getData_cad_lista_produtos() {
        return data_cad_lista_produtos;
    }

    /**
     * True only for a non-null syncId above zero. For example, null or 0 gives false, and 3 gives
     * true.
     */
    public boolean alreadySync() {
        return syncId != null && syncId > 0;
    }

    @Override
    public boolean equals(Object obj) {
        // Apart from identity, equality needs a non-null id equal to the other's id, so two
        // unsaved instances with null ids are never equal.
        if (this == obj) return true;

        if (obj instanceof PriceListProducts) {
            return id != null && id.equals(((PriceListProducts) obj).id);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // A null id uses the identity hash, which stays consistent with equals treating such an
        // instance as equal only to itself.
        return id != null ? id.hashCode() : super.hashCode();
    }

}
