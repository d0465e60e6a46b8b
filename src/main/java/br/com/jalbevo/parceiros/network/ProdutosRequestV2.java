/*
 * Downloads products from the server page by page, 250 per request, and stores each page in the
 * local database, keeping the paging state and last sync time in a ProdutoRef config row. The
 * constructor resets the stored offset and total, optionally deletes the config first, then runs
 * the first task on a single-thread executor and blocks until the chain ends. Each task builds the
 * page URL from ref and fetches and parses the page in readJSONProdutos, which also advances the
 * offset and computes the last page index. It then stores the products and starts and waits on the
 * next task. When the counter passes that index the sync start time is saved as the new datasync;
 * a failed page stops the chain and records the error in Constants.errors.
 */
package br.com.jalbevo.parceiros.network;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import br.com.jalbevo.parceiros.db.ProdutoRefRepository;
import br.com.jalbevo.parceiros.model.ProdutoRef;
import br.com.jalbevo.parceiros.refactor.models.Product;
import br.com.jalbevo.parceiros.refactor.sync.handlers.ProductDatabaseHandlerInsert;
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

public class ProdutosRequestV2 {

    private OkHttpClient httpClient;
    private Context baseContext;
    private String dateLastSync;
    private SQLiteDatabase db;
    /**
     * Number of pages fetched and stored so far in this run.
     */
    private Integer indicadorThCounter;
    /**
     * Highest page index, recomputed from the paging data of each 200 reply; it is zero until the
     * first page arrives, so the first request is always made.
     */
    private BigDecimal indicadorTh;
    private ProdutoRefRepository espelhos;
    /**
     * Paging and sync state, reloaded from and saved to the config repository on every successful
     * page.
     */
    private ProdutoRef ref;
    private boolean isFirst = true;
    private ObjectMapper mapper;
    /**
     * Taken when the constructor runs, before any request, and saved as datasync once every page
     * is in.
     */
    private Calendar syncStart;

    public ProdutosRequestV2(StorIOSQLite dbStore, Context _baseContext, SQLiteDatabase db_,
                           boolean refreshActivityProdutos, String lastSync, ObjectMapper mapper)
            throws ExecutionException, InterruptedException {

        this.dateLastSync = lastSync;
        this.db = db_;
        this.baseContext = _baseContext;
        this.mapper = mapper;

        espelhos = new ProdutoRefRepository(dbStore);

        // With refreshActivityProdutos the stored config is deleted before it is read back below.
        if (refreshActivityProdutos)
            espelhos.deleteProdutosConfig();

        ref = new ProdutoRef();
        ref = espelhos.selectProdutosConfig();
        // Each run starts at offset 0 with no total, which tells readJSONProdutos that the next
        // reply is the first page.
        ref.setOffset("0");
        ref.setTotal(null);
        ref.setIdEmpresa("1234");
        espelhos.insertOrUpdateProdutosConfig(ref);
        indicadorThCounter = 0;
        indicadorTh = new BigDecimal("0");
        syncStart = GregorianCalendar.getInstance();

        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.submit(createTaskProdutosGet()).get();
        executor.shutdown();
    }

