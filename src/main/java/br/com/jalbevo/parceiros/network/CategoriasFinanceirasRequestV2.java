/*
 * Downloads financial categories from the server's /v2/categorias-financeiras endpoint page by
 * page and writes them to the local database, and the constructor blocks until the chain of pages
 * ends. The constructor resets the stored paging record and submits one task. Each task fetches
 * one page through readJSONCategorias, stores it, then submits the next task on a fresh
 * single-thread executor and waits on it, so the pages nest rather than loop. The ref, page
 * counter, last-page index and HTTP client are shared through fields, so one instance serves
 * exactly one run. The task reports failures through Constants.errors instead of throwing them.
 */
package br.com.jalbevo.parceiros.network;

import android.content.Context;

import br.com.jalbevo.parceiros.db.CategoriasFinanceirasRepository;
import br.com.jalbevo.parceiros.model.CategoriasFinanceirasRef;
import br.com.jalbevo.parceiros.refactor.models.FinancialCategory;
import br.com.jalbevo.parceiros.refactor.resolvers.SyncFinancialCategoryPutResolver;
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

public class CategoriasFinanceirasRequestV2 {
    private Context baseContext;
    private ObjectMapper mapper;
    private StorIOSQLite dbStore;
    private CategoriasFinanceirasRef ref;
    private OkHttpClient httpClient;
    private String dateLastSync;
    /**
     * Reads and writes the stored paging record that carries offset, total, limit_max, status,
     * data and the last sync time between pages and between runs.
     */
    private CategoriasFinanceirasRepository espelhos;
    private boolean isFirst = true;
    /**
     * Number of pages fetched so far in this run; the task requests another page while it is at
     * most indicadorTh.
     */
    private Integer indicadorThCounter;
    /**
     * Zero-based index of the last page, recomputed by readJSONCategorias after every page read
     * with HTTP 200.
     */
    private BigDecimal indicadorTh;
    /**
     * Captured when the instance is built, before any request, so the saved datasync is the moment
     * the run began, not the moment it ended.
     */
    private final Calendar inicioSync = GregorianCalendar.getInstance();

    /**
     * Runs the whole sync before returning: get() blocks the calling thread until the first task
     * has finished, and with it every nested page task.
     */
    public CategoriasFinanceirasRequestV2(StorIOSQLite dbStore, Context mcontext, String dateLastSync, ObjectMapper mapper) throws ExecutionException, InterruptedException {
        this.dateLastSync = dateLastSync;
        this.baseContext = mcontext;
        this.dbStore = dbStore;
        this.mapper = mapper;
        this.espelhos = new CategoriasFinanceirasRepository(this.dbStore);
        this.ref = new CategoriasFinanceirasRef();
        this.ref = espelhos.selectCategoriasFinanceirasConfig();
        // Only the paging fields are reset and datasync is kept. Offset 0 and a null total tell
        // readJSONCategorias that the next page is the first of a run.
        this.ref.setOffset("0");
        this.ref.setTotal(null);
        this.ref.setIdEmpresa("1234");
        // Saved before the first request because readJSONCategorias reads the record back from the
        // repository instead of using this field.
        espelhos.insertOrUpdateCategoriasFinanceiras(ref);
        indicadorThCounter = 0;
        indicadorTh = new BigDecimal("0");

        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.submit(createTaskCategoriasFinanceirasGet()).get();
        executor.shutdown();


    }


