/*
 * Describes one estimate as it moves between a JSON payload and a local SQLite table named
 * estimates. Jackson maps the Portuguese JSON keys onto fields through @JsonProperty on both the
 * fields and their setters, and StorIO maps the annotated fields onto columns. Most fields carry
 * both annotations, but the produtos and parcelas lists are JSON-only, the nested client has
 * neither, and the form_of_payment and sync columns have no renamed JSON key. The local _id and
 * the server sync_id are kept apart: alreadySync reads the server id, while equality and hashing
 * rely only on the local one.
 */
package br.com.jalbevo.parceiros.refactor.models;

import br.com.jalbevo.parceiros.refactor.sync.handlers.StringToBooleanDeserializer;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.pushtorefresh.storio3.sqlite.annotations.StorIOSQLiteColumn;
import com.pushtorefresh.storio3.sqlite.annotations.StorIOSQLiteType;

import java.io.Serializable;
import java.util.List;

@StorIOSQLiteType(table = "estimates")
public class Estimate implements Serializable {

    private static final long serialVersionUID = 5215780838984305242L;

    /**
     * Holds the status texts as plain strings; nothing in this class checks that status holds one
     * of them.
     */
    public static class Status {

        public static final String OPEN = "Em Aberto";
        public static final String IN_PROGRESS = "Em Andamento";
        public static final String ATTENDED = "Atendido";
        private static final String CANCELED = "Cancelado";
        private static final String GROUPED = "Agrupado";

        /**
         * Has four entries: GROUPED is declared but left out, and CANCELED, though private, can
         * still be reached through this array.
         */
        public static final String[] ALL = {
            OPEN,
            IN_PROGRESS,
            ATTENDED,
            CANCELED
        };

    }

    @StorIOSQLiteColumn(name = "_id", key = true)
    public Long          id;

    /**
     * Server id: the JSON key id_orcamento lands here and in the sync_id column, not in the field
     * named id_orcamento.
     */
    @JsonProperty("id_orcamento")
    @StorIOSQLiteColumn(name = "sync_id")
    public Integer       syncId;

    /**
     * Despite its name, this field receives the JSON key id_pedido and is stored in the id_pedido
     * column.
     */
    @JsonProperty("id_pedido")
    @StorIOSQLiteColumn(name = "id_pedido")
    public Integer       id_orcamento;

    @JsonProperty("vendedor_pedido")
    @StorIOSQLiteColumn(name = "vendor")
    public String        vendor;

    @JsonProperty("estoque_pedido")
    @StorIOSQLiteColumn(name = "estoque_pedido")
    public Integer       estoque_pedido;

    @JsonProperty("contas_pedido")
    @StorIOSQLiteColumn(name = "contas_pedido")
    public Integer       contas_pedido;

    @JsonProperty("id_cliente")
    @StorIOSQLiteColumn(name = "client_id")
    public Integer       client_id;

    @JsonProperty("comissao_pedido")
    @StorIOSQLiteColumn(name = "comissao_pedido")
    public Integer       comissao_pedido;

    @JsonProperty("vendedor_pedido_id")
    @StorIOSQLiteColumn(name = "vendorId")
    public Integer       vendorId;

    /**
     * The four money fields are primitive floats, so a key missing from the JSON leaves 0 rather
     * than null.
     */
    @JsonProperty("valor_total_produtos")
    @StorIOSQLiteColumn(name = "value_products")
    public float         valueProducts;

    @JsonProperty("desconto_pedido")
    @StorIOSQLiteColumn(name = "discount")
    public float         discount;

    @JsonProperty("frete_pedido")
    @StorIOSQLiteColumn(name = "fare")
    public float         fare;

    @JsonProperty("valor_total_nota")
    @StorIOSQLiteColumn(name = "total_value")
    public float         totalValue;

    @JsonProperty("transportadora_pedido")
    @StorIOSQLiteColumn(name = "carrier")
    public String        carrier;

    @JsonProperty("id_transportadora")
    @StorIOSQLiteColumn(name = "carrier_id")
    public String        carrierId;

    /**
     * Receives the frete_por_pedido key and is stored in a column of the same name.
     */
    @JsonProperty("frete_por_pedido")
    @StorIOSQLiteColumn(name = "frete_por_pedido")
    public String        carrierModalidade;

    @JsonProperty("status_pedido")
    @StorIOSQLiteColumn(name = "status")
    public String        status;

    @JsonProperty("validade_orcamento")
    @StorIOSQLiteColumn(name = "validity")
    public String        validade;

    @JsonProperty("obs_pedido")
    @StorIOSQLiteColumn(name = "observation")
    public String        observation;

    @JsonProperty("data_pedido")
    @StorIOSQLiteColumn(name = "date")
    public String        date;

    @JsonProperty("prazo_orcamento")
    @StorIOSQLiteColumn(name = "delivery_time")
    public String        deliveryTime;

    @StorIOSQLiteColumn(name = "form_of_payment")
    public String        formOfPayment;

    @JsonProperty("nome_cliente")
    @StorIOSQLiteColumn(name = "client_name")
    public String        clientName;

    @JsonProperty("referencia_pedido")
    @StorIOSQLiteColumn(name = "reference")
    public String        reference;

    /**
     * The custom deserializer turns the lixeira value into this boolean. The stored column is
     * named deleted, unlike the dashboard table, which uses lixeira as its column name.
     */
    @JsonProperty("lixeira")
    @JsonDeserialize(using = StringToBooleanDeserializer.class)
    @StorIOSQLiteColumn(name = "deleted")
    public boolean       deleted;

