package br.com.jalbevo.parceiros.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AlertDialog;

import br.com.jalbevo.parceiros.model.Token;
import br.com.jalbevo.parceiros.model.TokenParceiro;

import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;

import okhttp3.Request;

public class UserUtils {
    /**
     * These names are the stored keys; renaming one loses values saved under the old name. All of
     * them live in the Constants.PREFERENCES_LOGIN_PARTNER file.
     */
    private static final String PREF_USERNAME = "username";
    private static final String PREF_PASSWORD = "password";
    private static final String PREF_ACCESS = "access";
    private static final String PREF_ACCESS_SECRET = "access_secret";
    private static final String PREF_ID_TOKEN = "id_token";
    private static final String PREF_NAME_TOKEN = "name_token";
    private static final String PREF_TYPE_TOKEN = "type_token";
    private static final String PREF_PERMISSAO_FINANCEIRO = "permissao_financeiro";
    private static final String PREF_PERMISSAO_SERVICOS = "permissao_servicos";
    private static final String PREF_PERMISSAO_VENDAS = "permissao_vendas";
    private static final String PREF_PERMISSAO_EDIT_VAL_UNIT_PROD = "permissao_edit_val_unit_prod";
    private static final String PREF_PERMISSAO_CONTAS_BANCARIAS = "permissao_contas_bancarias";
    private static final String PREF_PERMISSAO_EDIT_PRODUTOS = "permissao_edit_produtos";
    private static final String PREF_PERMISSAO_ORCAMENTOS = "permissao_orcamentos";
    private static final String PREF_PERMISSAO_FATURAS = "permissao_faturas";

    private static final String ADMIN_TYPE = "Administrador";
    private static final String PARTNER_PATH = "/parceiros/auth/";

    public static SharedPreferences getLoginPreferences(Context context) {
        return context.getSharedPreferences(Constants.PREFERENCES_LOGIN_PARTNER, Context.MODE_PRIVATE);
    }

    /**
     * Returns null for a key never saved.
     */
    public static String getFromPrefs(Context context, String key) {
        return getLoginPreferences(context).getString(key, null);
    }

    /**
     * Returns "" for a key never saved.
     */
    public static String getFromPrefsEmptyReturn(Context context, String key) {
        return getLoginPreferences(context).getString(key, "");
    }

    /**
     * The credentials the sync and the partner token refresh log in with.
     */
    public static void saveOnPrefs(Context context, String username, String password) {
        getLoginPreferences(context)
                .edit()
                .putString(PREF_USERNAME, username)
                .putString(PREF_PASSWORD, password)
                .apply();
    }

    /**
     * ERP login. A reply whose status holds "error" keeps the token already stored.
     */
    public static void saveOnPrefsToken(Context context, Token token) {
        if (token.getStatus() == null || token.getStatus().contains("error")) {
            return;
        }
        getLoginPreferences(context)
                .edit()
                .putString(PREF_ACCESS, token.getAccess_token())
                .putString(PREF_ACCESS_SECRET, token.getAccess_secret_token())
                .putString(PREF_ID_TOKEN, token.getId_usuario())
                .putString(PREF_NAME_TOKEN, token.getNome_usuario())
                .putString(PREF_TYPE_TOKEN, token.getTipo_usuario())
                .putBoolean(PREF_PERMISSAO_FINANCEIRO, token.isPermissao_financeiro())
                .putBoolean(PREF_PERMISSAO_SERVICOS, token.isPermissao_servicos())
                .putBoolean(PREF_PERMISSAO_VENDAS, token.isPermissao_vendas())
                .putBoolean(PREF_PERMISSAO_EDIT_VAL_UNIT_PROD, token.isPermissao_edit_val_unit_prod())
                .putBoolean(PREF_PERMISSAO_CONTAS_BANCARIAS, token.isPermissao_contas_bancarias())
                .putBoolean(PREF_PERMISSAO_EDIT_PRODUTOS, token.isPermissao_edit_produtos())
                .putBoolean(PREF_PERMISSAO_ORCAMENTOS, token.isPermissao_orcamentos())
                .putBoolean(PREF_PERMISSAO_FATURAS, token.isPermissao_faturas())
                .apply();
    }

    /**
     * Partner login. A reply whose status holds "error" keeps the partner data already stored.
     */
    public static void saveOnPrefsTokenParceiros(Context context, TokenParceiro token) {
        if (token.getStatus() == null || token.getStatus().contains("error")) {
            return;
        }
        getLoginPreferences(context)
                .edit()
                .putString(Constants.PARTNER_TOKEN, token.getToken())
                .putString(Constants.PARTNER_LOGIN, token.getUsername())
                .putString(Constants.PARTNER_PASSWORD, token.getPassword())
                .putString(Constants.PARTNER_ID_USER, token.getId_usuario())
                .putString(Constants.PARTNER_TYPE_USER, token.getTipo_usuario())
                .putString(Constants.PARTNER_NAME_USER, token.getNome_usuario())
                .putString(Constants.PARTNER_ID_PARTNER, token.getId_parceiro())
                .putString(Constants.PARTNER_COD_PARTNER, token.getCod_parceiro())
                .putString(Constants.PARTNER_CNPJ_USER, token.getCnpj_parceiro())
                .putString(Constants.PARTNER_RAZAO_USER, token.getRazao_parceiro())
                .putString(Constants.PARTNER_TOKEN_LAST_SYNC_DATE, token.getData_last_sync())
                .apply();
    }