    private Callable<Void> createTaskCategoriasFinanceirasGet() {


        return new Callable<Void>() {
            @Override
            public Void call() {

                try {
                    // indicadorTh is (total - 1) divided by the page limit, rounded down. It is
                    // still zero on the first call, so at least one page is always requested.
                    if (indicadorThCounter<=(indicadorTh.intValue())) {
                        // The query is limit, then either a data_modificacao filter or
                        // lixeira=nao, then offset. A dateLastSync from the caller overrides the
                        // stored datasync, but only once a stored datasync exists; with none, the
                        // download asks for lixeira=nao instead.
                        String url_string = Constants.SERVER_URL_BUCKET + "/v2/categorias-financeiras?limit=250&";
                        if (ref.getDatasync() != null) {

                            if (dateLastSync==null) {
                                url_string = url_string + "data_modificacao=" + ref.getDatasync() + "&";
                            }else{
                                url_string = url_string + "data_modificacao=" + dateLastSync + "&";
                            }

                        } else {
                            url_string = url_string + "lixeira=nao&";
                        }

                        if (ref != null) {
                            if (ref.getOffset()==null) {
                                url_string = url_string + "offset=0";
                            } else {
                                url_string = url_string + "offset=" + ref.getOffset();
                            }
                        } else {
                            url_string = url_string + "offset=0";

                        }
                        // Spaces, such as the one in a yyyy-MM-dd HH:mm:ss date, become %20 so the
                        // URL parses.
                        URL url = new URL(url_string.replace(" ", "%20"));
                        ArrayList<FinancialCategory> categorias = null;
                        // Built for each page and kept in a field because readJSONCategorias takes
                        // the client from there; it is cleared once the page is stored.
                        httpClient = new OkHttpClient.Builder()
                                .readTimeout(999, TimeUnit.SECONDS)
                                .writeTimeout(999, TimeUnit.SECONDS)
                                .connectTimeout(999, TimeUnit.SECONDS)
                                .retryOnConnectionFailure(true)
                                .build();
                        Request requestCategorias = UserUtils.ConfigureConnectionOkHttp(baseContext, url);
                        try {
                            categorias = readJSONCategorias(requestCategorias);
                            // A page that could not be read (other than a 403, whose error
                            // status ends the chain below) stops it before the counter advances.
                            if (categorias == null && (ref.getStatus() == null || !ref.getStatus().contains("error"))) {
                                throw new Exception("Erro ao sincronizar categorias financeiras");
                            }
                            // A 403 page with an error status arrives here as null; storing skips
                            // it, and the status check below ends the chain.
                            storeCategoriasFinanceiras(categorias);
                            // With total 600 and limit_max 250, indicadorTh is 599/250 = 2. Pages
                            // at offsets 0, 250 and 500 run with counter 0, 1 and 2, and the call
                            // with counter 3 takes the else branch that saves datasync.
                            indicadorThCounter = indicadorThCounter + 1;
                            httpClient = null;
                            // An error status ends the chain before the branch that saves datasync
                            // is reached, so the next run repeats this run's filter.
                            if (!ref.getStatus().contains("error")) {
                                // Both branches request another page; only the counter check at
                                // the top of the next call ends the chain.
                                if ((indicadorThCounter >= (indicadorTh.intValue()) && !isFirst) == false) {
                                    isFirst = false;
                                    ExecutorService executor = Executors.newSingleThreadExecutor();
                                    // get() waits for the next page, so each task keeps its own
                                    // executor thread until every later page finishes; a run of n
                                    // pages nests n + 1 tasks.
                                    executor.submit(createTaskCategoriasFinanceirasGet()).get();
                                    executor.shutdown();
                                } else {
                                    ExecutorService executor = Executors.newSingleThreadExecutor();
                                    executor.submit(createTaskCategoriasFinanceirasGet()).get();
                                    executor.shutdown();
                                }
                            }
                       } catch (Exception ex) {
                            Constants.errors.setCategorias("Erro ao sincronizar categorias financeiras");
                            ex.printStackTrace();
                            // The message chosen from the exception text replaces the generic one
                            // set above. Text containing timeout or No route to host is shown as a
                            // network error.
                            if (ex.getMessage().contains("timeout") == false) {
                                if (ex.getMessage().contains("No route to host")) {
                                    Constants.errors.setCategorias("Erro de conexão favor verificar a sua rede");
                                } else {
                                    Constants.errors.setCategorias("Erro ao sincronizar categorias financeiras");

                                }
                            }else {
                                Constants.errors.setCategorias("Erro de conexão favor verificar a sua rede");
                            }
                            // Returns here so that the message set above is kept.
                            return null;
                        }

                    }else{
                        // Reached once the counter passes the page count. The local time this run
                        // started becomes the data_modificacao filter of the next run.
                        SimpleDateFormat mdformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                        ref.setDatasync(mdformat.format(inicioSync.getTime()));
                        // Saved through the repository because the next run's constructor reads
                        // datasync back from the stored record.
                        espelhos.insertOrUpdateCategoriasFinanceiras(ref);

                    }

                }catch(Exception ex){
                    // Catches failures outside the page try block, such as building the URL or
                    // saving datasync.
                    Constants.errors.setCategorias("Erro ao sincronizar categorias financeiras");
                    ex.printStackTrace();
                }
                return null;
            }
        };
    }

