/*
 * Downloads price lists from the server page by page and writes them to the local database,
 * keeping paging and sync state in a stored ListaPrecoRef record. The constructor resets that
 * record and then blocks until the whole chain of page requests has finished. Each task fetches
 * one page with readJSONListaPreco, which updates ref, the page count in indicadorTh and the
 * stored record, and then hands the rows to storeListaPreco. After a page without error, the task
 * starts and waits on the next task, so each page runs one level deeper on a fresh single-thread
 * executor. Failures are reported through Constants.errors and are not thrown to the caller.
 */
package br.com.jalbevo.parceiros.network;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import br.com.jalbevo.parceiros.db.ListaPrecoRefRepository;
import br.com.jalbevo.parceiros.model.ListaPrecoRef;
import br.com.jalbevo.parceiros.refactor.models.PriceList;
import br.com.jalbevo.parceiros.refactor.sync.handlers.ListaPrecoHandlerInsert;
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

public class ListaPrecoRequestV2  {

    private OkHttpClient httpClient;
    private Context baseContext;
    private SQLiteDatabase db;
    /**
     * Optional modification date passed in; when set, it is used in place of the stored sync time
     * as the data_modificacao filter.
     */
    private String dateLastSync;
    private BigDecimal indicadorTh;
    /**
     * Number of pages fetched so far in this run; compared against indicadorTh to decide between
     * another request and the final sync stamp.
     */
    private Integer indicadorThCounter;
    private ListaPrecoRefRepository espelhos;
    /**
     * Paging and sync state shared by every task; readJSONListaPreco reloads it from the
     * repository and replaces it on each page.
     */
    private ListaPrecoRef ref;
    private ObjectMapper mapper;
    private boolean isFirst = true;
    /**
     * Taken when the object is built, before any request, so the stamped sync time is the start of
     * this run and not its end.
     */
    private final Calendar inicioSync = GregorianCalendar.getInstance();

    public ListaPrecoRequestV2(StorIOSQLite dbConnection, Context context, SQLiteDatabase readableDatabase, String dateLastSync, ObjectMapper mapper) throws ExecutionException, InterruptedException {
        this.dateLastSync = dateLastSync;
        this.db = readableDatabase;
        this.baseContext = context;
        this.mapper = mapper;
        this.espelhos = new ListaPrecoRefRepository(dbConnection);
        this.ref = new ListaPrecoRef();

        // Resetting offset to "0" and total to null makes the first reply re-read its paging
        // block, so a run never resumes from a previous run's offset; the stored datasync is kept.
        this.ref = espelhos.selectListaPrecoConfig();
        this.ref.setOffset("0");
        this.ref.setTotal(null);
        this.ref.setIdEmpresa("1234");
        espelhos.insertOrUpdateListaPrecoConfig(ref);
        this.indicadorThCounter = 0;
        this.indicadorTh = new BigDecimal("0");

        // future.get() makes the constructor wait for the whole chain. Exceptions inside the task
        // are caught there, so normally only interruption or execution failure escapes.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Future<?> future = executor.submit(createTaskListaPrecoGet());
        future.get();
        executor.shutdown();
    }

