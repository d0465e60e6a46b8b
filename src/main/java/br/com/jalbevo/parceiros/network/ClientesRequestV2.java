/*
 * Pulls the client list from the server's /v2/clientes endpoint in pages of 250 and writes each
 * page into the local clients table before asking for the next page. The saved ClientesRef config
 * row carries the paging state between steps. The constructor resets its offset and total,
 * readJSONClientes fills total and limit_max from the first response and advances the offset, and
 * call() builds each URL from it. Each page is fetched by a new Callable that the previous one
 * submits and waits on, so control nests one level deeper per page. Failures inside the task are
 * caught and recorded as messages on the shared Constants.errors holder.
 */
package br.com.jalbevo.parceiros.network;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import br.com.jalbevo.parceiros.db.ClientesRefRepository;
import br.com.jalbevo.parceiros.model.ClientesRef;
import br.com.jalbevo.parceiros.refactor.models.Client;
import br.com.jalbevo.parceiros.refactor.sync.handlers.ClientesDatabaseHandlerInsert;
import br.com.jalbevo.parceiros.refactor.sync.util.InMemoryIdResolver;
import br.com.jalbevo.parceiros.util.Constants;
import br.com.jalbevo.parceiros.util.UserUtils;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.pushtorefresh.storio3.sqlite.StorIOSQLite;

import java.math.BigDecimal;
import java.math.RoundingMode;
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

/**
 * Downloads clients page by page, 250 per request, and stores each page as it arrives. The
 * constructor blocks until the whole chain of page requests ends. Once the page counter passes
 * (total - 1) / limit_max, the time the run started is saved as the next sync's start.
 */
public class ClientesRequestV2 {

    /**
     * Rebuilt for every page in call() and set to null once that page is handled; readJSONClientes
     * uses it, so it must be set before that method runs.
     */
    private OkHttpClient httpClient;
    private ClientesRefRepository espelhos;
    private SQLiteDatabase db;
    private Context baseContext;
    private boolean isFirst = true;
    /**
     * The caller's sync date. When it is non-null it replaces the stored datasync in the
     * data_modificacao filter, but only when the config row already has a datasync.
     */
    private String dateLastSync;
    /**
     * Paging and status state shared by call() and readJSONClientes. readJSONClientes replaces it
     * with the reloaded row or with the parsed paging block, so call() reads the status, offset
     * and data the last page left here.
     */
    private ClientesRef ref;
    private Integer indicadorThCounter;
    private BigDecimal indicadorTh;
    private ObjectMapper mapper;
    /**
     * Taken when the object is created, before any request. It is written as the next datasync
     * once all pages are done, so the saved sync point is the start of this run rather than its
     * end.
     */
    private final Calendar inicioSync = GregorianCalendar.getInstance();

    public ClientesRequestV2(StorIOSQLite dbStore, Context context, SQLiteDatabase database, String lastSyncDate, ObjectMapper objectMapper) throws ExecutionException, InterruptedException {

        this.dateLastSync = lastSyncDate;
        this.db = database;
        this.baseContext = context;
        this.mapper = objectMapper;
        espelhos = new ClientesRefRepository(dbStore);
        ref = new ClientesRef();
        ref = espelhos.selectClientesConfig();
        // Each run starts at offset 0. The null total is what tells readJSONClientes to treat the
        // first response as the source of paging data.
        ref.setOffset("0");
        ref.setTotal(null);
        ref.setIdEmpresa("1234");
        espelhos.insertOrUpdateClientesConfig(ref);
        indicadorThCounter = 0;
        // The threshold stays 0 until a successful page sets it from the response's total and
        // limit_max.
        indicadorTh = new BigDecimal("0");

        // The chain runs off the calling thread. Because call() catches every Exception, failures
        // surface through Constants.errors rather than through get(); shutdown lets the one worker
        // thread end.
        ExecutorService ex = Executors.newSingleThreadExecutor();
        ex.submit(createTaskClientesGet()).get();
        ex.shutdown();


    }

