/*
 * Models one installment of a service order and maps it two ways. Jackson annotations bind the
 * Portuguese JSON keys, and StorIO annotations bind the columns of service_order_parcels, which
 * the resolvers in this package read and write by the same literal names. The two name sets
 * differ, so a JSON key such as valor_parcela ends up in the value column. The resolvers assign
 * the public fields directly, while the annotated setters give Jackson the same JSON names as the
 * fields.
 */
package br.com.jalbevo.parceiros.refactor.models;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.pushtorefresh.storio3.sqlite.annotations.StorIOSQLiteColumn;
import com.pushtorefresh.storio3.sqlite.annotations.StorIOSQLiteType;

import java.io.Serializable;

/**
 * This table name has to equal the table string used by the put, get and delete resolvers in this
 * package.
 */
@StorIOSQLiteType(table = "service_order_parcels")
public class ServiceOrderParcel implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * key = true marks _id as the row key; it stays null until a stored row is read or a caller
     * sets it.
     */
    @StorIOSQLiteColumn(name = "_id", key = true)
    public Long id;

    @JsonProperty("forma_pagamento")
    @StorIOSQLiteColumn(name = "form_of_payment")
    public String formOfPayment;

    @JsonProperty("data_parcela")
    @StorIOSQLiteColumn(name = "date")
    public String dataParcelas;

    @JsonProperty("observacoes_parcela")
    @StorIOSQLiteColumn(name = "observacoes_parcela")
    public String observacoes;

    @JsonProperty("id_ordem")
    @StorIOSQLiteColumn(name = "service_order_id")
    public Long orderId;

    /**
     * A primitive float, so it is never null and defaults to 0 on a new object.
     */
    @JsonProperty("valor_parcela")
    @StorIOSQLiteColumn(name = "value")
    public float valorParcela;

    @JsonProperty("data_parcela")
    public void setDataParcelas(String dataParcelas) {
        this.dataParcelas = dataParcelas;
    }

    @JsonProperty("forma_pagamento")
    public void setFormOfPayment(String formOfPayment) {
        this.formOfPayment = formOfPayment;
    }

    public void setId(Long id) {
        this.id = id;
    }

    @JsonProperty("observacoes_parcela")
    public void setObservacoes(String observacoes) {
        this.observacoes = observacoes;
    }

    @JsonProperty("id_ordem")
    public void setOrderId(Long orderId) {
        this.orderId = orderId;
    }

    @JsonProperty("valor_parcela")
    public void setValorParcela(float valorParcela) {
        this.valorParcela = valorParcela;
    }

    public Long getId() {
        return id;
    }

    public String getFormOfPayment() {
        return formOfPayment;
    }

    public String getDataParcelas() {
        return dataParcelas;
    }

    public String getObservacoes() {
        return observacoes;
    }

    public Long getOrderId() {
        return orderId;
    }

    public float getValorParcela() {
        return valorParcela;
    }
}
