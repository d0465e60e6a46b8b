/*
 * Downloads invoice records from the server's v2 faturas endpoint page by page and writes them to
 * the local database, keeping the paging state in a stored row. Construction resets that row and
 * blocks while a chain of tasks runs, each on its own single-thread executor and each waiting on
 * the next. readJSONFaturas reloads the row, advances the offset and recomputes the page bound;
 * the task then stores the page and decides whether to continue. Any reply that yields no record
 * list ends the chain early, and only a chain that passes the bound saves the run's start time as
 * the new sync date.
 */
package br.com.jalbevo.parceiros.network;

import android.content.Context;

import br.com.jalbevo.parceiros.ApplicationController;
import br.com.jalbevo.parceiros.db.FaturasRefRepository;
import br.com.jalbevo.parceiros.model.FaturasRef;
import br.com.jalbevo.parceiros.refactor.models.Invoice;
import br.com.jalbevo.parceiros.refactor.sync.handlers.InvoicesDatabaseHandlerInsert;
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
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Classe que gerencia a conexão em segundo plano, pegando o JSON das faturas e
 * gravando-as no banco local.
 * <p/>
 */
public class FaturasRequestV2 {

    /**
     * Pages handled so far; compared with indicadorTh to decide whether to request another.
     */
    private Integer indicadorThCounter;
    /**
     * Zero-based index of the last page, recomputed after each 200 reply; 0 until the first one.
     */
    private BigDecimal indicadorTh;

    private FaturasRefRepository espelhos;
    /**
     * Paging row shared by the task and readJSONFaturas, which replaces the object on each 200
     * reply.
     */
    private FaturasRef ref;
    /**
     * Sent as the modification filter in place of the stored sync date when both are present.
     */
    private String dateLastSync;

    private OkHttpClient httpClient;
    private StorIOSQLite dbStore;
    private Context baseContext;
    /**
     * Cleared after the first page; both recursion branches submit the same next task, so it does
     * not change the request.
     */
    private boolean isFirst = true;

    /**
     * Overwritten with each page's stored count, not summed; after the chain it holds the count
     * from the last page fetched, or 0 if that page gave no records.
     */
    private int counter = 0;

    private ObjectMapper mapper;
    /**
     * Captured at construction, so the saved sync date is the start of the run.
     */
    private final Calendar inicioSync = GregorianCalendar.getInstance();


    public FaturasRequestV2(StorIOSQLite db, Context baseContext, String dateLastSync, ObjectMapper mapper) throws ExecutionException, InterruptedException {
        this.dateLastSync = dateLastSync;
        this.baseContext = baseContext;
        this.dbStore = db;
        this.mapper = mapper;

        espelhos = new FaturasRefRepository(dbStore);
        // Replaced at once by the stored row, whose sync date is kept for the filter.
        ref = new FaturasRef();
        ref = espelhos.selectFaturasConfig();

        // A null total makes readJSONFaturas treat the next reply as the first page and take its
        // paging header.
        ref.setOffset("0");
        ref.setTotal(null);
        ref.setIdEmpresa("1234");
        espelhos.insertOrUpdateFaturas(ref);

        indicadorThCounter = 0;
        indicadorTh = new BigDecimal("0");

        // Blocks the caller until the whole chain has finished; the tasks catch their own
        // exceptions, so this normally returns.
        ExecutorService ex = Executors.newSingleThreadExecutor();
        Future<Integer> future = ex.submit(createTaskFaturasGet());
        future.get();
        ex.shutdown();
    }

    /**
     * Meaningful after construction, since the constructor waits for the chain before returning.
     */
    public Integer FaturasRequestCounterV2() {
        return counter;
    }

