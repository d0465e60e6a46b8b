/*
 * Authenticates a user against the server's token endpoint and turns the reply into a Token
 * holding access credentials and permission flags. As with the partner login above, the
 * constructor runs the POST on a single-thread executor and blocks until it completes. The result
 * is then readable through getTknReturn. In the task, the credentials are form-encoded and
 * writeContent sends them. readJSONTok then parses the first response line, derives the permission
 * flags and saves the token to preferences. Network and parse failures are recorded in
 * Constants.errors or printed instead of thrown, so the returned token may be null or only partly
 * filled.
 */
package br.com.jalbevo.parceiros.network;

import android.content.Context;

import br.com.jalbevo.parceiros.model.Token;
import br.com.jalbevo.parceiros.util.Constants;
import br.com.jalbevo.parceiros.util.UserUtils;

import com.google.common.base.Charsets;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.json.JSONObject;

public class TokenRequestV2 {

    private String usuario;
    private String senha;
    /**
     * Shared with the task, which clears it to null after either a successful read or a failed
     * one.
     */
    private HttpURLConnection myURLConnection = null;
    private Token tknReturn;
    private Context baseContext;

    /**
     * Does not return until the request task finishes. A failure inside the task usually surfaces
     * as a null token rather than an ExecutionException.
     */
    public TokenRequestV2(Context context, String senhaC, String user) throws ExecutionException, InterruptedException {

        senha = senhaC;
        usuario = user;
        baseContext = context;

        ExecutorService executorService = Executors.newSingleThreadExecutor();
        Future<Token> future = executorService.submit(createTaskTokenPost());
        tknReturn = future.get();
        // Called after get() has returned, so the one task is already complete when the executor
        // stops.
        executorService.shutdown();

    }

    private Callable<Token> createTaskTokenPost() {
        return new Callable<Token>() {
            public Token call() {

                try {

                    // The body becomes login_usuario=...&senha_usuario=...& in HashMap order, with
                    // a trailing '&'. Each part is URL-encoded as UTF-8, so "a b" is sent as
                    // "a+b".
                    Map<String, String> arguments = new HashMap<>();

                    arguments.put("login_usuario", usuario);
                    arguments.put("senha_usuario", senha);

                    Iterator it =
                            arguments.entrySet().iterator();
                    StringBuilder sb = new StringBuilder();

                    while (it.hasNext()) {

                        Map.Entry pair = (Map.Entry)it.next();
                        sb.append(URLEncoder.encode((String)pair.getKey(), "UTF-8"));
                        sb.append("=");
                        sb.append(URLEncoder.encode((String)pair.getValue(), "UTF-8"));
                        sb.append("&");

                    }

                    // The user token endpoint, relative to the server base URL kept in Constants.
                    URL myURL = new URL(Constants.SERVER_URL_BUCKET + "/v2/token");

                    myURLConnection = (HttpURLConnection) myURL.openConnection();

                    UserUtils.ConfigureConnection(0, "POST", "multipart", myURLConnection, baseContext);

                    writeContent(myURLConnection, sb.toString());

                    try {

                        tknReturn = readJSONTok(myURLConnection);
                        myURLConnection.disconnect();
                        myURLConnection = null;

                    } catch (Exception exception) {

                        myURLConnection.disconnect();
                        myURLConnection = null;

                        Constants.errors.setExtrato("Erro ao autenticar");

                        exception.printStackTrace();

                        if (exception.getMessage().contains("timed out") || exception.getMessage().contains("Unable to resolve")) {

                            Constants.errors.setExtrato("Erro ao autenticar");

                        } else if (exception.getMessage().contains("No route to host")) {

                            Constants.errors.setExtrato("Erro ao autenticar");

                        } else {

                            Constants.errors.setExtrato("Erro ao autenticar");

                        }

                        throw exception;

                    }

                } catch (Exception exception) {

                    // Swallows the failure, so the task returns tknReturn, which is null unless an
                    // earlier read had set it.
                    Constants.errors.setExtrato("Erro ao autenticar");

                    exception.printStackTrace();

                }

                return tknReturn;

            }
        };
    }

