/*
 * Registers a lead by posting the user's JSON to the v2 cadastro-lead endpoint and records the
 * outcome for the caller. The constructor runs the request on a single-thread executor and waits
 * for it, so success and message are final once it returns. createTask writes the body,
 * readJSONUser parses the reply and sets success, and failures are appended to message rather than
 * thrown to the caller.
 */
package br.com.jalbevo.parceiros.network;

import android.content.Context;
import android.os.Bundle;

import br.com.jalbevo.parceiros.model.Usuario;
import br.com.jalbevo.parceiros.refactor.parser.LeadParser;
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
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.json.JSONObject;

/**
 * Classe que gerencia a conexão de cadastro de lead.
 * <p/>
 */
public class LeadRequestV2 {

    /**
     * Shared with readJSONUser and set to null after the request so it is not reused.
     */
    private HttpURLConnection myURLConnection;
    /**
     * Set true only when the reply parses and its status does not contain error.
     */
    private boolean success = false;
    /**
     * Appended to and never cleared, so several failure texts can end up joined in one message.
     */
    private StringBuilder message = new StringBuilder();

    private Usuario user;

    private Context baseContext;

    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Envia o lead para a API e aguarda a resposta.
     */
    LeadRequestV2(Context baseContext, Usuario newUser) throws ExecutionException, InterruptedException {
        user = newUser;

        this.baseContext = baseContext;

        ExecutorService ex = Executors.newSingleThreadExecutor();
        Future<Void> future = ex.submit(createTask());
        future.get();
        ex.shutdown();

    }

    private Callable<Void> createTask() {

        return new Callable<Void>() {
            @Override
            public Void call() {

                try {
                    URL url = new URL(Constants.SERVER_URL_BUCKET + "/v2/parceiros/auth/cadastro-lead/");
                    myURLConnection = (HttpURLConnection) url.openConnection();

                    UserUtils.ConfigureConnection(0, "POST", "json", myURLConnection, baseContext);
                    // A failed write only appends a message; the reply is still read afterwards.
                    writeContent(myURLConnection, LeadParser.toJson(user).toString());

                    try {
                        readJSONUser(myURLConnection);
                    } catch (Exception e) {
                        e.printStackTrace();
                        throw e;
                    } finally {
                        // Disconnect runs whether or not reading the reply succeeded.
                        myURLConnection.disconnect();
                        myURLConnection = null;
                    }

                } catch (Exception e) {
                    message.append("Erro ao gerar lead");
                    e.printStackTrace();
                }
                return null;
            }

        };

    }

    private void readJSONUser(HttpURLConnection myURLConnection) throws IOException {

        String result = "";

        BufferedReader in;

        // Non-200 replies are read from the error stream, so the API's error JSON still reaches
        // the parser.
        if (myURLConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
            this.mFirebaseAnalytics = FirebaseAnalytics.getInstance(this.baseContext);
            in = new BufferedReader(new InputStreamReader((InputStream) myURLConnection.getContent()));
        } else {
            in = new BufferedReader(new InputStreamReader(myURLConnection.getErrorStream(), Charsets.UTF_8));
        }

        try {
            // Only the first line is read, so the reply is parsed whole only if it arrives on one
            // line.
            result = in.readLine();
        } catch (Exception e) {
            message.append("Erro ao recuperar dados da API");
            e.printStackTrace();
            result = "";
        } finally {
            myURLConnection.disconnect();
        }

        System.out.println(result);

        try {
            JSONObject resultJson = new JSONObject(result);
            // An error status copies data into the message. Otherwise data must be a JSON object;
            // its text becomes the message, and a creation event is logged with the partner id
            // taken from preferences.
            if (resultJson.getString("status").contains("error")) {
                success = false;
                message.append(resultJson.get("data").toString());
            } else {
                success = true;
                message.append(resultJson.getJSONObject("data").toString());
                Bundle params = new Bundle();
                params.putString("partner_id", UserUtils.getFromPrefs(this.baseContext, "tknp_cod_parceiro"));
                params.putString("creation_id", resultJson.getJSONObject("data").toString());
                this.mFirebaseAnalytics.logEvent("ANDROID_CREATE_LEAD", params);
            }
        } catch (Exception e) {
            // A reason already in the message is kept rather than replaced by the generic text.
            if (message.length() == 0) {
                message.append("Erro ao recuperar dados da API");
            }
            e.printStackTrace();
        }

        in.close();
    }

    /**
     * Writes the body as UTF-8; it must run before the response is read, since reading the
     * response ends the request.
     */
    public void writeContent(HttpURLConnection urlConnection, String content) {
        try {
            OutputStream os = urlConnection.getOutputStream();
            os.write(content.getBytes(Charsets.UTF_8));
            os.flush();
            os.close();
        } catch (IOException e) {
            message.append("Erro ao autenticar");
            e.printStackTrace();
        }

    }

    public boolean getStatusReturn() {
        return success;
    }

    public String getMessageReturn() {
        return message.toString();
    }
}