    private Callable<Integer> createTaskFaturasGet() {

        return new Callable<Integer>() {
            @Override
            public Integer call() {

                try {

                    // The page bound is (total - 1) / limit_max rounded down, compared with <=.
                    // Example: total 600 and limit_max 250 give bound 2. Both values start at 0,
                    // so the first page is always requested.
                    if (indicadorThCounter <= indicadorTh.intValue()) {
                        String complement = "";
                        // A stored sync date switches to an incremental query by modification
                        // date; with none, the full list is requested with lixeira=nao.
                        if (ref.getDatasync() != null) {
                            if (dateLastSync != null) {
                                complement += "data_modificacao=" + dateLastSync + "&";
                            } else {
                                complement += "data_modificacao=" + ref.getDatasync() + "&";
                            }
                        } else {
                            complement += "lixeira=nao&";
                        }
                        String offset = "";
                        if (ref != null && ref.getOffset() == null)
                            offset = "0";
                        else offset = ref.getOffset();

                        String urlString = Constants.SERVER_URL_BUCKET + "/v2/faturas?limit=250&" + complement + "offset=" + offset;
                        // The stored sync date contains a space between date and time, so spaces
                        // are encoded before building the URL.
                        urlString = urlString.replace(" ", "%20");
                        URL url = new URL(urlString);
                        // A new client is built for each page and dropped once that page is
                        // handled.
                        httpClient = new OkHttpClient.Builder()
                                .readTimeout(999, TimeUnit.SECONDS)
                                .writeTimeout(999, TimeUnit.SECONDS)
                                .connectTimeout(999, TimeUnit.SECONDS)
                                .retryOnConnectionFailure(true)
                                .build();

                        Request request = UserUtils.ConfigureConnectionOkHttp(baseContext, url);

                        try {
                            ArrayList<Invoice> result = readJSONFaturas(request);

                            // The stored count replaces the previous value rather than adding to
                            // it.
                            counter = storeFaturas(result);
                            // Null comes back for any non-200 reply, an unreadable body or any
                            // exception in readJSONFaturas. The chain stops here without advancing
                            // or saving a sync date, so the next run repeats the old filter; an
                            // empty but valid page does not stop it.
                            if (result == null) {
                                return counter;
                            }

                            indicadorThCounter = indicadorThCounter + 1;
                            httpClient = null;
                            // Status holds the JSON text of the status node, quotes included; any
                            // status containing error ends the chain without a new sync date.
                            if (!ref.getStatus().contains("error")) {
                                if (indicadorThCounter >= indicadorTh.intValue() && !isFirst) {
                                    // Each page submits the next task to a new executor and waits
                                    // on it, so tasks nest one per page and unwind after the last
                                    // step.
                                    ExecutorService ex = Executors.newSingleThreadExecutor();
                                    Future<Integer> future = ex.submit(createTaskFaturasGet());
                                    future.get();
                                    ex.shutdown();
                                } else {
                                    isFirst = false;
                                    ExecutorService ex = Executors.newSingleThreadExecutor();
                                    Future<Integer> future = ex.submit(createTaskFaturasGet());
                                    future.get();
                                    ex.shutdown();
                                }
                            }
                        } catch (Exception e) {
                            // readJSONFaturas catches its own failures, so this catch sees only
                            // errors from storing, checking status or waiting on the next task.
                            // Messages containing timeout or No route to host are reported as
                            // network errors.
                            Constants.errors.setFaturas("Erro ao sincronizar fatuas");
                            e.printStackTrace();
                            if (!e.getMessage().contains("timeout")) {
                                if (e.getMessage().contains("No route to host")) {
                                    Constants.errors.setFaturas("Erro de conexão favor verificar a sua rede");
                                } else {
                                    Constants.errors.setFaturas("Erro ao sincronizar fatuas");
                                }
                            } else {
                                Constants.errors.setFaturas("Erro de conexão favor verificar a sua rede");
                            }
                            // The rethrow lands in the outer catch, which sets the generic message
                            // last and returns the current counter.
                            throw e;
                        }
                    } else {
                        // Reached by the task after the last page; saving the run's start time
                        // makes the next construction query by modification date.
                        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                        ref.setDatasync(df.format(inicioSync.getTime()));
                        espelhos.insertOrUpdateFaturas(ref);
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
     * Sends one page request and returns its records, or null on any non-200 reply or failure; it
     * never throws and reports problems through Constants.errors instead.
     */
    private ArrayList<Invoice> readJSONFaturas(Request request) {
        Response response = null;
        try {
            response = httpClient.newCall(request).execute();
            if (response.code() == HttpURLConnection.HTTP_OK) {
                String json = null;
                try {
                    if (response.body() != null) {
                        json = response.body().string();
                    }
                } catch (Exception e) {
                    // Timeouts, unreachable hosts and closed sockets are reported as network
                    // errors; anything else gets the generic message.
                    if (e.getMessage().contains("timeout")) {
                        Constants.errors.setFaturas("Erro de conexão favor verificar a sua rede");
                    } else {
                        if (e.getMessage().contains("No route to host")) {
                            Constants.errors.setFaturas("Erro de conexão favor verificar a sua rede");
                        } else {
                            if (e.getMessage().contains("Socket closed")) {
                                Constants.errors.setFaturas("Erro de conexão favor verificar a sua rede");
                            } else {
                                Constants.errors.setFaturas("Erro ao sincronizar fatuas");
                            }
                        }
                    }
                    e.printStackTrace();
                    return null;
                }
                System.out.println(json);
                JsonNode root = mapper.readTree(json);
                JsonNode data = root.get("data");
                JsonNode paging = root.get("paging");

                // Reloading discards in-memory changes, so the offset advanced below is the one
                // saved after the previous page.
                ref = espelhos.selectFaturasConfig();
                // Total is null only on the first reply after construction: the paging header
                // replaces the row, the sync date is carried over, and the offset becomes
                // limit_max. With limit_max 250 the next request uses offset 250, then 500.
                if (ref.getTotal() == null) {
                    String datasync = ref.getDatasync();
                    ref = mapper.readValue(paging.toString(), FaturasRef.class);
                    ref.setDatasync(datasync);
                    ref.setOffset(ref.getLimit_max());
                } else {
                    int offset = Integer.parseInt(ref.getOffset()) + Integer.parseInt(ref.getLimit_max());
                    ref.setOffset(Integer.toString(offset));
                }
                ref.setStatus(root.get("status").toString());
                ref.setIdEmpresa("1234");
                ref.setData(data.toString());
                // The bound is (total - 1) / limit_max rounded toward zero: total 600 and
                // limit_max 250 give 2, total 250 gives 0, and total 0 gives -1/250, which rounds
                // to 0, so one page is fetched.
                indicadorTh = new BigDecimal(ref.getTotal()).subtract(BigDecimal.ONE);
                indicadorTh = indicadorTh.divide(new BigDecimal(ref.getLimit_max()), RoundingMode.DOWN);
                // The row is saved before the records are mapped, so the advanced offset persists
                // even if mapping fails.
                espelhos.insertOrUpdateFaturas(ref);
                Invoice[] invoices = mapper.readValue(data.toString(), Invoice[].class);
                return new ArrayList<>(Arrays.asList(invoices));
            } else {
                String json = null;
                // Only a 403 body is parsed, to copy its data and status onto the in-memory row;
                // the row is not saved and null is returned.
                if (response.code() == HttpURLConnection.HTTP_FORBIDDEN) {
                    try {
                        if (response.body() != null) {
                            json = response.body().string();
                        }
                    } catch (Exception e) {
                        if (e.getMessage().contains("java.net.Socket")) {
                            Constants.errors.setFaturas("Erro de conexão favor verificar sua rede");
                        } else {
                            Constants.errors.setFaturas("Erro ao sincronizar fatuas");
                        }
                        e.printStackTrace();
                        return null;
                    }
                } else {
                    // Any other code is reported as a network problem; the response is closed
                    // because its body is never read.
                    Constants.errors.setFaturas("Erro de conexão favor verificar sua rede");
                    response.close();
                    return null;
                }
                JsonNode root = mapper.readTree(json);
                JsonNode data = root.get("data");
                // textValue gives null when data is not a JSON string.
                ref.setData(data.textValue());
                ref.setStatus(root.get("status").toString());
            }

        } catch (Exception e) {
            // Any failure here, including a malformed body, returns null, which ends the chain in
            // the task.
            Constants.errors.setFaturas("Erro ao sincronizar fatuas");
            return null;
        }
        return null;
    }

    /**
     * Returns the count reported by the insert handler, or 0 for a null or empty page. Writes go
     * through the application's shared open helper, not the StorIOSQLite given to the constructor.
     */
    private int storeFaturas(ArrayList<Invoice> result) {
        if (result != null && result.size() > 0) {
            InvoicesDatabaseHandlerInsert faturas = new InvoicesDatabaseHandlerInsert(ApplicationController.getDatabaseOpenHelper().getWritableDatabase(), new InMemoryIdResolver(ApplicationController.getDatabaseOpenHelper().getWritableDatabase(), "invoice", "sync_id"));
            return faturas.storeWithCounter(result);
        }

        return 0;
    }

}
