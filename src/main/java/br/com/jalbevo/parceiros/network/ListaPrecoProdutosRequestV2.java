/*
 * Downloads the products of each given price list from the server in pages of 1000 and inserts
 * them into the local database. The constructor resets the saved paging config, then runs a task
 * that fetches one page, stores it and submits itself again, waiting on each step, so construction
 * blocks until the whole chain ends. The steps share state: the index of the current list, the
 * page counter and last-page index, and the ref config, which readJSONListaPrecoProdutos reloads,
 * advances and saves on each page. When the last list is done, the time the object was built is
 * saved as datasync, and later runs filter on it through data_modificacao.
 */
package br.com.jalbevo.parceiros.network;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import br.com.jalbevo.parceiros.db.ListaPrecoProdutosRefRepository;
import br.com.jalbevo.parceiros.model.ListaPrecoProdutosRef;
import br.com.jalbevo.parceiros.refactor.models.PriceList;
import br.com.jalbevo.parceiros.refactor.models.PriceListProducts;
import br.com.jalbevo.parceiros.refactor.sync.handlers.ListaPrecoProdutosHandlerInsert;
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
import java.util.List;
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

public class ListaPrecoProdutosRequestV2 {

    /**
     * Database handed to the insert handler for each stored page.
     */
    private SQLiteDatabase db;

    private Context baseContext;

    private ListaPrecoProdutosRefRepository espelhos;

    /**
     * Paging config for the current list. readJSONListaPrecoProdutos reloads, advances and
     * rewrites it on every page, and the task reads its status and data to decide the next step.
     */
    private ListaPrecoProdutosRef ref;

    private List<PriceList> priceLists;

    private ObjectMapper mapper;

    /**
     * Built anew for each page by the task and used by readJSONListaPrecoProdutos, so it must be
     * set before that method runs.
     */
    private OkHttpClient httpClient;

    /**
     * Index into priceLists of the list now being downloaded.
     */
    private Integer indicadorThCounterGeneral;

    /**
     * Number of price lists, fixed at construction.
     */
    private BigDecimal indicadorThGeneral;

    /**
     * Pages fetched so far for the current list, reset to 0 when moving to the next list.
     */
    private Integer indicadorThCounter;

    /**
     * Index of the last page of the current list, derived from the reply total; starts at 0 so the
     * first page is always requested.
     */
    private BigDecimal indicadorTh;

    private boolean isFirst = true;

    /**
     * When not null and a datasync is stored, this value replaces the stored datasync in the
     * data_modificacao filter.
     */
    private String dateLastSync;

    /**
     * Captured when the object is built, before any request is made, and saved as datasync once
     * every list is done.
     */
    private final Calendar inicioSync = Calendar.getInstance();

    /**
     * Runs the whole chain on a single-thread executor and waits for it. An empty priceLists only
     * resets the config and returns. Failures inside the task are caught there and recorded in
     * Constants.errors, not thrown from here.
     */
    public ListaPrecoProdutosRequestV2(StorIOSQLite storIOSQLite, Context baseContext, SQLiteDatabase db, String dateLastSync, List<PriceList> priceLists, ObjectMapper mapper) throws ExecutionException, InterruptedException {

        this.dateLastSync = dateLastSync;
        this.db = db;
        this.baseContext = baseContext;
        indicadorThCounterGeneral = 0;
        this.priceLists = priceLists;
        indicadorThGeneral = new BigDecimal(priceLists.size());
        this.mapper = mapper;
        espelhos = new ListaPrecoProdutosRefRepository(storIOSQLite);
        ref = new ListaPrecoProdutosRef();
        ref = espelhos.selectListaPrecoProdutosConfig();
        ref.setOffset("0");
        // A null total makes readJSONListaPrecoProdutos treat the next reply as the first page of
        // a list and take paging info from it.
        ref.setTotal(null);
        ref.setIdEmpresa("1234");
        espelhos.insertOrUpdateListaPrecoProdutosConfig(ref);
        indicadorThCounter = 0;
        indicadorTh = new BigDecimal("0");

        if (priceLists.size() > 0) {
            ExecutorService executorService = Executors.newSingleThreadExecutor();
            Future<Void> futureLoadListaPrecosTask = executorService.submit(createTaskListaPrecoProdutoGet());
            futureLoadListaPrecosTask.get();
            executorService.shutdown();
        }
    }

