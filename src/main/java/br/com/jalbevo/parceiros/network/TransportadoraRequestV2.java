/*
 * Downloads shipping companies from a paged HTTP endpoint into a local SQLite table, keeping the
 * paging progress in a stored config record. The constructor resets that record (offset "0", total
 * null), runs one page task on a single-thread executor and blocks until it ends. Each task builds
 * the URL from the stored sync date or the dateLastSync argument plus the current offset, fetches
 * and parses one page, stores its rows, then submits the next task and waits on it, so pages run
 * one after another. The fields ref, indicadorTh and indicadorThCounter carry the offset, the last
 * page index and the pages fetched across tasks. When the counter passes the last index, the run's
 * start time is saved as the new sync date.
 */
package br.com.jalbevo.parceiros.network;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.NonNull;

import br.com.jalbevo.parceiros.db.TransportadoraRefRepository;
import br.com.jalbevo.parceiros.model.TransportadoraRef;
import br.com.jalbevo.parceiros.refactor.models.Transportadora;
import br.com.jalbevo.parceiros.refactor.sync.handlers.TransportadorasHandlerInsert;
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

public class TransportadoraRequestV2 {

    /**
     * Pages fetched so far in this run, compared with indicadorTh before each fetch.
     */
    private Integer indicadorThCounter;
    /**
     * Config record holding offset, total, limit_max, status, data and sync date;
     * readJSONTransportadoras replaces it with the stored copy and, on the first page, with the
     * paging node.
     */
    private TransportadoraRef ref;
    /**
     * Zero-based index of the last page, recomputed after each successful response; it starts at 0
     * so the first pass always fetches.
     */
    private BigDecimal indicadorTh;
    private OkHttpClient httpClient;
    private TransportadoraRefRepository espelhos;
    private String dateLastSync;
    private SQLiteDatabase db;
    private Context baseContext;
    private ObjectMapper mapper;
    private boolean isFirst = true;
    /**
     * Captured when the object is built, before any page is fetched, so the saved sync date marks
     * the start of the run.
     */
    private final Calendar inicioSync = GregorianCalendar.getInstance();

    public TransportadoraRequestV2(StorIOSQLite storIOSQLite, Context context, SQLiteDatabase db, String dateLastSync, ObjectMapper mapper) throws ExecutionException, InterruptedException {
        this.dateLastSync = dateLastSync;
        this.db = db;
        this.baseContext = context;
        this.mapper = mapper;

        espelhos = new TransportadoraRefRepository(storIOSQLite);
        ref = new TransportadoraRef();
        // Replaces the empty instance from the line above with the stored config.
        ref = espelhos.selectTransportadoraConfig();

        // Atualiza o DB com o código da empresa e limpa dados anteriores
        ref.setOffset("0");
        // A null total is what readJSONTransportadoras checks to treat the next response as the
        // first page and read the paging data from it.
        ref.setTotal(null);
        ref.setIdEmpresa("1234");
        espelhos.insertOrUpdateTransportadoraConfig(ref);

        indicadorThCounter = 0;
        indicadorTh = new BigDecimal("0");
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        Future<?> future = executorService.submit(createTaskTransportadoraGet());
        // The constructor returns only after the whole chain of pages has finished or failed,
        // because each task waits on the one it submits.
        future.get(); // this line blocks until the task is complete
        executorService.shutdown();
    }

