/*
 * Models the dashboard record that Jackson parses from JSON and StorIO stores in the SQLite table
 * dashboard. Column annotations map each field to a column, and the matching JsonProperty keys
 * tell Jackson which JSON names fill it. The _previous and _actual counters have column
 * annotations but no JsonProperty. Setters and getters expose the same fields, equality and
 * hashing rest on the local id, and alreadySync reports whether the record carries a positive
 * syncId.
 */
package br.com.jalbevo.parceiros.refactor.models;

import br.com.jalbevo.parceiros.refactor.sync.handlers.StringToBooleanDeserializer;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.pushtorefresh.storio3.sqlite.annotations.StorIOSQLiteColumn;
import com.pushtorefresh.storio3.sqlite.annotations.StorIOSQLiteType;

import java.io.Serializable;

@StorIOSQLiteType(table = "dashboard")
public class Dashboard implements Serializable {

    /**
     * Kept fixed so serialized instances stay readable across builds; changing it makes older
     * serialized copies fail to deserialize.
     */
    private static final long serialVersionUID = 5215780838984305242L;

    /**
     * Local key in column _id, used by the resolvers' where clauses and by equals and hashCode;
     * while it is null the object is equal only to itself.
     */
    @StorIOSQLiteColumn(key = true, name = "_id")
    public Long    id;

    /**
     * Read by alreadySync: null, or a value of zero or less, means the record is not yet synced.
     */
    @StorIOSQLiteColumn(name = "sync_id")
    public Integer syncId;

    /**
     * The four total_ counters are filled from JSON keys of the same name. They are kept as
     * Integer so a missing count stays null instead of becoming 0.
     */
    @StorIOSQLiteColumn(name = "total_clientes")
    @JsonProperty("total_clientes")
    public Integer total_clientes;

    @StorIOSQLiteColumn(name = "total_trials")
    @JsonProperty("total_trials")
    public Integer total_trials;

    @StorIOSQLiteColumn(name = "total_leads")
    @JsonProperty("total_leads")
    public Integer total_leads;

    @StorIOSQLiteColumn(name = "total_contatados")
    @JsonProperty("total_contatados")
    public Integer total_contatados;

    /**
     * The _previous and _actual counters have only column mappings and no explicit JSON key; they
     * are filled through their setters or read back from the database.
     */
    @StorIOSQLiteColumn(name = "total_clientes_previous")
    public Integer total_clientes_previous;

    @StorIOSQLiteColumn(name = "total_trials_previous")
    public Integer total_trials_previous;

    @StorIOSQLiteColumn(name = "total_leads_previous")
    public Integer total_leads_previous;

    @StorIOSQLiteColumn(name = "total_contatados_previous")
    public Integer total_contatados_previous;

    @StorIOSQLiteColumn(name = "total_clientes_actual")
    public Integer total_clientes_actual;

    @StorIOSQLiteColumn(name = "total_trials_actual")
    public Integer total_trials_actual;

    @StorIOSQLiteColumn(name = "total_leads_actual")
    public Integer total_leads_actual;

    @StorIOSQLiteColumn(name = "total_contatados_actual")
    public Integer total_contatados_actual;

    /**
     * The commission, status, classification and image values are kept as strings exactly as
     * received, with no numeric parsing.
     */
    @StorIOSQLiteColumn(name = "comissao_atual")
    @JsonProperty("comissao_atual")
    public String comissao_atual;

    @StorIOSQLiteColumn(name = "comissao_parceiro")
    @JsonProperty("comissao_parceiro")
    public String comissao_parceiro;

    @StorIOSQLiteColumn(name = "status_parceiro")
    @JsonProperty("status_parceiro")
    public String status_parceiro;

    @StorIOSQLiteColumn(name = "modalidade_parceiro")
    @JsonProperty("modalidade_parceiro")
    public String modalidade_parceiro;

    @StorIOSQLiteColumn(name = "classificacao_parceiro")
    @JsonProperty("classificacao_parceiro")
    public String classificacao_parceiro;

