/*
 * Serializable holder for a company profile that Jackson fills from JSON. Each field and its
 * setter carry the same @JsonProperty key, so JSON names like "razao_empresa" or "uf_empresa" land
 * in Java fields with different names (nome, estado). Getters only read the stored values back.
 */
package br.com.jalbevo.parceiros.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class Perfil implements Serializable {
	/**
	 * A fixed serialVersionUID keeps previously serialized Perfil instances readable while the
	 * field layout stays compatible; changing this number makes those stored instances fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 4937842210062178728L;
	@JsonProperty("cnpj_empresa")
	private String cnpj;
	/**
	 * The JSON key "razao_empresa" fills nome, so renaming the field leaves the wire name
	 * unchanged as long as this annotation and the setter's stay in place.
	 */
	@JsonProperty("razao_empresa")
	private String nome;
	@JsonProperty("fone_empresa")
	private String fone;
	@JsonProperty("endereco_empresa")
	private String endereco;
	@JsonProperty("cidade_empresa")
	private String cidade;
	@JsonProperty("uf_empresa")
	private String estado;
	@JsonProperty("cep_empresa")
	private String cep;
	@JsonProperty("email_empresa")
	private String email;
	@JsonProperty("id_empresa")
	private String id_empresa;

	@JsonProperty("cep_empresa")
	public void setCep(String cep) {
		this.cep = cep;
	}

	@JsonProperty("cidade_empresa")
	public void setCidade(String cidade) {
		this.cidade = cidade;
	}

	@JsonProperty("cnpj_empresa")
	public void setCnpj(String cnpj) {
		this.cnpj = cnpj;
	}

	@JsonProperty("email_empresa")
	public void setEmail(String email) {
		this.email = email;
	}

	@JsonProperty("endereco_empresa")
	public void setEndereco(String endereco) {
		this.endereco = endereco;
	}

	@JsonProperty("uf_empresa")
	public void setEstado(String estado) {
		this.estado = estado;
	}

	@JsonProperty("fone_empresa")
	public void setFone(String fone) {
		this.fone = fone;
	}

	@JsonProperty("id_empresa")
	public void setId_empresa(String id_empresa) {
		this.id_empresa = id_empresa;
	}

	@JsonProperty("razao_empresa")
	public void setNome(String nome) {
		this.nome = nome;
	}
	
	public String getCnpj() {
		return cnpj;
	}

	public String getNome() {
		return nome;
	}

	public String getFone() {
		return fone;
	}

	public String getEndereco() {
		return endereco;
	}

	public String getCidade() {
		return cidade;
	}

	public String getEstado() {
		return estado;
	}

	public String getCep() {
		return cep;
	}

	public String getEmail() {
		return email;
	}

	public String getId_empresa() {
		return id_empresa;
	}	
}
