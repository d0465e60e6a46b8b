/*
 * Holds one invoice in two shapes at once: Jackson binds JSON keys such as id_fatura or
 * valor_fatura to its fields and setters, while StorIO reads and writes the same fields as columns
 * of the table named in InvoiceTable, through the resolvers that InvoiceSQLiteTypeMapping bundles.
 * The local row key id drives the SQL where clauses and equals/hashCode, whereas syncId holds the
 * server identifier and alreadySync tests it. The three flags arrive through
 * StringToBooleanDeserializer and are stored as integers that the get resolver turns back to true
 * only for 1.
 */
package br.com.jalbevo.parceiros.refactor.models;

import br.com.jalbevo.parceiros.refactor.sync.handlers.StringToBooleanDeserializer;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.pushtorefresh.storio3.sqlite.annotations.StorIOSQLiteColumn;
import com.pushtorefresh.storio3.sqlite.annotations.StorIOSQLiteType;

import java.io.Serializable;

/**
 * Links the class to the invoice table for StorIO; the column names in the field annotations must
 * match the columns that InvoiceTable.createTable creates.
 */
@StorIOSQLiteType(table = InvoiceTable.NAME)

public class Invoice implements Serializable {
    /**
     * Fixed serial version, so serialized invoices stay readable while this value is unchanged;
     * changing it makes older serialized forms fail to deserialize.
     */
    private static final long serialVersionUID = 5215780838984305242L;

    /**
     * Status labels kept as plain strings. ALL lists them as LATE, OPEN, PAID,
     * CANCELED, which is not declaration order, so code that indexes into ALL depends on that
     * order.
     */
    public static class Status {
        public static final String PAID = "Pago";
        public static final String OPEN = "Em Aberto";
        public static final String LATE = "Em Atraso";
        public static final String CANCELED = "Cancelado";
        public static final String[] ALL = { LATE, OPEN, PAID, CANCELED };
    }

    /**
     * Local primary key, null until the row is inserted; it is the sole where argument in update
     * and delete and the sole basis of equality.
     */
    @StorIOSQLiteColumn(name = InvoiceTable.ID_COLUMN, key = true)
    public Long id;

    /**
     * Server id taken from the id_fatura key; null, or a value of zero or less, counts as not yet
     * synced in alreadySync.
     */
    @StorIOSQLiteColumn(name = InvoiceTable.SYNC_ID_COLUMN)
    @JsonProperty("id_fatura")
    public Integer syncId;

    @StorIOSQLiteColumn(name = InvoiceTable.IDFATURAINTEGRAL_COLUMN)
    @JsonProperty("id_fatura_integral")
    public Integer id_fatura_integral;

    @StorIOSQLiteColumn(name = InvoiceTable.OBSDESCRITIVO_COLUMN)
    @JsonProperty("obs_descritivo")
    public String obs_descritivo;

    @StorIOSQLiteColumn(name = InvoiceTable.DATAPAGAMENTO_COLUMN)
    @JsonProperty("data_pagamento")
    public String data_pagamento;

    @StorIOSQLiteColumn(name = InvoiceTable.VENCIMENTOFATURA_COLUMN)
    @JsonProperty("vencimento_fatura")
    public String vencimento_fatura;

    /**
     * Primitive amounts cannot be null, so a JSON object without this key leaves 0.0.
     */
    @StorIOSQLiteColumn(name = InvoiceTable.VALORFATURA_COLUMN)
    @JsonProperty("valor_fatura")
    public double valor_fatura;

    @StorIOSQLiteColumn(name = InvoiceTable.VALORPAGO_COLUMN)
    @JsonProperty("valor_pago")
    public double valor_pago;

    @StorIOSQLiteColumn(name = InvoiceTable.URLBOLETO_COLUMN)
    @JsonProperty("url_boleto")
    public String url_boleto;

    @StorIOSQLiteColumn(name = InvoiceTable.LINHADIGITAVEL_COLUMN)
    @JsonProperty("linha_digitavel")
    public String linha_digitavel;

    @StorIOSQLiteColumn(name = InvoiceTable.DATACADFATURA_COLUMN)
    @JsonProperty("data_cad_fatura")
    public String data_cad_fatura;

    /**
     * Converted from its JSON form by StringToBooleanDeserializer; stored as an integer and read
     * back as true only when the column holds 1.
     */
    @StorIOSQLiteColumn(name = InvoiceTable.LIQUIDADO_COLUMN)
    @JsonProperty("liquidado")
    @JsonDeserialize(using = StringToBooleanDeserializer.class)
    public boolean liquidado;

