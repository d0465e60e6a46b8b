/*
 * Models a payable or receivable bill, read from JSON with Jackson and stored as a StorIO row in
 * the bills table. Aliases map the receivable and the payable key names onto one field each, and
 * whichever id key arrives, id_conta_rec or id_conta_pag, both fills syncId and sets type. Status
 * is not stored but derived by getStatus from finished and dueDate. The partial payments and the
 * linked account, client and category objects have no column annotation, so they are not among the
 * row's mapped columns. Equality and hashing use the local id alone.
 */
package br.com.jalbevo.parceiros.refactor.models;

import br.com.jalbevo.parceiros.refactor.sync.handlers.StringToBooleanDeserializer;
import br.com.jalbevo.parceiros.util.DateUtils;

import com.fasterxml.jackson.annotation.JsonAlias;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.pushtorefresh.storio3.sqlite.annotations.StorIOSQLiteColumn;
import com.pushtorefresh.storio3.sqlite.annotations.StorIOSQLiteType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.GregorianCalendar;

@StorIOSQLiteType(table = "bills")
public class Bill implements Serializable {

    private static final long serialVersionUID = -4989780612096217683L;

    /**
     * Besides setType, setTypeRec and setTypePag set these values as a side effect of the incoming
     * id key.
     */
    public static final int TYPE_PAYABLE = 0;
    public static final int TYPE_RECEIVABLE = 1;

    /**
     * Returned by getStatus; no field holds them.
     */
    public static final int STATUS_OPEN = 0;
    public static final int STATUS_LATE = 1;
    public static final int STATUS_PAID = 2;

    @StorIOSQLiteColumn(key = true, name = "_id")
    public Long id;

    @StorIOSQLiteColumn(name = "sync_id")
    public Integer syncId;

    @StorIOSQLiteColumn(name = "type")
    public int type;

    /**
     * Either alias fills this one flag, so receivable and payable payloads share it; the text goes
     * through StringToBooleanDeserializer.
     */
    @JsonAlias({"liquidado_rec", "liquidado_pag"})
    @JsonDeserialize(using = StringToBooleanDeserializer.class)
    @StorIOSQLiteColumn(name = "finished")
    public boolean finished;

    @JsonProperty("agrupado")
    @StorIOSQLiteColumn(name = "grouped")
    public String grouped;

    @JsonProperty("nome_conta")
    @StorIOSQLiteColumn(name = "name")
    public String name;

    @JsonProperty("data_emissao")
    @StorIOSQLiteColumn(name = "data_emissao")
    public String data_emissao;

    @JsonProperty("data_pagamento")
    @StorIOSQLiteColumn(name = "payday")
    public String payday;

    @JsonProperty("id_categoria")
    @StorIOSQLiteColumn(name = "financial_category_id")
    public String id_categoria;

    @JsonProperty("forma_pagamento")
    @StorIOSQLiteColumn(name = "form_of_payment")
    public String formOfPayment;

    @StorIOSQLiteColumn(name = "observations")
    @JsonAlias({"observacoes_rec", "observacoes_pag"})
    public String observations;

    @StorIOSQLiteColumn(name = "receipt")
    public String receipt;

    @StorIOSQLiteColumn(name = "client_name")
    @JsonAlias({"nome_cliente", "nome_fornecedor"})
    public String clientName;

    /**
     * No column annotation, so this value is not among the mapped columns of the bills row.
     */
    @JsonAlias({"id_cliente", "id_fornecedor"})
    public String id_cliente;

    @StorIOSQLiteColumn(name = "cost_center")
    @JsonAlias({"centro_custos_rec", "centro_custos_pag"})
    public String costCenter;

    @StorIOSQLiteColumn(name = "bank_account_id")
    @JsonProperty("id_banco")
    public String id_banco;

    @JsonProperty("id_centro_custos")
    @StorIOSQLiteColumn(name = "id_centro_custos")
    public String idCostCenter;

    @JsonProperty("lixeira")
    @JsonDeserialize(using = StringToBooleanDeserializer.class)
    @StorIOSQLiteColumn(name = "deleted")
    public boolean deleted;

    @StorIOSQLiteColumn(name = "sync")
    public boolean sync;

    /**
     * Valor da conta
     */
    @JsonAlias({"valor_rec", "valor_pag"})
    @StorIOSQLiteColumn(name = "value")
    public float value;

    /**
     * Valor pago na conta
     */
    @JsonProperty("valor_pago")
    @StorIOSQLiteColumn(name = "paid_value")
    public float paidValue;

    /**
     * Data de vencimento da conta
     */
    @StorIOSQLiteColumn(name = "due_date")
    @JsonAlias({"vencimento_rec", "vencimento_pag"})
    public String dueDate;

    /**
     * Baixas parciais desta conta
     */
    @JsonProperty("parciais")
    public ArrayList<BillPartial> parciais;

    /**
     * No column annotation: these objects are not part of the bills row and are set through
     * setBankAccount, setClient and setFinancialCategory.
     */
    public BankAccount bankAccount;
    public Client client;
    public FinancialCategory financialCategory;

