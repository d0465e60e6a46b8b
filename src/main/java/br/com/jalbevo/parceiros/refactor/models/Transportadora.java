/*
 * Shipping company record that is both a StorIO SQLite row in the shipping_company table and a
 * Jackson JSON object, with each public field carrying its column name and its JSON key. The
 * resolvers in this package read and write these fields directly, so every field needs a matching
 * column constant, a line in the get resolver and a line in the put resolver. Identity is the
 * local id, which equals and hashCode use, while syncId holds the remote identifier that
 * alreadySync tests.
 */
package br.com.jalbevo.parceiros.refactor.models;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.pushtorefresh.storio3.sqlite.annotations.StorIOSQLiteColumn;
import com.pushtorefresh.storio3.sqlite.annotations.StorIOSQLiteType;

import java.io.Serializable;

@StorIOSQLiteType(table = TransportadoraTable.NAME)
public class Transportadora implements Serializable{

    private static final long serialVersionUID = -9119762624665254166L;

    /**
     * Local SQLite key stored in _id. A null id on put lets SQLite assign the key, since the
     * column is INTEGER PRIMARY KEY.
     */
    @StorIOSQLiteColumn(name = TransportadoraTable.ID_COLUMN, key = true)
    public Long id;

    /**
     * Remote identifier from the JSON key id_transportadora, separate from the local id. The get
     * resolver leaves it null when the column is NULL.
     */
    @StorIOSQLiteColumn(name = TransportadoraTable.SYNC_ID_COLUMN)
    @JsonProperty("id_transportadora")
    public Integer syncId;

    @StorIOSQLiteColumn(name = TransportadoraTable.IDREFERENCIA_COLUMN)
    @JsonProperty("id_registro")
    public Integer id_referencia;

    @StorIOSQLiteColumn(name = TransportadoraTable.TIPOPESSOA_COLUMN)
    @JsonProperty("tipo_pessoa")
    public String tipo_pessoa;

    @StorIOSQLiteColumn(name = TransportadoraTable.DESCTRANSPORTADORA_COLUMN)
    @JsonProperty("desc_transportadora")
    public String desc_transportadora;

    @StorIOSQLiteColumn(name = TransportadoraTable.CNPJTRANSPORTADORA_COLUMN)
    @JsonProperty("cnpj_transportadora")
    public String cnpj_transportadora;

    @StorIOSQLiteColumn(name = TransportadoraTable.IETRANSPORTADORA_COLUMN)
    @JsonProperty("ie_transportadora")
    public String ie_transportadora;

    @StorIOSQLiteColumn(name = TransportadoraTable.ENDERECOTRANSPORTADORA_COLUMN)
    @JsonProperty("endereco_transportadora")
    public String endereco_transportadora;

    @StorIOSQLiteColumn(name = TransportadoraTable.NUMEROTRANSPORTADORA_COLUMN)
    @JsonProperty("numero_transportadora")
    public String numero_transportadora;

    @StorIOSQLiteColumn(name = TransportadoraTable.CEPTRANSPORTADORA_COLUMN)
    @JsonProperty("cep_transportadora")
    public String cep_transportadora;

    @StorIOSQLiteColumn(name = TransportadoraTable.BAIRROTRANSPORTADORA_COLUMN)
    @JsonProperty("bairro_transportadora")
    public String bairro_transportadora;

    @StorIOSQLiteColumn(name = TransportadoraTable.COMPLEMENTOTRANSPORTADORA_COLUMN)
    @JsonProperty("complemento_transportadora")
    public String complemento_transportadora;

    @StorIOSQLiteColumn(name = TransportadoraTable.CIDADETRANSPORTADORA_COLUMN)
    @JsonProperty("cidade_transportadora")
    public String cidade_transportadora;

    @StorIOSQLiteColumn(name = TransportadoraTable.CIDADETRANSPORTADORACOD_COLUMN)
    @JsonProperty("cidade_transportadora_cod")
    public String cidade_transportadora_cod;

    @StorIOSQLiteColumn(name = TransportadoraTable.ESTADOTRANSPORTADORA_COLUMN)
    @JsonProperty("estado_transportadora")
    public String estado_transportadora;

    @StorIOSQLiteColumn(name = TransportadoraTable.FONETRANSPORTADORA_COLUMN)
    @JsonProperty("fone_transportadora")
    public String fone_transportadora;

    @StorIOSQLiteColumn(name = TransportadoraTable.EMAILTRANSPORTADORA_COLUMN)
    @JsonProperty("email_transportadora")
    public String email_transportadora;

    @StorIOSQLiteColumn(name = TransportadoraTable.OBSERVACOESTRANSPORTADORA_COLUMN)
    @JsonProperty("observacoes_transportadora")
    public String observacoes_transportadora;

    @StorIOSQLiteColumn(name = TransportadoraTable.DATACADTRANSPORTADORA_COLUMN)
    @JsonProperty("data_cad_transportadora")
    public String data_cad_transportadora;

    @StorIOSQLiteColumn(name = TransportadoraTable.DATAMODTRANSPORTADORA_COLUMN)
    @JsonProperty("data_mod_transportadora")
    public String data_mod_transportadora;

    /**
     * Trash marker stored as a string, under a JSON key and a column that are both named lixeira.
     */
    @StorIOSQLiteColumn(name = TransportadoraTable.DELETED_COLUMN)
    @JsonProperty("lixeira")
    public String deleted;

    public Transportadora() {
    }

    /**
     * @return true if this shipping company has a positive sync id
     */
    public boolean alreadySync(){
        // A NULL sync_id column leaves syncId null, and that case returns false here before
        // unboxing, so it raises no NullPointerException.
        return syncId != null && syncId > 0;
    }

    @Override
    public boolean equals(Object o) {
        // Equality is by local id only. Two distinct instances with null ids are never equal, and
        // no other field is compared, so a stale copy and a fresh copy of the same row compare
        // equal.
        return this == o || (o instanceof Transportadora && this.id != null && this.id.equals(((Transportadora) o).id));
    }

    @Override
    public int hashCode() {
        // Falls back to the identity hash when id is null, matching equals. Because the hash
        // changes once id is assigned, an instance should not receive its id while it is held in a
        // hash set or map.
        return id != null ? id.hashCode() : super.hashCode();
    }
}
