/*
 * Downloads service orders from the server page by page and stores them in the local database,
 * keeping paging progress in a stored OrdemServicoRef record. The constructor resets that record's
 * offset and total, then runs the first page task and blocks on it. Each task fetches a page
 * through readJSONOrdemServico and hands the orders to storeOrdemServico. It then submits the next
 * task to a fresh single-thread executor and waits for it, so the whole chain finishes before the
 * constructor returns. The page count, counter and ref are shared by all tasks, and once the
 * counter passes the last page the run's start time is saved as the next modification filter.
 */
package br.com.jalbevo.parceiros.network;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import br.com.jalbevo.parceiros.db.OrdemServicoRefRepository;
import br.com.jalbevo.parceiros.model.OrdemServicoRef;
import br.com.jalbevo.parceiros.refactor.models.ServiceOrder;
import br.com.jalbevo.parceiros.refactor.sync.handlers.ServiceOrderDatabaseHandlerInsert;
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

public class OrdemServicoRequestV2 {

    /**
     * Rebuilt for each page and cleared after it; readJSONOrdemServico calls through it, so it
     * must be set before that call.
     */
    private OkHttpClient httpClient;
    /**
     * In-memory copy of the stored paging record; each successful page replaces it with a fresh
     * load from the repository.
     */
    private OrdemServicoRef ref;
    /**
     * Index of the last page, (total - 1) / limit_max, recomputed from each response; it stays 0
     * until the first page arrives.
     */
    private BigDecimal indicadorTh;
    /**
     * Number of pages read and stored so far in this run.
     */
    private Integer indicadorThCounter;
    /**
     * When not null, used as the data_modificacao filter instead of the stored datasync.
     */
    private String dateLastSync = null;
    private Context baseContext;
    private ObjectMapper mapper;
    private SQLiteDatabase db;
    private boolean isFirst = true;
    private OrdemServicoRefRepository espelhos;
    /**
     * Captured when the object is built, before any page is requested; this is the value saved as
     * datasync when the chain ends.
     */
    private final Calendar inicioSync = GregorianCalendar.getInstance();

    /**
     * Blocks the calling thread until every page has been downloaded and stored or the chain
     * stops; failures inside the tasks are recorded in Constants.errors rather than thrown.
     */
    public OrdemServicoRequestV2(StorIOSQLite dbStore,
                                 Context c,
                                 SQLiteDatabase db,
                                 String lastSync,
                                 boolean deleteAll,
                                 ObjectMapper mapper) throws ExecutionException, InterruptedException {
        dateLastSync = lastSync;
        this.db = db;
        baseContext = c;
        this.mapper = mapper;


        espelhos = new OrdemServicoRefRepository(dbStore);

        // When deleteAll is set, the stored config is removed before it is loaded again below.
        if (deleteAll) {
            espelhos.deleteOrdensConfig();
        }

        ref = new OrdemServicoRef();
        ref = espelhos.selectOrdemServicoConfig();

        // Offset 0 and a null total start a new run: the first response then supplies the paging
        // data instead of advancing a stored offset.
        ref.setOffset("0");
        ref.setTotal(null);
        ref.setIdEmpresa("1234");
        espelhos.insertOrUpdateOrdemServicoConfig(ref);

        indicadorThCounter = 0;
        indicadorTh = new BigDecimal("0");

        // Submitting and waiting with get() makes the constructor synchronous; each later page
        // runs on an executor started by the previous task.
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        executorService.submit(createTaskOrdemServicoGet()).get();
        executorService.shutdown();


    }

