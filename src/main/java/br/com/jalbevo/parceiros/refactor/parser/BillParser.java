/*
 * Builds the JSON bodies that send receivable and payable bills to the server, one object per
 * Bill, with its partial payments nested as an array. Both public methods write the same two ids
 * first and then pick a field set from flags: onlyPaycheck sends only settlement data, and
 * otherwise the bill's descriptive fields go out. For settlement data they ask the partial-payment
 * repository, reached through ApplicationController, for paid sums, and valor_pago is only sent
 * when both sums are zero. serializePartials and serializePartial turn each BillPartial into a
 * flat object for both bill kinds.
 */
package br.com.jalbevo.parceiros.refactor.parser;

import br.com.jalbevo.parceiros.ApplicationController;
import br.com.jalbevo.parceiros.refactor.models.Bill;
import br.com.jalbevo.parceiros.refactor.models.BillPartial;
import br.com.jalbevo.parceiros.util.FormatUtils;
import br.com.jalbevo.parceiros.util.StringUtils;

import java.text.DecimalFormat;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BillParser {

    /**
     * Writes receivable fields under "_rec" keys. Each money value is rounded by formatting it
     * with decimalFormat and reading the text back with Float.valueOf, so the pattern must write a
     * '.' decimal separator or the parse throws NumberFormatException. The data_emissao argument
     * is only used in the full form, as the fallback when the bill has no issue date of its own.
     */
    public static JSONObject serializeRevenueBill(Bill bill, String data_emissao, DecimalFormat decimalFormat, boolean onlyPaycheck) throws JSONException {

        JSONObject json = new JSONObject();
        // The local id goes under sync_id and the bill's syncId under id_conta_rec.
        json.put("sync_id", bill.id);
        json.put("id_conta_rec", bill.syncId);

        // When true, only liquidado_rec, valor_pago, data_pagamento and parciais are written.
        if (onlyPaycheck) {
            if (bill.finished) {
                json.put("liquidado_rec", "Sim");
            } else {
                json.put("liquidado_rec", "Nao");
            }
            // Paid sums are read once by local id and once by sync id, and the boolean passes
            // whether the bill's type is TYPE_RECEIVABLE; syncId must be non-null here because its
            // toString() is called.
            float baixasPorIdLocal = ApplicationController.getBillPartialRepository().querySumPaidValue(bill.getType() == Bill.TYPE_RECEIVABLE, bill.getId().toString());
            float baixasPorSyncId = ApplicationController.getBillPartialRepository().querySumPaidValue(bill.getType() == Bill.TYPE_RECEIVABLE, bill.syncId.toString());
            // Example: with a "0.00" pattern a paidValue of 0.004 formats to "0.00" and reads back
            // as 0, so the bill counts as unpaid.
            Float paidValue = Float.valueOf(decimalFormat.format(bill.paidValue));
            // With nothing paid and no partial sums, the full value is sent as paid: value 150.0
            // and paidValue 0 give valor_pago 150.0.
            if (paidValue.floatValue() == 0f && baixasPorIdLocal == 0 && baixasPorSyncId == 0) {
                json.put("valor_pago", Float.valueOf(decimalFormat.format(bill.value)));
            } else if (baixasPorIdLocal == 0 && baixasPorSyncId == 0) {
                // Com baixas parciais registradas, valor_pago nao e enviado
                json.put("valor_pago", Float.valueOf(decimalFormat.format(bill.paidValue)));
            }

            // "0000-00-00" is sent as empty text; a null payday makes put drop the key, so
            // data_pagamento is left out.
            if (bill.payday != null && bill.payday.equals("0000-00-00")) {
                json.put("data_pagamento", "");
            } else {
                json.put("data_pagamento", bill.payday);
            }

            // A null list still sends an empty array, so parciais is present in both branches.
            if (bill.parciais != null) {
                json.put("parciais", serializePartials(bill.parciais));
            } else {
                json.put("parciais", new JSONArray());
            }


        } else {
            // Full form: the bill's descriptive fields plus settlement state and partials.
            if (bill.finished) {
                json.put("liquidado_rec", "Sim");
            } else {
                json.put("liquidado_rec", "Nao");
            }

            json.put("nome_conta", bill.name);

            // The bill's own issue date wins; the argument only fills it in when the bill has
            // none.
            if (bill.data_emissao == null) {
                json.put("data_emissao", data_emissao);
            } else {
                json.put("data_emissao", bill.data_emissao);
            }

            json.put("vencimento_rec", bill.dueDate);
            json.put("valor_rec", Float.valueOf(decimalFormat.format(bill.value)));
            json.put("centro_custos_rec", bill.costCenter);
            json.put("id_centro_custos", bill.idCostCenter);

            // The category's toString() is the label and its syncId the id; both keys are left out
            // when there is no category.
            if (bill.financialCategory != null) {
                json.put("categoria_rec", bill.financialCategory.toString());
                json.put("id_categoria", bill.financialCategory.syncId);
            }

            // The literal "Selecione" is treated like no value, so forma_pagamento is left out.
            if (bill.formOfPayment != null && !bill.formOfPayment.equals("Selecione")) {
                json.put("forma_pagamento", bill.formOfPayment);
            }

            if (bill.payday != null && bill.payday.equals("0000-00-00")) {
                json.put("data_pagamento", "");
            } else {
                json.put("data_pagamento", bill.payday);
            }

            // Observations pass through StringUtils.replace before sending.
            json.put("observacoes_rec", StringUtils.replace(bill.observations));

            if (bill.deleted) {
                json.put("lixeira", "Sim");
            } else {
                json.put("lixeira", "Nao");
            }

            // A null grouped value is sent as "0".
            json.put("agrupado", bill.grouped == null ? "0" : bill.grouped);

            if (bill.bankAccount != null && !onlyPaycheck) {
                json.put("id_banco", bill.bankAccount.syncId);
            }

            // A linked client sends its sync id as text and its name, and client.syncId must be
            // non-null because intValue() is called; with no linked client only the free-text
            // clientName is sent, and with neither no client key is written.
            if (bill.client != null && !onlyPaycheck) {
                json.put("id_cliente", Integer.toString(bill.client.syncId.intValue()));
                json.put("nome_cliente", StringUtils.replace(bill.client.name));
            } else if (bill.clientName != null && !onlyPaycheck) {
                json.put("nome_cliente", StringUtils.replace(bill.clientName));
            }

            if (bill.parciais != null) {
                json.put("parciais", serializePartials(bill.parciais));
            } else {
                json.put("parciais", new JSONArray());
            }
        }
        return json;
    }

    /**
     * Keeps the list's order and writes one object per partial; the list must be non-null.
     */
    private static JSONArray serializePartials(List<BillPartial> parciais) throws JSONException {
        JSONArray json = new JSONArray();

        for (BillPartial partial : parciais) {
            json.put(serializePartial(partial));
        }

        return json;
    }

    /**
     * Only valor_pago goes through FormatUtils.formatMoney; interest, discount and surcharge are
     * put as stored.
     */
    private static JSONObject serializePartial(BillPartial partial) throws JSONException {
        JSONObject json = new JSONObject();

        json.put("data_pagamento", partial.data_pagamento);
        json.put("valor_pago", FormatUtils.formatMoney(partial.valor_pago));
        json.put("valor_juros", partial.valor_juros);
        json.put("valor_desconto", partial.valor_desconto);
        json.put("valor_acrescimo", partial.valor_acrescimo);
        json.put("forma_pagamento", partial.forma_pagamento);
        json.put("obs_pagamento", partial.obs_pagamento);

        return json;
    }

    /**
     * Payable counterpart, with "_pag" keys and supplier keys in place of client keys.
     * onlyPaycheck wins over dueDate: with both true the settlement branch runs. With dueDate true
     * the full fields go out without a parciais key and with the bill's own issue date when set;
     * with both false the full fields go out with parciais, and data_emissao always comes from the
     * argument.
     */
    public static JSONObject serializeExpenseBill(Bill conta, String data_emissao, DecimalFormat decimalFormat, boolean onlyPaycheck, boolean dueDate) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("sync_id", conta.id);
        json.put("id_conta_pag", conta.syncId);

        if (onlyPaycheck) {
            // Same double lookup as for receivables; the flag is whatever the bill's type
            // comparison with TYPE_RECEIVABLE yields, and syncId must be non-null.
            float baixasPorIdLocal = ApplicationController.getBillPartialRepository().querySumPaidValue(conta.getType() == Bill.TYPE_RECEIVABLE, conta.getId().toString());
            float baixasPorSyncId = ApplicationController.getBillPartialRepository().querySumPaidValue(conta.getType() == Bill.TYPE_RECEIVABLE, conta.syncId.toString());

            if (conta.finished) {
                json.put("liquidado_pag", "Sim");
            } else {
                json.put("liquidado_pag", "Nao");
            }

            // Same rule as for receivables: value when nothing is paid and no partial sums exist,
            // paidValue when something is paid and no partial sums exist, no key when partials
            // exist.
            Float paidValue = Float.valueOf(decimalFormat.format(conta.paidValue));
            if (paidValue.floatValue() == 0f && baixasPorIdLocal == 0 && baixasPorSyncId == 0) {
                json.put("valor_pago", Float.valueOf(decimalFormat.format(conta.value)));
            } else if (baixasPorIdLocal == 0 && baixasPorSyncId == 0) {
                // Com baixas parciais registradas, valor_pago nao e enviado
                json.put("valor_pago", Float.valueOf(decimalFormat.format(conta.paidValue)));
            }

            if (conta.payday != null && conta.payday.equals("0000-00-00")) {
                json.put("data_pagamento", "");
            } else {
                json.put("data_pagamento", conta.payday);
            }

            if (conta.parciais != null) {
                json.put("parciais", serializePartials(conta.parciais));
            } else {
                json.put("parciais", new JSONArray());
            }


        } else if (dueDate) {

            // dueDate branch: writes no parciais key at all.
            if (conta.finished) {
                json.put("liquidado_pag", "Sim");
            } else {
                json.put("liquidado_pag", "Nao");
            }

            json.put("nome_conta", conta.name);
            json.put("vencimento_pag", conta.dueDate);
            json.put("valor_pag", Float.valueOf(decimalFormat.format(conta.value)));

            // The bill's own issue date is preferred over the argument in this branch only.
            if (conta.data_emissao == null) {
                json.put("data_emissao", data_emissao);
            } else {
                json.put("data_emissao", conta.data_emissao);
            }

            if (conta.payday != null && conta.payday.equals("0000-00-00")) {
                json.put("data_pagamento", "");
            } else {
                json.put("data_pagamento", conta.payday);
            }

            if (conta.financialCategory != null) {
                json.put("categoria_pag", conta.financialCategory.toString());
                json.put("id_categoria", conta.financialCategory.syncId);
            }

            json.put("centro_custos_pag", conta.costCenter);
            json.put("id_centro_custos", conta.idCostCenter);

            if (conta.formOfPayment != null && !conta.formOfPayment.equals("Selecione"))
                json.put("forma_pagamento", conta.formOfPayment);
            json.put("observacoes_pag", StringUtils.replace(conta.observations));

            if (conta.deleted) {
                json.put("lixeira", "Sim");
            } else {
                json.put("lixeira", "Nao");
            }

            json.put("agrupado", conta.grouped == null ? "0" : conta.grouped);

            if (conta.bankAccount != null && !onlyPaycheck) {
                json.put("id_banco", conta.bankAccount.syncId);
            }

            // The client is sent as supplier: id_fornecedor and nome_fornecedor; client.syncId
            // must be non-null.
            if (conta.client != null && !onlyPaycheck) {
                json.put("id_fornecedor", Integer.toString(conta.client.syncId.intValue()));
                json.put("nome_fornecedor", StringUtils.replace(conta.client.name));
            } else if (conta.clientName != null && !onlyPaycheck) {
                json.put("nome_fornecedor", StringUtils.replace(conta.clientName));
            }

        } else {

            // Default branch: the argument data_emissao is always sent, even when the bill has its
            // own.
            if (conta.finished) {
                json.put("liquidado_pag", "Sim");
            } else {
                json.put("liquidado_pag", "Nao");
            }

            json.put("nome_conta", conta.name);
            json.put("vencimento_pag", conta.dueDate);
            json.put("valor_pag", Float.valueOf(decimalFormat.format(conta.value)));
            json.put("data_emissao", data_emissao);

            if (conta.payday != null && conta.payday.equals("0000-00-00")) {
                json.put("data_pagamento", "");
            } else {
                json.put("data_pagamento", conta.payday);
            }

            if (conta.financialCategory != null) {
                json.put("categoria_pag", conta.financialCategory.toString());
                json.put("id_categoria", conta.financialCategory.syncId);
            }

            json.put("centro_custos_pag", conta.costCenter);
            json.put("id_centro_custos", conta.idCostCenter);

            if (conta.formOfPayment != null && !conta.formOfPayment.equals("Selecione"))
                json.put("forma_pagamento", conta.formOfPayment);
            json.put("observacoes_pag", StringUtils.replace(conta.observations));

            if (conta.deleted) {
                json.put("lixeira", "Sim");
            } else {
                json.put("lixeira", "Nao");
            }

            json.put("agrupado", conta.grouped == null ? "0" : conta.grouped);

            if (conta.bankAccount != null) {
                json.put("id_banco", conta.bankAccount.syncId);
            }

            if (conta.client != null) {
                json.put("id_fornecedor", Integer.toString(conta.client.syncId.intValue()));
                json.put("nome_fornecedor", StringUtils.replace(conta.client.name));
            } else if (conta.clientName != null) {
                json.put("nome_fornecedor", StringUtils.replace(conta.clientName));
            }

            // Unlike the dueDate branch, parciais is always present here, empty when the list is
            // null.
            if (conta.parciais != null) {
                json.put("parciais", serializePartials(conta.parciais));
            } else {
                json.put("parciais", new JSONArray());
            }
        }


        return json;
    }
}