    private Callable<Void> createTaskProdutosGet() {
        return new Callable<Void>() {
            @Override
            public Void call() {

                try {

                    // With indicadorTh at 2 this is true only after three pages, when the counter
                    // has reached 3.
                    if (indicadorThCounter > indicadorTh.intValue()) {
                        // All pages were fetched: remember when this sync started
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                        ref.setDatasync(sdf.format(syncStart.getTime()));
                        espelhos.insertOrUpdateProdutosConfig(ref);

                        return null;
                    } else {

                        String urlBucket = Constants.SERVER_URL_BUCKET + "/v2/produtos?limit=250&";

                        // A stored datasync makes the request ask only for products changed since
                        // that date, and dateLastSync, when given, replaces the stored date;
                        // without a stored date the list is requested with lixeira=nao.
                        if (ref.getDatasync() != null) {
                                if(dateLastSync == null) {
                                    urlBucket += "data_modificacao=" + ref.getDatasync() + "&";
                                }
                                else {
                                    urlBucket += "data_modificacao=" + dateLastSync + "&";
                                }
                        }
                        else
                            urlBucket += "lixeira=nao&";

                        if (ref == null || ref.getOffset() == null)
                            urlBucket += "offset=0";
                        else {
                            urlBucket += "offset=" + ref.getOffset();
                        }

                        // The date in data_modificacao has a space between date and time, which is
                        // encoded here as %20.
                        URL myURL = new URL(urlBucket.replace(" ", "%20"));

                        // A new client with 999-second timeouts is built for every page and
                        // dropped after the page is stored.
                        httpClient = new OkHttpClient.Builder().readTimeout(999, TimeUnit.SECONDS)
                                .writeTimeout(999, TimeUnit.SECONDS).connectTimeout(999, TimeUnit.SECONDS)
                                .retryOnConnectionFailure(true).build();

                        Request request = null;

                        request = UserUtils.ConfigureConnectionOkHttp(baseContext, myURL);

                        try {
                            // A null list means the call, the reply or its parsing failed; turning
                            // it into an exception sends the error to the catch below and ends the
                            // chain.
                            ArrayList<Product> produtos = readJSONProdutos(request);
                            if (produtos == null)
                                throw new Exception("Erro ao sincronizar produtos");
                            storeProducts(produtos);

                            // Counted only after the page is stored, so a failed page never counts
                            // toward the stop condition.
                            indicadorThCounter += 1;
                            httpClient = null;

                            // status holds the JSON text of the reply's status field; if it
                            // contains error the chain ends here without saving a new datasync.
                            if (!ref.getStatus().contains("error")) {

                                // Both branches start the next task and wait on it; the loop ends
                                // only through the check at the top of call() or a failure.
                                if (indicadorThCounter >= indicadorTh.intValue() && !isFirst) {
                                    ExecutorService executor = Executors.newSingleThreadExecutor();
                                    executor.submit(createTaskProdutosGet()).get();
                                    executor.shutdown();
                                } else {
                                    isFirst = false;

                                    ExecutorService executor = Executors.newSingleThreadExecutor();
                                    executor.submit(createTaskProdutosGet()).get();
                                    executor.shutdown();
                                }
                            }

                        } catch (Exception e) {
                            Constants.errors.setProdutos("Erro ao sincronizar produtos");
                            Constants.errors.setProdutosRequest(" Baixar ");
                            e.printStackTrace();

                            if (e.getMessage().contains("timed out")) {
                                Constants.errors.setProdutos("Erro ao sincronizar produtos");
                                Constants.errors.setProdutosRequest(" Baixar ");
                            } else if (e.getMessage().contains("No route to host")) {
                                Constants.errors.setProdutos("Erro ao sincronizar produtos");
                                Constants.errors.setProdutosRequest(" Baixar ");
                            } else {
                                Constants.errors.setProdutos("Erro ao sincronizar produtos");
                                Constants.errors.setProdutosRequest(" Baixar ");
                            }

                            // Rethrown to the outer catch, which records the error again; the
                            // stored datasync is left as it was.
                            throw e;
                        }
                    }

                } catch (Exception e) {
                    Constants.errors.setProdutos("Erro ao sincronizar produtos");
                    Constants.errors.setProdutosRequest(" Baixar ");
                    e.printStackTrace();
                }

                return null;
            }
        };
    }

