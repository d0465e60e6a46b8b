/*
 * Downloads records from the server's v2 extratos endpoint page by page and writes each page to
 * the local SQLite database. Construction resets the stored paging row, then blocks while a chain
 * of tasks runs. Each task runs on its own single-thread executor and waits on the task for the
 * next page. The shared ref object carries paging state between steps: readJSONExtrato reloads it
 * from the repository, advances its offset and recomputes the page bound, and the next task builds
 * its URL from it. Once the page counter passes the bound, the run's start time is saved as the
 * new sync date.
 */
package br.com.jalbevo.parceiros.network;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import br.com.jalbevo.parceiros.db.ExtratoRefRepository;
import br.com.jalbevo.parceiros.model.ExtratoRef;
import br.com.jalbevo.parceiros.refactor.models.Extrato;
import br.com.jalbevo.parceiros.refactor.sync.handlers.ExtratoDatabaseHandlerInsert;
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

public class ExtratoRequestV2 {

    /**
     * Pages handled so far in this run; compared with indicadorTh to decide whether another page
     * is requested.
     */
    private Integer indicadorThCounter;
    /**
     * Zero-based index of the last page, recomputed from the paging header after every 200 reply;
     * it stays 0 until the first reply arrives.
     */
    private BigDecimal indicadorTh;

    private ExtratoRefRepository espelhos;
    /**
     * Paging row shared by the task and readJSONExtrato, which replaces the object on each 200
     * reply, so read it through this field rather than a saved copy.
     */
    private ExtratoRef ref;
    /**
     * When non-null and a stored sync date exists, this value is sent as the modification filter
     * instead of the stored one.
     */
    private String dateLastSync;

    private OkHttpClient httpClient;
    private SQLiteDatabase db;
    private Context baseContext;
    /**
     * Cleared after the first page; both recursion branches submit the same next task, so it does
     * not change which page is requested.
     */
    private boolean isFirst = true;
    private ObjectMapper mapper;
    /**
     * Captured when the object is built, so the saved sync date marks the start of the run rather
     * than its end.
     */
    private final Calendar inicioSync = GregorianCalendar.getInstance();

    public ExtratoRequestV2(StorIOSQLite db, Context baseContext, SQLiteDatabase dba, String dateLastSync, ObjectMapper mapper) throws ExecutionException, InterruptedException {
        this.dateLastSync = dateLastSync;
        this.db = dba;
        this.baseContext = baseContext;

        espelhos = new ExtratoRefRepository(db);
        // The fresh instance is replaced at once by the stored row, which keeps its saved sync
        // date for the query filter.
        ref = new ExtratoRef();
        ref = espelhos.selectExtratoConfig();

        // Resetting offset and total makes readJSONExtrato treat the next reply as the first page
        // and take its paging header.
        ref.setOffset("0");
        ref.setTotal(null);
        ref.setIdEmpresa("1234");
        espelhos.insertOrUpdateExtratoConfig(ref);

        indicadorThCounter = 0;
        indicadorTh = new BigDecimal("0");
        this.mapper = mapper;

        // The caller blocks here until the whole page chain has finished, because each task waits
        // on the next one before returning.
        ExecutorService ex = Executors.newSingleThreadExecutor();
        Future<Void> future = ex.submit(createTaskExtratoGet());
        future.get();
        ex.shutdown();
    }