    @StorIOSQLiteColumn(name = InvoiceTable.CANCELADO_COLUMN)
    @JsonProperty("cancelado")
    @JsonDeserialize(using = StringToBooleanDeserializer.class)
    public boolean cancelado;

    @StorIOSQLiteColumn(name = InvoiceTable.LIXEIRA_COLUMN)
    @JsonProperty("lixeira")
    @JsonDeserialize(using = StringToBooleanDeserializer.class)
    public boolean lixeira;

    /**
     * The empty constructor lets Jackson and the get resolver create the object first and fill its
     * fields afterwards.
     */
    public Invoice() { }

    @JsonProperty("cancelado")
    public void setCancelado(boolean cancelado) {
        this.cancelado = cancelado;
    }

    @JsonProperty("data_cad_fatura")
    public void setData_cad_fatura(String data_cad_fatura) {
        this.data_cad_fatura = data_cad_fatura;
    }

    @JsonProperty("data_pagamento")
    public void setData_pagamento(String data_pagamento) {
        this.data_pagamento = data_pagamento;
    }

    /**
     * Unlike the other setters, this one carries no JSON name.
     */
    public void setId(Long id) {
        this.id = id;
    }

    @JsonProperty("id_fatura_integral")
    public void setId_fatura_integral(Integer id_fatura_integral) {
        this.id_fatura_integral = id_fatura_integral;
    }

    @JsonProperty("linha_digitavel")
    public void setLinha_digitavel(String linha_digitavel) {
        this.linha_digitavel = linha_digitavel;
    }

    @JsonProperty("liquidado")
    public void setLiquidado(boolean liquidado) {
        this.liquidado = liquidado;
    }

    @JsonProperty("lixeira")
    public void setLixeira(boolean lixeira) {
        this.lixeira = lixeira;
    }

    @JsonProperty("obs_descritivo")
    public void setObs_descritivo(String obs_descritivo) {
        this.obs_descritivo = obs_descritivo;
    }

    @JsonProperty("id_fatura")
    public void setSyncId(Integer sync_id) {
        this.syncId = sync_id;
    }

    @JsonProperty("url_boleto")
    public void setUrl_boleto(String url_boleto) {
        this.url_boleto = url_boleto;
    }

    @JsonProperty("valor_fatura")
    public void setValor_fatura(double valor_fatura) {
        this.valor_fatura = valor_fatura;
    }

    @JsonProperty("valor_pago")
    public void setValor_pago(double valor_pago) {
        this.valor_pago = valor_pago;
    }

    @JsonProperty("vencimento_fatura")
    public void setVencimento_fatura(String vencimento_fatura) {
        this.vencimento_fatura = vencimento_fatura;
    }

    public Long getId() {
        return id;
    }

    public Integer getSyncId() {
        return syncId;
    }

    public Integer getId_fatura_integral() {
        return id_fatura_integral;
    }

    public String getObs_descritivo() {
        return obs_descritivo;
    }

    public String getData_pagamento() {
        return data_pagamento;
    }

    public String getVencimento_fatura() {
        return vencimento_fatura;
    }

    public double getValor_fatura() {
        return valor_fatura;
    }

    public double getValor_pago() {
        return valor_pago;
    }

    public String getUrl_boleto() {
        return url_boleto;
    }

    public String getLinha_digitavel() {
        return linha_digitavel;
    }

    public String getData_cad_fatura() {
        return data_cad_fatura;
    }

    public boolean isLiquidado() {
        return liquidado;
    }

    public boolean isCancelado() {
        return cancelado;
    }

    public boolean isLixeira() {
        return lixeira;
    }

    /**
     * True only for a positive server id: null gives false, 0 gives false, 17 gives true; the null
     * check runs first, so unboxing never meets null.
     */
    public boolean alreadySync() {
        return syncId != null && syncId > 0;
    }

    /**
     * Equality rests on the local row id alone, and no other field is compared. An invoice whose
     * id is null equals only itself.
     */
    @Override
    public boolean equals(Object obj) {
        return this == obj || ((obj instanceof Invoice) && id != null && id.equals(((Invoice) obj).id));
    }

    /**
     * Matches equals: equal ids give equal hashes, and a null id falls back to the identity hash,
     * so the hash changes when an id is assigned and an invoice should get its id before it enters
     * a hashed collection.
     */
    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : super.hashCode();
    }
}
