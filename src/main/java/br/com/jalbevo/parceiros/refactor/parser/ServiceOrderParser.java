/*
 * Turns a ServiceOrder into the JSON object used for sync. The public serializeOne hands the order
 * to serialize, which writes the header fields, sorts the items, splits them into a services array
 * and a products array, and appends the parcels array. The item serializers turn each item's
 * product_id into a product sync id through the ProductRepository, which serialize fetches once
 * from ApplicationController for the whole order. Serializing also changes the order that was
 * passed in: its item list stays sorted, and a null parcel list is replaced by an empty one.
 */
package br.com.jalbevo.parceiros.refactor.parser;

import br.com.jalbevo.parceiros.ApplicationController;
import br.com.jalbevo.parceiros.db.ProductRepository;
import br.com.jalbevo.parceiros.refactor.models.Product;
import br.com.jalbevo.parceiros.refactor.models.ServiceOrder;
import br.com.jalbevo.parceiros.refactor.models.ServiceOrderItem;
import br.com.jalbevo.parceiros.refactor.models.ServiceOrderParcel;
import br.com.jalbevo.parceiros.util.DateUtils;
import br.com.jalbevo.parceiros.util.FormatUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceOrderParser {

    /**
     * The order must have non-null dateRealization and orderItems, because both are used directly.
     * Money fields are formatted as strings through FormatUtils.formatMoney before they are put.
     */
    private static JSONObject serialize(ServiceOrder s) throws JSONException {
        JSONObject jsonObject = new JSONObject();

        // Fetched once here and passed to each item serializer, so the lookup is not repeated per
        // item.
        ProductRepository productRepository = ApplicationController.getProductRepository();

        jsonObject.put("id_ordem", s.syncId);
        jsonObject.put("sync_id", s.id);

        jsonObject.put("nome_cliente", s.clientName);
        jsonObject.put("condicao_pagamento_id", s.condicao_pagamento_id);
        jsonObject.put("listapreco_produtos", s.listapreco_produtos);
        jsonObject.put("tipo_servico", s.tipo_servico);

        jsonObject.put("valor_total_servicos", FormatUtils.formatMoney(s.valueServices));
        jsonObject.put("valor_total_pecas", FormatUtils.formatMoney(s.valueProducts));
        jsonObject.put("valor_total_despesas", FormatUtils.formatMoney(s.valueExpenses));
        jsonObject.put("valor_total_desconto", FormatUtils.formatMoney(s.discount));
        jsonObject.put("valor_total_os", FormatUtils.formatMoney(s.totalValue));

        jsonObject.put("data_pedido", s.dateOrder);
        jsonObject.put("data_entrega", s.dateDelivery);

        // The string 0000-00-00 marks an order with no realization date. In that case the current
        // moment, as converted by DateUtils.toTimestamp, is sent in its place.
        if (!s.dateRealization.equals("0000-00-00")) {
            jsonObject.put("data_realizacao", s.dateRealization);
        } else {
            jsonObject.put("data_realizacao", DateUtils.toTimestamp(Calendar.getInstance()));
        }

        jsonObject.put("data_realizacao_hora", s.timeRealization);

        // Warranty text is cut to its first 25 characters, so a 30-character warranty is sent as
        // its first 25. A null warranty reaches put unchanged.
        jsonObject.put("garantia_ordem", s.warranty != null && s.warranty.length() > 25 ? s.warranty.substring(0, 25) : s.warranty);

        jsonObject.put("equipamento_ordem", s.equipment);
        jsonObject.put("problema_ordem", s.problem);
        jsonObject.put("recebimento_ordem", s.receipt);
        // Reference text is cut the same way, but at 100 characters.
        jsonObject.put("referencia_ordem", s.reference != null && s.reference.length() > 100 ? s.reference.substring(0, 100) : s.reference);
        jsonObject.put("laudo_ordem", s.technicalReport);

        jsonObject.put("status_pedido", s.status);
        // The boolean deleted flag is sent as the string Sim or Nao, not as a JSON boolean.
        jsonObject.put("lixeira", s.deleted ? "Sim" : "Nao");

        jsonObject.put("data_cad_pedido", s.createdAt);


        // An order without a linked client gets no id_cliente key at all.
        if (s.client != null) {
            jsonObject.put("id_cliente", s.client.syncId);
        }

        // Sorts the caller's item list in place by id. Items with a null id come last.
        Collections.sort(s.orderItems, new Comparator<ServiceOrderItem>() {
            @Override
            public int compare(ServiceOrderItem p1, ServiceOrderItem p2) {
                if (p1.id == null) {
                    return p2.id == null ? 0 : 1;
                }
                if (p2.id == null) {
                    return -1;
                }

                return p1.id.compareTo(p2.id);
            }
        });

        // Serialize items and services

        JSONArray servicos = new JSONArray();
        JSONArray produtos = new JSONArray();
        // Because the list was sorted above, each array keeps ascending id order, with null-id
        // items at its end.
        for (ServiceOrderItem soi: s.orderItems) {

            if (soi.isService()) {
                servicos.put(serializeService(soi, productRepository));
            } else {
                produtos.put(serializeProduto(soi, productRepository));
            }

        }

        jsonObject.put("servicos", servicos);
        jsonObject.put("produtos", produtos);

        // The empty list is stored on the order itself, so parcelas is always a JSON array,
        // possibly empty, and the caller's order keeps the new list.
        if (s.parcels == null) {
            s.parcels = new ArrayList<>();
        }

        jsonObject.put("parcelas", serializeParcels(s.parcels));

        return jsonObject;
    }

    /**
     * Resolves the item's product to its sync id under id_produto, then adds the description and
     * the formatted quantity, unit value and total.
     */
    private static JSONObject serializeProduto(ServiceOrderItem soi, ProductRepository productRepository) throws JSONException {
        JSONObject jsonObject = new JSONObject();

        // A negative product_id holds a negated local id: -7 is looked up as local id 7, and that
        // product's sync id is sent.
        if (soi.product_id < 0) {
            jsonObject.put("id_produto", productRepository.queryByIdInteger(soi.product_id * -1).syncId);
        } else {
            // Both lookups run even when the sync-id lookup already matches.
            Product bySyncId = productRepository.queryBySyncId(soi.product_id);
            Product byLocalId = productRepository.queryByIdInteger(soi.product_id);

            // A non-negative id is tried both as a sync id and as a local id. If both match, the
            // sync-id result wins. If neither matches, id_produto is left
            // out.
            if (bySyncId != null) {
                jsonObject.put("id_produto", bySyncId.syncId);
            }

            if (bySyncId == null && byLocalId != null) {
                jsonObject.put("id_produto", byLocalId.syncId);
            }
        }

        jsonObject.put("desc_produto", soi.productDescription);
        // Quantity goes through formatMoney4, while the matching hours field for services uses
        // formatMoney.
        jsonObject.put("qtde_produto", FormatUtils.formatMoney4(soi.soldQuantity));
        jsonObject.put("valor_unit_produto", FormatUtils.formatMoney(soi.unitValue));
        jsonObject.put("valor_total_produto", FormatUtils.formatMoney(soi.totalValue));

        return jsonObject;
    }

    /**
     * Uses the same id resolution as serializeProduto, but writes id_servico and sends
     * soldQuantity as horas_servico.
     */
    private static JSONObject serializeService(ServiceOrderItem soi, ProductRepository productRepository) throws JSONException {
        JSONObject jsonObject = new JSONObject();

        if (soi.product_id < 0) {
            jsonObject.put("id_servico", productRepository.queryByIdInteger(soi.product_id * -1).syncId);
        } else {
            Product bySyncId = productRepository.queryBySyncId(soi.product_id);
            Product byLocalId = productRepository.queryByIdInteger(soi.product_id);

            if (bySyncId != null) {
                jsonObject.put("id_servico", bySyncId.syncId);
            }

            if (bySyncId == null && byLocalId != null) {
                jsonObject.put("id_servico", byLocalId.syncId);
            }
        }

        jsonObject.put("desc_servico", soi.productDescription);
        jsonObject.put("horas_servico", FormatUtils.formatMoney(soi.soldQuantity));
        jsonObject.put("valor_unit_servico", FormatUtils.formatMoney(soi.unitValue));
        jsonObject.put("valor_total_servico", FormatUtils.formatMoney(soi.totalValue));

        return jsonObject;
    }

    /**
     * Keeps the list order, and an empty list gives an empty array.
     */
    private static JSONArray serializeParcels(List<ServiceOrderParcel> parcels) throws JSONException {
        JSONArray jsonArray = new JSONArray();

        for (ServiceOrderParcel parcel : parcels) {
            jsonArray.put(serializeParcel(parcel));
        }

        return jsonArray;
    }

    private static JSONObject serializeParcel(ServiceOrderParcel parcel) throws JSONException {
        JSONObject jsonObject = new JSONObject();

        jsonObject.put("data_parcela", parcel.dataParcelas);
        jsonObject.put("valor_parcela", FormatUtils.formatMoney(parcel.valorParcela));
        jsonObject.put("forma_pagamento", parcel.formOfPayment);
        jsonObject.put("observacoes_parcela", parcel.observacoes);

        return jsonObject;
    }

    /**
     * The only public entry point, so it carries serialize's changes to the order passed in.
     */
    public static JSONObject serializeOne(ServiceOrder serviceOrder) throws JSONException {
        return ServiceOrderParser.serialize(serviceOrder);
    }

}