    // Downloads one page per call and schedules the next one until every page has been read.
    private Callable<Void> createTaskOrdemServicoGet() {
        return new Callable<Void>() {
            @Override
            public Void call() {
                try {

                    // Before any page, the counter and page count are both 0, so the first call
                    // always fetches. The chain stops once the counter passes (total - 1) /
                    // limit_max. At that point the time this run started is saved as datasync and
                    // becomes the next run's modification filter.
                    if (indicadorThCounter > indicadorTh.intValue()) {
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                        ref.setDatasync(sdf.format(inicioSync.getTime()));

                        espelhos.insertOrUpdateOrdemServicoConfig(ref);
                    } else {
                        String fullUrl = "";

                        // The query fixes the page size at 250, while the offset step comes from
                        // the server's limit_max.
                        String baseUrl = Constants.SERVER_URL_BUCKET + "/v2/ordens-servico?limit=250&lista_servicos=1&lista_produtos=1&lista_parcelas=1&";

                        // With a stored datasync only orders modified since then are requested,
                        // and a non-null dateLastSync takes its place; without a datasync the
                        // lixeira=nao filter is sent instead.
                        if (ref.getDatasync() != null) {
                            if (dateLastSync == null) {
                                baseUrl += "data_modificacao=" + ref.getDatasync() + "&";
                            } else {
                                baseUrl += "data_modificacao=" + dateLastSync + "&";
                            }
                        } else {
                            baseUrl += "lixeira=nao&";
                        }

                        // A null offset is sent as 0.
                        if (ref != null && ref.getOffset() == null) {
                            fullUrl = baseUrl + "offset=" + 0;
                        } else {
                            fullUrl = baseUrl + "offset=" + ref.getOffset();
                        }

                        // Spaces are escaped because the datasync format "yyyy-MM-dd HH:mm:ss"
                        // contains one.
                        URL url = new URL(fullUrl.replace(" ", "%20"));
                        // With 999-second timeouts a slow page can wait that long before failing;
                        // a new client is made for every page.
                        httpClient = new OkHttpClient.Builder()
                                .readTimeout(999, TimeUnit.SECONDS)
                                .writeTimeout(999, TimeUnit.SECONDS)
                                .connectTimeout(999, TimeUnit.SECONDS)
                                .retryOnConnectionFailure(true)
                                .build();

                        Request request = UserUtils.ConfigureConnectionOkHttp(baseContext, url);


                        try {
                            ArrayList<ServiceOrder> tempOrdemServico = readJSONOrdemServico(request);
                            // A null result ends the chain here, so no later pages are read and
                            // datasync keeps its old value.
                            if (tempOrdemServico == null) {
                                return null;
                            }
                            storeOrdemServico(tempOrdemServico);
                            // Counted only after the page's orders have been stored.
                            indicadorThCounter++;
                            httpClient = null;
                            // The status holds the JSON text of the response's status field, so
                            // any value containing "error" stops the chain without stamping
                            // datasync.
                            if (ref.getStatus().contains("error")) {
                                return null;
                            }
                            // Both branches submit the next task and wait for it; because of the
                            // nested get() calls, every earlier task stays blocked until the last
                            // page finishes.
                            if (indicadorThCounter.equals(indicadorTh.intValue()) && !isFirst) {
                                ExecutorService executorService = Executors.newSingleThreadExecutor();
                                executorService.submit(createTaskOrdemServicoGet()).get();
                                executorService.shutdown();
                            } else {

                                isFirst = false;
                                ExecutorService executorService = Executors.newSingleThreadExecutor();
                                executorService.submit(createTaskOrdemServicoGet()).get();
                                executorService.shutdown();
                            }


                        } catch (Exception e) {
                            e.printStackTrace();
                            Constants.errors.setOS("Erro ao sincronizar ordem de serviço");
                            Constants.errors.setOSRequest(" Baixar ");
                            if (e.getMessage().contains("timed out")) {
                                Constants.errors.setOS("Erro ao sincronizar ordem de serviço");
                                Constants.errors.setOSRequest(" Baixar ");
                            } else if (e.getMessage().contains("No route to host")) {
                                Constants.errors.setOS("Erro ao sincronizar ordem de serviço");
                                Constants.errors.setOSRequest(" Baixar ");
                            } else {
                                Constants.errors.setOS("Erro ao sincronizar ordem de serviço");
                                Constants.errors.setOSRequest(" Baixar ");
                            }
                            throw e;
                        }

                    }
                } catch (Exception e) {
                    Constants.errors.setOS("Erro ao sincronizar ordem de serviço");
                    Constants.errors.setOSRequest(" Baixar ");
                    e.printStackTrace();
                }

                return null;
            }
        };
    }

