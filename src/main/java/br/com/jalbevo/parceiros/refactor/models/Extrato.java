/*
 * Models one entry of a financial statement that Jackson fills from server JSON and StorIO stores
 * as a row of the extract table. Each persisted field carries both a JSON name and a column name,
 * and the annotated setters repeat those JSON names. The local key id is kept apart from syncId,
 * the server's key: alreadySync tests syncId, while equals and hashCode rely on id alone. The put,
 * get and delete resolvers read and write the public fields directly, so a new field needs a
 * column in ExtratoTable and entries in both the put and the get resolver.
 */
package br.com.jalbevo.parceiros.refactor.models;

import br.com.jalbevo.parceiros.refactor.sync.handlers.StringToBooleanDeserializer;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.pushtorefresh.storio3.sqlite.annotations.StorIOSQLiteColumn;
import com.pushtorefresh.storio3.sqlite.annotations.StorIOSQLiteType;

import java.io.Serializable;

/**
 * Ties the class to the extract table; the resolvers in this package name the same table through
 * ExtratoTable.NAME.
 */
@StorIOSQLiteType(table = ExtratoTable.NAME)
public class Extrato implements Serializable {

    /**
     * Kept fixed so serialized instances still read back after compatible edits to the class.
     */
    private static final long serialVersionUID = -884514577651624323L;

    /**
     * Values of tipo_fluxo; isReceipt compares against TIPO_ENTRADA with exact, case-sensitive
     * equals.
     */
    private static final String TIPO_ENTRADA = "Entrada";
    private static final String TIPO_SAIDA = "Saida";

    /**
     * Local SQLite key, null until the row gets one; equals, hashCode and the update and delete
     * queries all match on it.
     */
    @StorIOSQLiteColumn(key = true, name = ExtratoTable.ID_COLUMN)
    public Long id;

    /**
     * Server id of the entry, sent in JSON as id_fluxo; alreadySync counts only a positive value
     * as synced.
     */
    @JsonProperty("id_fluxo")
    @StorIOSQLiteColumn(name = ExtratoTable.SYNC_ID_COLUMN)
    public Integer syncId;

    @JsonProperty("id_banco")
    @StorIOSQLiteColumn(name = ExtratoTable.IDBANCO_COLUMN)
    public Integer id_banco;

    @JsonProperty("nome_conta")
    @StorIOSQLiteColumn(name = ExtratoTable.NOMECONTA_COLUMN)
    public String nome_conta;

    @JsonProperty("id_cliente")
    @StorIOSQLiteColumn(name = ExtratoTable.IDCLIENTE_COLUMN)
    public Integer id_cliente;

    @JsonProperty("nome_cliente")
    @StorIOSQLiteColumn(name = ExtratoTable.NOMECLIENTE_COLUMN)
    public String nome_cliente;

    @JsonProperty("data_fluxo")
    @StorIOSQLiteColumn(name = ExtratoTable.DATAFLUXO_COLUMN)
    public String data_fluxo;

    /**
     * A float keeps about seven significant digits, so 1234567.89 reads back as 1234567.9; the
     * column itself is REAL.
     */
    @JsonProperty("valor_fluxo")
    @StorIOSQLiteColumn(name = ExtratoTable.VALORFLUXO_COLUMN)
    public float valor_fluxo;

    @JsonProperty("observacoes_fluxo")
    @StorIOSQLiteColumn(name = ExtratoTable.OBSERVACOESFLUXO_COLUMN)
    public String observacoes_fluxo;

    @JsonProperty("id_centro_custos")
    @StorIOSQLiteColumn(name = ExtratoTable.ID_CENTRO_CUSTO_COLUMN)
    public Integer idCentroCusto;

    @JsonProperty("centro_custos_fluxo")
    @StorIOSQLiteColumn(name = ExtratoTable.CENTROCUSTOSFLUXO_COLUMN)
    public String centro_custos_fluxo;

    @JsonProperty("id_categoria")
    @StorIOSQLiteColumn(name = ExtratoTable.IDCATEGORIA_COLUMN)
    public Integer id_categoria;

    @JsonProperty("categoria_fluxo")
    @StorIOSQLiteColumn(name = ExtratoTable.CATEGORIAFLUXO_COLUMN)
    public String categoria_fluxo;

    @JsonProperty("forma_pagamento")
    @StorIOSQLiteColumn(name = ExtratoTable.FORMAPAGAMENTO_COLUMN)
    public String forma_pagamento;

    @JsonProperty("tipo_fluxo")
    @StorIOSQLiteColumn(name = ExtratoTable.TIPOFLUXO_COLUMN)
    public String tipo_fluxo;

    @JsonProperty("data_cad_fluxo")
    @StorIOSQLiteColumn(name = ExtratoTable.DATACADFLUXO_COLUMN)
    public String data_cad_fluxo;

    @JsonProperty("data_mod_fluxo")
    @StorIOSQLiteColumn(name = ExtratoTable.DATAMODFLUXO_COLUMN)
    public String data_mod_fluxo;

    @StorIOSQLiteColumn(name = ExtratoTable.IS_SYNC_COLUMN)
    public boolean isSync;

    /**
     * The JSON lixeira value goes through StringToBooleanDeserializer instead of Jackson's default
     * boolean handling.
     */
    @JsonProperty("lixeira")
    @JsonDeserialize(using = StringToBooleanDeserializer.class)
    @StorIOSQLiteColumn(name = ExtratoTable.DELETED_COLUMN)
    public boolean deleted;