    /**
     * Only the first response line is parsed. A non-200 code reads the error stream instead, and
     * codigo holds that code as text; for example, 403 gives "403".
     */
    private Token readJSONTok(HttpURLConnection myURLConnection) throws IOException {

        BufferedReader reader = null;
        String content = "", statusJson = "";

        int HttpResult = myURLConnection.getResponseCode();
        if (HttpResult == HttpURLConnection.HTTP_OK) {

            statusJson = "200";
            reader = new BufferedReader(new InputStreamReader((InputStream) myURLConnection.getContent()));

        } else {

            statusJson = String.valueOf(myURLConnection.getResponseCode());
            InputStream errorStream = myURLConnection.getErrorStream();
            if (errorStream != null) {
                reader = new BufferedReader(new InputStreamReader(errorStream));
            }

        }

        try {

            content = reader.readLine();

        } catch (Exception exception) {

            Constants.errors.setContasReceber("Erro ao autenticar");
            Constants.errors.setContasReceberRequest(" Enviar ");
            exception.printStackTrace();

        } finally {

            myURLConnection.disconnect();

        }

        Token token = new Token();

        token.setCodigo(statusJson);

        try {

            JSONObject jObject = new JSONObject(content);

            token.setStatus(jObject.getString("status"));

            // With an error status, data is kept as raw text and no credentials or permissions are
            // filled.
            if (token.getStatus().contains("error")) {

                token.setData(jObject.getString("data"));

            } else {

                // data is an object here, and getString stores its JSON text. The fields below are
                // then read from that same object.
                token.setData(jObject.getString("data"));
                token.setStatus(jObject.getString("status"));
                token.setId_usuario(jObject.getJSONObject("data").getString("id_usuario"));
                token.setTipo_usuario(jObject.getJSONObject("data").getString("tipo_usuario"));
                token.setNome_usuario(jObject.getJSONObject("data").getString("nome_usuario"));
                token.setAccess_token(jObject.getJSONObject("data").getString("access_token"));
                token.setAccess_secret_token(jObject.getJSONObject("data").getString("access_secret_token"));
                // A missing or non-numeric prospecto throws, which jumps to the catch below and
                // skips the preferences save.
                token.setProspect(jObject.getJSONObject("data").getInt("prospecto"));

                //administrators get every permission, other users take theirs from the response
                boolean adminUser = jObject.getJSONObject("data").getString("tipo_usuario").equals("Administrador");
                // The comparison is exact and case-sensitive, so "administrador" falls to the else
                // branch.
                if (adminUser) {

                    token.setPermissao_financeiro(true);
                    token.setPermissao_servicos(true);
                    token.setPermissao_vendas(true);
                    token.setPermissao_edit_val_unit_prod(true);
                    token.setPermissao_contas_bancarias(true);
                    token.setPermissao_edit_produtos(true);
                    token.setPermissao_orcamentos(true);
                    token.setPermissao_faturas(true);

                } else {

                    // permissoes is either the literal string false or an array. getString on an
                    // array returns its JSON text, which is never "false", so only the literal
                    // string skips the reads and leaves the Token's own defaults.
                    boolean permissionExists = !jObject.getJSONObject("data").getString("permissoes").equals("false");

                    if (permissionExists) {

                        // Only the first array element is read. Each flag is true only for the
                        // value 1, so a permissao_vendas of 0 or 2 gives false.
                        token.setPermissao_financeiro(jObject.getJSONObject("data").getJSONArray("permissoes").getJSONObject(0).getInt("permissao_financeiro") == 1);
                        token.setPermissao_servicos(jObject.getJSONObject("data").getJSONArray("permissoes").getJSONObject(0).getInt("permissao_servicos") == 1);
                        token.setPermissao_vendas(jObject.getJSONObject("data").getJSONArray("permissoes").getJSONObject(0).getInt("permissao_vendas") == 1);
                        token.setPermissao_edit_val_unit_prod(jObject.getJSONObject("data").getJSONArray("permissoes").getJSONObject(0).getInt("permissao_edit_val_unit_prod") == 1);
                        token.setPermissao_contas_bancarias(jObject.getJSONObject("data").getJSONArray("permissoes").getJSONObject(0).getInt("permissao_contas_bancarias") == 1);
                        token.setPermissao_edit_produtos(jObject.getJSONObject("data").getJSONArray("permissoes").getJSONObject(0).getInt("permissao_edit_produtos") == 1);
                        token.setPermissao_orcamentos(jObject.getJSONObject("data").getJSONArray("permissoes").getJSONObject(0).getInt("permissao_orcamentos") == 1);
                        token.setPermissao_faturas(jObject.getJSONObject("data").getJSONArray("permissoes").getJSONObject(0).getInt("permissao_faturas") == 1);

                    }

                }

            }

            //save login data to preferences
            UserUtils.saveOnPrefsToken(baseContext.getApplicationContext(), token);

        } catch (Exception exception) {
            // Any JSON failure lands here after codigo and possibly some fields were set. The
            // preferences save is then skipped, and the partial token is still returned.
            exception.printStackTrace();
        }

        // reader is null when a non-200 reply has no error stream.
        if (reader != null) {
            reader.close();
        }

        return token;
    }

    /**
     * Writes the body as UTF-8 and closes the stream. An IOException is only recorded via
     * setPedidos and printed, so the response is still read afterwards.
     */
    public void writeContent(HttpURLConnection urlConn, String queryString) {
        try {

            OutputStream os = urlConn.getOutputStream();
            os.write(queryString.getBytes(Charsets.UTF_8));
            os.flush();
            os.close();

        } catch (IOException exception) {

            Constants.errors.setPedidos("Erro ao sincronizar pedidos");
            Constants.errors.setPedidosRequest(" Atualizar ");
            exception.printStackTrace();

        }
    }

    /**
     * Returns the value that the constructor's future.get() produced, which may be null.
     */
    public Token getTknReturn() {

        return tknReturn;

    }
}