    /**
     * Executes the request on httpClient and returns the page's categories only for HTTP 200. On
     * 403 it copies the body's data and status into ref and returns null. Any other code, or any
     * exception, only sets a message in Constants.errors and returns null. On 200 it also advances
     * the stored offset, recomputes indicadorTh and saves ref, so the next task builds the URL for
     * the following page.
     */
    private ArrayList<FinancialCategory> readJSONCategorias(Request requestCategorias) {
        JsonNode data;
        JsonNode paging;
        String resultCategorias = "";
        ArrayList<FinancialCategory> arrayCategoriasList = null;

        Response responseCategorias = null;
        try {
            responseCategorias = httpClient.newCall(requestCategorias).execute();
            if ((responseCategorias.code()) == HttpURLConnection.HTTP_OK) {

                try {
                    if (responseCategorias.body() != null) {
                        resultCategorias = responseCategorias.body().string();
                    } else {
                        resultCategorias = null;
                    }
                } catch (Exception ex) {

                    if (ex.getMessage().contains("timeout")) {
                        Constants.errors.setCategorias("Erro de conexão favor verificar a sua rede");
                    } else if (ex.getMessage().contains("No route to host")) {
                        Constants.errors.setCategorias("Erro de conexão favor verificar a sua rede");
                    } else if (ex.getMessage().contains("Socket closed")) {
                        Constants.errors.setCategorias("Erro de conexão favor verificar a sua rede");
                    } else {
                        Constants.errors.setCategorias("Erro ao sincronizar categorias financeiras");
                    }

                    ex.printStackTrace();
                }

                System.out.println(resultCategorias);
                JsonNode root = mapper.readTree(resultCategorias);
                data = root.get("data");
                paging = root.get("paging");
                // Re-read from storage so the offset and total come from the record saved after
                // the previous page.
                ref = espelhos.selectCategoriasFinanceirasConfig();

                // total is null only on the first page after the constructor reset. In that case
                // the paging object replaces the ref, with the stored datasync carried over, and
                // offset becomes limit_max, which is
                // where the next page starts. For example, a request at offset 0 with limit 250
                // stores 250, and each later page adds the limit, so 250 becomes 500.
                if(ref.getTotal()==null) {
                    String datasync = ref.getDatasync();
                    ref = mapper.readValue(paging.toString(), CategoriasFinanceirasRef.class);
                    ref.setDatasync(datasync);
                    ref.setOffset(ref.getLimit_max());
                }else{
                    Integer offset = Integer.parseInt(ref.getOffset());
                    Integer limit = Integer.parseInt(ref.getLimit_max());
                    offset = offset + limit;
                    String offSt = Integer.toString(offset);
                    ref.setOffset(offSt);
                }
                // Holds the node's JSON text, quotes included for a string; callers only test it
                // with contains("error"), which the quotes do not affect.
                ref.setStatus(root.get("status").toString());
                ref.setIdEmpresa("1234");
                ref.setData(data.toString());

                // For total 500 and limit_max 250, 499/250 rounds down to 1, giving two pages. The
                // result keeps the dividend's scale of 0, so it is a whole number. A total of 0
                // gives -1/250, which DOWN rounds toward zero to 0, so the first page is also the
                // last.
                indicadorTh = new BigDecimal(ref.getTotal()).subtract(BigDecimal.ONE);
                indicadorTh = indicadorTh.divide(new BigDecimal(ref.getLimit_max()), RoundingMode.DOWN);


                // Saved before the categories are mapped, so a mapping failure below still leaves
                // the offset advanced in storage.
                espelhos.insertOrUpdateCategoriasFinanceiras(ref);
                FinancialCategory[] arrayCategorias = mapper.readValue(data.toString(), FinancialCategory[].class);
               arrayCategoriasList = new ArrayList<FinancialCategory>(Arrays.asList(arrayCategorias));
            }else if((responseCategorias.code()==HttpURLConnection.HTTP_FORBIDDEN)) {

                try {
                    if (responseCategorias.body() != null) {
                        resultCategorias = responseCategorias.body().string();
                    } else {
                        resultCategorias = null;
                    }

                } catch (Exception ex) {

                    if (ex.getMessage().contains("java.net.Socket")) {
                        Constants.errors.setCategorias("Erro de conexão favor verificar sua rede");
                    } else {
                        Constants.errors.setCategorias("Erro ao sincronizar categorias financeiras");
                    }

                    ex.printStackTrace();
                }

                // Here ref is neither re-read nor saved. textValue keeps the error text without
                // quotes, and the status is set only in memory for the task's checks.
                JsonNode actualObjCategorias = mapper.readTree(resultCategorias);
                data = actualObjCategorias.get("data");

               ref.setData(data.textValue());
                ref.setStatus(actualObjCategorias.get("status").toString());
                arrayCategoriasList = null;

            }  else{
                // Other status codes change nothing in ref and return null.
                Constants.errors.setCategorias("Erro de conexão favor verificar sua rede");
            }

        } catch (Exception e) {
            // Also reached when the body does not parse or lacks the status, data or paging
            // fields.
            Constants.errors.setCategorias("Erro ao sincronizar categorias financeiras");
        } finally {
            // Closing in finally releases the connection whether or not the body was read.
            if (responseCategorias != null) {
                responseCategorias.close();
            }
        }
        return arrayCategoriasList;
    }


    /**
     * Writes a page's categories in one transaction using SyncFinancialCategoryPutResolver.
     * setTransactionSuccessful runs only if the put completes, so a failure rolls the whole page
     * back before the exception reaches the task. A null or empty list does nothing.
     */
    private void storeCategoriasFinanceiras(ArrayList<FinancialCategory> listCategorias) {

        if (listCategorias != null) {
            if (listCategorias.size() > 0 ) {
                dbStore.lowLevel().beginTransaction();
                try {
                    dbStore.put()
                            .objects(listCategorias)
                            .withPutResolver(new SyncFinancialCategoryPutResolver())
                            .prepare()
                            .executeAsBlocking();
                    dbStore.lowLevel().setTransactionSuccessful();
                } finally {
                    dbStore.lowLevel().endTransaction();
                }

            }
        }
    }




}
