/*
 * Jackson target for one plan record. Each public field and its setter share a @JsonProperty key
 * identical to the field name, so the JSON keys map one to one onto the fields.
 */
package br.com.jalbevo.parceiros.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class SegmentationServices {
	@JsonProperty("id_plano")
	 public Integer id_plano;
	@JsonProperty("lixeira")
	 public String lixeira;
	@JsonProperty("nome_plano")
	 public String nome_plano;
	@JsonProperty("tipo")
	 public String tipo;
	@JsonProperty("valor_servico")
	 public String valor_servico;
	 
    @JsonProperty("id_plano")
	public void setId_plano(Integer id_plano) {
		this.id_plano = id_plano;
	}
    @JsonProperty("lixeira")
	public void setLixeira(String lixeira) {
		this.lixeira = lixeira;
	}
    @JsonProperty("nome_plano")
	public void setNome_plano(String nome_plano) {
		this.nome_plano = nome_plano;
	}
    @JsonProperty("tipo")
	public void setTipo(String type) {
		this.tipo = type;
	}
    @JsonProperty("valor_servico")
	public void setValor_servico(String valor_servico){
		this.valor_servico = valor_servico; 	
	}    

    public Integer getId_plano(){
      return id_plano;
    }
    
    
    public String getValor_servico(){
        return valor_servico;
      }
    
    
    public String getLixeira(){
    	return lixeira;
    }
    
    public String getNome_plano(){
      return nome_plano;	
    }
    
    public String getTipo(){
     return tipo;	
    }
}
