/*
 * Models one partial payment as a StorIO row in the bills_partial table. Unlike Bill it has no
 * Jackson annotations, so JSON keys would bind by the field and setter names as they stand. It
 * carries three nullable Long reference columns and holds related objects outside the row.
 * Equality uses the local id, and toString builds a short text from obs_pagamento and valor_pago.
 */
package br.com.jalbevo.parceiros.refactor.models;

import com.pushtorefresh.storio3.sqlite.annotations.StorIOSQLiteColumn;
import com.pushtorefresh.storio3.sqlite.annotations.StorIOSQLiteType;

import java.io.Serializable;

@StorIOSQLiteType(table = "bills_partial")
public class BillPartial implements Serializable {

    private static final long serialVersionUID = -4989780612096217683L;

    /**
     * Local key; null marks a partial with no local row and makes equals fall back to identity.
     */
    @StorIOSQLiteColumn(key = true, name = "_id")
    public Long id;

    @StorIOSQLiteColumn(name = "sync_id")
    public Integer sync_id;

    /**
     * Three separate nullable references; nothing in this class requires or checks that exactly
     * one of them is set.
     */
    @StorIOSQLiteColumn(name = "id_contas_rec")
    public Long id_contas_rec;

    @StorIOSQLiteColumn(name = "id_conta_pag")
    public Long id_conta_pag;

    @StorIOSQLiteColumn(name = "id_recebimento")
    public Long id_recebimento;

    @StorIOSQLiteColumn(name = "tipo")
    public String tipo;

    /**
     * The four amounts are float, so each keeps only about seven significant digits.
     */
    @StorIOSQLiteColumn(name = "valor_pago")
    public float valor_pago;

    @StorIOSQLiteColumn(name = "valor_juros")
    public float valor_juros;

    @StorIOSQLiteColumn(name = "valor_desconto")
    public float valor_desconto;

    @StorIOSQLiteColumn(name = "valor_acrescimo")
    public float valor_acrescimo;

    @StorIOSQLiteColumn(name = "data_pagamento")
    public String data_pagamento;

    @StorIOSQLiteColumn(name = "forma_pagamento")
    public String forma_pagamento;

    @StorIOSQLiteColumn(name = "obs_pagamento")
    public String obs_pagamento;

    /**
     * No column annotation: these objects are not part of the bills_partial row and are set
     * through their setters.
     */
    public BankAccount bankAccount;
    public Client client;
    public FinancialCategory financialCategory;

    public void setId(Long id) {
        this.id = id;
    }

    public void setSync_id(Integer sync_id) {
        this.sync_id = sync_id;
    }

    public void setId_contas_rec(Long id_contas_rec) {
        this.id_contas_rec = id_contas_rec;
    }

    public void setId_conta_pag(Long id_conta_pag) {
        this.id_conta_pag = id_conta_pag;
    }

    public void setId_recebimento(Long id_recebimento) {
        this.id_recebimento = id_recebimento;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    public void setValor_pago(float valor_pago) {
        this.valor_pago = valor_pago;
    }

    public void setValor_juros(float valor_juros) {
        this.valor_juros = valor_juros;
    }

    public void setValor_desconto(float valor_desconto) {
        this.valor_desconto = valor_desconto;
    }

    public void setValor_acrescimo(float valor_acrescimo) {
        this.valor_acrescimo = valor_acrescimo;
    }

    public void setData_pagamento(String data_pagamento) {
        this.data_pagamento = data_pagamento;
    }

    public void setForma_pagamento(String forma_pagamento) {
        this.forma_pagamento = forma_pagamento;
    }

    public void setObs_pagamento(String obs_pagamento) {
        this.obs_pagamento = obs_pagamento;
    }

    public void setBankAccount(BankAccount bankAccount) {
        this.bankAccount = bankAccount;
    }

    public void setClient(Client client) {
        this.client = client;
    }

    public void setFinancialCategory(FinancialCategory financialCategory) {
        this.financialCategory = financialCategory;
    }

    public Long getId() {
        return id;
    }

    public Long getId_recebimento() {
        return id_recebimento;
    }

    public Long getId_conta_pag() {
        return id_conta_pag;
    }

    public Long getId_contas_rec() {
        return id_contas_rec;
    }

    public String getTipo() {
        return tipo;
    }

    public float getValor_pago() {
        return valor_pago;
    }

    public float getValor_juros() {
        return valor_juros;
    }

    public float getValor_desconto() {
        return valor_desconto;
    }

    public float getValor_acrescimo() {
        return valor_acrescimo;
    }

    public String getData_pagamento() {
        return data_pagamento;
    }

    public String getForma_pagamento() {
        return forma_pagamento;
    }

    public String getObs_pagamento() {
        return obs_pagamento;
    }

    public Integer getSync_id() {
        return sync_id;
    }

    public BankAccount getBankAccount() {
        return bankAccount;
    }

    public Client getClient() {
        return client;
    }

    public FinancialCategory getFinancialCategory() {
        return financialCategory;
    }

    /**
     * True only for a positive sync_id; null, 0 or a negative value gives false.
     */
    public boolean alreadySync() {
        return sync_id != null && sync_id > 0;
    }

    /**
     * Equality uses the local row id alone. A partial not saved yet equals only itself.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        return o instanceof BillPartial && this.id != null && this.id.equals(((BillPartial) o).id);
    }

    @Override
    public int hashCode() {
        // Identity hash while id is null; set id before adding the partial to a hash set or map,
        // since the hash changes once it is set.
        return id != null ? id.hashCode() : super.hashCode();
    }

    @Override
    public String toString() {
        // Example: obs_pagamento "note" with valor_pago 25.5 gives "note: Valor pago: 25.5", null
        // gives "Valor pago: 25.5", and an empty string is not null, so it gives ": Valor pago:
        // 25.5"; a value of 10 prints as 10.0.
        if (obs_pagamento != null) {
            return obs_pagamento + ": Valor pago: " + valor_pago;
        } else {
            return "Valor pago: " + valor_pago;
        }
    }
}
