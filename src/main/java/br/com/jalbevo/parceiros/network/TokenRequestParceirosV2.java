/*
 * Logs a partner in against the server's partner login endpoint and turns the reply into a
 * TokenParceiro. The constructor hands the POST task to a single-thread executor and waits on its
 * result, so construction blocks the calling thread until the request finishes or fails. After
 * that, getTknReturn exposes the token. Inside the task, the credentials are encoded as a form
 * body and sent by writeContent. readJSONTok then reads the first response line, parses the JSON,
 * logs an analytics event and stores the token in preferences. Failures are recorded through
 * Constants.errors or printed rather than thrown, so the token can be null or only partly filled.
 */
package br.com.jalbevo.parceiros.network;

import android.content.Context;
import android.os.Bundle;

import br.com.jalbevo.parceiros.model.TokenParceiro;
import br.com.jalbevo.parceiros.util.Constants;
import br.com.jalbevo.parceiros.util.UserUtils;

import com.google.common.base.Charsets;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.json.JSONObject;

public class TokenRequestParceirosV2 {

    private String usuario;
    private String senha;
    /**
     * Shared with the task, which sets it back to null after a successful read.
     */
    private HttpURLConnection myURLConnection = null;
    private TokenParceiro tknReturn;
    private Context baseContext;
    /**
     * Assigned only inside readJSONTok, and only when the response code is 200.
     */
    private FirebaseAnalytics mFirebaseAnalytics;


    /**
     * The task catches its own exceptions, so future.get() normally yields the token, or null on
     * failure, rather than throwing ExecutionException.
     */
    TokenRequestParceirosV2(Context context, String senhaC, String user) throws ExecutionException, InterruptedException {

        senha = senhaC;
        usuario = user;
        baseContext = context;

        ExecutorService executorService = Executors.newSingleThreadExecutor();
        Future<TokenParceiro> future = executorService.submit(createTaskTokenPost());
        tknReturn = future.get();
        // Runs only after get() returns, so the single worker thread is released once its one task
        // is done.
        executorService.shutdown();

    }

    private Callable<TokenParceiro> createTaskTokenPost() {
        return () -> {

            try {

                // Both keys are joined as key=value pairs, each ending in '&', so the body keeps a
                // trailing '&'. Pair order follows the HashMap, not insertion. URLEncoder turns a
                // user "a b" into "a+b".
                Map<String, String> arguments = new HashMap<>();

                arguments.put("login_parceiro", usuario);
                arguments.put("senha_parceiro", senha);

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

                // The partner login endpoint, relative to the server base URL kept in Constants.
                URL myURL = new URL(Constants.SERVER_URL_BUCKET + "/v2/parceiros/auth/login");

                myURLConnection = (HttpURLConnection) myURL.openConnection();

                UserUtils.ConfigureConnection(0, "POST", "multipart", myURLConnection, baseContext);

                writeContent(myURLConnection, sb.toString());

                try {

                    tknReturn = readJSONTok(myURLConnection);
                    myURLConnection.disconnect();
                    myURLConnection = null;

                } catch (Exception exception) {

                    Constants.errors.setExtrato("Erro ao autenticar");

                    exception.printStackTrace();

                    myURLConnection.disconnect();

                    if (exception.getMessage() != null && exception.getMessage().contains("timed out") || exception.getMessage() != null && exception.getMessage().contains("Unable to resolve")) {

                        Constants.errors.setExtrato("Erro ao autenticar");

                    } else if (exception.getMessage() != null && exception.getMessage().contains("No route to host")) {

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

        };
    }

    /**
     * Only the first line of the body is read, so the JSON must arrive on one line. A non-200
     * reply is read from the error stream and still parsed. For example, a 401 gives a token whose
     * codigo is "401".
     */
    private TokenParceiro readJSONTok(HttpURLConnection myURLConnection) throws IOException {

        BufferedReader reader = null;
        String content = "", statusJson = "";

        int HttpResult = myURLConnection.getResponseCode();
        if (HttpResult == HttpURLConnection.HTTP_OK) {

            statusJson = "200";
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(baseContext);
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

        TokenParceiro token = new TokenParceiro();

        token.setCodigo(statusJson);

        try {

            JSONObject jObject = new JSONObject(content);

            token.setStatus(jObject.getString("status"));

            // An error status keeps data as raw text. On success, data is an object whose fields
            // are copied one by one, and getString stores the object's JSON text in data as well.
            if (token.getStatus().contains("error")) {

                token.setData(jObject.getString("data"));

            } else {

                token.setData(jObject.getString("data"));
                token.setStatus(jObject.getString("status"));
                token.setId_usuario(jObject.getJSONObject("data").getString("id_usuario"));
                token.setTipo_usuario(jObject.getJSONObject("data").getString("tipo_usuario"));
                token.setNome_usuario(jObject.getJSONObject("data").getString("nome_usuario"));
                token.setId_parceiro(jObject.getJSONObject("data").getString("id_parceiro"));
                token.setCod_parceiro(jObject.getJSONObject("data").getString("cod_parceiro"));
                token.setCnpj_parceiro(jObject.getJSONObject("data").getString("cnpj_parceiro"));
                token.setRazao_parceiro(jObject.getJSONObject("data").getString("razao_parceiro"));
                token.setToken(jObject.getJSONObject("data").getString("token"));
                // Password and username come from the constructor arguments, not from the
                // response.
                token.setPassword(senha);
                token.setUsername(usuario);

                //set last sync date for parcerias
                DateFormat dateFormat = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss", Locale.ENGLISH );
                Calendar calendar = GregorianCalendar.getInstance();
                String dataAtual = dateFormat.format( calendar.getTime() );

                token.setData_last_sync(dataAtual);

            }

            Bundle params_bundle = new Bundle();

            params_bundle.putString("partner_id", token.getCod_parceiro());
            params_bundle.putString("creation_id", "login");

            // mFirebaseAnalytics is set only on the 200 path. Any exception in this block skips
            // the preferences save that follows, but the token is still returned.
            mFirebaseAnalytics.logEvent("ANDROID_LOGIN_REQUEST", params_bundle);

            //save login data to preferences
            UserUtils.saveOnPrefsTokenParceiros(baseContext.getApplicationContext(), token);

        } catch (Exception exception) {

            // The token keeps codigo and any fields set before the failure.
            exception.printStackTrace();

        }

        // reader is null when a non-200 reply has no error stream.
        if (reader != null) {
            reader.close();
        }

        return token;
    }

    /**
     * Sends the body as UTF-8. An IOException is only recorded via setPedidos and printed, so the
     * caller goes on to read the response.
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
     * Holds the value that the constructor's future.get() returned.
     */
    TokenParceiro getTknReturn() {

        return tknReturn;

    }
}
