/*
 * Models a client or provider record that is read from the server's JSON and stored in the clients
 * table. The tax document lives in cpf for individuals and in cnpj_cliente otherwise, chosen by
 * personType when the document arrives through setId_Doc. The local _id drives equality and the
 * database key, while syncId holds the server id and alreadySync reports whether one was set.
 */
package br.com.jalbevo.parceiros.refactor.models;

import com.fasterxml.jackson.annotation.JsonAlias;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.pushtorefresh.storio3.sqlite.annotations.StorIOSQLiteColumn;
import com.pushtorefresh.storio3.sqlite.annotations.StorIOSQLiteType;

import java.io.Serializable;

@StorIOSQLiteType(table = "clients")
public class Client implements Serializable {
    /**
     * Values for registryType that tell a client from a provider.
     */
    public static final String TYPE_REGISTRY_CLIENT = "Cliente";
    public static final String TYPE_REGISTRY_PROVIDER = "Fornecedor";

    private static final long serialVersionUID = -884514577651624323L;

    @StorIOSQLiteColumn(name = "_id", key = true)
    public Long id;

    @StorIOSQLiteColumn(name = "sync_id")
    @JsonProperty("id_cliente")
    public Integer syncId;

    @JsonProperty("tipo_pessoa")
    @StorIOSQLiteColumn(name = "type_person")
    public String personType;

    @JsonProperty("tipo_cadastro")
    @StorIOSQLiteColumn(name = "type_registry")
    public String registryType;

    @JsonProperty("razao_cliente")
    @StorIOSQLiteColumn(name = "name")
    public String name;

    @JsonProperty("fone_cliente")
    @StorIOSQLiteColumn(name = "phone")
    public String phone;

    @JsonProperty("email_cliente")
    @StorIOSQLiteColumn(name = "email")
    public String email;

    @JsonProperty("data_nasc_cliente")
    @StorIOSQLiteColumn(name = "birth_date")
    public String birthDate;

    @JsonProperty("contato_cliente")
    @StorIOSQLiteColumn(name = "contact")
    public String contact;

    @JsonProperty("observacoes_cliente")
    @StorIOSQLiteColumn(name = "observations")
    public String observations;

    @JsonProperty("data_cad_cliente")
    @StorIOSQLiteColumn(name = "date_created")
    public String dateCreated;

    @JsonProperty("data_mod_cliente")
    @StorIOSQLiteColumn(name = "date_modified")
    public String dateModified;

    @StorIOSQLiteColumn(name = "deleted")
    @JsonProperty(value = "lixeira")
    public String deleted;

    @StorIOSQLiteColumn(name = "cpf")
    public String cpf;

    @StorIOSQLiteColumn(name = "cnpj")
    public String cnpj_cliente;

    @JsonProperty("fantasia_cliente")
    @StorIOSQLiteColumn(name = "fancy_name")
    public String fancyName;

    @JsonProperty("insc_estadual_cliente")
    @StorIOSQLiteColumn(name = "state_inscription")
    public String stateInscription;

    @JsonProperty("endereco_cliente")
    @StorIOSQLiteColumn(name = "street")
    public String street;

    @JsonProperty("numero_cliente")
    @StorIOSQLiteColumn(name = "street_number")
    public String streetNumber;

    @JsonProperty("bairro_cliente")
    @StorIOSQLiteColumn(name = "neighborhood")
    public String neighborhood;

    @JsonProperty("complemento_cliente")
    @StorIOSQLiteColumn(name = "complement")
    public String complement;

    @JsonProperty("cep_cliente")
    @StorIOSQLiteColumn(name = "zip_code")
    public String zipCode;

    @JsonProperty("cidade_cliente")
    @StorIOSQLiteColumn(name = "city")
    public String city;

    @JsonProperty("uf_cliente")
    @StorIOSQLiteColumn(name = "state")
    public String state;

    @StorIOSQLiteColumn(name = "country")
    public String country;

    /**
     * Stored as INTEGER 1 or 0 and read back as true only for 1.
     */
    @StorIOSQLiteColumn(name = "sync")
    public boolean isSync;

    public Client() {
    }

    /**
     * Ignores mv and returns cpf when it is set, otherwise cnpj_cliente, which may be null too.
     */
    @JsonAlias({"cnpj_cliente"}) public String get(String mv) {
        return this.cpf != null ? cpf : cnpj_cliente;
    }

    @JsonProperty(value = "cnpj_cliente")
    public void setId_Doc(String idDoc) {
        if (isPerson()) this.cpf = idDoc;
        else this.cnpj_cliente = idDoc;
    }

    /**
     * Exact, case-sensitive match: "PF" gives true while "pf" or null gives false; isCompany works
     * the same way with "PJ", and both are false for any other value.
     */
    public boolean isPerson() {
        return this.personType != null && this.personType.equals("PF");
    }

    public boolean isCompany() {
        return this.personType != null && this.personType.equals("PJ");
    }

    /**
     * True only for a positive syncId, for example 7; null, 0 or a negative value means the client
     * has no server id.
     */
    public boolean alreadySync() {
        return syncId != null && syncId > 0;
    }

    /**
     * Equality uses only the local id. An instance whose id is not set equals only itself.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        return o instanceof Client && id != null && id.equals(((Client) o).id);
    }

    @Override
    public int hashCode() {
        // Identity hash when id is null, consistent with equals, which then matches only this
        // instance.
        return id != null ? id.hashCode() : super.hashCode();
    }

}