    @StorIOSQLiteColumn(name = "prox_classificacao_parceiro")
    @JsonProperty("prox_classificacao_parceiro")
    public String prox_classificacao_parceiro;

    @StorIOSQLiteColumn(name = "prox_comissao_parceiro")
    @JsonProperty("prox_comissao_parceiro")
    public String prox_comissao_parceiro;

    @StorIOSQLiteColumn(name = "prox_imagem_parceiro")
    @JsonProperty("prox_imagem_parceiro")
    public String prox_imagem_parceiro;

    @StorIOSQLiteColumn(name = "imagem_parceiro")
    @JsonProperty("imagem_parceiro")
    public String imagem_parceiro;

    /**
     * Stored under column lixeira and read from the JSON key lixeira, so the field name differs
     * from both; StringToBooleanDeserializer produces the boolean from the incoming value.
     */
    @StorIOSQLiteColumn(name = "lixeira")
    @JsonProperty("lixeira")
    @JsonDeserialize(using = StringToBooleanDeserializer.class)
    public boolean deleted;

    /**
     * Each annotated setter repeats its field's JSON key so Jackson binds field and setter as one
     * property; keep the two keys identical when renaming.
     */
    @JsonProperty("classificacao_parceiro")
    public void setClassificacao_parceiro( String classificacao_parceiro ) {
      this.classificacao_parceiro = classificacao_parceiro;
    }
    @JsonProperty("comissao_atual")
    public void setComissao_atual( String comissao_atual ) {
      this.comissao_atual = comissao_atual;
    }
    @JsonProperty("comissao_parceiro")
    public void setComissao_parceiro( String comissao_parceiro ) {
      this.comissao_parceiro = comissao_parceiro;
    }
    @JsonProperty("lixeira")
    public void setDeleted( boolean deleted ) {
      this.deleted = deleted;
    }
    /**
     * id and syncId have no JSON key on either the field or the setter.
     */
    public void setId( Long id ) {
      this.id = id;
    }
    @JsonProperty("imagem_parceiro")
    public void setImagem_parceiro( String imagem_parceiro ) {
      this.imagem_parceiro = imagem_parceiro;
    }
    @JsonProperty("modalidade_parceiro")
    public void setModalidade_parceiro( String modalidade_parceiro ) {
      this.modalidade_parceiro = modalidade_parceiro;
    }
    @JsonProperty("prox_classificacao_parceiro")
    public void setProx_classificacao_parceiro( String prox_classificacao_parceiro ) {
      this.prox_classificacao_parceiro = prox_classificacao_parceiro;
    }
    @JsonProperty("prox_comissao_parceiro")
    public void setProx_comissao_parceiro( String prox_comissao_parceiro ) {
      this.prox_comissao_parceiro = prox_comissao_parceiro;
    }
    @JsonProperty("prox_imagem_parceiro")
    public void setProx_imagem_parceiro( String prox_imagem_parceiro ) {
      this.prox_imagem_parceiro = prox_imagem_parceiro;
    }
    @JsonProperty("status_parceiro")
    public void setStatus_parceiro( String status_parceiro ) {
      this.status_parceiro = status_parceiro;
    }
    public void setSyncId( Integer syncId ) {
      this.syncId = syncId;
    }
    @JsonProperty("total_clientes")
    public void setTotal_clientes( Integer total_clientes ) {
      this.total_clientes = total_clientes;
    }
    public void setTotal_clientes_actual( Integer total_clientes_actual ) {
      this.total_clientes_actual = total_clientes_actual;
    }
    public void setTotal_clientes_previous( Integer total_clientes_previous ) {
      this.total_clientes_previous = total_clientes_previous;
    }
    @JsonProperty("total_contatados")
    public void setTotal_contatados( Integer total_contatados ) {
      this.total_contatados = total_contatados;
    }
    public void setTotal_contatados_actual( Integer total_contatados_actual ) {
      this.total_contatados_actual = total_contatados_actual;
    }
    public void setTotal_contatados_previous( Integer total_contatados_previous ) {
      this.total_contatados_previous = total_contatados_previous;
    }
    @JsonProperty("total_leads")
    public void setTotal_leads( Integer total_leads ) {
      this.total_leads = total_leads;
    }
    public void setTotal_leads_actual( Integer total_leads_actual ) {
      this.total_leads_actual = total_leads_actual;
    }
    public void setTotal_leads_previous( Integer total_leads_previous ) {
      this.total_leads_previous = total_leads_previous;
    }
    @JsonProperty("total_trials")
    public void setTotal_trials( Integer total_trials ) {
      this.total_trials = total_trials;
    }
    public void setTotal_trials_actual( Integer total_trials_actual ) {
      this.total_trials_actual = total_trials_actual;
    }
    public void setTotal_trials_previous( Integer total_trials_previous ) {
      this.total_trials_previous = total_trials_previous;
    }
	
