/*
 * Holds one sales order as both a row of the SQLite table orders, through the StorIO column
 * annotations, and a JSON object read by Jackson under Portuguese keys such as id_pedido or
 * valor_total_nota. Money values are floats, and dates and several codes stay as raw strings. The
 * item list, the installment list and the linked Client have no column, so they live only in JSON
 * and memory and must be stored through their own tables. The local _id alone decides equality,
 * while syncId, filled from the JSON key id_ped, is the value alreadySync tests.
 */
package br.com.jalbevo.parceiros.refactor.models;

import br.com.jalbevo.parceiros.refactor.sync.handlers.StringToBooleanDeserializer;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.pushtorefresh.storio3.sqlite.annotations.StorIOSQLiteColumn;
import com.pushtorefresh.storio3.sqlite.annotations.StorIOSQLiteType;

import java.io.Serializable;
import java.util.List;

/**
 * The annotation names the orders table. Each field below with a column annotation becomes one
 * column of it, and fields without one are not stored.
 */
@StorIOSQLiteType(table = "orders")
public class Order implements Serializable {

	private static final long serialVersionUID = 5215780838984305242L;

	/**
	 * Local SQLite key in column _id, separate from id_pedido and syncId; equals and hashCode rely
	 * on it alone.
	 */
	@StorIOSQLiteColumn(key = true, name = "_id")
	public Long id;
	@StorIOSQLiteColumn(name = "id_pedido")
	@JsonProperty("id_pedido")
	public Integer id_pedido;
	/**
	 * Stored in column sync but given no JSON key of its own; alreadySync does not read it and
	 * looks only at syncId.
	 */
	@StorIOSQLiteColumn(name = "sync")
	public boolean sync;
	/**
	 * Filled from the JSON key id_ped and stored as sync_id; alreadySync treats only values above
	 * zero as set.
	 */
	@StorIOSQLiteColumn(name = "sync_id")
	@JsonProperty("id_ped")
	public Integer syncId;
	@StorIOSQLiteColumn(name = "client_id")
	@JsonProperty("id_cliente")
	public Integer client_id;
	@StorIOSQLiteColumn(name = "vendorId")
	@JsonProperty("vendedor_pedido_id")
	public Integer vendorId;
	@StorIOSQLiteColumn(name = "vendor")
	@JsonProperty("vendedor_pedido")
	public String vendor;
	@StorIOSQLiteColumn(name = "estoque_pedido")
	@JsonProperty("estoque_pedido")
	public Integer estoque_pedido;
	@StorIOSQLiteColumn(name = "contas_pedido")
	@JsonProperty("contas_pedido")
	public Integer contas_pedido;
	@StorIOSQLiteColumn(name = "comissao_pedido")
	@JsonProperty("comissao_pedido")
	public Integer comissao_pedido;
	@StorIOSQLiteColumn(name = "listapreco_produtos")
	@JsonProperty("listapreco_produtos")
	public Integer listapreco_produtos;
	@StorIOSQLiteColumn(name = "condicao_pagamento_id")
	@JsonProperty("condicao_pagamento_id")
	public Integer condicao_pagamento_id;
	/**
	 * valueProducts, discount, fare and totalValue are independent floats, and nothing in this
	 * class derives totalValue from the other three.
	 */
	@StorIOSQLiteColumn(name = "value_products")
	@JsonProperty("valor_total_produtos")
	public float valueProducts;
	@StorIOSQLiteColumn(name = "discount")
	@JsonProperty("desconto_pedido")
	public float discount;
	@StorIOSQLiteColumn(name = "fare")
	@JsonProperty("frete_pedido")
	public float fare;
	@StorIOSQLiteColumn(name = "total_value")
	@JsonProperty("valor_total_nota")
	public float totalValue;
	@StorIOSQLiteColumn(name = "carrier")
	@JsonProperty("transportadora_pedido")
	public String carrier;
	@StorIOSQLiteColumn(name = "carrier_id")
	@JsonProperty("id_transportadora")
	public String carrierId;
	/**
	 * Read from the JSON key frete_por_pedido and stored in a column of the same name, even though
	 * the Java name differs.
	 */
	@StorIOSQLiteColumn(name = "frete_por_pedido")
	@JsonProperty("frete_por_pedido")
	public String carrierModalidade;
	@StorIOSQLiteColumn(name = "status")
	@JsonProperty("status_pedido")
	public String status;
	@StorIOSQLiteColumn(name = "observation")
	@JsonProperty("obs_pedido")
	public String observation;
	@StorIOSQLiteColumn(name = "date")
	@JsonProperty("data_pedido")
	public String date;
	@StorIOSQLiteColumn(name = "delivery_time")
	@JsonProperty("prazo_entrega")
	public String deliveryTime;
	/**
	 * Has a column, but neither this field nor its setter carries a JSON key.
	 */
	@StorIOSQLiteColumn(name = "form_of_payment")
	public String formOfPayment;
	@StorIOSQLiteColumn(name = "client_name")
	@JsonProperty("nome_cliente")
	public String clientName;
	@StorIOSQLiteColumn(name = "reference")
	@JsonProperty("referencia_pedido")
	public String reference;
	/**
	 * The JSON key lixeira goes through StringToBooleanDeserializer instead of Jackson's default
	 * boolean handling, so string values under that key can become this flag.
	 */
	@StorIOSQLiteColumn(name = "deleted")
	@JsonProperty("lixeira")
	@JsonDeserialize(using = StringToBooleanDeserializer.class)
	public boolean deleted;
	@StorIOSQLiteColumn(name = "created_at")
	@JsonProperty("data_cad_pedido")
	public String createdAt;

