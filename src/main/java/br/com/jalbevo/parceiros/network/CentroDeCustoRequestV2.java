/*
 * Downloads cost centres from the server's /v2/centros-custo endpoint page by page and inserts
 * them into the local database, and the constructor waits until the chain finishes. A stored
 * CentroDeCustoRef holds the offset, total, limit_max, status, data and last sync time. Each task
 * fetches one page, stores it, and then submits the next task and waits on it. A counter compared
 * with indicadorTh decides when a final task saves the sync time. Pages are written through
 * CentroDeCustoHandlerInsert on the raw SQLiteDatabase, while the paging record goes through the
 * StorIO repository. An error status stops the chain, and it is reported in Constants.errors
 * unless data contains the server's not-found message.
 */
package br.com.jalbevo.parceiros.network;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import br.com.jalbevo.parceiros.db.CentroDeCustoRefRepository;
import br.com.jalbevo.parceiros.model.CentroDeCustoRef;
import br.com.jalbevo.parceiros.refactor.models.CentroDeCusto;
import br.com.jalbevo.parceiros.refactor.sync.handlers.CentroDeCustoHandlerInsert;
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

public class CentroDeCustoRequestV2 {
    private Context baseContext;
    private ObjectMapper mapper;
    /**
     * Raw database given to the insert handler and its id resolver; the StorIO instance is used
     * only to build the repository.
     */
    private SQLiteDatabase db;
    private CentroDeCustoRef ref;
    private OkHttpClient httpClient;
    private String dateLastSync;
    private CentroDeCustoRefRepository espelhos;
    private boolean isFirst = true;
    private Integer indicadorThCounter;
    /**
     * Zero-based index of the last page, updated only from responses whose status contains no
     * error.
     */
    private BigDecimal indicadorTh;
    /**
     * Captured at construction, so the saved datasync marks when this run began.
     */
    private final Calendar inicioSync = GregorianCalendar.getInstance();

    /**
     * Blocks the caller through get() until every page task has run. Offset 0 and a null total
     * mark the next page as the first of the run, and datasync is kept for the data_modificacao
     * filter. The record is saved first because readJSONCentroDeCusto reads it back from the
     * repository.
     */
    public CentroDeCustoRequestV2(StorIOSQLite dbStore, Context mcontext, SQLiteDatabase db, String dateLastSync, ObjectMapper mapper) throws ExecutionException, InterruptedException {
        this.dateLastSync = dateLastSync;
        this.db = db;
        this.baseContext = mcontext;
        this.mapper = mapper;

        this.espelhos = new CentroDeCustoRefRepository(dbStore);
        this.ref = new CentroDeCustoRef();
        this.ref = espelhos.selectCentroDeCustoConfig();
        this.ref.setOffset("0");
        this.ref.setTotal(null);
        this.ref.setIdEmpresa("1234");
        espelhos.insertOrUpdateCentroDeCustoConfig(ref);

        indicadorThCounter = 0;
        indicadorTh = new BigDecimal("0");
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.submit(createTaskCentroDeCustoGet()).get();
        executor.shutdown();


    }

