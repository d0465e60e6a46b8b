/*
 * Fetches lead registrations from /v2/parceiros/auth/cadastro-lead and writes them into the local
 * leads_and_trial_holder table. The constructor runs the download as one Callable on a
 * single-thread executor and waits for it. The task resets the shared Constants.errors holder,
 * builds a URL filtered by the saved last-sync-date preference if there is one, and hands the
 * request to readJSON. readJSON parses a successful response and passes the records to storeData,
 * which stores them and moves last-sync-date forward. Failures are written to the faturas slot of
 * Constants.errors and are not thrown past the task.
 */
package br.com.jalbevo.parceiros.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import br.com.jalbevo.parceiros.ApplicationController;
import br.com.jalbevo.parceiros.dto.ClientsIndicationDto;
import br.com.jalbevo.parceiros.model.ErrorMessageHandler;
import br.com.jalbevo.parceiros.refactor.sync.handlers.ClientsIndicationDatabaseHandlerInsert;
import br.com.jalbevo.parceiros.refactor.sync.util.InMemoryIdResolver;
import br.com.jalbevo.parceiros.util.Constants;
import br.com.jalbevo.parceiros.util.UserUtils;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

class ClientsIndicationRequestV2 {

    private OkHttpClient httpClient;
    private Context baseContext;
    private ArrayList<ClientsIndicationDto> clientsList;
    /**
     * Default SharedPreferences, holding the last-sync-date that the task reads and storeData
     * writes.
     */
    private SharedPreferences globalPrefs;
    private ObjectMapper mapper;

    ClientsIndicationRequestV2(Context context, ObjectMapper objectMapper) throws ExecutionException, InterruptedException {
        this.baseContext = context;
        this.globalPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        this.mapper = objectMapper;
        // The list returned by the task is ignored; the stored rows and the updated preference are
        // the only lasting output.
        ExecutorService ex = Executors.newSingleThreadExecutor();
        ex.submit(createTaskLeadsGet()).get();
        ex.shutdown();

    }

    private Callable<ArrayList<ClientsIndicationDto>> createTaskLeadsGet() {
        return new Callable<ArrayList<ClientsIndicationDto>>() {

            @Override
            public ArrayList<ClientsIndicationDto> call() {

                try {
                    // Replaces the shared error holder before this request, so messages recorded
                    // earlier in the old object are no longer seen by later readers of
                    // Constants.errors.
                    Constants.errors = new ErrorMessageHandler();
                    String dateLastSync = globalPrefs.getString("last-sync-date", null);
                    String urlStr = Constants.SERVER_URL_BUCKET + "/v2/parceiros/auth/cadastro-lead";

                    // Without a saved date the endpoint is called with no filter. A saved date has
                    // the pattern yyyy-MM-dd HH:mm:ss, and its space is encoded as %20 on the next
                    // line.
                    if (dateLastSync != null) {
                        urlStr = urlStr.concat("?data_modificacao=").concat(dateLastSync);
                    }

                    URL url = new URL(urlStr.replace(" ", "%20"));
                    httpClient = new OkHttpClient.Builder()
                            .readTimeout(999, TimeUnit.SECONDS)
                            .writeTimeout(999, TimeUnit.SECONDS)
                            .connectTimeout(999, TimeUnit.SECONDS)
                            .retryOnConnectionFailure(true)
                            .build();
                    Request request = UserUtils.ConfigureConnectionOkHttp(baseContext, url);

                    // readJSON catches its own exceptions, so this catch only sees what escapes
                    // it. The catch picks the network message for timeouts or unreachable hosts
                    // and rethrows to the outer catch.
                    try {
                        clientsList = readJSON(request);
                        httpClient = null;
                    } catch (Exception e) {
                        Constants.errors.setFaturas("Erro ao sincronizar fatuas");
                        e.printStackTrace();
                        if (e.getMessage() != null && e.getMessage().contains("timeout")) {
                            Constants.errors.setFaturas("Erro de conexão favor verificar a sua rede");
                        } else if (e.getMessage() != null && e.getMessage().contains("No route to host")) {
                            Constants.errors.setFaturas("Erro de conexão favor verificar a sua rede");
                        } else {
                            Constants.errors.setFaturas("Erro ao sincronizar fatuas");
                        }
                        throw e;
                    }

                } catch (Exception e) {
                    Constants.errors.setFaturas("Erro ao sincronizar fatuas");
                    e.printStackTrace();
                }

                return clientsList;
            }
        };
    }