	/**
	 * No column and no JSON key: the linked Client is held only in memory and is set through
	 * setClient.
	 */
	public Client client;

	/**
	 * lista_produtos and lista_parcelas have no column, so these lists are not written or read
	 * with the orders row. They stay null unless JSON or a setter fills them.
	 */
	@JsonProperty("lista_produtos")
	public List<OrderItem> orderItems;
	@JsonProperty("lista_parcelas")
	public List<OrderParcel> parcels;

	/**
	 * Each annotated setter repeats its field's JSON key, so Jackson can bind that key through the
	 * setter. Keep the field key and the setter key identical when changing either one.
	 */
	@JsonProperty("transportadora_pedido")
	public void setCarrier(String carrier) {
		this.carrier = carrier;
	}

	@JsonProperty("id_transportadora")
	public void setCarrierId(String carrierId) {
		this.carrierId = carrierId;
	}

	@JsonProperty("frete_por_pedido")
	public void setCarrierModalidade(String carrierModalidade) {
		this.carrierModalidade = carrierModalidade;
	}

	/**
	 * Only links the object; nothing in this class loads the Client from client_id.
	 */
	public void setClient(Client client) {
		this.client = client;
	}

	@JsonProperty("nome_cliente")
	public void setClientName(String clientName) {
		this.clientName = clientName;
	}

	@JsonProperty("id_cliente")
	public void setClient_id(Integer client_id) {
		this.client_id = client_id;
	}

	@JsonProperty("comissao_pedido")
	public void setComissao_pedido(Integer comissao_pedido) {
		this.comissao_pedido = comissao_pedido;
	}

	@JsonProperty("condicao_pagamento_id")
	public void setCondicao_pagamento_id(Integer condicao_pagamento_id) {
		this.condicao_pagamento_id = condicao_pagamento_id;
	}

	@JsonProperty("contas_pedido")
	public void setContas_pedido(Integer contas_pedido) {
		this.contas_pedido = contas_pedido;
	}

	@JsonProperty("data_cad_pedido")
	public void setCreatedAt(String createdAt) {
		this.createdAt = createdAt;
	}

	@JsonProperty("data_pedido")
	public void setDate(String date) {
		this.date = date;
	}

