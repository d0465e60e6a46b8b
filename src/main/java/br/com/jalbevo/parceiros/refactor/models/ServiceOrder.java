/*
 * A service order that is both a StorIO row in service_orders and a Jackson target for server
 * JSON. @JsonProperty maps the Portuguese server keys onto the fields, @StorIOSQLiteColumn maps
 * the fields onto columns, and Lombok generates the accessors. Some server keys feed more than one
 * field through setters: id_ordem fills both syncId and orderId, and produtos and servicos both
 * append to the single orderItems list. client, orderItems and parcels carry no column annotation,
 * so they are not stored in this table. Equality and hashing rest on the local id alone.
 */
package br.com.jalbevo.parceiros.refactor.models;

import br.com.jalbevo.parceiros.refactor.sync.handlers.StringToBooleanDeserializer;

import com.fasterxml.jackson.annotation.JsonAlias;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.pushtorefresh.storio3.sqlite.annotations.StorIOSQLiteColumn;
import com.pushtorefresh.storio3.sqlite.annotations.StorIOSQLiteType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

@StorIOSQLiteType(table = "service_orders")
public class ServiceOrder implements Serializable {

    /**
     * These are the exact strings held in status; ALL lists the four selectable states in order
     * and leaves out GROUPED.
     */
    public static class Status {
        @SuppressWarnings("unused")
        public final static String GROUPED = "Agrupado";

        public final static String OPEN = "Em Aberto";
        public final static String IN_PROGRESS = "Em Andamento";
        public final static String ATTENDED = "Atendido";
        public final static String CANCELED = "Cancelado";

        public final static String[] ALL = {
                OPEN,
                IN_PROGRESS,
                ATTENDED,
                CANCELED
        };
    }

    /**
     * A fixed serialVersionUID keeps serialized orders readable across builds while the fields
     * stay compatible.
     */
    private static final long serialVersionUID = -1113719946819452573L;
    /**
     * This is the local row key, which is separate from the server's syncId; equals and hashCode
     * use only this field.
     */
    @StorIOSQLiteColumn(name = "_id", key = true)
    @Getter
    @Setter
    public Long id;

    /**
     * The server's identifier, set by setId_Ordem; alreadySync treats any positive value as
     * synced.
     */
    @StorIOSQLiteColumn(name = "sync_id")
    @Getter
    @Setter
    public Integer syncId;

    @StorIOSQLiteColumn(name = "service_order_id")
    @Getter
    @Setter
    @JsonProperty("id_pedido")
    public Integer serviceOrderId;

    @StorIOSQLiteColumn(name = "order_id")
    @Getter
    @Setter
    public Integer orderId;

    @StorIOSQLiteColumn(name = "vendor")
    @Getter
    @Setter
    @JsonProperty("vendedor_pedido")
    public String vendor;

    /**
     * The monetary amounts are floats taken as sent; totalValue comes from valor_total_os and is
     * not recomputed from the other amounts here.
     */
    @StorIOSQLiteColumn(name = "value_services")
    @Getter
    @Setter
    @JsonProperty("valor_total_servicos")
    public float valueServices;

    @StorIOSQLiteColumn(name = "value_products")
    @Getter
    @Setter
    @JsonProperty("valor_total_pecas")
    public float valueProducts;

    @StorIOSQLiteColumn(name = "value_expenses")
    @Getter
    @Setter
    @JsonProperty("valor_total_despesas")
    public float valueExpenses;

    @StorIOSQLiteColumn(name = "discount")
    @Getter
    @Setter
    @JsonProperty("valor_total_desconto")
    public float discount;

    @StorIOSQLiteColumn(name = "total_value")
    @Getter
    @Setter
    @JsonProperty("valor_total_os")
    public float totalValue;

    @StorIOSQLiteColumn(name = "date_order")
    @Getter
    @Setter
    @JsonProperty("data_pedido")
    public String dateOrder;

    @StorIOSQLiteColumn(name = "date_delivery")
    @Getter
    @Setter
    @JsonProperty("data_entrega")
    public String dateDelivery;

    @StorIOSQLiteColumn(name = "date_realization")
    @Getter
    @Setter
    @JsonProperty("data_realizacao")
    public String dateRealization;

    /**
     * The time of realization comes from its own key, data_realizacao_hora, and is kept apart from
     * dateRealization.
     */
    @StorIOSQLiteColumn(name = "time_realization")
    @Getter
    @Setter
    @JsonProperty("data_realizacao_hora")
    public String timeRealization;

    @StorIOSQLiteColumn(name = "warranty")
    @Getter
    @Setter
    @JsonProperty("garantia_ordem")
    public String warranty;

    @StorIOSQLiteColumn(name = "equipment")
    @Getter
    @Setter
    @JsonProperty("equipamento_ordem")
    public String equipment;

    @StorIOSQLiteColumn(name = "problem")
    @Getter
    @Setter
    @JsonProperty("problema_ordem")
    public String problem;

    @StorIOSQLiteColumn(name = "receipt")
    @Getter
    @Setter
    @JsonProperty("recebimento_ordem")
    public String receipt;

    @StorIOSQLiteColumn(name = "reference")
    @Getter
    @Setter
    @JsonProperty("referencia_ordem")
    public String reference;

    @StorIOSQLiteColumn(name = "technical_report")
    @Getter
    @Setter
    @JsonProperty("laudo_ordem")
    public String technicalReport;