    private Callable<Void> createTaskClientesGet() {
        return new Callable<Void>() {

            @Override
            public Void call() {
                try {
                    // indicadorTh is (total - 1) / limit_max rounded down. With total 600 and limit 250
                    // it is 2, so counters 0, 1 and 2 fetch offsets 0, 250 and 500, and counter 3
                    // takes the else branch. The first page is always requested because the check
                    // starts at 0 <= 0.
                    if (indicadorThCounter <= indicadorTh.intValue()) {
                        // A first run with no stored datasync builds SERVER_URL_BUCKET +
                        // /v2/clientes?limit=250&lixeira=nao&offset=0; later pages change only the
                        // offset value.
                        String fullUrl = Constants.SERVER_URL_BUCKET + "/v2/clientes?limit=250&";

                        // A stored datasync means an incremental run filtered by data_modificacao,
                        // where the caller's lastSyncDate wins over the stored value. Without a
                        // stored datasync no date filter is sent and lixeira=nao is added instead.
                        if (ref.getDatasync() != null) {
                            if (dateLastSync == null) {
                                fullUrl = fullUrl + "data_modificacao=" + ref.getDatasync() + "&";
                            } else {
                                fullUrl = fullUrl + "data_modificacao=" + dateLastSync + "&";
                            }
                        } else {
                            fullUrl = fullUrl + "lixeira=nao&";
                        }

                        // The offset is the one readJSONClientes saved after the previous page,
                        // e.g. 250 after the first page when limit_max is 250.
                        if(ref != null && ref.getOffset() == null){
                            fullUrl = fullUrl + "offset=0";
                        }else {
                            fullUrl = fullUrl + "offset=" + ref.getOffset();
                        }

                        // The stored datasync uses the pattern yyyy-MM-dd HH:mm:ss, and its space
                        // would not be valid in the URL, so spaces are encoded as %20.
                        URL url = new URL(fullUrl.replace(" ", "%20"));
                        httpClient = new OkHttpClient.Builder()
                                .readTimeout(999, TimeUnit.SECONDS)
                                .writeTimeout(999, TimeUnit.SECONDS)
                                .connectTimeout(999, TimeUnit.SECONDS)
                                .retryOnConnectionFailure(true)
                                .build();
                        Request request = UserUtils.ConfigureConnectionOkHttp(baseContext, url);

                        try {
                            ArrayList<Client> clientes = readJSONClientes(request);
                            // A null list with a non-error status means readJSONClientes failed
                            // without recording an error status, so it becomes an exception. A
                            // null list with an error status falls through to the error branch
                            // below.
                            if (clientes == null && !ref.getStatus().contains("error")) {
                                throw new Exception("Erro ao sincronizar clientes");
                            }
                            // storeClients ignores null and empty lists, so a page with an error
                            // status stores nothing.
                            storeClients(clientes);
                            // The counter advances even for a page with an error status, but the
                            // next page is only requested when the status has no error.
                            indicadorThCounter = indicadorThCounter + 1;
                            httpClient = null;
                            // Both branches submit the next page the same way and wait on it. Each
                            // page adds one executor to the nesting until the check at the top of
                            // the new call() sends it to the final else branch.
                            if (!ref.getStatus().contains("error")) {
                                if (indicadorThCounter >= indicadorTh.intValue() && !isFirst) {
                                    ExecutorService ex = Executors.newSingleThreadExecutor();
                                    ex.submit(createTaskClientesGet()).get();
                                    ex.shutdown();

                                } else {
                                    ExecutorService ex = Executors.newSingleThreadExecutor();
                                    ex.submit(createTaskClientesGet()).get();
                                    ex.shutdown();

                                }
                            } else {
                                // A server error whose data says no clients were found is not
                                // reported as a sync failure, while any other error status sets
                                // the clients error and the Baixar marker. Either way the run
                                // stops here without saving a new datasync.
                                if (!ref.data.contains("Nenhum cliente encontrado!")) {
                                    Constants.errors.setClientes("Erro ao sincronizar clientes");
                                    Constants.errors.setClientesRequest("Baixar");
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (e.getMessage().contains("timed out")) {
                                Constants.errors.setClientes("Erro ao sincronizar clientes");
                                Constants.errors.setClientesRequest("Baixar");

                            } else if (e.getMessage().contains("No route to host")) {
                                Constants.errors.setClientes("Erro ao sincronizar clientes");
                                Constants.errors.setClientesRequest("Baixar");

                            } else {
                                Constants.errors.setClientes("Erro ao sincronizar clientes");
                                Constants.errors.setClientesRequest("Baixar");

                            }
                            // Rethrown so the outer catch records the error again and the task
                            // returns without asking for more pages.
                            throw e;
                        }
                    } else {
                        // Reached only from a nested call, after every earlier page came back
                        // without an error status. The run's start time is then saved as datasync
                        // so the next run is filtered by it.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                        ref.setDatasync(sdf.format(inicioSync.getTime()));
                        espelhos.insertOrUpdateClientesConfig(ref);

                    }
                } catch (Exception e) {
                    Constants.errors.setClientes("Erro ao sincronizar clientes");
                    Constants.errors.setClientesRequest("Baixar");

                    e.printStackTrace();
                }
                return null;
            }
        };
    }

    /**
     * Runs the request on httpClient. It returns the page's clients, or an empty list for a 200
     * response whose status is an error. It returns null for any other HTTP code or when the call,
     * the body or the JSON parsing throws. As a side effect it reloads, updates and saves the
     * paging config in ref and recomputes indicadorTh.
     */
    private ArrayList<Client> readJSONClientes(Request request) {
        ArrayList<Client> clientes = null;
        try {
            Response httpResponse = httpClient.newCall(request).execute();
            int httpResult = httpResponse.code();
            if (httpResult == HttpURLConnection.HTTP_OK) {
                String responseJson = "";
                try {
                    if (httpResponse.body() != null) {
                        responseJson = httpResponse.body().string();
                    } else {
                        responseJson = null;
                    }
                } catch (Exception e) {
                    Constants.errors.setClientes("Erro ao sincronizar clientes");
                    Constants.errors.setClientesRequest("Baixar");
                    e.printStackTrace();
                }
                try {
                    System.out.println(responseJson);
                    JsonNode node = mapper.readTree(responseJson);
                    JsonNode data = node.get("data");
                    JsonNode paging = node.get("paging");




                    // Reloads the saved row in place of the in-memory ref, so the offset advanced
                    // below is the one saved after the previous page.
                    ref = espelhos.selectClientesConfig();


                    if (!node.get("status").toString().contains("error")) {
                        // A null total marks the first page of the run, because the constructor
                        // clears it. The paging block then replaces ref, the earlier datasync is
                        // copied back, and the offset jumps to limit_max for the second request.
                        // Later pages add limit_max to the stored offset, e.g. 250 becomes 500.
                        if (ref.getTotal() == null) {

                            String datasync = ref.getDatasync();
                            ref = mapper.readValue(paging.toString(), ClientesRef.class);
                            ref.setDatasync(datasync);
                            ref.setOffset(ref.getLimit_max());
                        } else {
                            int novoOff = Integer.parseInt(ref.getOffset()) + Integer.parseInt(ref.getLimit_max());
                            ref.setOffset(Integer.toString(novoOff));
                        }
                    }
                    // The status is stored as JSON text, and a JSON string keeps its quotes in
                    // that form, which is why it is tested with contains("error") and not with
                    // equality.
                    ref.setStatus(node.get("status").toString());
                    ref.setIdEmpresa("1234");
                    ref.setData(data.toString());

                    if (!node.get("status").toString().contains("error")) {
                        // With total 0, (0 - 1) / 250 = -0.004 is truncated toward zero to 0. The
                        // first page still runs, and the counter value 1 after it ends the run.
                        indicadorTh = new BigDecimal(ref.getTotal()).subtract(BigDecimal.ONE);
                        indicadorTh = indicadorTh.divide(new BigDecimal(ref.getLimit_max()), RoundingMode.DOWN);

                        Client[] clientesArr = mapper.readValue(data.toString(), Client[].class);
                        clientes = new ArrayList<Client>(Arrays.asList(clientesArr));
                    }

                    // Saved even for an error status, so the next page and the next run see the
                    // latest offset and status.
                    espelhos.insertOrUpdateClientesConfig(ref);

                    if (clientes == null)
                        clientes = new ArrayList<>();

                } catch (Exception e) {
                    Constants.errors.setClientes("Erro ao sincronizar clientes");
                    Constants.errors.setClientesRequest("Baixar");

                }

            } else {
                // For a non-200 response, only data and status are copied into ref, nothing is
                // saved, and null is returned, so call() takes its error path.
                String responseJson = "";
                try {
                    if (httpResponse.body() != null) {
                        responseJson = httpResponse.body().string();
                    } else {
                        responseJson = null;
                    }
                } catch (Exception e) {
                    Constants.errors.setClientes("Erro ao sincronizar clientes");
                    Constants.errors.setClientesRequest("Baixar");
                    e.printStackTrace();
                }
                try {
                    System.out.println(responseJson);
                    JsonNode node = mapper.readTree(responseJson);
                    JsonNode data = node.get("data");
                    ref.setData(data.textValue());
                    ref.setStatus(node.get("status").toString());

                } catch (Exception e) {
                    Constants.errors.setClientes("Erro ao sincronizar clientes");
                    Constants.errors.setClientesRequest("Baixar");

                }
            }
        } catch (Exception e) {
            Constants.errors.setClientes("Erro ao sincronizar clientes");
            Constants.errors.setClientesRequest("Baixar");

        }

        return clientes;
    }

    /**
     * Writes a non-empty page through ClientesDatabaseHandlerInsert, using an InMemoryIdResolver
     * over the clients table keyed by id_cliente; a new resolver is built for every page.
     */
    private void storeClients(ArrayList<Client> clients) {

        if (clients != null && clients.size() > 0) {
            ClientesDatabaseHandlerInsert clientesDatabaseHandler = new ClientesDatabaseHandlerInsert(this.db,
                    new InMemoryIdResolver(this.db, "clients", "id_cliente"));
            clientesDatabaseHandler.store(clients);
        }
    }

}
