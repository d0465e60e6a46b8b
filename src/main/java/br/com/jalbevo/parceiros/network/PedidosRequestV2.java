/*
 * Downloads orders from the server page by page and stores them locally, then saves when the run
 * started so the next run asks only for orders modified since. The constructor resets the stored
 * paging record (PedidosRef) to offset 0 and waits on a task from createTaskPedidosGet. Each task
 * builds the page URL from that record, has readJSONPedidos fetch and parse the page and advance
 * the offset, and passes the orders to storePedidos. It then submits the next task on a fresh
 * executor and waits on it. The fields ref, indicadorTh and indicadorThCounter carry paging state
 * between tasks, and failures set the orders entries in Constants.errors instead of propagating.
 */
package br.com.jalbevo.parceiros.network;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import br.com.jalbevo.parceiros.db.PedidosRefRepository;
import br.com.jalbevo.parceiros.model.PedidosRef;
import br.com.jalbevo.parceiros.refactor.models.Order;
import br.com.jalbevo.parceiros.refactor.sync.handlers.OrderDatabaseHandlerInsert;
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

public class PedidosRequestV2 {

    private Context baseContext;
    private String dateLastSync;
    private ObjectMapper mapper;
    private OkHttpClient httpClient;
    /**
     * Index of the last page, counted from 0; it starts at 0 so the first task always fetches, and
     * readJSONPedidos recomputes it from each successful response.
     */
    private BigDecimal indicadorTh;
    /**
     * Number of pages fetched so far; tasks keep fetching while it is at most indicadorTh.
     */
    private Integer indicadorThCounter;
    private SQLiteDatabase db;
    /**
     * Cleared after the first page; both branches that read it submit the next task the same way.
     */
    private boolean isFirst = true;
    /**
     * Paging and sync record shared by all tasks; readJSONPedidos replaces it with the stored copy
     * on each HTTP 200 response and saves it back.
     */
    private PedidosRef ref;
    private PedidosRefRepository espelhos;
    /**
     * Captured when the object is built, so the saved sync time is earlier than every request of
     * this run.
     */
    private final Calendar inicioSync = GregorianCalendar.getInstance();

    /**
     * Returns only after the whole chain of page tasks ends, because it waits on the first task
     * and each task waits on the next; exceptions inside tasks are caught there, so the declared
     * exceptions come from the waiting itself.
     */
    public PedidosRequestV2(StorIOSQLite dbStore, Context baseContext, SQLiteDatabase db, String dateLastSync, boolean isNew, ObjectMapper mapper) throws ExecutionException, InterruptedException {
        this.dateLastSync = dateLastSync;
        this.db = db;
        this.baseContext = baseContext;
        this.mapper = mapper;

        espelhos = new PedidosRefRepository(dbStore);

        // isNew drops the stored record before it is read back below.
        if (isNew) {
            System.out.println("atualizou para a versão 11");
            espelhos.deletePedidosConfig();
        }

        ref = new PedidosRef();
        ref = espelhos.selectPedidosConfig();
        // Offset and total are reset so paging restarts at 0 and readJSONPedidos takes the totals
        // from the first response; the stored sync date is kept.
        ref.setOffset("0");
        ref.setTotal(null);
        ref.setIdEmpresa("1234");
        espelhos.insertOrUpdatePedidosConfig(ref);

        // Counter 0 and last index 0 make the first task fetch one page before the real page count
        // is known.
        indicadorThCounter = 0;
        indicadorTh = new BigDecimal("0");

        ExecutorService executor = Executors.newSingleThreadExecutor();

        Future<Void> future = executor.submit(createTaskPedidosGet());

        future.get();

        executor.shutdown();
    }