    /**
     * Expected to hold one of the Status strings as the server sends it; nothing in this class
     * checks the value.
     */
    @StorIOSQLiteColumn(name = "status")
    @Getter
    @Setter
    @JsonProperty("status_pedido")
    public String status;

    @StorIOSQLiteColumn(name = "signature")
    @Getter
    @Setter
    public String signature;

    /**
     * These server fields keep their original snake_case names both as JSON keys and as column
     * names.
     */
    @SuppressWarnings("unused")
    @JsonProperty("comissao_pedido")
    @StorIOSQLiteColumn(name = "comissao_pedido")
    @Getter
    @Setter
    public Integer comissao_pedido;

    @SuppressWarnings("unused")
    @JsonProperty("contas_pedido")
    @StorIOSQLiteColumn(name = "contas_pedido")
    @Getter
    @Setter
    public Integer contas_pedido;

    @SuppressWarnings("unused")
    @JsonProperty("estoque_pedido")
    @StorIOSQLiteColumn(name = "estoque_pedido")
    @Getter
    @Setter
    public Integer estoque_pedido;

    @SuppressWarnings("unused")
    @JsonProperty("condicao_pagamento_id")
    @StorIOSQLiteColumn(name = "condicao_pagamento_id")
    @Getter
    @Setter
    public Integer condicao_pagamento_id;

    @SuppressWarnings("unused")
    @JsonProperty("listapreco_produtos")
    @StorIOSQLiteColumn(name = "listapreco_produtos")
    @Getter
    @Setter
    public Integer listapreco_produtos;

    @SuppressWarnings("unused")
    @JsonProperty("tipo_servico")
    @StorIOSQLiteColumn(name = "tipo_servico")
    @Getter
    @Setter
    public String tipo_servico;

    @StorIOSQLiteColumn(name = "form_of_payment")
    @Getter
    @Setter
    public String formOfPayment;

    @StorIOSQLiteColumn(name = "client_name")
    @Getter
    @Setter
    @JsonProperty("nome_cliente")
    public String clientName;

    /**
     * client_id links the order to a client, while the client object itself has no column and is
     * not stored in this row.
     */
    @StorIOSQLiteColumn(name = "client_id")
    @Getter
    @Setter
    @JsonProperty("id_cliente")
    public Integer client_id;

    @Getter
    @Setter
    public Client client;

    /**
     * The server sends lixeira in a form that StringToBooleanDeserializer turns into this boolean;
     * it is stored in the deleted column.
     */
    @StorIOSQLiteColumn(name = "deleted")
    @JsonProperty("lixeira")
    @JsonDeserialize(using = StringToBooleanDeserializer.class)
    @Getter
    @Setter
    public boolean deleted;

    /**
     * The local sync flag has its own column and no JSON key annotation.
     */
    @StorIOSQLiteColumn(name = "sync")
    @Getter
    @Setter
    public boolean sync;

    /**
     * The alias id_ordem routes that JSON key here, and the same value is copied into syncId and
     * orderId, so right after parsing both hold the server order id.
     */
    @SuppressWarnings("unused")
    @JsonAlias("id_ordem")
    public void setId_Ordem(Integer syncId) {
        this.syncId = syncId;
        this.orderId = syncId;
    }

    @StorIOSQLiteColumn(name = "created_at")
    @Getter
    @JsonProperty("data_cad_pedido")
    @Setter
    public String createdAt;

    /**
     * Filled by the produtos and servicos setters below rather than by a column.
     */
    @Getter
    @Setter
    public List<ServiceOrderItem> orderItems;

    @JsonProperty("parcelas")
    @Getter
    @Setter
    public List<ServiceOrderParcel> parcels;

    /**
     * Appends instead of replacing, so products and services share one list in the order Jackson
     * reads the keys. Parsing into the same object twice accumulates the items, and a JSON null
     * reaches addAll.
     */
    @JsonAlias("produtos")
    public void setId_OrderProducts(List<ServiceOrderItem> items) {
        if (orderItems == null) {
            orderItems = new ArrayList<>();
        }

        orderItems.addAll(items);
    }

    /**
     * Writes into the same orderItems list as setId_OrderProducts, creating it if that setter has
     * not run yet.
     */
    @JsonAlias("servicos")
    public void setId_OrderServices(List<ServiceOrderItem> items) {
        if (orderItems == null) {
            orderItems = new ArrayList<>();
        }

        orderItems.addAll(items);
    }

    /**
     * Identity is the local _id only, and all other fields are ignored. An order whose id is not
     * set yet equals only itself.
     */
    @Override
    public boolean equals(Object o) {
        // && binds tighter than ||, so the whole instanceof-and-id check is a single alternative
        // to identity; for example, two distinct orders with id 5 are equal.
        return this == o || o instanceof ServiceOrder && this.id != null && this.id.equals(((ServiceOrder) o).id);
    }

    @Override
    public int hashCode() {
        // Uses the id hash when an id is set and the identity hash otherwise, so an order placed
        // in a HashSet before its id is assigned changes hash once the id is set.
        return id != null ? id.hashCode() : super.hashCode();
    }

    @SuppressWarnings("unused")
    public boolean alreadySync() {
        // Null, zero and negative syncIds all count as not yet synced.
        return this.syncId != null && this.syncId > 0;
    }

}