	/**
	 * Getters return the fields as stored, including null for any counter or text that was never
	 * set.
	 */
	public Long getId() {
		return id;
	}
	
	public Integer getSyncId() {
		return syncId;
	}
	public Integer getTotal_clientes() {
		return total_clientes;
	}
	
	public Integer getTotal_trials() {
		return total_trials;
	}
	
	public Integer getTotal_leads() {
		return total_leads;
	}
	
	public Integer getTotal_contatados() {
		return total_contatados;
	}
	
	public Integer getTotal_clientes_previous() {
		return total_clientes_previous;
	}
	
	public Integer getTotal_trials_previous() {
		return total_trials_previous;
	}
	
	public Integer getTotal_leads_previous() {
		return total_leads_previous;
	}
	
	public Integer getTotal_contatados_previous() {
		return total_contatados_previous;
	}
	
	public Integer getTotal_clientes_actual() {
		return total_clientes_actual;
	}
	
	public Integer getTotal_trials_actual() {
		return total_trials_actual;
	}
	
	public Integer getTotal_leads_actual() {
		return total_leads_actual;
	}
	
	public Integer getTotal_contatados_actual() {
		return total_contatados_actual;
	}
	
	public String getComissao_atual() {
		return comissao_atual;
	}
	
	public String getComissao_parceiro() {
		return comissao_parceiro;
	}
	
	public String getStatus_parceiro() {
		return status_parceiro;
	}
		
	public String getModalidade_parceiro() {
		return modalidade_parceiro;
	}
	
	public String getClassificacao_parceiro() {
		return classificacao_parceiro;
	}
	
	public String getProx_classificacao_parceiro() {
		return prox_classificacao_parceiro;
	}
	
	public String getProx_comissao_parceiro() {
		return prox_comissao_parceiro;
	}
    
	public String getProx_imagem_parceiro() {
		return prox_imagem_parceiro;
	}
	
	public String getImagem_parceiro() {
		return imagem_parceiro;
	}

    /**
     * Reflects the lixeira flag; the get resolver sets it to true only when the stored column
     * equals 1.
     */
    public boolean isDeleted() {
        return deleted;
    }

    /**
     * True only for a positive syncId: null gives false, 0 gives false, 42 gives true.
     */
    public boolean alreadySync() { return syncId != null && syncId > 0; }

    /**
     * Two dashboards are equal when they are the same instance or share the same non-null id. With
     * a null id an object equals only itself, so two objects that both lack an id stay distinct.
     */
    @Override
    public boolean equals(Object obj) {
        return this == obj || obj instanceof Dashboard && id != null && id.equals(((Dashboard) obj).id);
    }

    /**
     * Consistent with equals: it returns the id's hash when id is set, otherwise the identity
     * hash. Because the hash changes once id is assigned, set id before putting the object in a
     * HashSet or using it as a HashMap key.
     */
    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : super.hashCode();
    }
}
