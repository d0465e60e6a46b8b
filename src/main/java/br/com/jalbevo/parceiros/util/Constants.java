/*
 * Holds shared values: server addresses read from system properties with built-in defaults, a
 * global error-handler slot, and the string keys used to store login and partner data in
 * preferences.
 */
package br.com.jalbevo.parceiros.util;

import br.com.jalbevo.parceiros.model.ErrorMessageHandler;

public class Constants {

	public static final String SERVER_URL_BUCKET = System.getProperty("parceiros.server.url", "https://api.gestor.example"); // producao
	/**
	 * Falls back to the resolved value of SERVER_URL_BUCKET. This works because static fields
	 * initialise in textual order.
	 */
	public static final String LOOKUP_URL = System.getProperty("parceiros.lookup.url", SERVER_URL_BUCKET);
	/** The ERP's web app: the PDF and boleto downloads and the links the app shares. */
	public static final String WEB_APP_URL = System.getProperty("parceiros.webapp.url", "https://app.acme.example");

	/**
	 * Mutable, static and given no initial value, so it is null until something assigns it.
	 */
	public static ErrorMessageHandler errors;

	public static final String PREFERENCES_LOGIN_PARTNER = "login_parceiros";

	/**
	 * Keys under which partner session values are stored. Renaming one leaves previously saved
	 * values unreachable.
	 */
	public static final String PARTNER_TOKEN = "partner_token";
	public static final String PARTNER_LOGIN = "tknp_login_parceiro";
	public static final String PARTNER_PASSWORD = "tknp_password_parceiro";

	public static final String PARAMETER_MIN_STOCK = "parameter_min_stock";
	public static final String PARAMETER_OUT_STOCK = "parameter_out_of_stock";

	public static final String PARTNER_TOKEN_LAST_SYNC_DATE = "partner_token_last_sync_date";

	public static final String PARTNER_ID_PARTNER = "tknp_id_parceiro";
	public static final String PARTNER_COD_PARTNER = "tknp_cod_parceiro";
	public static final String PARTNER_CNPJ_USER = "tknp_cnpj_parceiro";
	public static final String PARTNER_RAZAO_USER = "tknp_razao_parceiro";
	public static final String PARTNER_TYPE_USER = "tknp_tipo_usuario";
	public static final String PARTNER_NAME_USER = "tknp_nome_usuario";
	public static final String PARTNER_ID_USER = "tknp_id_usuario";

	public static final String PARTNER_RESPONSIBLE_NAME = "responsible_name";
	public static final String PARTNER_RESPONSIBLE_MAIL = "responsible_mail";
	public static final String PARTNER_RESPONSIBLE_PICTURE = "responsible_picture";
}