    // Downloads one page per call and resubmits itself until every page of every price list is stored.
    private Callable<Void> createTaskListaPrecoProdutoGet() {
        return new Callable<Void>() {
            @Override
            public Void call() {
                try {
                    // While the counter is at most the last-page index, another page is requested;
                    // otherwise the current list is finished. For a total of 2500 the index is 2,
                    // so pages are fetched at counters 0, 1 and 2, and at counter 3 the else
                    // branch runs.
                    if (indicadorThCounter <= indicadorTh.intValue()) {
                        String format = "";
                        // With a stored datasync the request is incremental, filtered by
                        // data_modificacao and using dateLastSync when it is given. With none it
                        // is a full load filtered by lixeira=nao, and dateLastSync is ignored.
                        if (ref.getDatasync() != null) {
                            if (dateLastSync == null)
                                format += "data_modificacao=" + ref.getDatasync() + "&";
                            else
                                format += "data_modificacao=" + dateLastSync + "&";
                        } else {
                            format += "lixeira=nao&";
                        }

                        // The page size of 1000 here matches the offset step of 1000 in
                        // readJSONListaPrecoProdutos.
                        String myURL = Constants.SERVER_URL_BUCKET + "/v2/lista-preco-produtos?key_jalbevo=YOUR_API_KEY&limit=1000&id_lista=" + priceLists.get(indicadorThCounterGeneral).syncId + "&" + format;
                        if (ref == null || ref.getOffset() == null) {
                            myURL += "offset=0";
                        } else {
                            myURL += "offset=" + ref.getOffset();
                        }
                        // Datasync is formatted with a space between date and time, so spaces are
                        // encoded for the query string.
                        myURL = myURL.replace(" ", "%20");
                        URL completeUrl = null;

                        completeUrl = new URL(myURL);

                        httpClient = new OkHttpClient.Builder()
                                .readTimeout(999, TimeUnit.SECONDS)
                                .writeTimeout(999, TimeUnit.SECONDS)
                                .connectTimeout(999, TimeUnit.SECONDS)
                                .retryOnConnectionFailure(true)
                                .build();
                        Request request = UserUtils.ConfigureConnectionOkHttp(baseContext, completeUrl);
                        try {
                            // The counter rises after every read, even when the reply had an error
                            // status. In that case indicadorTh is not recomputed, so after an
                            // error on a list's first page (index 0) the next call moves on to the
                            // next list.
                            storeListaPrecoProdutos(readJSONListaPrecoProdutos(request));
                            indicadorThCounter++;
                            httpClient = null;
                            // On a non-error status the task resubmits itself, and the counter
                            // test at the top of the next call decides whether it fetches another
                            // page or finishes the list.
                            if (!ref.getStatus().contains("error")) {
                                if (indicadorThCounter < indicadorTh.intValue() || isFirst) {
                                    ExecutorService executorService = Executors.newSingleThreadExecutor();
                                    Future<Void> futureLoadListaPrecosTask = executorService.submit(createTaskListaPrecoProdutoGet());
                                    futureLoadListaPrecosTask.get();
                                    executorService.shutdown();
                                } else {
                                    ExecutorService executorService = Executors.newSingleThreadExecutor();
                                    Future<Void> futureLoadListaPrecosTask = executorService.submit(createTaskListaPrecoProdutoGet());
                                    futureLoadListaPrecosTask.get();
                                    executorService.shutdown();
                                }
                            } else {
                                // An error reply whose data holds "Nenhuma lista encontrada!" lets
                                // the chain continue. Any other error is recorded and ends the
                                // chain, because nothing more is submitted.
                                if (!ref.data.contains("Nenhuma lista encontrada!")) {
                                    Constants.errors.setListaPrecoProdutos("Erro ao sincronizar lista de preços");
                                    Constants.errors.setListaPrecoProdutosRequest("Baixar");
                                } else {
                                    ExecutorService executorService = Executors.newSingleThreadExecutor();
                                    Future<Void> futureLoadListaPrecosTask = executorService.submit(createTaskListaPrecoProdutoGet());
                                    futureLoadListaPrecosTask.get();
                                    executorService.shutdown();
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            if (e.getMessage().contains("timed out")) {
                                Constants.errors.setListaPrecoProdutos("Erro ao sincronizar lista de preços");
                                Constants.errors.setListaPrecoProdutosRequest("Baixar");
                            } else if (e.getMessage().contains("No route to host")) {
                                Constants.errors.setListaPrecoProdutos("Erro ao sincronizar lista de preços");
                                Constants.errors.setListaPrecoProdutosRequest("Baixar");
                            } else {
                                Constants.errors.setListaPrecoProdutos("Erro ao sincronizar lista de preços");
                                Constants.errors.setListaPrecoProdutosRequest("Baixar");
                            }
                            // Rethrown to the outer catch of this same call, which records the
                            // error again and returns. No further page or list is requested,
                            // datasync is not advanced, and the waiting parent calls return
                            // normally.
                            throw e;
                        }
                    } else {
                        System.out.println("indicadorThCounterGeneral " + String.valueOf(indicadorThCounterGeneral));
                        System.out.println("indicadorThGeneral " + String.valueOf(indicadorThGeneral));
                        // datasync is set to the time this run started and saved only after every
                        // price list has been walked.
                        if (indicadorThCounterGeneral == (indicadorThGeneral.intValue() - 1)) {
                            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                            ref.setDatasync(df.format(inicioSync.getTime()));
                            espelhos.insertOrUpdateListaPrecoProdutosConfig(ref);
                        } else {
                            // Moving to the next list repeats the constructor's reset, so the
                            // first page of that list takes its paging info afresh.
                            indicadorThCounterGeneral++;
                            ref = new ListaPrecoProdutosRef();
                            ref = espelhos.selectListaPrecoProdutosConfig();
                            ref.setOffset("0");
                            ref.setTotal(null);
                            ref.setIdEmpresa("1234");
                            espelhos.insertOrUpdateListaPrecoProdutosConfig(ref);
                            indicadorThCounter = 0;
                            indicadorTh = new BigDecimal("0");
                            ExecutorService executorService = Executors.newSingleThreadExecutor();
                            Future<Void> futureLoadListaPrecosTask = executorService.submit(createTaskListaPrecoProdutoGet());
                            futureLoadListaPrecosTask.get();
                            executorService.shutdown();
                        }
                    }
                } catch (Exception e) {
                    Constants.errors.setListaPrecoProdutos("Erro ao sincronizar lista de preços");
                    Constants.errors.setListaPrecoProdutosRequest("Baixar");
                    e.printStackTrace();
                }

                return null;
            }

            ;
        };
    }

    /**
     * Fetches one page and updates ref and the saved paging config. Returns the rows, an empty
     * list when a 200 reply carries an error status, or null for a non-200 reply. A read
     * failure is thrown so that the chain of pages stops.
     */
    private ArrayList<PriceListProducts> readJSONListaPrecoProdutos(Request request) {

        ArrayList<PriceListProducts> produtos = null;
        try {
            // Uses the client the task built for this page.
            Response response = httpClient.newCall(request).execute();
            int responseCode = response.code();
            String responseJson = "";
            if (responseCode == HttpURLConnection.HTTP_OK) {
                try {
                    if (response.body() != null) {
                        responseJson = response.body().string();
                    } else
                        responseJson = null;
                } catch (Exception e) {
                    Constants.errors.setListaPrecoProdutos("Erro ao sincronizar lista de preços");
                    Constants.errors.setListaPrecoProdutosRequest("Baixar");
                    e.printStackTrace();
                }
                System.out.println(responseJson);
                JsonNode rootNode = mapper.readTree(responseJson);
                JsonNode json = rootNode.get("data");
                JsonNode paging = rootNode.get("paging");
                // The saved config is reloaded here, so the offset advanced is the one written
                // after the previous page.
                ref = espelhos.selectListaPrecoProdutosConfig();
                // toString gives the JSON text of status, quotes included, and the test only
                // checks whether it contains "error".
                if (!rootNode.get("status").toString().contains("error")) {
                    // A null total marks the first page of a list: ref is rebuilt from the paging
                    // object, the stored datasync is kept, and the next offset is set to 1000.
                    // Later pages add 1000 to the saved offset, so 1000 becomes 2000.
                    if (ref.getTotal() == null) {
                        String datasync = ref.getDatasync();
                        ref = mapper.readValue(paging.toString(), ListaPrecoProdutosRef.class);
                        ref.setDatasync(datasync);
                        int numberOffset = 1000;
                        ref.setOffset(String.valueOf(numberOffset));
                    } else {
                        int numberOffset = Integer.parseInt(ref.getOffset()) + Integer.parseInt("1000");
                        ref.setOffset(Integer.toString(numberOffset));
                    }
                }
                ref.setStatus(rootNode.get("status").toString());
                ref.setIdEmpresa("1234");
                ref.setData(json.toString());
                if (!rootNode.get("status").toString().contains("error")) {
                    // Recomputed on every successful page from the total in ref. A total of 0
                    // gives -1 here, which the division below truncates to 0, so only one page is
                    // requested.
                    indicadorTh = new BigDecimal(ref.getTotal()).subtract(BigDecimal.ONE);
                    // The page count minus one: the total minus one is divided by the page size
                    // and truncated. For example, 2500 rows give 2, and pages 0, 1 and 2 are
                    // fetched at offsets 0, 1000 and 2000. 2000 rows give 1, so no request is
                    // made at offset 2000.
                    indicadorTh = indicadorTh.divide(new BigDecimal(1000), RoundingMode.DOWN);
                    PriceListProducts[] produtosArr = mapper.readValue(json.toString(), PriceListProducts[].class);
                    produtos = new ArrayList<PriceListProducts>(Arrays.asList(produtosArr));
                }
                // Saved even on an error status, so the task can read that status and data from
                // ref.
                espelhos.insertOrUpdateListaPrecoProdutosConfig(ref);
                if (produtos == null)
                    produtos = new ArrayList<PriceListProducts>();
            } else {
                String errorJson = "";
                try {
                    if (response.body() != null) {
                        errorJson = response.body().string();
                    } else
                        errorJson = null;
                } catch (Exception e) {
                    Constants.errors.setListaPrecoProdutos("Erro ao sincronizar lista de preços");
                    Constants.errors.setListaPrecoProdutosRequest("Baixar");
                    e.printStackTrace();
                }
                System.out.println(errorJson);
                JsonNode rootNode = mapper.readTree(errorJson);
                JsonNode json = rootNode.get("data");
                // On a non-200 reply ref is changed in memory only and not saved, and produtos
                // stays null, so nothing is stored for this page.
                ref.setData(json.textValue());
                ref.setStatus(rootNode.get("status").toString());
            }
        } catch (Exception e) {
            Constants.errors.setListaPrecoProdutos("Erro ao sincronizar lista de preços");
            Constants.errors.setListaPrecoProdutosRequest("Baixar");
            // The task's inner catch records this failure again and rethrows it.
            throw new RuntimeException(e);
        }
        return produtos;
    }

    private void storeListaPrecoProdutos(ArrayList<PriceListProducts> listaPrecoProdutos) {
        // Null and empty pages are skipped. Each non-empty page gets a new insert handler, built
        // with db and an id resolver over the price_list_products table and its sync_id column.
        if (listaPrecoProdutos != null && listaPrecoProdutos.size() > 0) {
            new ListaPrecoProdutosHandlerInsert(db, new InMemoryIdResolver(db, "price_list_products", "sync_id")).store(listaPrecoProdutos);
        }
    }
}