    /**
     * Each setter repeats its field's JSON name, so Jackson binds the field and the setter as one
     * property.
     */
    @JsonProperty("categoria_fluxo")
    public void setCategoria_fluxo(String categoria_fluxo) {
        this.categoria_fluxo = categoria_fluxo;
    }

    @JsonProperty("centro_custos_fluxo")
    public void setCentro_custos_fluxo(String centro_custos_fluxo) {
        this.centro_custos_fluxo = centro_custos_fluxo;
    }

    @JsonProperty("data_cad_fluxo")
    public void setData_cad_fluxo(String data_cad_fluxo) {
        this.data_cad_fluxo = data_cad_fluxo;
    }

    @JsonProperty("data_fluxo")
    public void setData_fluxo(String data_fluxo) {
        this.data_fluxo = data_fluxo;
    }

    @JsonProperty("data_mod_fluxo")
    public void setData_mod_fluxo(String data_mod_fluxo) {
        this.data_mod_fluxo = data_mod_fluxo;
    }

    @JsonProperty("lixeira")
    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    @JsonProperty("forma_pagamento")
    public void setForma_pagamento(String forma_pagamento) {
        this.forma_pagamento = forma_pagamento;
    }

    public void setId(Long id) {
        this.id = id;
    }

    @JsonProperty("id_centro_custos")
    public void setIdCentroCusto(Integer idCentroCusto) {
        this.idCentroCusto = idCentroCusto;
    }

    @JsonProperty("id_banco")
    public void setId_banco(Integer id_banco) {
        this.id_banco = id_banco;
    }

    @JsonProperty("id_categoria")
    public void setId_categoria(Integer id_categoria) {
        this.id_categoria = id_categoria;
    }

    @JsonProperty("id_cliente")
    public void setId_cliente(Integer id_cliente) {
        this.id_cliente = id_cliente;
    }

    @JsonProperty("nome_cliente")
    public void setNome_cliente(String nome_cliente) {
        this.nome_cliente = nome_cliente;
    }

    @JsonProperty("nome_conta")
    public void setNome_conta(String nome_conta) {
        this.nome_conta = nome_conta;
    }

    @JsonProperty("observacoes_fluxo")
    public void setObservacoes_fluxo(String observacoes_fluxo) {
        this.observacoes_fluxo = observacoes_fluxo;
    }

    public void setSync(boolean sync) {
        isSync = sync;
    }

    @JsonProperty("id_fluxo")
    public void setSyncId(Integer syncId) {
        this.syncId = syncId;
    }

    @JsonProperty("tipo_fluxo")
    public void setTipo_fluxo(String tipo_fluxo) {
        this.tipo_fluxo = tipo_fluxo;
    }

    @JsonProperty("valor_fluxo")
    public void setValor_fluxo(float valor_fluxo) {
        this.valor_fluxo = valor_fluxo;
    }

    /**
     * Jackson needs this no-argument constructor to create the object before it sets properties,
     * and the get resolver calls it too.
     */
    public Extrato() {
    }

    public Long getId() {
        return id;
    }

    public Integer getSyncId() {
        return syncId;
    }

    public Integer getId_banco() {
        return id_banco;
    }

    public String getNome_conta() {
        return nome_conta;
    }

    public Integer getId_cliente() {
        return id_cliente;
    }

    public String getNome_cliente() {
        return nome_cliente;
    }

    public String getData_fluxo() {
        return data_fluxo;
    }

    public float getValor_fluxo() {
        return valor_fluxo;
    }

    public String getObservacoes_fluxo() {
        return observacoes_fluxo;
    }

    public Integer getIdCentroCusto() {
        return idCentroCusto;
    }

    public String getCentro_custos_fluxo() {
        return centro_custos_fluxo;
    }

    public Integer getId_categoria() {
        return id_categoria;
    }

    public String getCategoria_fluxo() {
        return categoria_fluxo;
    }

    public String getForma_pagamento() {
        return forma_pagamento;
    }

    public String getTipo_fluxo() {
        return tipo_fluxo;
    }

    public String getData_cad_fluxo() {
        return data_cad_fluxo;
    }

    public String getData_mod_fluxo() {
        return data_mod_fluxo;
    }

    public boolean isSync() {
        return isSync;
    }

    public boolean isDeleted() {
        return deleted;
    }

    /**
     * True only when tipo_fluxo is exactly Entrada; null, Saida, lower-case entrada or any other
     * text gives false.
     */
    public boolean isReceipt() {
        return tipo_fluxo != null && tipo_fluxo.equals(TIPO_ENTRADA);
    }

    /**
     * syncId 57 gives true; null, 0 or -1 give false.
     */
    public boolean alreadySync() {
        return syncId != null && syncId > 0;
    }

    /**
     * Equal only as the same instance or when both have the same non-null id; an unsaved object
     * with a null id equals only itself.
     */
    @Override
    public boolean equals(Object o) {
        return this == o || o instanceof Extrato && id != null && id.equals(((Extrato) o).id);
    }

    /**
     * Agrees with equals: the hash of id when set, the identity hash otherwise, so the value
     * changes once id is first assigned.
     */
    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : super.hashCode();
    }
}
