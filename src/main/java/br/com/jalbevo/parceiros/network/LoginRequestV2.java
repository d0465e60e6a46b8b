/*
 * Submits a trial signup request and exposes the outcome through getStatusReturn and
 * getMessageReturn, which are meant to be read after the constructor returns. The constructor runs
 * the request on a single-thread executor and blocks until it finishes. The task builds a JSON
 * body from the user, the dashboard data and the stored partner code, then POSTs it with
 * writeContent. readJSONUser parses the reply into success and message and logs an analytics event
 * on success. Errors are turned into text in message and are not thrown.
 */
package br.com.jalbevo.parceiros.network;

import android.content.Context;
import android.os.Bundle;

import br.com.jalbevo.parceiros.ApplicationController;
import br.com.jalbevo.parceiros.db.DashboardRepository;
import br.com.jalbevo.parceiros.model.Usuario;
import br.com.jalbevo.parceiros.refactor.models.Dashboard;
import br.com.jalbevo.parceiros.refactor.parser.UserParser;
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

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginRequestV2 {

    private Usuario user;
    private HttpURLConnection myURLConnection;
    private Context baseContext;
    private boolean success = false;
    /**
     * Collects every error text and, on success, the reply's data object, so it may hold several
     * appended entries.
     */
    private StringBuilder message = new StringBuilder();
    private DashboardRepository dashboardRepository = ApplicationController.getDashboardRepository();
    private Dashboard dashboardMain;
    private FirebaseAnalytics mFirebaseAnalytics;

    public boolean getStatusReturn(){
        return success;
    }

    public String getMessageReturn(){
        return this.message.toString();
    }

    /**
     * future.get() blocks the caller until the request completes; success and message are final
     * only after this returns.
     */
    LoginRequestV2(Context context, Usuario user) throws ExecutionException, InterruptedException {
        this.user = user;
        this.baseContext = context;

        ExecutorService executor = Executors.newSingleThreadExecutor();
        Future<?> future = executor.submit(createTask());
        future.get();
        executor.shutdown();
    }

    private Callable<Void> createTask() {
        return new Callable<Void>() {
            @Override
            public Void call() {
                try {
                    URL url = new URL(Constants.SERVER_URL_BUCKET + "/v2/cadastro-trial");
                    myURLConnection = (HttpURLConnection) url.openConnection();
                    UserUtils.ConfigureConnection(0, "POST", "json", myURLConnection, baseContext);
                    dashboardMain = dashboardRepository.queryDashboardData();
                    // A write failure only records a message, so the reply is still read
                    // afterwards and may add more text.
                    writeContent(myURLConnection, UserParser.toJson(user, dashboardMain, UserUtils.getFromPrefs(baseContext, "tknp_cod_parceiro")).toString());

                    try {
                        readJSONUser(myURLConnection);
                        myURLConnection.disconnect();
                        myURLConnection = null;

                    } catch (Exception e) {
                        myURLConnection.disconnect();
                        e.printStackTrace();
                        // Rethrowing lets the outer catch record the error text in message.
                        throw e;
                    }
                } catch (Exception e) {
                    message.append("Erro ao autenticar");
                    e.printStackTrace();
                }
                return null;
            }
        };
    }

    /**
     * Reads only the first line of the body, from getContent on a 200 reply and from the error
     * stream otherwise, and disconnects before parsing. An error status sets success to false and
     * copies data into message, with array entries joined by newlines. Any other status sets
     * success to true.
     */
    private void readJSONUser(HttpURLConnection myURLConnection) throws IOException {

        BufferedReader reader = null;
        if (myURLConnection.getResponseCode()== HttpURLConnection.HTTP_OK){
            // The analytics instance is obtained only on a 200 reply and is used later when
            // logging the success event.
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(baseContext);
            reader = new BufferedReader(
                    new InputStreamReader((InputStream) myURLConnection.getContent()));
        } else {
            reader = new BufferedReader(new InputStreamReader((myURLConnection.getErrorStream()), Charsets.UTF_8));
        }

        String streamString = "";

        try {
            streamString = reader.readLine();
        } catch (Exception e){
            message.append("Erro ao recuperar dados da API");
            e.printStackTrace();
        } finally {
            myURLConnection.disconnect();
        }

        System.out.println(streamString);
        try {
            JSONObject jsonObject = new JSONObject(streamString);

            if (jsonObject.getString("status").contains("error")) {
                success = false;
                if (jsonObject.get("data") instanceof JSONArray){

                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++){
                        message.append(jsonArray.get(i).toString());
                        if ((jsonArray.length() - 1) != i){
                            message.append("\n");
                        }
                    }
                } else if (jsonObject.get("data") instanceof String) {
                    message.append(jsonObject.get("data"));
                }

            } else {
                success = true;
                message.append(jsonObject.getJSONObject("data").toString());
                Bundle params = new Bundle();
                params.putString("partner_id", UserUtils.getFromPrefs(baseContext, "tknp_cod_parceiro"));
                params.putString("creation_id", jsonObject.getJSONObject("data").toString());
                this.mFirebaseAnalytics.logEvent("ANDROID_CREATE_TRIAL", params);
            }
        } catch (Exception e) {
            // The generic text is added only when nothing was recorded yet, so a specific server
            // message is not buried.
            if (message.length() == 0) {
                message.append("Erro ao recuperar dados da API");
            }
            e.printStackTrace();
        }

        // Not reached if readLine or the disconnect call throws, since only JSON parsing is
        // guarded.
        reader.close();
    }


    /**
     * Writes the body as UTF-8 and closes the stream, which completes the request body before the
     * response is read.
     */
    public void writeContent(HttpURLConnection myURLConnection, String contentJson) {
        try{
            OutputStream outputStream = myURLConnection.getOutputStream();
            outputStream.write(contentJson.getBytes(Charsets.UTF_8));
            outputStream.flush();
            outputStream.close();
        } catch (IOException e){
            message.append("Erro ao autenticar");
            e.printStackTrace();
        }
    }

}
