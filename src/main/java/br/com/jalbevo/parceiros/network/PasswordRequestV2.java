/*
 * Asks the server to start password recovery for a login and keeps the outcome for the caller. The
 * constructor runs one task and blocks on it. The task posts the login as JSON, then readJSONUser
 * parses the reply and sets success and message, which getStatusReturn and getMessageReturn expose
 * afterwards.
 */
package br.com.jalbevo.parceiros.network;

import android.content.Context;
import android.os.Bundle;

import br.com.jalbevo.parceiros.refactor.parser.PasswordParser;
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

import org.json.JSONObject;

public class PasswordRequestV2 {

    private Context baseContext;
    private HttpURLConnection myURLConnection;
    /**
     * True only when the code field of the response body contains "200".
     */
    private boolean success = false;
    /**
     * Messages accumulate, so a failed write can leave its text joined to a later one.
     */
    private StringBuilder message = new StringBuilder();
    private String user;
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Blocks until the request finishes; failures become message text rather than exceptions.
     */
    PasswordRequestV2(Context context, String login) throws ExecutionException, InterruptedException {

        user = login;
        baseContext = context;

        ExecutorService executorService = Executors.newSingleThreadExecutor();
        executorService.submit(createTask()).get();
        executorService.shutdown();
    }

    private Callable<Void> createTask() {
        return new Callable<Void>() {
            @Override
            public Void call() {
                try {

                    URL url = new URL(Constants.SERVER_URL_BUCKET + "/v2/parceiros/auth/usuarios/recuperar");
                    myURLConnection = (HttpURLConnection) url.openConnection();

                    UserUtils.ConfigureConnection(0, "POST", "json", myURLConnection, baseContext);

                    writeContent(myURLConnection, PasswordParser.toJson( user).toString());

                    try {
                        readJSONUser(myURLConnection);
                        myURLConnection.disconnect();
                        myURLConnection = null;

                    } catch (Exception e) {
                        myURLConnection.disconnect();
                        e.printStackTrace();
                        throw e;
                    }

                } catch (Exception e) {
                    // Also reached when the connection cannot be opened or configured.
                    message.append("Erro ao autenticar");
                    e.printStackTrace();
                }

                return null;
            }
        };
    }

    /**
     * On HTTP 200 the body is read through getContent and the analytics instance is obtained;
     * otherwise the error stream is read. In both cases only the first line is parsed.
     */
    private void readJSONUser(HttpURLConnection con) throws IOException {

        BufferedReader reader;

        if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(baseContext);
            InputStream inputStream = (InputStream) con.getContent();
            reader = new BufferedReader(new InputStreamReader(inputStream));
        } else {
            reader = new BufferedReader(new InputStreamReader(con.getErrorStream(), Charsets.UTF_8));
        }

        String response = "";

        try {
            response = reader.readLine();
        } catch (Exception e) {
            message.append("Erro ao recuperar dados da API");
            e.printStackTrace();
        } finally {
            con.disconnect();
        }

        System.out.println(response);

        try {

            JSONObject jsonObject = new JSONObject(response);

            // Success depends on the code field in the JSON, not on the HTTP status. For example,
            // code "200" sets success, appends the server message and logs the recovery event with
            // the partner id taken from preferences. Any other code appends the error field
            // instead.
            if (jsonObject.getString("code").contains("200")) {
                success = true;
                message.append(jsonObject.get("message").toString());
                Bundle bundle = new Bundle();
                bundle.putString("partner_id", UserUtils.getFromPrefs(baseContext, "tknp_cod_parceiro"));
                bundle.putString("creation_id", "recovery");
                mFirebaseAnalytics.logEvent("ANDROID_RECOVERY_PASSWORD", bundle);

            } else {
                success = false;
                message.append(jsonObject.get("error").toString());
            }

        } catch (Exception e) {
            // A parse failure or a missing key adds the generic text only when nothing has been
            // appended yet.
            if (message.length() == 0) {
                message.append("Erro ao recuperar dados da API");
            }
            e.printStackTrace();
        }

        reader.close();
    }

    /**
     * On failure "Erro ao autenticar" is appended, but the caller still goes on to read the
     * response.
     */
    public void writeContent(HttpURLConnection con, String json) {

        try {
            OutputStream os = con.getOutputStream();
            os.write(json.getBytes(Charsets.UTF_8));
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

    /**
     * Returns every appended text joined together.
     */
    public String getMessageReturn() {
        return message.toString();
    }
}