    @NonNull
    private Callable<Void> createTaskTransportadoraGet() {

        return () -> {

            try {

                String url;

                // Stop condition. indicadorTh is (total - 1) / limit_max rounded down, so with total 600
                // and limit 250 it is 2, and pages are fetched while the counter is 0, 1 and 2
                // (offsets 0, 250, 500). On the fourth pass the sync time is stamped.
                if (indicadorThCounter > indicadorTh.intValue()) {
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);

                    ref.setDatasync(dateFormat.format(inicioSync.getTime()));
                    espelhos.insertOrUpdateTransportadoraConfig(ref);
                    return null;
                }


                // The page size in the URL is fixed at 250, while the offset step uses limit_max
                // from the server's paging data.
                url = Constants.SERVER_URL_BUCKET + "/v2/transportadoras?limit=250&";

                // With a stored sync date, rows are filtered by modification date, and the
                // dateLastSync argument takes precedence when given; without one, the full list is
                // requested with lixeira=nao.
                if (ref.getDatasync() != null) {

                    if (dateLastSync == null) {

                        url += "data_modificacao=" + ref.getDatasync() + "&";
                    } else {
                        url += "data_modificacao=" + dateLastSync + "&";
                    }

                } else {
                    url += "lixeira=nao&";

                }

                if (ref != null && ref.getOffset() == null) {
                    url += "offset=0";

                } else {
                    url += "offset=" + ref.getOffset();
                }

                // Spaces, such as the one in the "yyyy-MM-dd HH:mm:ss" sync date, become %20; no
                // other characters are escaped.
                URL myURL = new URL(url.replace(" ", "%20"));
                // A fresh client is built for each page, and readJSONTransportadoras reads this
                // field, so it must be set before that call.
                httpClient = new OkHttpClient.Builder().readTimeout(999, TimeUnit.SECONDS)
                        .writeTimeout(999, TimeUnit.SECONDS)
                        .connectTimeout(999, TimeUnit.SECONDS)
                        .retryOnConnectionFailure(true)
                        .build();

                Request request = UserUtils.ConfigureConnectionOkHttp(baseContext, myURL);
                try {

                    ArrayList<Transportadora> listaTransportadoras = readJSONTransportadoras(request);
                    storeTransportadoras(listaTransportadoras);

                    // Counted only after the page's rows are stored; the next task compares this
                    // count with the updated indicadorTh.
                    indicadorThCounter++;
                    httpClient = null;

                    // ref here is the record reassigned by readJSONTransportadoras, whose status
                    // is the response's status node as JSON text, or "error" after a failure.
                    if (!ref.getStatus().contains("error")) {

                        // Both branches run the next page task on a new single-thread executor and
                        // wait for it, so the call depth grows by one per page.
                        if (indicadorThCounter >= indicadorTh.intValue() && !isFirst) {
                            ExecutorService executorService = Executors.newSingleThreadExecutor();
                            Future<?> future = executorService.submit(createTaskTransportadoraGet());
                            future.get(); // this line blocks until the task is complete
                            executorService.shutdown();

                        } else {
                            ExecutorService executorService = Executors.newSingleThreadExecutor();
                            Future<?> future = executorService.submit(createTaskTransportadoraGet());
                            future.get(); // this line blocks until the task is complete
                            executorService.shutdown();

                        }
                    } else {

                        // A response saying no shipping company was found ends the chain without
                        // setting the error flags.
                        if (!ref.data.contains("Nenhuma transportadora encontrada!")) {
                            Constants.errors.setTransportadora("Erro ao sincronizar transportadoras");
                            Constants.errors.setTransportadoraRequest("Baixar");
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();

                    // Every branch sets the same flags, and the rethrow hands the exception to the
                    // outer catch below.
                    if (e.getMessage().contains("timed out")) {
                        Constants.errors.setTransportadora("Erro ao sincronizar transportadoras");
                        Constants.errors.setTransportadoraRequest("Baixar");
                    } else if (e.getMessage().contains("No route to host")) {
                        Constants.errors.setTransportadora("Erro ao sincronizar transportadoras");
                        Constants.errors.setTransportadoraRequest("Baixar");
                    } else {
                        Constants.errors.setTransportadora("Erro ao sincronizar transportadoras");
                        Constants.errors.setTransportadoraRequest("Baixar");
                    }
                    throw e;
                }

            } catch (Exception e) {
                // Catching here ends the chain without propagating, so the caller's future.get()
                // returns normally and the error shows only through Constants.errors.
                Constants.errors.setTransportadora("Erro ao sincronizar transportadoras");
                Constants.errors.setTransportadoraRequest("Baixar");

                e.printStackTrace();
            }

            return null;
        };
    }


    /**
     * Executes the request on httpClient, reads status, data and paging from the JSON, advances
     * the offset in ref, recomputes indicadorTh and saves ref. It returns the parsed rows, an
     * empty list when the status contains "error", and null when the call fails, the code isn't
     * 200 or parsing fails before the list is built.
     */
    private ArrayList<Transportadora> readJSONTransportadoras(Request request) {
        String datastr = "";
        Transportadora transportadoras[];
        ArrayList<Transportadora> listaTransportadora = null;

        try {

            Response response = httpClient.newCall(request).execute();

            final int code = response.code();


            if (code == HttpURLConnection.HTTP_OK) {

                JsonNode jsonNodeStatus;

                try {
                    if (response.body() != null) {
                        datastr = response.body().string();
                    } else {
                        datastr = null;
                    }

                } catch (Exception e) {
                    Constants.errors.setTransportadora("Erro ao sincronizar transportadoras");
                    Constants.errors.setTransportadoraRequest("Baixar");
                    e.printStackTrace();
                }

                try {
                    System.out.println(datastr);
                    JsonNode responseNode = mapper.readTree(datastr);
                    JsonNode dataNode = responseNode.get("data");
                    JsonNode pagingNode = responseNode.get("paging");


                    // Reloaded so the offset advanced here is the one saved after the previous
                    // page.
                    ref = espelhos.selectTransportadoraConfig();

                    jsonNodeStatus = responseNode.get("status");
                    if (!jsonNodeStatus.toString().contains("error")) {

                        // Verify if is the first request OR a next request
                        if (ref.getTotal() == null) {
                            // First page: ref becomes the paging node with the sync date kept, and
                            // the offset is set to limit_max, the next page's start; with
                            // limit_max 250 the offset becomes "250".
                            String datasync = ref.getDatasync();
                            ref = mapper.readValue(pagingNode.toString(), TransportadoraRef.class);
                            ref.setDatasync(datasync);
                            ref.setOffset(ref.getLimit_max());

                        } else {
                            // Later pages add limit_max to the stored offset, so with limit_max
                            // 250 an offset of 250 becomes 500.
                            int novoOffset = Integer.parseInt(ref.getOffset()) + Integer.parseInt(ref.getLimit_max());
                            ref.setOffset(Integer.toString(novoOffset));
                        }
                    }
                    ref.setStatus(jsonNodeStatus.toString());
                    ref.setIdEmpresa("1234");
                    ref.setData(dataNode.toString());


                    if (!jsonNodeStatus.toString().contains("error")) {
                        // With total 500 and limit_max 250, (500 - 1) / 250 rounds down to 1,
                        // giving pages 0 and 1; with total 250 it gives 0, a single page.
                        indicadorTh = new BigDecimal(ref.getTotal()).subtract(BigDecimal.ONE);
                        indicadorTh = indicadorTh.divide(new BigDecimal(ref.getLimit_max()), RoundingMode.DOWN);
                        transportadoras = mapper.readValue(dataNode.toString(), Transportadora[].class);

                        listaTransportadora = new ArrayList<>(Arrays.asList(transportadoras));
                    }

                    // Saved even when the status reports an error, so the status and data are
                    // stored.
                    espelhos.insertOrUpdateTransportadoraConfig(ref);

                    if (listaTransportadora == null) {
                        listaTransportadora = new ArrayList<>();
                    }

                } catch (Exception e) {
                    // Marking the status "error" makes the caller skip the next page.
                    ref.setStatus("error");
                    Constants.errors.setTransportadora("Erro ao sincronizar transportadoras");
                    Constants.errors.setTransportadoraRequest("Baixar");
                }
            } else {

                JsonNode jsonNode;
                try {
                    if (response.body() != null) {
                        datastr = response.body().string();
                    } else {
                        datastr = null;
                    }

                } catch (Exception e) {
                    Constants.errors.setTransportadora("Erro ao sincronizar transportadoras");
                    Constants.errors.setTransportadoraRequest("Baixar");
                    e.printStackTrace();
                }

                try {

                    System.out.println(datastr);
                    JsonNode responseNode = mapper.readTree(datastr);
                    JsonNode dataNode = responseNode.get("data");
                    jsonNode = responseNode.get("status");
                    ref.setStatus(jsonNode.toString());

                    // On a non-200 response the data is kept as its text value, which Jackson
                    // returns only for a text node.
                    ref.setData(dataNode.textValue());


                } catch (Exception e) {
                    ref.setStatus("error");
                    Constants.errors.setTransportadora("Erro ao sincronizar transportadoras");
                    Constants.errors.setTransportadoraRequest("Baixar");
                }

            }

        } catch (Exception e) {
            // Reached when the call itself fails, for example a timeout or an unreachable host; no
            // list is built, so the result stays null.
            ref.setStatus("error");
            Constants.errors.setTransportadora("Erro ao sincronizar transportadoras");
            Constants.errors.setTransportadoraRequest("Baixar");

        }
        return listaTransportadora;
    }

    /**
     * Null or empty lists are skipped; otherwise the rows go to the insert handler with an id
     * resolver built on the "shipping_company" table and "sync_id" column.
     */
    private void storeTransportadoras(ArrayList<Transportadora> listaTransportadoras) {

        if (listaTransportadoras != null && listaTransportadoras.size() > 0) {
            new TransportadorasHandlerInsert(this.db, new InMemoryIdResolver(this.db, "shipping_company", "sync_id")).store(listaTransportadoras);
        }
    }
}
