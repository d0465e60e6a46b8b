/*
 * Holds one installment of an estimate (date, payment form, note, value and order id) in a shape
 * that both Jackson and StorIO can fill. Jackson maps the Portuguese JSON keys onto the fields
 * through the annotated setters. The StorIO annotations tie each field to a column of
 * EstimateParcelTable, and the resolvers in this package read and write the same public fields
 * directly. The JSON keys and the column names differ, so renaming one does not rename the other.
 */
package br.com.jalbevo.parceiros.refactor.models;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.pushtorefresh.storio3.sqlite.annotations.StorIOSQLiteColumn;
import com.pushtorefresh.storio3.sqlite.annotations.StorIOSQLiteType;

import java.io.Serializable;

@StorIOSQLiteType(table = EstimateParcelTable.NAME)
public class EstimateParcel implements Serializable {

    private static final long serialVersionUID = 1;

    /**
     * A null id inserted into the INTEGER PRIMARY KEY column lets SQLite pick the rowid; the
     * update and delete resolvers match rows on this value.
     */
    @StorIOSQLiteColumn(name = EstimateParcelTable.ID_COLUMN, key = true)
    public Long id;

    @JsonProperty("data_parcela")
    @StorIOSQLiteColumn(name = EstimateParcelTable.DATA_PARCELAS_COLUMN)
    public String dataParcelas;

    @JsonProperty("forma_pagamento")
    @StorIOSQLiteColumn(name = EstimateParcelTable.FORM_OF_PAYMENT_COLUMN)
    public String formOfPayment;

    @JsonProperty("observacoes_parcela")
    @StorIOSQLiteColumn(name = EstimateParcelTable.OBS_PARCELA_COLUMN)
    public String obsParcela;

    /**
     * Primitive float, so a parcel whose JSON lacks valor_parcela holds 0 rather than null; it is
     * stored in a REAL column.
     */
    @JsonProperty("valor_parcela")
    @StorIOSQLiteColumn(name = EstimateParcelTable.VALOR_PARCELA_COLUMN)
    public float valorParcela;

    @JsonProperty("id_pedido")
    @StorIOSQLiteColumn(name = EstimateParcelTable.ORDER_ID_COLUMN)
    public Long orderId;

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
    public void setObsParcela(String obsParcela) {
        this.obsParcela = obsParcela;
    }

    @JsonProperty("id_pedido")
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

    public String getDataParcelas() {
        return dataParcelas;
    }

    public float getValorParcela() {
        return valorParcela;
    }

    public String getFormOfPayment() {
        return formOfPayment;
    }

    public String getObsParcela() {
        return obsParcela;
    }

    public Long getOrderId() {
        return orderId;
    }
}