        /**
         * Runs the request and turns a 200 reply into the page's products while updating and
         * saving ref. It returns null when the call fails, the status is not 200, or any step
         * throws.
         */
        private ArrayList<Product> readJSONProdutos(Request request) {

        ArrayList<Product> produtos = null;

        try {

            Response response = null;
            try {
                response = httpClient.newCall(request).execute();
            } catch (Exception e) {
                Constants.errors.setProdutos("Erro ao sincronizar produtos");
                Constants.errors.setProdutosRequest(" Baixar ");
                // On a failed call, null is returned, so no products are stored and call() stops
                // the chain.
                return produtos;
            }

            int code = response.code();
            String jsonReceive = "";

            if (code == HttpURLConnection.HTTP_OK) {
                try {
                    if (response.body() != null)
                        jsonReceive = response.body().string();
                    else
                        jsonReceive = null;
                } catch (Exception e) {
                    Constants.errors.setProdutos("Erro ao sincronizar produtos");
                    Constants.errors.setProdutosRequest(" Baixar ");
                    e.printStackTrace();
                }

                System.out.println(jsonReceive);

                JsonNode root = mapper.readTree(jsonReceive);
                JsonNode dataNode = root.get("data");
                JsonNode pagingNode = root.get("paging");

                // Reloaded so that the offset saved after the previous page is the base for this
                // one.
                ref = espelhos.selectProdutosConfig();

                // First page: take the paging info from the server, later pages advance the offset
                if (ref.getTotal() == null) {
                    String serverSync = ref.getDatasync();
                    // On the first page the paging object replaces ref entirely, so the stored
                    // datasync is copied across; the next offset becomes limit_max, 250 after the
                    // request at offset 0.
                    ref = mapper.readValue(pagingNode.toString(), ProdutoRef.class);
                    ref.setDatasync(serverSync);
                    ref.setOffset(ref.getLimit_max());
                } else {
                    // Later pages add limit_max to the stored offset, turning 250 into 500.
                    int offset = Integer.parseInt(ref.getOffset());
                    int max = Integer.parseInt(ref.getLimit_max());
                    int nextOffset = offset + max;
                    ref.setOffset(Integer.toString(nextOffset));
                }

                ref.setStatus(root.get("status").toString());
                ref.setIdEmpresa("1234");
                ref.setData(dataNode.toString());

                // The page index limit is (total - 1) / limit_max, rounded down. For example, total
                // 620 gives 619 / 250 = 2 and three requests, at offsets 0, 250 and 500. An exact
                // multiple such as total 500 gives 499 / 250 = 1 and two, the last at offset 250.
                indicadorTh = new BigDecimal(ref.getTotal()).subtract(BigDecimal.ONE);
                indicadorTh = indicadorTh.divide(new BigDecimal(ref.getLimit_max()), RoundingMode.DOWN);

                // Saved before the products are parsed, so if parsing fails the advanced offset is
                // already stored and null is returned.
                espelhos.insertOrUpdateProdutosConfig(ref);

                Product[] produtosInArray = mapper.readValue(dataNode.toString(), Product[].class);

                produtos = new ArrayList<Product>(Arrays.asList(produtosInArray));

            } else {

                try {
                    if (response.body() != null)
                        jsonReceive = response.body().string();
                    else
                        jsonReceive = null;
                } catch (Exception e) {
                    Constants.errors.setProdutos("Erro ao sincronizar produtos");
                    Constants.errors.setProdutosRequest(" Baixar ");
                    e.printStackTrace();
                }

                System.out.println(jsonReceive);

                JsonNode root = mapper.readTree(jsonReceive);
                JsonNode dataNode = root.get("data");

                // On a non-200 reply ref is changed in memory only and produtos stays null.
                ref.setData(dataNode.textValue());
                ref.setStatus(root.get("status").toString());
            }

        } catch (Exception e) {
            Constants.errors.setProdutos("Erro ao sincronizar produtos");
            Constants.errors.setProdutosRequest(" Baixar ");
        }

        return produtos;

    }

        /**
         * Hands a non-empty page to ProductDatabaseHandlerInsert, built over db with an
         * InMemoryIdResolver on the products table and its id_produto column; an empty or null
         * page writes nothing.
         */
        private void storeProducts(ArrayList<Product> newProduct) {
            if (newProduct != null && newProduct.size() > 0) {
                new ProductDatabaseHandlerInsert(db, new InMemoryIdResolver(db, "products", "id_produto"))
                        .store(newProduct);
            }
        }
    }
