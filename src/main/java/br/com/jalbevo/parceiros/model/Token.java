/*
 * Plain holder for an access token pair, a status, user identity fields, a prospect number and
 * eight boolean permission flags. Every field is private and reachable only through its set and
 * get or is method, so anything that fills or reads this object goes through those accessors.
 */
package br.com.jalbevo.parceiros.model;

public class Token {
	private String access_token;
	private String access_secret_token;
	private String status;
	private String data;
	/**
	 * The eight permissao_ flags default to false, so a flag that is never set reads as not
	 * granted.
	 */
	private boolean permissao_vendas;
	private boolean permissao_financeiro;
	private boolean permissao_servicos;
	private boolean permissao_edit_val_unit_prod;
	private boolean permissao_edit_produtos;
	private boolean permissao_contas_bancarias;
	private boolean permissao_orcamentos;
	private boolean permissao_faturas;
	private String id_usuario;
	private String tipo_usuario;
	private String codigo;
	private String nome_usuario;
	/**
	 * prospect is a primitive int that defaults to 0 when never set; unlike the String fields, it
	 * can never be null.
	 */
	private int prospect;

	/**
	 * The setters store exactly what they receive, with no checks, so a null argument is kept as
	 * null.
	 */
	public void setAccess_secret_token(String access_secret_token) {
		this.access_secret_token = access_secret_token;
	}
	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}
	public void setCodigo(String codigo) {
		this.codigo = codigo;
	}
	public void setData(String data) {
		this.data = data;
	}
	public void setId_usuario(String id_usuario) {
		this.id_usuario = id_usuario;
	}
	public void setNome_usuario(String nome_usuario) {
		this.nome_usuario = nome_usuario;
	}

	public void setPermissao_contas_bancarias(boolean permissao_contas_bancarias) {
		this.permissao_contas_bancarias = permissao_contas_bancarias;
	}
	public void setPermissao_edit_produtos(boolean permissao_edit_produtos) {
		this.permissao_edit_produtos = permissao_edit_produtos;
	}
	public void setPermissao_edit_val_unit_prod(
			boolean permissao_edit_val_unit_prod) {
		this.permissao_edit_val_unit_prod = permissao_edit_val_unit_prod;
	}
	public void setPermissao_faturas(boolean permissao_faturas) {
		this.permissao_faturas = permissao_faturas;
	}
	public void setPermissao_financeiro(boolean permissao_financeiro) {
		this.permissao_financeiro = permissao_financeiro;
	}
	public void setPermissao_orcamentos(boolean permissao_orcamentos) {
		this.permissao_orcamentos = permissao_orcamentos;
	}
	public void setPermissao_servicos(boolean permissao_servicos) {
		this.permissao_servicos = permissao_servicos;
	}
	public void setPermissao_vendas(boolean permissao_vendas) {
		this.permissao_vendas = permissao_vendas;
	}	
	public void setProspect(int prospect) {
		this.prospect = prospect;
	}	
	public void setStatus(String status) {
		this.status = status;
	}
	public void setTipo_usuario(String tipo_usuario) {
		this.tipo_usuario = tipo_usuario;
	}
	
	public String getData() {
		return data;
	}
	public String getStatus() {
		return status;
	}
	public String getAccess_token() {
		return access_token;
	}
	public String getAccess_secret_token() {
		return access_secret_token;
	}
	public String getId_usuario() {
		return id_usuario;
	}
	public String getTipo_usuario() {
		return tipo_usuario;
	}
	public String getCodigo() {
		return codigo;
	}
	public String getNome_usuario() {
		return nome_usuario;
	}
	public int getProspect() {
		return prospect;
	}
	/**
	 * The boolean getters use the is prefix, which bean-style tools read as the properties
	 * permissao_vendas and so on.
	 */
	public boolean isPermissao_vendas() {
		return permissao_vendas;
	}
	public boolean isPermissao_financeiro() {
		return permissao_financeiro;
	}
	public boolean isPermissao_servicos() {
		return permissao_servicos;
	}
	public boolean isPermissao_edit_val_unit_prod() {
		return permissao_edit_val_unit_prod;
	}
	public boolean isPermissao_edit_produtos() {
		return permissao_edit_produtos;
	}
	public boolean isPermissao_contas_bancarias() {
		return permissao_contas_bancarias;
	}
	public boolean isPermissao_orcamentos() {
		return permissao_orcamentos;
	}
	public boolean isPermissao_faturas() {
		return permissao_faturas;
	}
	
}
