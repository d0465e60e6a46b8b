/*
 * Serializable bean that Jackson reads from and writes to JSON. The JSON keys end in suffixes such
 * as _empresa, _usuario and _lead, while the Java fields have shorter names. Each field and its
 * setter carry the same @JsonProperty key, and Jackson links the plain getters to the field by the
 * shared property name. The lead and login background tasks pass an instance of it to their
 * request classes.
 */
package br.com.jalbevo.parceiros.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class Usuario implements Serializable {

	/**
	 * A fixed serialVersionUID keeps Java-serialized instances readable after compatible changes
	 * to the fields.
	 */
	private static final long serialVersionUID = -8985523878524656428L;

	/**
	 * The JSON key differs from the field name: the value under razao_empresa is held in nome and
	 * read back through getNome.
	 */
	@JsonProperty("razao_empresa")
	private String nome;
	
	@JsonProperty("email_empresa")
	private String email;
	
	@JsonProperty("fone_empresa")
	private String fone;
	
	@JsonProperty("login_usuario")
	private String login;
	
	@JsonProperty("senha_usuario")
	private String senha;

	@JsonProperty("responsavel_empresa")
	private String responsavel_empresa;

	/**
	 * The JSON key cnpj_empresa is stored in documento_empresa, so code and JSON use different
	 * names for the same value.
	 */
	@JsonProperty("cnpj_empresa")
	private String documento_empresa;

	@JsonProperty("celular_empresa")
	private String celular_empresa;

	@JsonProperty("observacoes_empresa")
	private String observacoes_empresa;

	@JsonProperty("observacoes_lead")
	private String observacoes_lead;

	@JsonProperty("termometro_indicacao")
	private String termometro_indicacao;

	/**
	 * This is the only public field and the only one with NON_NULL inclusion. When it is null, the
	 * prospecto_cupom key is left out of the serialized JSON instead of being written as null.
	 */
	@JsonInclude(JsonInclude.Include.NON_NULL)
	@JsonProperty("prospecto_cupom")
	public String prospecto_cupom;

	@JsonProperty("razao_empresa")
	public void setNome(String nome) {
		this.nome = nome;
	}

	@JsonProperty("email_empresa")
	public void setEmail(String email) {
		this.email = email;
	}

	@JsonProperty("fone_empresa")
	public void setFone(String fone) {
		this.fone = fone;
	}

	@JsonProperty("login_usuario")
	public void setLogin(String login) {
		this.login = login;
	}

	@JsonProperty("senha_usuario")
	public void setSenha(String senha) {
		this.senha = senha;
	}

	/**
	 * The getters have no annotation of their own; Jackson ties getNome to the nome field and so
	 * writes it under razao_empresa. The other renamed fields work the same way.
	 */
	public String getNome() {
		return nome;
	}

	public String getEmail() {
		return email;
	}

	public String getFone() {
		return fone;
	}

	public String getLogin() {
		return login;
	}

	public String getSenha() {
		return senha;
	}

	public String getResponsavel_empresa() {
		return responsavel_empresa;
	}

	@JsonProperty("responsavel_empresa")
	public void setResponsavel_empresa(String responsavel_empresa) {
		this.responsavel_empresa = responsavel_empresa;
	}

	public String getDocumento_empresa() {
		return documento_empresa;
	}

	public String getCelular_empresa() {
		return celular_empresa;
	}

	@JsonProperty("cnpj_empresa")
	public void setDocumento_empresa(String documento_empresa) {
		this.documento_empresa = documento_empresa;
	}

	@JsonProperty("celular_empresa")
	public void setCelular_empresa(String celular_empresa) {
		this.celular_empresa = celular_empresa;
	}

	public String getObservacoes_empresa() {
		return observacoes_empresa;
	}

	@JsonProperty("observacoes_empresa")
	public void setObservacoes_empresa(String observacoes_empresa) {
		this.observacoes_empresa = observacoes_empresa;
	}

	public String getObservacoes_lead() {
		return observacoes_lead;
	}

	@JsonProperty("observacoes_lead")
	public void setObservacoes_lead(String observacoes_lead) {
		this.observacoes_lead = observacoes_lead;
	}

	public String getTermometro_indicacao() {
		return termometro_indicacao;
	}

	@JsonProperty("termometro_indicacao")
	public void setTermometro_indicacao(String termometro_indicacao) {
		this.termometro_indicacao = termometro_indicacao;
	}

	public String getProspecto_cupom() {
		return prospecto_cupom;
	}

	@JsonProperty("prospecto_cupom")
	public void setProspecto_cupom(String prospecto_cupom) {
		this.prospecto_cupom = prospecto_cupom;
	}
}