    private Callable<Void> createTaskExtratoGet() {

        return new Callable<Void>() {
            @Override
            public Void call() {

                try {

                    // The page bound is (total - 1) / limit_max rounded down, and the check uses
                    // <=, so bound + 1 pages are fetched. Example: total 600 and limit_max 250 give
                    // bound 2 and pages at offsets 0, 250 and 500. On the first call both values
                    // are 0, so at least one page is always requested.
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
                        // The offset is the one readJSONExtrato saved after the previous page, or
                        // 0 right after construction.
                        if (ref != null && ref.getOffset() == null)
                            offset = "0";
                        else offset = ref.getOffset();

                        String urlString = Constants.SERVER_URL_BUCKET + "/v2/extratos?limit=250&" + complement + "offset=" + offset;
                        // The stored sync date is formatted with a space between date and time, so
                        // spaces are encoded before the URL is built.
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
                            ArrayList<Extrato> result = readJSONExtrato(request);

                            storeExtratos(result);

                            // The counter advances even for a non-200 reply that stored nothing.
                            indicadorThCounter = indicadorThCounter + 1;
                            httpClient = null;
                            // Status holds the JSON text of the reply's status node, quotes
                            // included; any status containing error ends the chain without saving
                            // a new sync date, so the next run repeats the old filter.
                            if (!ref.getStatus().contains("error")) {
                                if (indicadorThCounter >= indicadorTh.intValue() && !isFirst) {
                                    // Each page submits the next task to a new executor and waits
                                    // on it, so the chain nests one task per page and unwinds only
                                    // after the last step.
                                    ExecutorService ex = Executors.newSingleThreadExecutor();
                                    Future<Void> future = ex.submit(createTaskExtratoGet());
                                    future.get();
                                    ex.shutdown();
                                } else {
                                    isFirst = false;
                                    ExecutorService ex = Executors.newSingleThreadExecutor();
                                    Future<Void> future = ex.submit(createTaskExtratoGet());
                                    future.get();
                                    ex.shutdown();
                                }
                            }
                        } catch (Exception e) {
                            // The rethrow reaches the outer catch, which swallows it, so the
                            // constructor returns normally even after a failed page.
                            Constants.errors.setExtrato("Erro ao sincronizar extrato");
                            e.printStackTrace();
                            if (!e.getMessage().contains("timed out")) {
                                if (e.getMessage().contains("No route to host")) {
                                    Constants.errors.setExtrato("Erro ao sincronizar extrato");
                                } else {
                                    Constants.errors.setExtrato("Erro ao sincronizar extrato");
                                }
                            } else {
                                Constants.errors.setExtrato("Erro ao sincronizar extrato");
                            }
                            throw e;
                        }
                    } else {
                        // Reached by the task after the last page; saving the run's start time
                        // here makes the next construction query by modification date.
                        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                        ref.setDatasync(df.format(inicioSync.getTime()));
                        espelhos.insertOrUpdateExtratoConfig(ref);
                    }
                } catch (Exception e) {
                    Constants.errors.setExtrato("Erro ao sincronizar extrato");
                    e.printStackTrace();
                }
                return null;
            }

        };

    }

    /**
     * Sends one page request; on a 200 reply it updates and saves the paging row and returns the
     * page's records. Any failure is wrapped in a RuntimeException for the task's inner catch.
     */
    private ArrayList<Extrato> readJSONExtrato(Request request){
        Response response = null;
        try {
            response = httpClient.newCall(request).execute();
            if (response.code() == HttpURLConnection.HTTP_OK) {
                System.out.println("Chamada do GET de Extrato");

                String json = null;
                try {
                    if (response.body() != null) {
                        json = response.body().string();
                    }
                    System.out.println(json);
                } catch (Exception e) {
                    Constants.errors.setExtrato("Erro ao sincronizar extrato");
                    e.printStackTrace();
                    // An unreadable body becomes an empty string before parsing.
                    json = "";
                }

                JsonNode root = mapper.readTree(json);
                JsonNode data = root.get("data");
                JsonNode paging = root.get("paging");


                // Reloading discards in-memory changes, so the offset advanced below is the one
                // saved after the previous page.
                ref = espelhos.selectExtratoConfig();
                // Total is null only on the first reply after construction. The paging header then
                // replaces the row, the sync date is carried over, and the offset is set to
                // limit_max, where the next page starts: with limit_max 250 the next request uses
                // offset 250, then 500.
                if (ref.getTotal() == null) {
                    String rDate = ref.getDatasync();
                    ref = mapper.readValue(paging.toString(), ExtratoRef.class);
                    ref.setDatasync(rDate);
                    ref.setOffset(ref.getLimit_max());
                } else {
                    int offset = Integer.parseInt(ref.getOffset()) + Integer.parseInt(ref.getLimit_max());
                    ref.setOffset(Integer.toString(offset));
                }
                ref.setStatus(root.get("status").toString());
                ref.setIdEmpresa("1234");
                ref.setData(data.toString());
                // The bound is (total - 1) / limit_max rounded toward zero: total 250 gives 0, so
                // one page, and total 251 gives 1. Total 0 gives -1/250, which also rounds to 0,
                // so one page is still fetched.
                indicadorTh = new BigDecimal(ref.getTotal()).subtract(BigDecimal.ONE);
                indicadorTh = indicadorTh.divide(new BigDecimal(ref.getLimit_max()), RoundingMode.DOWN);
                // The row is saved before the records are mapped, so the advanced offset persists
                // even if mapping the data array fails.
                espelhos.insertOrUpdateExtratoConfig(ref);

                // The data array maps to one Extrato per element.
                Extrato[] extratoData = mapper.readValue(data.toString(), Extrato[].class);
                return new ArrayList<>(Arrays.asList(extratoData));

            } else {
                // A non-200 reply only updates status and data on the in-memory ref. Nothing is
                // saved, and null is returned, so storeExtratos writes nothing.
                String json = null;
                try {
                    if (response.body() != null) {
                        json = response.body().string();
                    }
                    System.out.println(json);
                } catch (Exception e) {
                    Constants.errors.setExtrato("Erro ao sincronizar extrato");
                    e.printStackTrace();
                    json = "";
                }
                JsonNode root = mapper.readTree(json);
                JsonNode data = root.get("data");
                // textValue gives null when data is not a JSON string.
                ref.setData(data.textValue());
                ref.setStatus(root.get("status").toString());
            }

        } catch(Exception e){
            Constants.errors.setExtrato("Erro ao sincronizar extrato");
            throw new RuntimeException(e);
        }

        // Reached only after a non-200 reply.
        return null;
    }

    /**
     * A null or empty page builds no handler and writes nothing.
     */
    private void storeExtratos(ArrayList<Extrato> result) {
        if (result != null && result.size() > 0) {
            ExtratoDatabaseHandlerInsert extratos = new ExtratoDatabaseHandlerInsert(db, new InMemoryIdResolver(db, "extract", "id_fluxo"));
            extratos.store(result);
        }
    }
}