    private Callable<Void> createTaskPedidosGet()
    {
        return new Callable<Void>() {

            @Override
            public Void call() {

                try {

                    // Example: total 600 with limit_max 250 gives last index 2, so pages are
                    // fetched at counter 0, 1 and 2, and the fourth task saves the sync date.
                    if (indicadorThCounter <= indicadorTh.intValue()) {

                        String completeUrl = Constants.SERVER_URL_BUCKET + "/v2/pedidos?limit=250&lista_produtos=1&lista_parcelas=1&";
                        // A stored sync date makes the run incremental, with dateLastSync
                        // replacing it when given; without one, the query asks with lixeira=nao.
                        if(ref.getDatasync()!=null){
                            if(dateLastSync == null)
                                completeUrl = completeUrl + "data_modificacao=" + ref.getDatasync()+"&";
                            else
                                completeUrl = completeUrl + "data_modificacao=" + dateLastSync+"&";
                        } else {
                            completeUrl = completeUrl + "lixeira=nao&";
                        }

                        // The offset is the one saved after the previous page: 0 at first, then
                        // advanced by limit_max per page.
                        if (ref!=null && ref.getOffset() == null)
                            completeUrl = completeUrl +  "offset=0";
                        else
                            completeUrl = completeUrl +  "offset=" + ref.getOffset();


                        // The sync date format puts a space between date and time, so the space is
                        // encoded before the URL is built.
                        completeUrl = completeUrl.replace(" ", "%20");
                        URL url = new URL(completeUrl);

                        // A new client per page; readJSONPedidos reads this field, so it must be
                        // set before that call.
                        httpClient = new OkHttpClient.Builder()
                                .readTimeout(999, TimeUnit.SECONDS)
                                .writeTimeout(999, TimeUnit.SECONDS)
                                .connectTimeout(999, TimeUnit.SECONDS)
                                .retryOnConnectionFailure(true).build();

                        Request request = UserUtils.ConfigureConnectionOkHttp(baseContext, url);

                        try {

                            // readJSONPedidos returns an empty list or null when the page has no
                            // orders or fails; storePedidos skips both, and the counter advances
                            // either way.
                            storePedidos(readJSONPedidos(request));
                            indicadorThCounter++;

                            httpClient = null;

                            // The status text saved by readJSONPedidos decides whether to go on;
                            // on an error status the chain stops and the sync date is not saved.
                            if(!ref.getStatus().contains("error")) {

                                // Both branches submit the next task on its own executor and wait
                                // on it, so each page keeps the previous task's thread blocked
                                // until the last one returns.
                                if(indicadorThCounter >= indicadorTh.intValue() && !isFirst) {

                                    ExecutorService executor = Executors.newSingleThreadExecutor();
                                    Future<Void> future = executor.submit(createTaskPedidosGet());
                                    future.get();
                                    executor.shutdown();
                                }else {
                                    isFirst = false;
                                    ExecutorService executor = Executors.newSingleThreadExecutor();
                                    Future<Void> future = executor.submit(createTaskPedidosGet());
                                    future.get();
                                    executor.shutdown();
                                }

                            }else {

                                // An error status whose data says no orders were found ends the
                                // run without flagging an error.
                                if(!ref.data.contains("Nenhum pedido encontrado!")){

                                    Constants.errors.setPedidos("Erro ao sincronizar pedidos");
                                    Constants.errors.setPedidosRequest(" Baixar ");
                                }
                            }
                        } catch (Exception error) {

                            Constants.errors.setPedidos("Erro ao sincronizar pedidos");
                            Constants.errors.setPedidosRequest(" Baixar ");
                            error.printStackTrace();
                            if (!error.getMessage().contains("timed out")) {

                                if(error.getMessage().contains("No route to host")){

                                    Constants.errors.setPedidos("Erro ao sincronizar pedidos");
                                    Constants.errors.setPedidosRequest(" Baixar ");
                                }else {

                                    Constants.errors.setPedidos("Erro ao sincronizar pedidos");
                                    Constants.errors.setPedidosRequest(" Baixar ");
                                }
                            }else {

                                Constants.errors.setPedidos("Erro ao sincronizar pedidos");
                                Constants.errors.setPedidosRequest(" Baixar ");
                            }

                            // Rethrown to the outer catch, which flags the error again and ends
                            // this task without starting a next one.
                            throw error;
                        }
                    } else {

                        // Reached only after every page was fetched. It saves the local time this
                        // run started so later runs request only orders modified since.
                        // Locale.ENGLISH keeps the digits ASCII in the URL.
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                        ref.setDatasync(formatter.format(inicioSync.getTime()));
                        espelhos.insertOrUpdatePedidosConfig(ref);
                    }

                } catch (Exception error) {

                    // Swallowed so the waiting future.get() in the caller returns normally; the
                    // failing page ends the chain.
                    Constants.errors.setPedidos("Erro ao sincronizar pedidos");
                    Constants.errors.setPedidosRequest(" Baixar ");
                    error.printStackTrace();
                }

                return null;
            }
        };
    }

