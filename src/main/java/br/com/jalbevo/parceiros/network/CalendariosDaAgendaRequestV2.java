/*
 * Downloads the calendar groups for the stored login token and saves them to SQLite through StorIO
 * before the constructor returns. The constructor submits one Callable to a single-thread executor
 * and waits on it, so the calling thread blocks until the download and the save finish. The
 * Callable builds the URL and the OkHttp client that readJSONAgendas reads from the field. It then
 * passes the parsed array to storeAgendas. Exceptions inside the task are caught there, printed
 * and recorded as a message through Constants.errors.setAgendas, instead of reaching the caller.
 */
package br.com.jalbevo.parceiros.network;

import android.content.Context;

import br.com.jalbevo.parceiros.refactor.models.CalendarGoogleGroups;
import br.com.jalbevo.parceiros.refactor.models.CalendarGoogleGroupsStorIOSQLitePutResolverCustom;
import br.com.jalbevo.parceiros.util.Constants;
import br.com.jalbevo.parceiros.util.UserUtils;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.pushtorefresh.storio3.sqlite.StorIOSQLite;

import java.net.HttpURLConnection;
import java.net.URL;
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

public class CalendariosDaAgendaRequestV2 {

    private OkHttpClient httpClient;
    private Context baseContext;
    private StorIOSQLite dbStore;
    private ObjectMapper mapper;

    public CalendariosDaAgendaRequestV2(StorIOSQLite dbStore, Context baseContext, ObjectMapper mapper) throws ExecutionException, InterruptedException {
        this.baseContext = baseContext;
        this.mapper = mapper;
        this.dbStore = dbStore;
        // get() blocks until the Callable returns. The Callable catches every Exception, so get
        // throws ExecutionException only for throwables that are not Exceptions, and
        // InterruptedException if the waiting thread is interrupted.
        ExecutorService contasGet = Executors.newSingleThreadExecutor();
        Future<Void> task = contasGet.submit(createTaskAgendasGet());
        task.get();
        contasGet.shutdown();
    }

    private Callable<Void> createTaskAgendasGet() {
        return new Callable<Void>() {
            @Override
            public Void call() {
                try {
                    // The id_token saved in the login preferences becomes the last path segment of
                    // the URL.
                    String urlServer = Constants.SERVER_URL_BUCKET + "/v2/agenda_calendar/" + UserUtils.getLoginPreferences(baseContext).getString("id_token", "");
                    URL url = new URL(urlServer);
                    // The client is stored in the field because readJSONAgendas reads it from
                    // there, so it must be built before that call. Each timeout is 999 seconds, so
                    // a stalled server can keep the constructor waiting that long for each phase.
                    httpClient = new OkHttpClient.Builder()
                            .readTimeout(999, TimeUnit.SECONDS)
                            .writeTimeout(999, TimeUnit.SECONDS)
                            .connectTimeout(999, TimeUnit.SECONDS)
                            .retryOnConnectionFailure(true)
                            .build();

                    // UserUtils builds the request from the URL; the client here only sends it.
                    Request request = UserUtils.ConfigureConnectionOkHttp(baseContext, url);

                    try {
                        // storeAgendas does nothing for a null or empty array, so a failed
                        // download leaves the stored calendars as they were.
                        CalendarGoogleGroups[] contas = readJSONAgendas(request);
                        storeAgendas(contas);
                        // The field is cleared only on this success path; after a failure the
                        // client stays in the field.
                        httpClient = null;
                    } catch (Exception e){
                        Constants.errors.setAgendas("Erro ao sincronizar agendas");
                        e.printStackTrace();
                        if (e.getMessage().contains("timed out")) {
                            Constants.errors.setAgendas("Erro ao sincronizar agendas");
                        }
                        else if (e.getMessage().contains("No route to host")){
                            Constants.errors.setAgendas("Erro ao sincronizar agendas");
                        }
                        else {
                            Constants.errors.setAgendas("Erro ao sincronizar agendas");
                        }
                        // The rethrown exception reaches the outer handler, which records the
                        // message again and prints the trace, so call() returns null and the
                        // Future completes normally.
                        throw e;
                    }

                } catch (Exception e) {
                    Constants.errors.setAgendas("Erro ao sincronizar agendas");
                    e.printStackTrace();
                }
                return null;
            }
        };
    }

    /**
     * Returns the parsed array only for HTTP 200 with a "data" field. Any other status is
     * printed, sets the agendas error and gives null. Read or parse failures also give null and
     * set the agendas error.
     */
    private CalendarGoogleGroups[] readJSONAgendas(Request request) {
        CalendarGoogleGroups[] responses = null;
        String readStream = "";
        try {
            Response response = httpClient.newCall(request).execute();
            if (response.code() == HttpURLConnection.HTTP_OK) {
                System.out.println("Chamada do GET de agendas");

                try {
                    if(response.body() != null) {
                        // A response body can be read only once, so its text is kept in readStream
                        // for both printing and parsing.
                        readStream = response.body().string();
                    } else {
                        readStream = null;
                    }
                } catch (Exception e) {
                    Constants.errors.setAgendas("Erro ao sincronizar agendas");
                    e.printStackTrace();
                }

                System.out.println(readStream);

                // Only the "data" member is deserialized; for example {"data":[{...},{...}]}
                // yields a two-element array. If data is missing, get returns null, the next line
                // throws, and the outer catch makes the result null.
                JsonNode jsonNode = mapper.readTree(readStream).get("data");
                return mapper.readValue(jsonNode.toString(), CalendarGoogleGroups[].class);
            } else {
                try {
                    if(response.body() != null) {
                        readStream = response.body().string();
                    } else {
                        readStream = null;
                    }
                } catch (Exception e) {
                    Constants.errors.setAgendas("Erro ao sincronizar agendas");
                    e.printStackTrace();
                }

                System.out.println(readStream);
                Constants.errors.setAgendas("Erro ao sincronizar agendas");
            }
        } catch (Exception ie) {
            Constants.errors.setAgendas("Erro ao sincronizar agendas");
        }
        return responses;
    }

    private void storeAgendas(CalendarGoogleGroups[] agendas) {
        try {
            // Null or empty input skips the transaction entirely, so nothing is written or
            // removed.
            if (agendas != null && agendas.length > 0) {
                dbStore.lowLevel().beginTransaction();

                // All rows go in one blocking put inside the transaction, each mapped by the
                // custom put resolver. The put runs on the current thread, which is the executor's
                // thread.
                dbStore.put()
                        .objects(Arrays.asList(agendas))
                        .withPutResolver(new CalendarGoogleGroupsStorIOSQLitePutResolverCustom())
                        .prepare()
                        .executeAsBlocking();
                // Marking the transaction successful before endTransaction is what commits the
                // rows.
                dbStore.lowLevel().setTransactionSuccessful();
                dbStore.lowLevel().endTransaction();
            }
        } catch (Exception e){
            Constants.errors.setAgendas("Erro ao sincronizar agendas");
            // The transaction ends without being marked successful, so rows written before the
            // failure are rolled back.
            dbStore.lowLevel().endTransaction();
        }
    }

}
