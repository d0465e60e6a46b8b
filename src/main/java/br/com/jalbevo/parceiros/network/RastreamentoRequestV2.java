/*
 * Sends the device's current position to the server's tracking endpoint once, blocking the caller
 * until the request ends. The constructor runs one task on a single-thread executor. That task
 * puts latitude, longitude and the current time into the query string, opens a POST connection
 * configured by UserUtils, and hands it to readJSONRastramento to read the reply. Unlike the
 * product requests, failures are not recorded in Constants.errors; an exception from the task
 * reaches the constructor's get() and is thrown to the caller as an ExecutionException.
 */
package br.com.jalbevo.parceiros.network;

import android.content.Context;
import android.location.Location;

import br.com.jalbevo.parceiros.util.DateUtils;
import br.com.jalbevo.parceiros.util.UserUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class RastreamentoRequestV2 {

    private HttpURLConnection myURLConnection;
    private Context baseContext;
    private String urlBucket;
    private Location loc;

    public RastreamentoRequestV2(String url, Context baseContext, Location loc) throws ExecutionException, InterruptedException {
        this.urlBucket = url;
        this.baseContext = baseContext;
        this.loc = loc;

        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.submit(createTaskRastreamentoPost()).get();
        executor.shutdown();
    }

    private Callable<Void> createTaskRastreamentoPost() {
        return new Callable<Void>() {
            @Override
            public Void call() throws Exception {

                try {

                    Map<String, String> rastramentoParams = new HashMap<String, String>();
                    rastramentoParams.put("latitude", String.valueOf(loc.getLatitude()));
                    rastramentoParams.put("longitude", String.valueOf(loc.getLongitude()));
                    // The timestamp is taken when the task runs, in the pattern of
                    // DateUtils.format3.
                    rastramentoParams.put("data_rastreamento", DateUtils.format3.format(GregorianCalendar.getInstance().getTime()));

                    String params = "";
                    Iterator it = rastramentoParams.entrySet().iterator();
                    StringBuilder urlBuilder = new StringBuilder();

                    // Each key and value is URL-encoded and followed by &, so the query ends with
                    // a trailing &; HashMap iteration order decides the order of the three
                    // parameters.
                    while (it.hasNext()) {
                        Map.Entry pair = (Map.Entry) it.next();
                        urlBuilder.append(URLEncoder.encode((String) pair.getKey(), "UTF-8")).append("=").append(URLEncoder.encode((String) pair.getValue(), "UTF-8")).append("&");
                    }

                    params = urlBuilder.toString();

                    // The values travel in the query string even though the request is a POST.
                    URL myURL = new URL(urlBucket + "/v2/rastreamento?" + params);

                    myURLConnection = (HttpURLConnection) myURL.openConnection();
                    UserUtils.ConfigureConnection(0, "POST", "multipart", myURLConnection, baseContext);

                    try {
                        readJSONRastramento(myURLConnection);
                        myURLConnection.disconnect();
                        myURLConnection = null;
                    } catch (Exception e) {
                        e.printStackTrace();

                        // The outer catch logs and rethrows, so the exception reaches the
                        // constructor's get() as an ExecutionException.
                        throw e;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    throw e;
                }

                return null;
            }
        };
    }
    /**
     * Reads the first line of a 200 reply and parses it as JSON. A code field other than "200" is
     * only logged and does not fail the request, while a read error or unparsable JSON becomes an
     * IOException.
     */
    private void readJSONRastramento(HttpURLConnection urlConnection) throws IOException {

        BufferedReader reader = null;
        String jsonReceive = "";

        // A reader is opened only on 200. For any other code it stays null, readLine throws, and
        // the catch below logs the failure and rethrows it as an IOException.
        if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
            reader = new BufferedReader(new InputStreamReader((InputStream) urlConnection.getContent()));
        }

        try {
            jsonReceive = reader.readLine();
            JSONObject responseJson = new JSONObject(jsonReceive);
            String stringCode = responseJson.getString("code");

            if(!stringCode.equals("200")) {

                try {
                    // Thrown and caught on the spot, so this only prints a stack trace holding the
                    // reply.
                    throw new Exception("problemas ao sincronizar rastreamento: " + jsonReceive);
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            jsonReceive = "";
            throw new IOException(e);
        } finally {
            // Disconnected here whether or not reading succeeded; on success the task disconnects
            // again afterwards.
            urlConnection.disconnect();
        }

        System.out.println(jsonReceive);

        // Closed after the disconnect above; on a non-200 reply there is no reader and the
        // IOException has already left the method.
        if (reader != null) {
            reader.close();
        }
    }

}