    /**
     * Returns null on a non-200 response or on any read or parse failure. The caller then stores
     * nothing and ends the chain without stamping datasync.
     */
    private ArrayList<ServiceOrder> readJSONOrdemServico(Request request) {
        String JSONResponse = "";
        ArrayList<ServiceOrder> ordemServico = null;
        try {
            // Uses the client that the calling task has just built.
            Response response = httpClient.newCall(request).execute();
            int code = response.code();
            if (code == HttpURLConnection.HTTP_OK) {

                try {

                    if (response.body() != null) {
                        JSONResponse = response.body().string();
                    } else {
                        JSONResponse = null;
                    }

                } catch (Exception e) {
                    Constants.errors.setOS("Erro ao sincronizar ordem de serviço");
                    Constants.errors.setOSRequest(" Baixar ");
                    e.printStackTrace();
                }

                try {
                    System.out.println("GET DE ORDEM DE SERIÇO");
                    System.out.println(JSONResponse);
                    JsonNode rootNode = mapper.readTree(JSONResponse);
                    JsonNode dataNode = rootNode.get("data");
                    JsonNode paging = rootNode.get("paging");

                    // Reloading picks up the offset saved after the previous page, replacing the
                    // in-memory ref.
                    ref = espelhos.selectOrdemServicoConfig();

                    // A null total marks the first page of the run, since the constructor cleared
                    // it. The record is then rebuilt from the response's paging object, keeping
                    // the previous datasync, and the offset becomes limit_max because offset 0 has
                    // just been read. On later pages the offset moves forward by limit_max, e.g.
                    // from 250 to 500.
                    if (ref.getTotal() == null) {
                        String datasyncAnterior = ref.getDatasync();
                        ref = mapper.readValue(paging.toString(), OrdemServicoRef.class);
                        ref.setDatasync(datasyncAnterior);
                        ref.setOffset(ref.getLimit_max());
                    } else {
                        int novoOffset = Integer.parseInt(ref.getOffset()) + Integer.parseInt(ref.getLimit_max());
                        ref.setOffset(Integer.toString(novoOffset));
                    }

                    ref.setStatus(rootNode.get("status").toString());
                    // Set on every page, including when the record was just rebuilt from paging.
                    ref.setIdEmpresa("1234");
                    ref.setData(rootNode.get("status").toString());
                    // The page count is (total - 1) / limit_max rounded down. Pages are fetched
                    // until the counter exceeds that quotient, so quotient + 1 requests are made.
                    // With total 600 and limit_max 250 the quotient is 2, and offsets 0, 250 and
                    // 500 are read.
                    indicadorTh = new BigDecimal(ref.getTotal()).subtract(BigDecimal.ONE);
                    indicadorTh = indicadorTh.divide(new BigDecimal(ref.getLimit_max()), RoundingMode.DOWN);

                    // Progress is saved only after the page's orders are mapped, so a mapping
                    // failure does not leave the stored offset advanced.
                    ServiceOrder[] serviceOrders = mapper.readValue(dataNode.toString(), ServiceOrder[].class);

                    ordemServico = new ArrayList<>(Arrays.asList(serviceOrders));

                    espelhos.insertOrUpdateOrdemServicoConfig(ref);

                } catch (Exception e) {
                    Constants.errors.setOS("Erro ao sincronizar ordem de serviço");
                    Constants.errors.setOSRequest(" Baixar ");
                }
            } else {
                // For a non-200 response, the error body's data and status are copied onto ref in
                // memory only. Nothing is saved and null is returned, so the caller ends the
                // chain.
                try {
                    if (response.body() != null) {
                        JSONResponse = response.body().string();
                    } else {
                        JSONResponse = null;
                    }
                } catch (Exception e) {
                    Constants.errors.setOS("Erro ao sincronizar ordem de serviço");
                    Constants.errors.setOSRequest(" Baixar ");
                    e.printStackTrace();
                }
                try {
                    System.out.println(JSONResponse);
                    JsonNode rootNode = mapper.readTree(JSONResponse);
                    JsonNode dataNode = rootNode.get("data");
                    ref.setData(dataNode.textValue());
                    ref.setStatus(rootNode.get("status").toString());


                } catch (Exception e) {
                    Constants.errors.setOS("Erro ao sincronizar ordem de serviço");
                    Constants.errors.setOSRequest(" Baixar ");
                }
            }
        } catch (Exception e) {

            Constants.errors.setOS("Erro ao sincronizar ordem de serviço");
            Constants.errors.setOSRequest(" Baixar ");

        }


        return ordemServico;
    }

    /**
     * Null or empty pages write nothing; otherwise a new insert handler, with id resolvers over
     * the service_orders and products tables, stores the whole page.
     */
    private void storeOrdemServico(ArrayList<ServiceOrder> orders) {
        if (orders != null && orders.size() > 0) {
            ServiceOrderDatabaseHandlerInsert serviceOrderDatabaseHandlerInsert = new ServiceOrderDatabaseHandlerInsert(
                    db,
                    new InMemoryIdResolver(db, "service_orders"),
                    new InMemoryIdResolver(db, "products")
            );
            serviceOrderDatabaseHandlerInsert.store(orders);
        }
    }
}
