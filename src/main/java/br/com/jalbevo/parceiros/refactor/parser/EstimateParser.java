/*
 * Builds the JSON that uploads estimates: one object per Estimate with its items under produtos
 * and its installments under parcelas, or a batch of them under lote. serialize(Estimate) copies
 * header fields, truncates long text, sorts the item list in place and replaces a null parcel list
 * with an empty one, so the call changes the Estimate it is given. Money values go through
 * FormatUtils.formatMoney and item quantities through formatMoney4.
 */
package br.com.jalbevo.parceiros.refactor.parser;

import br.com.jalbevo.parceiros.refactor.models.Estimate;
import br.com.jalbevo.parceiros.refactor.models.EstimateItem;
import br.com.jalbevo.parceiros.refactor.models.EstimateParcel;
import br.com.jalbevo.parceiros.util.FormatUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EstimateParser {

    /**
     * The list must be non-null; serialize(Estimate) guarantees that before calling.
     */
    private static JSONArray serializeParcels(List<EstimateParcel> parcels) {

        JSONArray json = new JSONArray();

        for (EstimateParcel estimateParcel : parcels) {
            json.put(serializeParcel(estimateParcel));
        }

        return json;
    }

    /**
     * Any exception is caught and printed, so a failing parcel still yields an object holding the
     * fields put before the failure and the rest of the array is built.
     */
    private static JSONObject serializeParcel(EstimateParcel parcel) {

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
     * Sorts the caller's list in place, so the estimate's item order changes. The list must not be
     * null. Items go by ascending id, and items with a null id go after all the others.
     */
    private static JSONArray serializeEstimateItems(List<EstimateItem> estimateItems) throws JSONException {
        JSONArray json = new JSONArray();

        // Ordena os itens
        Collections.sort(estimateItems, new Comparator<EstimateItem>() {
            @Override
            public int compare(EstimateItem lhs, EstimateItem rhs) {
                // Example: items with ids 3, null and 1 come out as 1, 3, null.
                if (lhs.id == null) {
                    return rhs.id == null ? 0 : 1;
                } else if (rhs.id == null) {
                    return -1;
                }
                return lhs.id.compareTo(rhs.id);
            }
        });

        for (EstimateItem estimateItem : estimateItems) {
            json.put(serializeEstimateItem(estimateItem));
        }

        return json;
    }

    private static JSONObject serializeEstimateItem(EstimateItem estimateItem) throws JSONException {
        JSONObject json = new JSONObject();

        // Produto
        if (estimateItem.product != null) {
            // A linked product's syncId takes precedence; otherwise idProduto is sent only when it
            // is non-null and not 0, and with neither the key is left out.
            json.put("id_produto", estimateItem.product.syncId);
        } else if (estimateItem.idProduto != null && estimateItem.idProduto != 0) {
            json.put("id_produto", estimateItem.idProduto);
        }

        json.put("desc_produto", estimateItem.productDescription);
        json.put("qtde_produto", FormatUtils.formatMoney4(estimateItem.soldQuantity));
        json.put("valor_unit_produto", FormatUtils.formatMoney(estimateItem.unitValue));
        json.put("desconto_produto", FormatUtils.formatMoney(estimateItem.discount));
        json.put("valor_total_produto", FormatUtils.formatMoney(estimateItem.totalValue));
        // The discount total comes from EstimateItem.calculateTotalDiscountValue and is put as
        // returned, without formatMoney.
        json.put("valor_desconto", EstimateItem.calculateTotalDiscountValue(estimateItem));

        return json;
    }


    /**
     * The local id goes under sync_id and the estimate's syncId under id_pedido; estimateItems
     * must be non-null.
     */
    public static JSONObject serialize(Estimate estimate) throws JSONException {
        JSONObject json = new JSONObject();

        json.put("id_pedido", estimate.syncId);
        json.put("sync_id", estimate.id);
        json.put("condicao_pagamento_id", estimate.condicao_pagamento_id);
        json.put("contas_pedido", estimate.contas_pedido);
        json.put("comissao_pedido", estimate.comissao_pedido);
        json.put("estoque_pedido", estimate.estoque_pedido);
        json.put("listapreco_produtos", estimate.listapreco_produtos);
        json.put("nome_cliente", estimate.clientName);
        json.put("valor_total_produtos", FormatUtils.formatMoney(estimate.valueProducts));
        json.put("desconto_pedido", FormatUtils.formatMoney(estimate.discount));
        json.put("frete_pedido", FormatUtils.formatMoney(estimate.fare));
        json.put("valor_total_nota", FormatUtils.formatMoney(estimate.totalValue));
        json.put("id_transportadora", estimate.carrierId);
        json.put("transportadora_pedido", estimate.carrier);
        json.put("frete_por_pedido", estimate.carrierModalidade);
        json.put("status_pedido", estimate.status);
        json.put("validade_orcamento", estimate.validade);

        json.put("obs_pedido", estimate.observation);

        // Example: a 25-character delivery time keeps only its first 20 characters; null is put as
        // null, which leaves the key out.
        if (estimate.deliveryTime != null && estimate.deliveryTime.length() > 20)
            json.put("prazo_orcamento", estimate.deliveryTime.substring(0, 20));
        else
            json.put("prazo_orcamento", estimate.deliveryTime);

        json.put("data_pedido", estimate.date);

        // References longer than 100 characters are cut to their first 100.
        if (estimate.reference != null && estimate.reference.length() > 100)
            json.put("referencia_pedido", estimate.reference.substring(0, 100));
        else
            json.put("referencia_pedido", estimate.reference);


        if (estimate.deleted) {
            json.put("lixeira", "Sim");
        } else {
            json.put("lixeira", "Nao");
        }

        json.put("data_cad_pedido", estimate.createdAt);

        // id_cliente is only written when a client is linked.
        if (estimate.client != null) {
            json.put("id_cliente", estimate.client.syncId);
        }

        json.put("produtos", serializeEstimateItems(estimate.estimateItems));

        // The empty list is stored on the estimate itself, so its parcels field stays non-null
        // after the call.
        if (estimate.parcels == null) {
            estimate.parcels = new ArrayList<>();
        }

        json.put("parcelas", serializeParcels(estimate.parcels));

        return json;
    }

    /**
     * Each estimate is serialized in list order; a JSONException from any of them ends the whole
     * batch.
     */
    public static JSONObject serialize(List<Estimate> estimates) throws JSONException {
        JSONArray array = new JSONArray();
        JSONObject json = new JSONObject();

        for (int i = 0; i < estimates.size(); i++) {
            array.put(serialize(estimates.get(i)));
        }

        json.put("lote", array);
        return json;
    }

}
