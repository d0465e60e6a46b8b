/*
 * Represents one installment of an order, stored in table order_parcels and read from JSON under
 * keys such as valor_parcela and data_parcela. orderId links it back to an order; the date is kept
 * as a raw string and the amount as a float. Unlike Order and OrderItem it defines no equals or
 * hashCode, so two parcels are equal only when they are the same object.
 */
package br.com.jalbevo.parceiros.refactor.models;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.pushtorefresh.storio3.sqlite.annotations.StorIOSQLiteColumn;
import com.pushtorefresh.storio3.sqlite.annotations.StorIOSQLiteType;

import java.io.Serializable;

@StorIOSQLiteType(table = "order_parcels")
public class OrderParcel implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Local key only, and setId carries no JSON key. The getters and setters beside the public
	 * fields do the same plain reads and writes as the fields.
	 */
	@StorIOSQLiteColumn(key = true, name = "_id")
	public Long id;
	@JsonProperty("id_pedido")
	@StorIOSQLiteColumn(name = "order_id")
	public Long orderId;
	@JsonProperty("data_parcela")
	@StorIOSQLiteColumn(name = "date")
	public String dataParcelas;
	@JsonProperty("valor_parcela")
	@StorIOSQLiteColumn(name = "value")
	public float valorParcela;
	@StorIOSQLiteColumn(name = "form_of_payment")
	@JsonProperty("forma_pagamento")
	public String formOfPayment;
	@StorIOSQLiteColumn(name = "observacoes_parcela")
	@JsonProperty("observacoes_parcela")
	public String obsParcela;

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