    /**
     * Runs the request with the current httpClient. On HTTP 200 it returns the page's orders,
     * possibly an empty list. On other codes, status and data come from the error body and it
     * returns null. A thrown exception sets the status to "error".
     */
    private ArrayList<Order> readJSONPedidos(Request request) {

        ArrayList<Order> pedidos = null;
        Response response;
        JsonNode rootNode;
        JsonNode dataNode;
        JsonNode paging;
        String line = "";

        try {
            response = httpClient.newCall(request).execute();
            if (response.code() == HttpURLConnection.HTTP_OK) {

                System.out.println("Chamada do GET de Pedidos");

                try{
                    if(response.body()!=null)
                        line = response.body().string();
                    else
                        line = null;
                    System.out.println(line);
                }catch (Exception error){
                    Constants.errors.setPedidos("Erro ao sincronizar pedidos");
                    Constants.errors.setPedidosRequest(" Baixar ");
                    error.printStackTrace();
                }

                rootNode = mapper.readTree(line);
                dataNode = rootNode.get("data");
                paging = rootNode.get("paging");

                // Reloads the stored record, replacing the in-memory one, before this page's
                // paging is applied.
                ref = espelhos.selectPedidosConfig();

                if(!rootNode.get("status").toString().contains("error")) {

                    // On the first page the paging fields are copied into the record and offset
                    // jumps to limit_max, since offset 0 was just fetched; later pages add
                    // limit_max to the saved offset, e.g. 250 becomes 500.
                    if (ref.getTotal() == null) {

                        ref = mapper.readerForUpdating(ref).readValue(paging.toString());
                        ref.setOffset(ref.getLimit_max());

                    }else {

                        int newOffSet;
                        newOffSet = Integer.parseInt(ref.getOffset()) + Integer.parseInt(ref.getLimit_max());
                        ref.setOffset(Integer.toString(newOffSet));

                    }
                }

                // status receives the raw JSON text of status (quotes kept) and data the text of
                // data, which the substring checks run against.
                ref.setStatus(rootNode.get("status").toString());
                ref.setIdEmpresa("1234");
                ref.setData(rootNode.path("data").asText());

                if(!rootNode.get("status").toString().contains("error")) {

                    // Index of the last page, derived from the paging info
                    indicadorTh = new BigDecimal(ref.getTotal()).subtract(BigDecimal.ONE);
                    // Floor of (total - 1) / limit_max: total 500 gives 499/250 = 1, so pages 0
                    // and 1; total 0 gives -1/250, which DOWN rounds toward zero to 0.
                    indicadorTh = indicadorTh.divide(new BigDecimal(ref.getLimit_max()), RoundingMode.DOWN);

                    // Orders are mapped from the data array only when the status has no error.
                    Order[] array = mapper.readValue(dataNode.toString(), Order[].class);
                    pedidos = new ArrayList<>(Arrays.asList(array));
                }

                // Saved before returning, so the next task builds its URL from the advanced
                // offset.
                espelhos.insertOrUpdatePedidosConfig(ref);
                // An error status with HTTP 200 still returns an empty list, not null.
                if(pedidos==null) pedidos = new ArrayList<>();
                return pedidos;

            } else {

                // Non-200 responses update only the in-memory record, which is not saved here, and
                // the method ends by returning null.
                try{
                    if(response.body()!=null)
                        line = response.body().string();
                    else
                        line = null;
                }catch (Exception error){
                    Constants.errors.setPedidos("Erro ao sincronizar pedidos");
                    Constants.errors.setPedidosRequest(" Baixar ");
                    error.printStackTrace();
                }

                try {

                    System.out.println(line);
                    rootNode = mapper.readTree(line);
                    dataNode = rootNode.get("data");
                    ref.setStatus(rootNode.get("status").toString());
                    ref.setData(dataNode.textValue());
                } catch (Exception error) {
                    Constants.errors.setPedidos("Erro ao sincronizar pedidos");
                    Constants.errors.setPedidosRequest(" Baixar ");
                    error.printStackTrace();
                    ref.setStatus("error");
                }

            }
        } catch (Exception error) {
            Constants.errors.setPedidos("Erro ao sincronizar pedidos");
            Constants.errors.setPedidosRequest(" Baixar ");
            error.printStackTrace();
            ref.setStatus("error");
        }

        return pedidos;

    }

    /**
     * Inserts a page's orders through OrderDatabaseHandlerInsert, giving it one InMemoryIdResolver
     * each for the orders, clients and products tables; null and empty pages write nothing.
     */
    private void storePedidos(ArrayList<br.com.jalbevo.parceiros.refactor.models.Order> pedidos) {

        if (pedidos != null) {

            if (pedidos.size() > 0) {
                new OrderDatabaseHandlerInsert(db, new InMemoryIdResolver(db, "orders"), new InMemoryIdResolver(db, "clients"), new InMemoryIdResolver(db, "products")).store(pedidos);
            }

        }

    }

}
