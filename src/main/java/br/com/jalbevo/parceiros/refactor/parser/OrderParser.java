/*
 * Builds the JSON that uploads orders: one object per Order with items under produtos and
 * installments under parcelas, or a batch under pedidos. serialize(Order) copies header fields,
 * truncates long text, sorts the item list in place and replaces a null parcel list with an empty
 * one, so the call changes the Order it is given. Money values go through FormatUtils.formatMoney
 * and item quantities through formatMoney4.
 */
package br.com.jalbevo.parceiros.refactor.parser;

import br.com.jalbevo.parceiros.refactor.models.Order;
import br.com.jalbevo.parceiros.refactor.models.OrderItem;
import br.com.jalbevo.parceiros.refactor.models.OrderParcel;
import br.com.jalbevo.parceiros.util.FormatUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderParser {

    /**
     * The list must be non-null; serialize(Order) guarantees that before calling.
     */
    private static JSONArray serializeParcels(List<OrderParcel> parcels) {

        JSONArray json = new JSONArray();

        for (OrderParcel orderParcel : parcels) {
            json.put(serializeParcel(orderParcel));
        }

        return json;
    }

    /**
     * Exceptions are caught and printed, so a failing parcel yields an object holding only the
     * fields put before the failure, and the rest of the array is still built.
     */
    private static JSONObject serializeParcel(OrderParcel parcel) {

        JSONObject json = new JSONObject();

        try {
            json.put("data_parcela", parcel.getDataParcelas());
            json.put("valor_parcela", FormatUtils.formatMoney(parcel.valorParcela));
            json.put("forma_pagamento", parcel.formOfPayment);
            json.put("observacoes_parcela", parcel.obsParcela);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return json;
    }

    /**
     * Sorts the caller's list in place, and it must not be null. Items go by ascending id. Items
     * with a null id go after all the others.
     */
    private static JSONArray serializeOrderItems(List<OrderItem> orderItems) throws JSONException {
        JSONArray json = new JSONArray();

        // Ordena os itens
        Collections.sort(orderItems, new Comparator<OrderItem>() {
            @Override
            public int compare(OrderItem lhs, OrderItem rhs) {
                // Example: items with ids 5, null and 2 come out as 2, 5, null.
                if (lhs.id == null) {
                    return rhs.id == null ? 0 : 1;
                } else if (rhs.id == null) {
                    return -1;
                }
                return lhs.id.compareTo(rhs.id);
            }
        });

        for (OrderItem orderItem : orderItems) {
            json.put(serializeOrderItem(orderItem));
        }

        return json;
    }

    private static JSONObject serializeOrderItem(OrderItem orderItem) throws JSONException {
        JSONObject json = new JSONObject();

        // Produto
        if (orderItem.product != null) {
            // The product's syncId wins; otherwise a non-null, non-zero idProduto is sent, and
            // with neither the key is absent.
            json.put("id_produto", orderItem.product.syncId);
        } else if (orderItem.idProduto != null && orderItem.idProduto != 0) {
            json.put("id_produto", orderItem.idProduto);
        }

        json.put("desc_produto", orderItem.productDescription);
        json.put("qtde_produto", FormatUtils.formatMoney4(orderItem.soldQuantity));
        json.put("valor_unit_produto", FormatUtils.formatMoney(orderItem.unitValue));
        json.put("desconto_produto", FormatUtils.formatMoney(orderItem.discount));
        json.put("valor_total_produto", FormatUtils.formatMoney(orderItem.totalValue));
        // The discount total from OrderItem.calculateTotalDiscountValue is put as returned,
        // without formatMoney.
        json.put("valor_desconto", OrderItem.calculateTotalDiscountValue(orderItem));

        return json;
    }


    /**
     * The local id goes under sync_id and syncId under id_pedido; orderItems must be non-null.
     * Unlike estimates, no validade_orcamento is sent, and the delivery time goes under
     * prazo_entrega.
     */
    public static JSONObject serialize(Order order) throws JSONException {
        JSONObject json = new JSONObject();

        json.put("id_pedido", order.syncId);
        json.put("sync_id", order.id);
        json.put("condicao_pagamento_id", order.condicao_pagamento_id);
        json.put("contas_pedido", order.contas_pedido);
        json.put("comissao_pedido", order.comissao_pedido);
        json.put("estoque_pedido", order.estoque_pedido);
        json.put("listapreco_produtos", order.listapreco_produtos);
        json.put("nome_cliente", order.clientName);
        json.put("valor_total_produtos", FormatUtils.formatMoney(order.valueProducts));
        json.put("desconto_pedido", FormatUtils.formatMoney(order.discount));
        json.put("frete_pedido", FormatUtils.formatMoney(order.fare));
        json.put("valor_total_nota", FormatUtils.formatMoney(order.totalValue));
        json.put("id_transportadora", order.carrierId);
        json.put("transportadora_pedido", order.carrier);
        json.put("frete_por_pedido", order.carrierModalidade);
        json.put("status_pedido", order.status);

        json.put("obs_pedido", order.observation);

        // Example: a 25-character delivery time keeps its first 20 characters.
        if (order.deliveryTime != null && order.deliveryTime.length() > 20)
            json.put("prazo_entrega", order.deliveryTime.substring(0, 20));
        else
            json.put("prazo_entrega", order.deliveryTime);

        json.put("data_pedido", order.date);

        // References longer than 100 characters are cut to their first 100.
        if (order.reference != null && order.reference.length() > 100)
            json.put("referencia_pedido", order.reference.substring(0, 100));
        else
            json.put("referencia_pedido", order.reference);


        if (order.deleted) {
            json.put("lixeira", "Sim");
        } else {
            json.put("lixeira", "Nao");
        }

        json.put("data_cad_pedido", order.createdAt);

        if (order.client != null) {
            json.put("id_cliente", order.client.syncId);
        }

        json.put("produtos", serializeOrderItems(order.orderItems));

        // The empty list is stored on the order itself, so parcels stays non-null after the call.
        if (order.parcels == null) {
            order.parcels = new ArrayList<>();
        }

        json.put("parcelas", serializeParcels(order.parcels));

        return json;
    }

    /**
     * Orders are serialized in list order; a JSONException from any one ends the whole batch.
     */
    public static JSONObject serialize(List<Order> orders) throws JSONException {
        JSONArray array = new JSONArray();
        JSONObject json = new JSONObject();

        for (int i = 0; i < orders.size(); i++) {
            array.put(serialize(orders.get(i)));
        }

        json.put("pedidos", array);
        return json;
    }

}