    @JsonProperty("data_emissao")
    public void setData_emissao(String data_emissao) {
        this.data_emissao = data_emissao;
    }

    /**
     * Example: {"id_conta_rec": 15} gives syncId 15 and type TYPE_RECEIVABLE (1); if a payload
     * carries both id keys, the one Jackson handles last decides syncId and type.
     */
    @JsonProperty("id_conta_rec")
    public void setTypeRec(Integer syncId) {
        this.syncId = syncId;
        this.type = Bill.TYPE_RECEIVABLE;
    }

    /**
     * Example: {"id_conta_pag": 8} gives syncId 8 and type TYPE_PAYABLE (0); a null id still sets
     * the type.
     */
    @JsonProperty("id_conta_pag")
    public void setTypePag(Integer syncId) {
        this.syncId = syncId;
        this.type = Bill.TYPE_PAYABLE;
    }

    public void setType(int type) {
        this.type = type;
    }

    @JsonProperty("nome_conta")
    public void setName(String name) {
        this.name = name;
    }

    /**
     * No annotation here; the due date aliases sit on the field, and Jackson joins field and
     * setter into one dueDate property.
     */
    public void setDueDate(String dueDate) {
        this.dueDate = dueDate;
    }

    @JsonProperty("id_banco")
    public void setId_banco(String id_banco) {
        this.id_banco = id_banco;
    }

    @JsonProperty("id_categoria")
    public void setId_categoria(String id_categoria) {
        this.id_categoria = id_categoria;
    }

    public void setValue(float value) {
        this.value = value;
    }

    @JsonProperty("valor_pago")
    public void setPaidValue(float paidValue) {
        this.paidValue = paidValue;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    @JsonProperty("data_pagamento")
    public void setPayday(String payday) {
        this.payday = payday;
    }

    @JsonProperty("forma_pagamento")
    public void setFormOfPayment(String formOfPayment) {
        this.formOfPayment = formOfPayment;
    }

    public void setObservations(String observations) {
        this.observations = observations;
    }

    public void setReceipt(String receipt) {
        this.receipt = receipt;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public void setCostCenter(String costCenter) {
        this.costCenter = costCenter;
    }

    @JsonProperty("id_centro_custos")
    public void setIdCostCenter(String idCostCenter) {
        this.idCostCenter = idCostCenter;
    }

    @JsonProperty("lixeira")
    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public void setSync(boolean sync) {
        this.sync = sync;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setSyncId(Integer syncId) {
        this.syncId = syncId;
    }

    public void setId_cliente(String id_cliente) {
        this.id_cliente = id_cliente;
    }

    @JsonProperty("agrupado")
    public void setGrouped(String grouped) {
        this.grouped = grouped;
    }

    @JsonProperty("parciais")
    public void setParciais(ArrayList<BillPartial> parciais) {
        this.parciais = parciais;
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

    public Integer getSyncId() {
        return syncId;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public int getStatus() {
        // Finished wins, so a paid bill past its due date still reports STATUS_PAID.
        if (this.finished) return Bill.STATUS_PAID;
        // Compares strings, not dates: the order is right only if dueDate and the
        // DateUtils.toTimestamp text share one fixed-width, most-significant-first format. A null
        // dueDate on an unfinished bill throws NullPointerException here, and a dueDate equal to
        // the current timestamp text gives 0 and stays STATUS_OPEN.
        if (this.dueDate.compareTo(DateUtils.toTimestamp(GregorianCalendar.getInstance())) < 0)
            return Bill.STATUS_LATE;
        return Bill.STATUS_OPEN;
    }

    public String getDueDate() {
        return dueDate;
    }

    public float getValue() {
        return value;
    }

    public float getPaidValue() {
        return paidValue;
    }

    public boolean isFinished() {
        return finished;
    }

    public String getPayday() {
        return payday;
    }

    public String getData_emissao() {
        return data_emissao;
    }

    public String getFormOfPayment() {
        return formOfPayment;
    }

    public String getCostCenter() {
        return costCenter;
    }

    public String getIdCostCenter() {
        return idCostCenter;
    }

    public String getObservations() {
        return observations;
    }

    public String getReceipt() {
        return receipt;
    }

    public String getClientName() {
        return clientName;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public boolean isSync() {
        return sync;
    }

    public String getGrouped() {
        return grouped;
    }

    public String getId_banco() {
        return id_banco;
    }

    public String getId_cliente() {
        return id_cliente;
    }

    public String getId_categoria() {
        return id_categoria;
    }

    public ArrayList<BillPartial> getParciais() {
        return parciais;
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
     * True only when syncId is positive; null, 0 or a negative value means not yet synced.
     */
    public boolean alreadySync() {
        return syncId != null && syncId > 0;
    }

    /**
     * Equality uses the local row id alone. A bill not saved yet equals only itself.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        return o instanceof Bill && this.id != null && this.id.equals(((Bill) o).id);
    }

    @Override
    public int hashCode() {
        // Identity hash while id is null; the hash changes once id is set, so set it before adding
        // the bill to a hash set or map.
        return id != null ? id.hashCode() : super.hashCode();
    }
}
