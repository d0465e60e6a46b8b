/*
 * Represents a payment condition that Jackson fills from JSON and StorIO stores in the
 * payment_conditions table. Unlike the other models here, the table and column names are string
 * literals in the annotations and not constants from a table class, so a rename must be made in
 * the annotation itself. Most JSON names equal their column names. The exceptions are lixeira,
 * which is stored in column deleted, and id_condicao, which is stored as sync_id.
 */
package br.com.jalbevo.parceiros.refactor.models;

import br.com.jalbevo.parceiros.refactor.sync.handlers.StringToBooleanDeserializer;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.pushtorefresh.storio3.sqlite.annotations.StorIOSQLiteColumn;
import com.pushtorefresh.storio3.sqlite.annotations.StorIOSQLiteType;

import java.io.Serializable;

@SuppressWarnings("unused")
@StorIOSQLiteType(table = "payment_conditions")
public class CondicaoPagamento implements Serializable {

    private static final long serialVersionUID = 5215780838984305242L;
    /**
     * The trash flag arrives under the JSON key lixeira through StringToBooleanDeserializer but is
     * stored in a column named deleted, not lixeira.
     */
    @JsonProperty("lixeira")
    @StorIOSQLiteColumn(name = "deleted")
    @JsonDeserialize(using = StringToBooleanDeserializer.class)
    public boolean deleted;
    @JsonProperty("forma_pagamento")
    @StorIOSQLiteColumn(name = "forma_pagamento")
    public String forma_pagamento;
    /**
     * Local row key; no JSON name is bound to it by annotation.
     */
    @StorIOSQLiteColumn(name = "_id", key = true)
    public Long id;
    /**
     * intervalo_pagamento, primeira_parcela_pagamento, qtde_parcelas and tipo_juros are Integer
     * wrappers, so a value absent from the JSON stays null instead of becoming 0.
     */
    @JsonProperty("intervalo_pagamento")
    @StorIOSQLiteColumn(name = "intervalo_pagamento")
    public Integer intervalo_pagamento;
    /**
     * Installment interest is kept as text, not as a number.
     */
    @JsonProperty("juros_parcelas")
    @StorIOSQLiteColumn(name = "juros_parcelas")
    public String juros_parcelas;
    @JsonProperty("nome_condicao")
    @StorIOSQLiteColumn(name = "nome_condicao")
    public String nome_condicao;
    @JsonProperty("primeira_parcela_pagamento")
    @StorIOSQLiteColumn(name = "primeira_parcela_pagamento")
    public Integer primeira_parcela_pagamento;
    @JsonProperty("qtde_parcelas")
    @StorIOSQLiteColumn(name = "qtde_parcelas")
    public Integer qtde_parcelas;
    @JsonProperty("status_condicao")
    @StorIOSQLiteColumn(name = "status_condicao")
    public String status_condicao;
    /**
     * The server's id_condicao is kept as syncId in column sync_id, separate from the local _id.
     */
    @JsonProperty("id_condicao")
    @StorIOSQLiteColumn(name = "sync_id")
    public Integer syncId;
    @JsonProperty("tipo_juros")
    @StorIOSQLiteColumn(name = "tipo_juros")
    public Integer tipo_juros;

    @JsonProperty("lixeira")
    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    @JsonProperty("forma_pagamento")
    public void setForma_pagamento(String forma_pagamento) {
        this.forma_pagamento = forma_pagamento;
    }

    /**
     * The only setter without a JSON name, matching the id field.
     */
    public void setId(Long id) {
        this.id = id;
    }

    @JsonProperty("intervalo_pagamento")
    public void setIntervalo_pagamento(Integer intervalo_pagamento) {
        this.intervalo_pagamento = intervalo_pagamento;
    }

    @JsonProperty("juros_parcelas")
    public void setJuros_parcelas(String juros_parcelas) {
        this.juros_parcelas = juros_parcelas;
    }

    @JsonProperty("nome_condicao")
    public void setNome_condicao(String nome_condicao) {
        this.nome_condicao = nome_condicao;
    }

    @JsonProperty("primeira_parcela_pagamento")
    public void setPrimeira_parcela_pagamento(Integer primeira_parcela_pagamento) {
        this.primeira_parcela_pagamento = primeira_parcela_pagamento;
    }

    @JsonProperty("qtde_parcelas")
    public void setQtde_parcelas(Integer qtde_parcelas) {
        this.qtde_parcelas = qtde_parcelas;
    }

    @JsonProperty("status_condicao")
    public void setStatus_condicao(String status_condicao) {
        this.status_condicao = status_condicao;
    }

    @JsonProperty("id_condicao")
    public void setSyncId(Integer syncId) {
        this.syncId = syncId;
    }

    @JsonProperty("tipo_juros")
    public void setTipo_juros(Integer tipo_juros) {
        this.tipo_juros = tipo_juros;
    }

    public Long getId() {
        return id;
    }

    public Integer getSyncId() {
        return syncId;
    }

    public String getNome_condicao() {
        return nome_condicao;
    }

    public Integer getIntervalo_pagamento() {
        return intervalo_pagamento;
    }

    public Integer getPrimeira_parcela_pagamento() {
        return primeira_parcela_pagamento;
    }

    public Integer getQtde_parcelas() {
        return qtde_parcelas;
    }

    public String getJuros_parcelas() {
        return juros_parcelas;
    }

    public Integer getTipo_juros() {
        return tipo_juros;
    }

    public String getStatus_condicao() {
        return status_condicao;
    }

    public String getForma_pagamento() {
        return forma_pagamento;
    }

    /**
     * A plain boolean, so an object that was never given lixeira reads as not deleted.
     */
    public boolean isDeleted() {
        return deleted;
    }
}