    /**
     * Sends the request on httpClient, which the task must build first, and acts on the HTTP code.
     * A 200 response is parsed and stored, a 403 only prints the data node, a 401 closes the
     * response without reporting anything, and any other code records a network error. Every
     * exception is caught and recorded here, so the caller sees no failure from this method.
     */
    private ArrayList<ClientsIndicationDto> readJSON(Request request) {
        try {
            Response httpResponse = httpClient.newCall(request).execute();
            int httpResult = httpResponse.code();
            String responseJson;
            if (httpResult == HttpURLConnection.HTTP_OK) {
                try {
                    if (httpResponse.body() != null) {
                        responseJson = httpResponse.body().string();
                    } else {
                        responseJson = null;
                    }
                } catch (Exception e) {
                    if (e.getMessage() != null && e.getMessage().contains("timeout")) {
                        Constants.errors.setFaturas("Erro de conexão favor verificar a sua rede");
                    } else if (e.getMessage() != null && e.getMessage().contains("No route to host")) {
                        Constants.errors.setFaturas("Erro de conexão favor verificar a sua rede");
                    } else if (e.getMessage() != null && e.getMessage().contains("Socket closed")) {
                        Constants.errors.setFaturas("Erro de conexão favor verificar a sua rede");
                    } else {
                        Constants.errors.setFaturas("Erro ao sincronizar fatuas");
                    }
                    e.printStackTrace();
                    return clientsList;
                }

                System.out.println(responseJson);
                JsonNode node = mapper.readTree(responseJson);
                // asText() drops the JSON quotes, so this is an exact match on success. Any other
                // status on a 200 response leaves both the database and last-sync-date untouched.
                if (node.get("status").asText().equals("success")) {
                    JsonNode data = node.get("data");
                    storeData(new ArrayList<>(Arrays.asList(mapper.readValue(data.toString(),
                            ClientsIndicationDto[].class))));
                }


            } else if (httpResponse.code() == HttpURLConnection.HTTP_FORBIDDEN) {
                try {
                    if (httpResponse.body() != null) {
                        responseJson = httpResponse.body().string();
                    }else {
                        responseJson = null;
                    }
                } catch (Exception e) {
                    if (e.getMessage() != null && e.getMessage().contains("java.net.Socket"))  {
                        Constants.errors.setFaturas("Erro de conexão favor verificar sua rede");
                    } else {
                        Constants.errors.setFaturas("Erro ao sincronizar");
                    }
                    e.printStackTrace();
                    return clientsList;
                }

                // The forbidden response's body is parsed only so its data node can be printed.
                // Nothing is stored, and no message is set unless parsing throws.
                JsonNode node = mapper.readTree(responseJson);
                JsonNode data = node.get("data");
                System.out.println(data.toString());

            } else if (httpResponse.code() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                // unauthorized: nothing is reported
                httpResponse.close();
            } else {
                Constants.errors.setFaturas("Erro de conexão favor verificar sua rede");
                httpResponse.close();
            }

        } catch (Exception e) {
            Constants.errors.setFaturas("Erro ao sincronizar");
        }
        return clientsList;
    }

    /**
     * Stores a non-empty list through ClientsIndicationDatabaseHandlerInsert, resolving ids in
     * leads_and_trial_holder by sync_id, and then advances last-sync-date. An empty or null list
     * leaves the date unchanged, so the next run asks for the same window again.
     */
    private void storeData(ArrayList<ClientsIndicationDto> clientsList) {
        if (clientsList != null && clientsList.size() > 0) {
            ClientsIndicationDatabaseHandlerInsert clientsToSend = new ClientsIndicationDatabaseHandlerInsert(ApplicationController.getDatabaseOpenHelper().getWritableDatabase(),
                    new InMemoryIdResolver(ApplicationController.getDatabaseOpenHelper().getWritableDatabase(), "leads_and_trial_holder", "sync_id"), ApplicationController.getClientIndicationRepository());
            clientsToSend.customStore(clientsList);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            Calendar cal_now = GregorianCalendar.getInstance();
            // The saved date is one hour before now, so storing at 10:30:00 writes 09:30:00 and
            // the next request's window overlaps this one by an hour. apply() writes the
            // preference asynchronously.
            cal_now.add(Calendar.HOUR_OF_DAY, -1);
            globalPrefs.edit().putString("last-sync-date", sdf.format(cal_now.getTime())).apply();
        }
    }
}