    private Callable<Void> createTaskListaPrecoGet() {
        return new Callable<Void>() {
            @Override
            public Void call() {
                try {
                    // indicadorTh is the number of pages after the first, total / limit_max
                    // rounded up, minus one. Both values start at 0, so the first page is always requested.
                    // Example: total 600 and limit_max 250 give 2, so counters 0, 1 and 2 fetch
                    // offsets 0, 250 and 500, and counter 3 falls through to stamp the sync time.
                    if (indicadorThCounter <= indicadorTh.intValue()) {
                        URL url = null;

                        // The page size in the query is fixed at 250, while offset and page-count
                        // arithmetic use the limit_max the server returns.
                        String httpsURL = Constants.SERVER_URL_BUCKET + "/v2/lista-preco?limit=250&";

                        // With a stored sync time the request is incremental and filtered by
                        // modification date. Without one it is a full download filtered with
                        // lixeira=nao.
                        if (ref.getDatasync() != null){

                        if (dateLastSync == null) {
                            httpsURL += "data_modificacao=" + ref.getDatasync() + "&";
                        } else {
                            httpsURL += "data_modificacao=" + dateLastSync + "&";
                        }
                        } else {
                            httpsURL += "lixeira=nao&";
                        }

                        if (ref == null || ref.getOffset() == null) {
                            httpsURL += "offset=" + 0;
                        } else {
                            String offset = ref.getOffset();
                            httpsURL += "offset=" + offset;
                        }

                        // The stored sync time has the form "yyyy-MM-dd HH:mm:ss", so its space
                        // must be encoded before building the URL.
                        httpsURL = httpsURL.replace(" ", "%20");

                        url = new URL(httpsURL);

                        // A new client is built for each page and dropped after the read, which is
                        // why httpClient is set to null below.
                        httpClient = new OkHttpClient.Builder()
                                .readTimeout(999, TimeUnit.SECONDS)
                                .writeTimeout(999, TimeUnit.SECONDS)
                                .connectTimeout(999, TimeUnit.SECONDS)
                                .retryOnConnectionFailure(true)
                                .build();


                        Request request = UserUtils.ConfigureConnectionOkHttp(baseContext, url);
                        try {

                            ArrayList<PriceList> list = readJSONListaPreco(request);
                            storeListaPreco(list);
                            indicadorThCounter++;
                            httpClient = null;

                            // ref now holds the status of the page just read. On success the next
                            // task runs and is awaited, whatever the outcome of the inner
                            // condition. That task either fetches the next offset or, once the
                            // counter passes indicadorTh, stamps the sync time.
                            if (!ref.getStatus().contains("error")) {
                                if (indicadorThCounter >= indicadorTh.intValue() && !isFirst) {

                                    ExecutorService executor = Executors.newSingleThreadExecutor();
                                    Future<?> future = executor.submit(createTaskListaPrecoGet());
                                    future.get();
                                    executor.shutdown();

                                } else {
                                    ExecutorService executor = Executors.newSingleThreadExecutor();
                                    Future<?> future = executor.submit(createTaskListaPrecoGet());
                                    future.get();
                                    executor.shutdown();
                                }
                            } else {
                                // A "no list found" reply ends the chain without raising the sync
                                // error. Such a reply comes when a request asks for an offset
                                // past the final record.
                                if (!ref.data.contains("Nenhuma lista encontrada!")) {
                                    Constants.errors.setListaPreco("Erro ao sincronizar lista de preços");
                                    Constants.errors.setListaPrecoRequest("Baixar");
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Every branch records the same error keys. The exception is then
                            // rethrown to the outer catch, which records the error again and ends
                            // the chain without stamping datasync.
                            if (e.getMessage().contains("timed out")){
                                Constants.errors.setListaPreco("Erro ao sincronizar lista de preço");
                                Constants.errors.setListaPrecoRequest("Baixar");
                            } else if (e.getMessage().contains("No route to host")){
                                Constants.errors.setListaPreco("Erro ao sincronizar clientes");
                                Constants.errors.setListaPrecoRequest("Baixar");
                            } else {
                                Constants.errors.setListaPreco("Erro ao sincronizar clientes");
                                Constants.errors.setListaPrecoRequest("Baixar");
                            }
                            throw e;
                        }


                    } else {
                        // Reached only after every page succeeded. Stamping the time this run
                        // started makes the next run incremental from that moment.
                        SimpleDateFormat parseFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                        // Written only after the last page, so an interrupted run leaves the old
                        // sync time in place and the next run repeats the same window.
                        ref.setDatasync(parseFormat.format(inicioSync.getTime()));
                        espelhos.insertOrUpdateListaPrecoConfig(ref);
                    }
                } catch (Exception e){
                    e.printStackTrace();
                    Constants.errors.setListaPreco("Erro ao sincronizar lista de preço");
                    Constants.errors.setListaPrecoRequest("Baixar");
                }

                return null;
            }
        };
    }

    /**
     * Runs one request and returns the parsed rows: an empty list when the page had an error
     * status, or null on a non-200 reply or a failed call. In every path it sets ref's status,
     * which the caller checks next. Only the 200 path persists ref.
     */
    private ArrayList<PriceList> readJSONListaPreco(Request request) {
        JsonNode responseParams = null;
        JsonNode responseDataInfo = null;
        ArrayList<PriceList> list = null;

        try {
            Response response = httpClient.newCall(request).execute();

            if (response.code() == HttpURLConnection.HTTP_OK) {
                String responseJson = "";
                try {
                    if (response != null && response.body() != null) {
                        responseJson = response.body().string();

                    } else {
                        responseJson = null;
                    }
                } catch (Exception e) {
                    Constants.errors.setListaPreco("Erro ao sincronizar lista de preço");
                    Constants.errors.setListaPrecoRequest("Baixar");
                    e.printStackTrace();
                }

                try {
                    System.out.println(responseJson);
                    JsonNode mappedJson = mapper.readTree(responseJson);
                    responseDataInfo = mappedJson.get("data");
                    responseParams = mappedJson.get("paging");
                    // Reloads the state persisted after the previous page, so offset and total
                    // come from the repository and not from the in-memory copy.
                    ref = espelhos.selectListaPrecoConfig();

                    // toString() on a JSON text node keeps the quotes, so the check is a substring
                    // match on the quoted value.
                    if (!mappedJson.get("status").toString().contains("error")) {
                        if (ref.getTotal() == null) {
                            // On the first page, the reply's paging block replaces the state, the
                            // stored sync time is kept, and offset is set to limit_max, the start
                            // of the next page (0 to 250 with limit 250). Later pages add
                            // limit_max to the stored offset.
                            String storedDatasync = ref.getDatasync();
                            ref = mapper.readValue(responseParams.toString(), ListaPrecoRef.class);
                            ref.setDatasync(storedDatasync);
                            ref.setOffset(ref.getLimit_max());
                        } else {
                            // Example: a stored offset of "250" with limit_max "250" becomes
                            // "500", the offset the next request will use.
                            int offset = Integer.parseInt(ref.getOffset()) + Integer.parseInt(ref.getLimit_max());
                            ref.setOffset(Integer.toString(offset));
                        }
                    }


                    // Stored in quoted JSON form, matching the "\"error\"" written by the catch
                    // blocks, so the caller's contains("error") check works for both.
                    ref.setStatus(mappedJson.get("status").toString());
                    ref.setIdEmpresa("1234");
                    ref.setData(responseDataInfo.toString());

                    if (!mappedJson.get("status").toString().contains("error")) {
                        // divide(divisor, RoundingMode) keeps the dividend's scale, so a
                        // whole-number total gives a whole-number ceiling, for example 250 / 250 =
                        // 1 and then 0 further pages.
                        BigDecimal totalIndicator = new BigDecimal(ref.getTotal());
                        indicadorTh = totalIndicator;
                        indicadorTh = totalIndicator.divide(new BigDecimal(ref.getLimit_max()), RoundingMode.CEILING).subtract(BigDecimal.ONE);

                        final PriceList[] priceListArr = mapper.readValue(responseDataInfo.toString(), PriceList[].class);
                        list = new ArrayList<>(Arrays.asList(priceListArr));

                    }

                    // Persisted even on an error status, so the stored status and data reflect the
                    // latest reply.
                    espelhos.insertOrUpdateListaPrecoConfig(ref);

                    if (list == null) {
                        list = new ArrayList<>();
                    }

                    return list;
                } catch (Exception e) {
                    // Any parse or mapping failure marks the page as an error, which stops the
                    // chain in the caller. The list may still be null here.
                    ref.setStatus("\"error\"");
                    Constants.errors.setListaPreco("Erro ao sincronizar lista de preço");
                    Constants.errors.setListaPrecoRequest("Baixar");
                    return list;
                }
            } else {
                String responseJson = "";
                try {
                    if (response != null && response.body() != null) {
                        responseJson = response.body().string();
                    } else {
                        responseJson = null;
                    }
                } catch (Exception e) {
                    Constants.errors.setListaPreco("Erro ao sincronizar lista de preço");
                    Constants.errors.setListaPrecoRequest("Baixar");
                    e.printStackTrace();
                }
                try {
                    System.out.println(responseJson);
                    JsonNode mappedJson = mapper.readTree(responseJson);
                    responseDataInfo = mappedJson.get("data");
                    ref.setStatus(mappedJson.get("status").toString());
                    // textValue() returns null when data is not a JSON string, so ref's data may
                    // be null after this.
                    ref.setData(responseDataInfo.textValue());

                    // A null return leaves storeListaPreco with nothing to write, and the error
                    // status set above stops the chain.
                    return null;
                } catch (Exception e) {
                    ref.setStatus("\"error\"");
                    ref.setData("");
                    Constants.errors.setListaPreco("Erro ao sincronizar lista de preço");
                    Constants.errors.setListaPrecoRequest("Baixar");
                    return null;
                }
            }

        } catch (Exception e) {
            ref.setStatus("\"error\"");
            ref.setData("");
            Constants.errors.setListaPreco("Erro ao sincronizar lista de preço");
            Constants.errors.setListaPrecoRequest("Baixar");
        }

        return list;
    }

    /**
     * Null or empty pages are skipped. Otherwise the rows are handed to the insert handler
     * together with an id resolver built over the price_list table and its sync_id column.
     */
    private void storeListaPreco(ArrayList<PriceList> list) {

        if (list != null && list.size() > 0) {

            final ListaPrecoHandlerInsert handler = new ListaPrecoHandlerInsert(this.db, new InMemoryIdResolver(
                    this.db,
                    "price_list",
                    "sync_id"));

            handler.store(list);

        }

    }

}