	@JsonProperty("lixeira")
	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}

	@JsonProperty("prazo_entrega")
	public void setDeliveryTime(String deliveryTime) {
		this.deliveryTime = deliveryTime;
	}

	@JsonProperty("desconto_pedido")
	public void setDiscount(float discount) {
		this.discount = discount;
	}

	@JsonProperty("estoque_pedido")
	public void setEstoque_pedido(Integer estoque_pedido) {
		this.estoque_pedido = estoque_pedido;
	}

	@JsonProperty("frete_pedido")
	public void setFare(float fare) {
		this.fare = fare;
	}

	public void setFormOfPayment(String formOfPayment) {
		this.formOfPayment = formOfPayment;
	}

	public void setId(Long id) {
		this.id = id;
	}

	@JsonProperty("id_pedido")
	public void setId_pedido(Integer id_pedido) {
		this.id_pedido = id_pedido;
	}

	@JsonProperty("listapreco_produtos")
	public void setListapreco_produtos(Integer listapreco_produtos) {
		this.listapreco_produtos = listapreco_produtos;
	}

	@JsonProperty("obs_pedido")
	public void setObservation(String observation) {
		this.observation = observation;
	}

	@JsonProperty("lista_produtos")
	public void setOrderItems(List<OrderItem> orderItems) {
		this.orderItems = orderItems;
	}

	@JsonProperty("lista_parcelas")
	public void setParcels(List<OrderParcel> parcels) {
		this.parcels = parcels;
	}

	@JsonProperty("referencia_pedido")
	public void setReference(String reference) {
		this.reference = reference;
	}

	@JsonProperty("status_pedido")
	public void setStatus(String status) {
		this.status = status;
	}

	public void setSync(boolean sync) {
		this.sync = sync;
	}

	@JsonProperty("id_ped")
	public void setSyncId(Integer syncId) {
		this.syncId = syncId;
	}

	@JsonProperty("valor_total_nota")
	public void setTotalValue(float totalValue) {
		this.totalValue = totalValue;
	}

	@JsonProperty("valor_total_produtos")
	public void setValueProducts(float valueProducts) {
		this.valueProducts = valueProducts;
	}

	@JsonProperty("vendedor_pedido")
	public void setVendor(String vendor) {
		this.vendor = vendor;
	}

	@JsonProperty("vendedor_pedido_id")
	public void setVendorId(Integer vendorId) {
		this.vendorId = vendorId;
	}

	public Long getId() {
		return id;
	}

	public Integer getSyncId() {
		return syncId;
	}

	public Integer getId_pedido() {
		return id_pedido;
	}

	public String getVendor() {
		return vendor;
	}

	public Integer getEstoque_pedido() {
		return estoque_pedido;
	}

	public Integer getContas_pedido() {
		return contas_pedido;
	}

	public Integer getComissao_pedido() {
		return comissao_pedido;
	}

	public Integer getVendorId() {
		return vendorId;
	}

	public float getValueProducts() {
		return valueProducts;
	}

	public float getDiscount() {
		return discount;
	}

	public float getFare() {
		return fare;
	}

	public float getTotalValue() {
		return totalValue;
	}

	public String getCarrier() {
		return carrier;
	}

	public String getCarrierId() {
		return carrierId;
	}

	public String getCarrierModalidade() {
		return carrierModalidade;
	}

	public String getStatus() {
		return status;
	}

	public String getObservation() {
		return observation;
	}

	public String getDate() {
		return date;
	}

	public String getDeliveryTime() {
		return deliveryTime;
	}

	public String getFormOfPayment() {
		return formOfPayment;
	}

	public String getClientName() {
		return clientName;
	}

	public String getReference() {
		return reference;
	}

	public boolean isDeleted() {
		return deleted;
	}

	public boolean isSync() {
		return sync;
	}

	public String getCreatedAt() {
		return createdAt;
	}

	public Client getClient() {
		return client;
	}

	public Integer getClient_id() {
		return client_id;
	}

	public List<OrderItem> getOrderItems() {
		return orderItems;
	}

	public List<OrderParcel> getParcels() {
		return parcels;
	}

	public Integer getListapreco_produtos() {
		return listapreco_produtos;
	}

	public Integer getCondicao_pagamento_id() {
		return condicao_pagamento_id;
	}

	/**
	 * True only for a non-null, positive syncId: null gives false, 0 gives false and 42 gives
	 * true. The null check runs first, so unboxing never sees null.
	 */
	public boolean alreadySync() {
		return syncId != null && syncId > 0;

	}

	/**
	 * Orders are equal when their local _id is equal and not null, whatever their other fields
	 * hold.
	 */
	@Override public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}

		return obj instanceof Order
				&& id != null && id.equals(((Order) obj).id);
	}

	/**
	 * Uses the hash of id when one is present and otherwise the identity hash, which matches
	 * equals, where an order with a null id equals only itself. Assign id before using the order
	 * as a hash key, because the hash changes with it.
	 */
	@Override public int hashCode() {
		return id != null ? id.hashCode() : super.hashCode();
	}

	/**
	 * Literal status strings. ALL lists OPEN, IN_PROGRESS, ATTENDED and CANCELED in that order, so
	 * CANCELED can still be reached through ALL even though its own constant is private.
	 */
	public static class Status {

		private static final String GROUPED = "Agrupado";
		private static final String CANCELED = "Cancelado";

		public static final String OPEN = "Em Aberto";
		public static final String IN_PROGRESS = "Em Andamento";
		public static final String ATTENDED = "Atendido";

		public static final String[] ALL = new String[]{OPEN, IN_PROGRESS, ATTENDED, CANCELED};

	}
}
