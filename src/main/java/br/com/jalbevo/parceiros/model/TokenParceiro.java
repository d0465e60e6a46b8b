/*
 * Plain holder of String fields: an access token pair, status and user fields like those in Token,
 * the partner fields id_parceiro, cod_parceiro, cnpj_parceiro and razao_parceiro, data_last_sync,
 * and a separate token, username and password. Unlike Token, it has no permission flags and no
 * prospect. Every accessor simply stores or returns the field.
 */
package br.com.jalbevo.parceiros.model;

public class TokenParceiro {
	private String access_token;
	private String access_secret_token;
	private String status;
	private String data;
	private String id_usuario;
	private String tipo_usuario;
	private String codigo;
	private String nome_usuario;
	private String id_parceiro;
	private String cod_parceiro;
	private String cnpj_parceiro;
	private String data_last_sync;
	private String razao_parceiro;
	/**
	 * token is separate from access_token and access_secret_token; each of the three is set and
	 * read independently.
	 */
	private String token;
	/**
	 * username and password are kept as plain String values, exactly as passed to their setters.
	 */
	private String password;
	private String username;

	public void setAccess_secret_token(String access_secret_token) {
		this.access_secret_token = access_secret_token;
	}

	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}

	public void setCnpj_parceiro(String cnpj_parceiro) {
		this.cnpj_parceiro = cnpj_parceiro;
	}

	public void setCod_parceiro(String cod_parceiro) {
		this.cod_parceiro = cod_parceiro;
	}

	public void setCodigo(String codigo) {
		this.codigo = codigo;
	}

	public void setData(String data) {
		this.data = data;
	}

	public void setData_last_sync(String data_last_sync) {
		this.data_last_sync = data_last_sync;
	}

	public void setId_parceiro(String id_parceiro) {
		this.id_parceiro = id_parceiro;
	}

	public void setId_usuario(String id_usuario) {
		this.id_usuario = id_usuario;
	}

	public void setNome_usuario(String nome_usuario) {
		this.nome_usuario = nome_usuario;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setRazao_parceiro(String razao_parceiro) {
		this.razao_parceiro = razao_parceiro;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setTipo_usuario(String tipo_usuario) {
		this.tipo_usuario = tipo_usuario;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	/**
	 * The getters return the stored reference with no default, so callers must handle null for any
	 * field that was never set.
	 */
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

	public String getId_parceiro() {
		return id_parceiro;
	}

	public String getCod_parceiro() {
		return cod_parceiro;
	}

	public String getCnpj_parceiro() {
		return cnpj_parceiro;
	}

	public String getRazao_parceiro() {
		return razao_parceiro;
	}

	public String getTipo_usuario() {
		return tipo_usuario;
	}

	public String getNome_usuario() {
		return nome_usuario;
	}

	public String getCodigo() {
		return codigo;
	}

	public String getToken() {
		return token;
	}

	public String getData_last_sync() {
		return data_last_sync;
	}

	public String getPassword() {
		return password;
	}

	public String getUsername() {
		return username;
	}

}
