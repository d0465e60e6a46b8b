/*
 * Describes a redemption record that Jackson fills from JSON keys such as id_resgate and
 * valor_resgate and StorIO stores in the redemptions table. Table and column names are written as
 * literals here and again in the Redemption resolvers, so a rename must be made in every place by
 * hand. Each JsonProperty field also has a setter carrying the same key. The lixeira value goes
 * through StringToBooleanDeserializer to become a boolean, and identity follows the local id as in
 * Product.
 */
package br.com.jalbevo.parceiros.refactor.models;

import br.com.jalbevo.parceiros.refactor.sync.handlers.StringToBooleanDeserializer;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.pushtorefresh.storio3.sqlite.annotations.StorIOSQLiteColumn;
import com.pushtorefresh.storio3.sqlite.annotations.StorIOSQLiteType;

import java.io.Serializable;

@StorIOSQLiteType(table = "redemptions")
public class Redemption implements Serializable {

	private static final long serialVersionUID = 5215780838984305242L;

	@StorIOSQLiteColumn(key = true, name = "_id")
	public Long id;

	/**
	 * syncId holds the remote id under the JSON key id_resgate and the column sync_id; the local
	 * key id has no JSON name of its own.
	 */
	@JsonProperty("id_resgate")
	@StorIOSQLiteColumn(name = "sync_id")
	public Integer syncId;

	@JsonProperty("id_parceiro")
	@StorIOSQLiteColumn(name = "id_parceiro")
	public Integer id_parceiro;

	/**
	 * valor_resgate is a Double rather than a double, so a redemption without a value keeps null,
	 * and the get resolver sets it only when the cell is not NULL.
	 */
	@JsonProperty("valor_resgate")
	@StorIOSQLiteColumn(name = "valor_resgate")
	public Double valor_resgate;

	@JsonProperty("status_resgate")
	@StorIOSQLiteColumn(name = "status_resgate")
	public String status_resgate;

	@JsonProperty("anexo")
	@StorIOSQLiteColumn(name = "anexo")
	public String anexo;

	@JsonProperty("comprovante")
	@StorIOSQLiteColumn(name = "comprovante")
	public String comprovante;

	@JsonProperty("data_resgate")
	@StorIOSQLiteColumn(name = "data_resgate")
	public String data_resgate;

	@JsonProperty("data_estorno")
	@StorIOSQLiteColumn(name = "data_estorno")
	public String data_estorno;

	@JsonProperty("data_pagamento")
	@StorIOSQLiteColumn(name = "data_pagamento")
	public String data_pagamento;

	/**
	 * A custom deserializer turns the lixeira JSON value into this boolean. Locally, lixeira is
	 * also the column name, holding 1 or 0.
	 */
	@JsonProperty("lixeira")
	@JsonDeserialize(using = StringToBooleanDeserializer.class)
	@StorIOSQLiteColumn(name = "lixeira")
	public boolean deleted;

	/**
	 * Each setter repeats its field's JSON key, so Jackson binds the key through the setter. setId
	 * below has no key and is called by the get resolver.
	 */
	@JsonProperty("anexo")
	public void setAnexo(String anexo) {
		this.anexo = anexo;
	}

	@JsonProperty("comprovante")
	public void setComprovante(String comprovante) {
		this.comprovante = comprovante;
	}

	@JsonProperty("data_estorno")
	public void setData_estorno(String data_estorno) {
		this.data_estorno = data_estorno;
	}

	@JsonProperty("data_pagamento")
	public void setData_pagamento(String data_pagamento) {
		this.data_pagamento = data_pagamento;
	}

	@JsonProperty("data_resgate")
	public void setData_resgate(String data_resgate) {
		this.data_resgate = data_resgate;
	}

	@JsonProperty("lixeira")
	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}

	public void setId(Long id) {
		this.id = id;
	}

	@JsonProperty("id_parceiro")
	public void setId_parceiro(Integer id_parceiro) {
		this.id_parceiro = id_parceiro;
	}

	@JsonProperty("status_resgate")
	public void setStatus_resgate(String status_resgate) {
		this.status_resgate = status_resgate;
	}

	@JsonProperty("id_resgate")
	public void setSyncId(Integer syncId) {
		this.syncId = syncId;
	}

	@JsonProperty("valor_resgate")
	public void setValor_resgate(Double valor_resgate) {
		this.valor_resgate = valor_resgate;
	}

	public Long getId() {
		return id;
	}

	public Integer getSyncId() {
		return syncId;
	}

	public Integer getId_parceiro() {
		return id_parceiro;
	}

	public Double getValor_resgate() {
		return valor_resgate;
	}

	public String getStatus_resgate() {
		return status_resgate;
	}

	public String getAnexo() {
		return anexo;
	}

	public String getComprovante() {
		return comprovante;
	}

	public String getData_resgate() {
		return data_resgate;
	}

	public String getData_estorno() {
		return data_estorno;
	}

	public String getData_pagamento() {
		return data_pagamento;
	}

	public boolean isDeleted() {
		return deleted;
	}

	/**
	 * Returns true only for a positive syncId; null, 0 and negative values count as not synced.
	 */
	public boolean alreadySync() {
		return syncId != null && syncId > 0;
	}

	/**
	 * Only the same reference, or a Redemption with the same non-null id, is equal. hashCode falls
	 * back to the identity hash when id is null, which keeps the two consistent.
	 */
	@Override
	public boolean equals(Object obj) {
		return (this == obj) || (obj instanceof Redemption && this.id != null && this.id.equals(((Redemption) obj).id));
	}

	@Override
	public int hashCode() {
		return id != null ? id.hashCode() : super.hashCode();
	}
}
