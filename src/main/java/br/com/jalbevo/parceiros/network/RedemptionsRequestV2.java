/*
 * Downloads the partner's redemptions from the v2 "resgates" endpoint and inserts them into the
 * local SQLite database, blocking the constructing thread until this finishes. The constructor
 * runs one Callable on a single-thread executor and waits for it. That task builds the
 * OkHttpClient into a field, then calls readJSONRedemptions, which uses that field, and passes its
 * list to storeRedemptions. Failures are not thrown to the caller; each one leaves a message in
 * Constants.errors.setFaturas, and counter ends as the number of rows stored.
 */
package br.com.jalbevo.parceiros.network;

import android.content.Context;

import br.com.jalbevo.parceiros.ApplicationController;
import br.com.jalbevo.parceiros.refactor.models.Redemption;
import br.com.jalbevo.parceiros.refactor.sync.handlers.RedemptionsDatabaseHandlerInsert;
import br.com.jalbevo.parceiros.refactor.sync.util.InMemoryIdResolver;
import br.com.jalbevo.parceiros.util.Constants;
import br.com.jalbevo.parceiros.util.UserUtils;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class RedemptionsRequestV2 {

    private OkHttpClient httpClient;
    private Context baseContext;

    /**
     * Count returned by the last storeRedemptions call and by the task; it stays 0 when nothing is
     * stored or the download fails.
     */
    private int counter = 0;

    private ObjectMapper mapper;

    public RedemptionsRequestV2(Context c, ObjectMapper objectMapper) throws ExecutionException, InterruptedException {
        this.baseContext = c;
        this.mapper = objectMapper;

        // The executor moves the work off the caller's thread, but future.get() waits for it, so
        // when the constructor returns the redemptions are already stored or an error message is
        // set; exceptions caught inside call() never reach get().
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Future<Integer> future = executor.submit(createTaskRedemptionsGet());
        future.get();
        executor.shutdown();
    }

    private Callable<Integer> createTaskRedemptionsGet() {
        return new Callable<Integer>() {

            @Override
            public Integer call() {
                try {
                    URL url = new URL(Constants.SERVER_URL_BUCKET + "/v2/parceiros/auth/resgates".replace(" ", "%20"));
                    // Kept in a field rather than a local because readJSONRedemptions reads
                    // httpClient, so it must be assigned before that call.
                    httpClient = new OkHttpClient.Builder()
                            .readTimeout(999, TimeUnit.SECONDS)
                            .writeTimeout(999, TimeUnit.SECONDS)
                            .connectTimeout(999, TimeUnit.SECONDS)
                            .retryOnConnectionFailure(true)
                            .build();
                    Request request = UserUtils.ConfigureConnectionOkHttp(baseContext, url);

                    try {

                        // Any failed or non-200 download yields null here, and storeRedemptions
                        // turns that into 0.
                        ArrayList redemptions = readJSONRedemptions(request);
                        counter = storeRedemptions(redemptions);
                        httpClient = null;

                    } catch (Exception e) {
                        Constants.errors.setFaturas("Erro ao sincronizar fatuas");

                        e.printStackTrace();

                        if (e.getMessage().contains("timeout")) {
                            Constants.errors.setFaturas("Erro de conexão favor verificar a sua rede");
                        } else if (e.getMessage().contains("No route to host")) {
                            Constants.errors.setFaturas("Erro de conexão favor verificar a sua rede");
                        } else {
                            Constants.errors.setFaturas("Erro ao sincronizar fatuas");
                        }
                        // The rethrown exception is caught by the outer handler below, so call()
                        // still returns counter instead of failing the future.
                        throw e;
                    }

                } catch (Exception e) {
                    Constants.errors.setFaturas("Erro ao sincronizar fatuas");

                    e.printStackTrace();
                }
                return counter;
            }

        };

    }


    /**
     * Executes the GET synchronously and returns a list only on HTTP 200. Any other status, a body
     * read failure or any exception returns null after recording a message through
     * Constants.errors.setFaturas.
     */
    private ArrayList<Redemption> readJSONRedemptions(Request request) {
        ArrayList<Redemption> redemptionList = null;

        try {
            Response response = httpClient.newCall(request).execute();

            if (response.code() == HttpURLConnection.HTTP_OK) {

                String jsonStr = "";
                try {
                    if (response.body() != null) {
                        jsonStr = response.body().string();
                    } else {
                        jsonStr = null;
                    }
                } catch (Exception ex) {

                    if (ex.getMessage().contains("timeout")) {
                        Constants.errors.setFaturas("Erro de conexão favor verificar a sua rede");
                    } else if (ex.getMessage().contains("No route to host")) {
                        Constants.errors.setFaturas("Erro de conexão favor verificar a sua rede");
                    } else if (ex.getMessage().contains("Socket closed")) {
                        Constants.errors.setFaturas("Erro de conexão favor verificar a sua rede");
                    } else {
                        Constants.errors.setFaturas("Erro ao sincronizar fatuas");
                    }

                    ex.printStackTrace();
                    return redemptionList;
                }
                System.out.println(jsonStr);

                // The body must be an object whose "data" field holds the redemption array; that
                // node is re-serialized and mapped to Redemption[].
                JsonNode rootNode = mapper.readTree(jsonStr);
                JsonNode arrayNode = rootNode.get("data");

                Redemption[] redemptions = mapper.readValue(arrayNode.toString(), Redemption[].class);
                redemptionList = new ArrayList<Redemption>(Arrays.asList(redemptions));

            } else if (response.code() == HttpURLConnection.HTTP_FORBIDDEN) {
                String jsonStr = "";
                try {
                    if (response.body() != null) {
                        jsonStr = response.body().string();
                    } else {
                        jsonStr = null;
                    }
                } catch (Exception ex) {
                    if (ex.getMessage().contains("java.net.Socket")) {
                        Constants.errors.setFaturas("Erro de conexão favor verificar sua rede");
                    } else {
                        Constants.errors.setFaturas("Erro ao sincronizar fatuas");
                    }
                    ex.printStackTrace();
                }
                mapper.readTree(jsonStr).get("data");
            } else {
                response.close();
                Constants.errors.setFaturas("Erro de conexão favor verificar sua rede");
            }
        } catch (Exception ex) {
            Constants.errors.setFaturas("Erro ao sincronizar fatuas");
        }
        return redemptionList;
    }


    /**
     * Returns 0 without opening the database for null or empty input; otherwise inserts through a
     * handler whose id resolver works on table "redemptions", column "sync_id", and returns the
     * count reported by storeWithCounter.
     */
    private int storeRedemptions(ArrayList<Redemption> redemptions) {

        if (redemptions != null && redemptions.size() > 0) {

            RedemptionsDatabaseHandlerInsert redemptionsDatabaseHandlerInsert = new RedemptionsDatabaseHandlerInsert(
                    ApplicationController.getDatabaseOpenHelper().getWritableDatabase(),
                    new InMemoryIdResolver(ApplicationController.getDatabaseOpenHelper().getWritableDatabase(), "redemptions","sync_id"));

            return redemptionsDatabaseHandlerInsert.storeWithCounter(redemptions);
        }

        return 0;
    }

}