    public static void saveOnPrefsResponsibleParceiros(Context context, String name, String mail, String picture) {
        getLoginPreferences(context)
                .edit()
                .putString(Constants.PARTNER_RESPONSIBLE_NAME, name)
                .putString(Constants.PARTNER_RESPONSIBLE_MAIL, mail)
                .putString(Constants.PARTNER_RESPONSIBLE_PICTURE, picture)
                .apply();
    }

    /**
     * A partner is logged in while a partner token is stored.
     */
    public static boolean isLoggedIn(Context context) {
        return !getFromPrefsEmptyReturn(context, Constants.PARTNER_TOKEN).isEmpty();
    }

    /**
     * Clears the login and partner preferences and the settings, the last sync date among them, so
     * the next login syncs everything into the new database.
     */
    public static void logout(Context context) {
        getLoginPreferences(context).edit().clear().apply();
        PreferenceManager.getDefaultSharedPreferences(context).edit().clear().apply();
    }

    private static boolean hasPermission(Context context, String key) {
        SharedPreferences prefs = getLoginPreferences(context);
        return ADMIN_TYPE.equals(prefs.getString(PREF_TYPE_TOKEN, null)) || prefs.getBoolean(key, false);
    }

    public static boolean isModuloFinanceiroAtivo(Context context) {
        return hasPermission(context, PREF_PERMISSAO_FINANCEIRO);
    }

    public static boolean isModuloVendasAtivo(Context context) {
        return hasPermission(context, PREF_PERMISSAO_VENDAS);
    }

    public static boolean isModuloServicosAtivo(Context context) {
        return hasPermission(context, PREF_PERMISSAO_SERVICOS);
    }

    public static boolean isModuloOrcamentosAtivo(Context context) {
        return hasPermission(context, PREF_PERMISSAO_ORCAMENTOS);
    }

    public static boolean isModuloFaturasAtivo(Context context) {
        return hasPermission(context, PREF_PERMISSAO_FATURAS);
    }

    /**
     * Editing the product itself.
     */
    public static boolean isMainProductEditActive(Context context) {
        return hasPermission(context, PREF_PERMISSAO_EDIT_PRODUTOS);
    }

    /**
     * Editing a product's unit value in an item.
     */
    public static boolean isProductEditActive(Context context) {
        return hasPermission(context, PREF_PERMISSAO_EDIT_VAL_UNIT_PROD);
    }

    public static boolean isBankAccountEditActive(Context context) {
        return hasPermission(context, PREF_PERMISSAO_CONTAS_BANCARIAS);
    }

    /**
     * Sets method, content type and token headers. "multipart" sends a URL-encoded form, anything
     * else JSON. A timeout of 0 waits without limit.
     */
    public static void ConfigureConnection(int timeout, String method, String contentType, HttpURLConnection connection, Context context) throws ProtocolException {
        connection.setConnectTimeout(timeout);
        connection.setReadTimeout(timeout);
        connection.setRequestMethod(method);
        connection.setDoInput(true);
        if (!method.equals("GET")) {
            connection.setDoOutput(true);
        }
        connection.setUseCaches(false);
        if (contentType.equals("multipart")) {
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        } else {
            connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
        }
        connection.setRequestProperty("Accept", "application/json");

        if (connection.getURL().toString().contains(PARTNER_PATH)) {
            connection.setRequestProperty("Authorization", "Bearer " + getFromPrefsEmptyReturn(context, Constants.PARTNER_TOKEN));
        } else {
            connection.setRequestProperty("access-token", getFromPrefsEmptyReturn(context, PREF_ACCESS));
            connection.setRequestProperty("secret-access-token", getFromPrefsEmptyReturn(context, PREF_ACCESS_SECRET));
        }
    }

    /**
     * A GET with the same token headers as ConfigureConnection.
     */
    public static Request ConfigureConnectionOkHttp(Context context, URL url) {
        Request.Builder builder = new Request.Builder()
                .url(url)
                .get()
                .header("Content-Type", "application/json; charset=UTF-8")
                .header("Accept", "application/json");

        if (url.toString().contains(PARTNER_PATH)) {
            builder.header("Authorization", "Bearer " + getFromPrefsEmptyReturn(context, Constants.PARTNER_TOKEN));
        } else {
            builder.header("access-token", getFromPrefsEmptyReturn(context, PREF_ACCESS));
            builder.header("secret-access-token", getFromPrefsEmptyReturn(context, PREF_ACCESS_SECRET));
        }
        return builder.build();
    }

    /**
     * Zip code lookup; only the digits of the typed value are sent.
     */
    public static Request ConfigureConnectionCEP(String cep) {
        return new Request.Builder()
                .url(Constants.LOOKUP_URL + "/consulta/cep/" + cep.replaceAll("[^\\d]", ""))
                .get()
                .build();
    }

    /**
     * Company lookup by CNPJ; only the digits of the typed value are sent.
     */
    public static Request ConfigureConnectionCNPJ(String cnpj) {
        return new Request.Builder()
                .url(Constants.LOOKUP_URL + "/consulta/cnpj/" + cnpj.replaceAll("[^\\d]", ""))
                .get()
                .build();
    }

    /**
     * The "rate the app" prompt. Both buttons cancel the dialog, so a caller's cancel listener
     * runs whatever the answer; answering "Avaliar" turns pref_should_review off.
     */
    public static AlertDialog GenerateDialogView(final Context context) {
        return new AlertDialog.Builder(context)
                .setTitle("Avalie o aplicativo")
                .setMessage("Está gostando do aplicativo? Deixe sua avaliação na loja.")
                .setPositiveButton("Avaliar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("pref_should_review", false).apply();
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        try {
                            context.startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        dialog.cancel();
                    }
                })
                .setNegativeButton("Agora não", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .create();
    }
}