    /**
     * Local column with no renamed JSON key. alreadySync reads syncId, not this flag, so the two
     * can disagree.
     */
    @StorIOSQLiteColumn(name = "sync")
    public boolean       sync;

    @JsonProperty("data_cad_pedido")
    @StorIOSQLiteColumn(name = "created_at")
    public String        createdAt;

    /**
     * Filled from JSON but has no column annotation, so it is not part of the estimates row; items
     * have their own table, which carries an order_id column.
     */
    @JsonProperty("produtos")
    public List<EstimateItem> estimateItems;

    @JsonProperty("parcelas")
    public List<EstimateParcel> parcels;

    /**
     * Neither a JSON key nor a column; it is set through setClient or by direct assignment.
     */
    public Client        client;

    @JsonProperty("listapreco_produtos")
    @StorIOSQLiteColumn(name = "listapreco_produtos")
    public Integer       listapreco_produtos;

    @JsonProperty("condicao_pagamento_id")
    @StorIOSQLiteColumn(name = "condicao_pagamento_id")
    public Integer       condicao_pagamento_id;

    /**
     * Each setter repeats the JSON key of its field. Jackson uses the annotated setter for that
     * property when deserializing, so any logic added to a setter runs during parsing.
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

    @JsonProperty("prazo_orcamento")
    public void setDeliveryTime(String deliveryTime) {
        this.deliveryTime = deliveryTime;
    }

    @JsonProperty("desconto_pedido")
    public void setDiscount(float discount) {
        this.discount = discount;
    }

    @JsonProperty("produtos")
    public void setEstimateItems(List<EstimateItem> estimateItems) {
        this.estimateItems = estimateItems;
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

    /**
     * Assigns the local id, which equals and hashCode depend on.
     */
    public void setId(Long id) {
        this.id = id;
    }

    @JsonProperty("id_pedido")
    public void setId_orcamento(Integer id_orcamento) {
        this.id_orcamento = id_orcamento;
    }

    @JsonProperty("listapreco_produtos")
    public void setListapreco_produtos(Integer listapreco_produtos) {
        this.listapreco_produtos = listapreco_produtos;
    }

    @JsonProperty("obs_pedido")
    public void setObservation(String observation) {
        this.observation = observation;
    }

    @JsonProperty("parcelas")
    public void setParcels(List<EstimateParcel> parcels) {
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

    @JsonProperty("id_orcamento")
    public void setSyncId(Integer syncId) {
        this.syncId = syncId;
    }

    @JsonProperty("valor_total_nota")
    public void setTotalValue(float totalValue) {
        this.totalValue = totalValue;
    }

    @JsonProperty("validade_orcamento")
    public void setValidade(String validade) {
        this.validade = validade;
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

    public Integer       getId_orcamento() {
        return id_orcamento;
    }

    public String        getVendor() {
        return vendor;
    }

    public Integer       getEstoque_pedido() {
        return estoque_pedido;
    }

    public Integer       getContas_pedido() {
        return contas_pedido;
    }

    public Integer       getComissao_pedido() {
        return comissao_pedido;
    }

    public Integer       getVendorId() {
        return vendorId;
    }

    public float         getValueProducts() {
        return valueProducts;
    }

    public float         getDiscount() {
        return discount;
    }

    public float         getFare() {
        return fare;
    }

    public float         getTotalValue() {
        return totalValue;
    }

    public String        getCarrier() {
        return carrier;
    }

    public String        getCarrierId() {
        return carrierId;
    }

    public String        getCarrierModalidade() {
        return carrierModalidade;
    }

    public String        getStatus() {
        return status;
    }

    public String        getValidade() {
        return validade;
    }

    public String        getObservation() {
        return observation;
    }

    public String        getDate() {
        return date;
    }

    public String        getDeliveryTime() {
        return deliveryTime;
    }

    public String getFormOfPayment() {
        return formOfPayment;
    }

    public String        getClientName() {
        return clientName;
    }

    public String        getReference() {
        return reference;
    }

    public boolean       isDeleted() {
        return deleted;
    }

    public boolean       isSync() {
        return sync;
    }

    public String        getCreatedAt() {
        return createdAt;
    }

    public Client getClient() {
        return client;
    }

    public Integer       getClient_id() {
        return client_id;
    }

    public List<EstimateItem> getEstimateItems() {
        return estimateItems;
    }

    public List<EstimateParcel> getParcels() {
        return parcels;
    }

    public Integer       getListapreco_produtos() {
        return listapreco_produtos;
    }

    public Integer       getCondicao_pagamento_id() {
        return condicao_pagamento_id;
    }

    /**
     * True only for a positive server id: null gives false, 0 gives false, and 42 gives true. The
     * null check must come first, because the comparison unboxes syncId.
     */
    public boolean alreadySync() {
        return syncId != null && syncId > 0;
    }

    /**
     * Two estimates are equal when their local ids are equal and not null, whatever their other
     * fields hold.
     */
    @Override
    public boolean equals(final Object obj) {
        return this == obj || obj instanceof Estimate && id != null && id.equals(((Estimate) obj).id);
    }

    /**
     * Matches equals: when an id is set, equal estimates share the id's hash. With no id it falls
     * back to identity hashing, so an estimate placed in a hash set before getting an id will hash
     * differently once the id is set.
     */
    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : super.hashCode();
    }
}