    private Callable<Void> createTaskCentroDeCustoGet() {


        return new Callable<Void>() {
            @Override
            public Void call() {

                try {


                    // indicadorTh is still 0 on the first call, so at least one page is always
                    // requested.
                    if (indicadorThCounter<=(indicadorTh.intValue())) {

                        // A dateLastSync from the caller overrides the stored datasync, but only
                        // when one is stored; without one, the request asks for lixeira=nao.
                        String url_string = Constants.SERVER_URL_BUCKET + "/v2/centros-custo?limit=250&";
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
                            if(ref.getOffset()==null) {
                                url_string = url_string + "offset=0";
                            } else {
                                url_string = url_string + "offset=" + ref.getOffset();
                            }
                        } else {
                            url_string = url_string + "offset=0";

                        }

                        // Spaces in the date value become %20 so the URL parses.
                        URL url = new URL(url_string.replace(" ", "%20"));

                        ArrayList<CentroDeCusto> centroCustos = null;
                        // Kept in a field because readJSONCentroDeCusto takes the client from
                        // there.
                        httpClient = new OkHttpClient.Builder()
                                .readTimeout(999, TimeUnit.SECONDS)
                                .writeTimeout(999, TimeUnit.SECONDS)
                                .connectTimeout(999, TimeUnit.SECONDS)
                                .retryOnConnectionFailure(true)
                                .build();
                        Request requestCentroCusto = UserUtils.ConfigureConnectionOkHttp(baseContext, url);
                        try {
                            centroCustos = readJSONCentroDeCusto(requestCentroCusto);

                            // storeCentroDeCusto skips null and empty lists, so failed or error
                            // pages insert nothing.
                            storeCentroDeCusto(centroCustos);

                            // With total 251 and limit_max 250, indicadorTh is 250/250 = 1. Pages
                            // at offsets 0 and 250 run with counter 0 and 1, and the call with
                            // counter 2 saves datasync.
                            indicadorThCounter = indicadorThCounter + 1;
                            httpClient = null;



                            // An error status ends the chain without saving datasync. When data
                            // carries the not-found message, no error is recorded, so an empty
                            // result is not reported.
                            if ((ref.getStatus().contains("error")))  {



                                        if(ref.data.contains("Nenhum centro de custo encontrado!")==false) {
                                            Constants.errors.setCentroDeCusto("Erro ao sincronizar centro de custo");
                                            Constants.errors.setCentroDeCustoRequest("Baixar");


                                }
                            } else {
                                // Both branches submit the next page and wait on it; only the
                                // counter check at the top of the next call ends the chain.
                                if (!(indicadorThCounter >= (indicadorTh.intValue()) && !isFirst)) {
                                    ExecutorService executor = Executors.newSingleThreadExecutor();
                                    executor.submit(createTaskCentroDeCustoGet()).get();
                                    executor.shutdown();
                                } else {
                                    ExecutorService executor = Executors.newSingleThreadExecutor();
                                    executor.submit(createTaskCentroDeCustoGet()).get();
                                    executor.shutdown();
                                }
                            }
                        }catch (Exception ex) {
                            // All three cases set the same messages. Rethrowing hands the
                            // exception to the outer catch, which sets them again and ends this
                            // task.
                            ex.printStackTrace();
                            if (ex.getMessage().contains("timed out") == false) {
                                if (ex.getMessage().contains("No route to host")) {
                                    Constants.errors.setCentroDeCusto("Erro ao sincronizar centro de custo");
                                    Constants.errors.setCentroDeCustoRequest("Baixar");

                                } else {

                                    Constants.errors.setCentroDeCusto("Erro ao sincronizar centro de custo");
                                    Constants.errors.setCentroDeCustoRequest("Baixar");
                                }

                            }else {
                                Constants.errors.setCentroDeCusto("Erro ao sincronizar centro de custo");
                                Constants.errors.setCentroDeCustoRequest("Baixar");

                            }

                            throw ex;
                        }
                    }else{

                        // Reached once the counter passes the page count. The local time this run
                        // started becomes the data_modificacao filter of the next run.
                        SimpleDateFormat mdformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                        ref.setDatasync(mdformat.format(inicioSync.getTime()));
                        // Saved so the next run's constructor finds the new datasync in the stored
                        // record.
                        espelhos.insertOrUpdateCentroDeCustoConfig(ref);

                    }
                }catch(Exception ex){

                    Constants.errors.setCentroDeCusto("Erro ao sincronizar centro de custo");
                    Constants.errors.setCentroDeCustoRequest("Baixar");

                    ex.printStackTrace();
                }
                return null;
            }
        };
    }

    /**
     * Executes the request. On HTTP 200 it returns the page's cost centres, or an empty list when
     * the status reports an error. On other codes it copies the body's data and status into ref
     * without saving and returns null. An exception sets the error messages and marks ref's status
     * as error, which makes the task stop the chain.
     */
    private ArrayList<CentroDeCusto> readJSONCentroDeCusto(Request requestCentroDeCusto) {
        JsonNode data;
        JsonNode paging;
        String resultCentroDeCusto;
        ArrayList<CentroDeCusto> arrayCentroCustoList = null;

        Response responseCentroDeCusto;
        try {
            responseCentroDeCusto = httpClient.newCall(requestCentroDeCusto).execute();

            resultCentroDeCusto = "";

            if ((responseCentroDeCusto.code()) == HttpURLConnection.HTTP_OK) {
                try {
                    if (responseCentroDeCusto.body() != null) {
                        resultCentroDeCusto = responseCentroDeCusto.body().string();
                    } else {
                        resultCentroDeCusto = null;
                    }
                } catch (Exception ex) {

                    Constants.errors.setCentroDeCusto("Erro ao sincronizar centro de custo");
                    Constants.errors.setCentroDeCustoRequest("Baixar");

                    ex.printStackTrace();
                }

                System.out.println(resultCentroDeCusto);
                JsonNode actualObjCentroDeCusto = mapper.readTree(resultCentroDeCusto);
                data = actualObjCentroDeCusto.get("data");
                paging = actualObjCentroDeCusto.get("paging");

                // Re-read from storage so the offset and total are the ones saved after the
                // previous page.
                ref = espelhos.selectCentroDeCustoConfig();
                if (actualObjCentroDeCusto.get("status").toString().contains("error") == false) {
                    // total is null only on a run's first page. The paging object then replaces
                    // ref, datasync is carried over, and the offset becomes limit_max, where the
                    // next page starts. Each later page adds limit_max, so 250 becomes 500.
                    if (ref.getTotal() == null) {
                        String datasync = ref.getDatasync();
                        ref = mapper.readValue(paging.toString(), CentroDeCustoRef.class);
                        ref.setOffset(ref.getLimit_max());
                        ref.setDatasync(datasync);
                    } else {
                        Integer offset = Integer.parseInt(ref.getOffset());
                        Integer limit = Integer.parseInt(ref.getLimit_max());
                        offset = offset + limit;
                        String offSt = Integer.toString(offset);
                        ref.setOffset(offSt);
                    }

                }
                // Holds the node's JSON text, quotes included, which the task's contains("error")
                // check is not affected by.
                ref.setStatus(actualObjCentroDeCusto.get("status").toString());
                ref.setIdEmpresa("1234");
                ref.setData(data.toString());

                if (actualObjCentroDeCusto.get("status").toString().contains("error")==false) {
                    // Last page index: total 600 and limit_max 250 give 599/250, rounded down to
                    // 2, so three pages. Total 0 gives -1/250, rounded toward zero to 0, so one
                    // page.
                    indicadorTh = new BigDecimal(ref.getTotal()).subtract(BigDecimal.ONE);
                    indicadorTh = indicadorTh.divide(new BigDecimal(ref.getLimit_max()), RoundingMode.DOWN);
                    CentroDeCusto[] arrayCentroCusto = mapper.readValue(data.toString(), CentroDeCusto[].class);
                    arrayCentroCustoList = new ArrayList<CentroDeCusto>(Arrays.asList(arrayCentroCusto));
                }


                // Saved for error responses as well, so the stored status and data match this
                // response.
                espelhos.insertOrUpdateCentroDeCustoConfig(ref);


                // An error status yields an empty list rather than null.
                if (arrayCentroCustoList == null) {
                    arrayCentroCustoList = new ArrayList<CentroDeCusto>();
                }

            }  else{
                try {
                    if (responseCentroDeCusto.body() != null) {
                        resultCentroDeCusto = responseCentroDeCusto.body().string();
                    } else {
                        resultCentroDeCusto = null;
                    }
                } catch (Exception ex) {
                    Constants.errors.setCentroDeCusto("Erro ao sincronizar centro de custo");
                    Constants.errors.setCentroDeCustoRequest("Baixar");

                    ex.printStackTrace();
                }

                System.out.println(resultCentroDeCusto);
                JsonNode actualObjCentroDeCusto = mapper.readTree(resultCentroDeCusto);
                data = actualObjCentroDeCusto.get("data");

              // textValue stores the data as unquoted text, which the task searches for the
              // not-found message; ref is not saved on this path.
              ref.setData(data.textValue());
                ref.setStatus(actualObjCentroDeCusto.get("status").toString());
            }

        } catch (Exception e) {
            Constants.errors.setCentroDeCusto("Erro ao sincronizar centro de custo");
            Constants.errors.setCentroDeCustoRequest("Baixar");
            // Forces the task's status check to stop the chain.
            ref.setStatus("error");
        }
        return arrayCentroCustoList;
    }

    /**
     * Inserts a page through CentroDeCustoHandlerInsert with an InMemoryIdResolver built on the
     * same database for cost_centre and sync_id; null and empty pages are ignored.
     */
    private void storeCentroDeCusto(ArrayList<CentroDeCusto> listCentroDeCusto) {
        if (listCentroDeCusto != null) {
            if (listCentroDeCusto.size() > 0) {
                new CentroDeCustoHandlerInsert(db, new InMemoryIdResolver(db, "cost_centre", "sync_id")).store(listCentroDeCusto);
            }
        }
    }
}
