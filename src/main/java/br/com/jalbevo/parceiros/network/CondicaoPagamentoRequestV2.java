/*
 * Downloads payment conditions from the server's v2 endpoint page by page and writes each page
 * into the local payment_conditions table. The constructor resets the stored paging record, runs
 * one task on a single-thread executor and blocks until it finishes. Each successful page submits
 * the next task the same way, so the calling thread waits until the whole chain ends. The paging
 * record ref is shared state: readJSONCondicaoPagamento reloads it, advances its offset and sets
 * indicadorTh from its total, and the task reads these to build the next URL and to decide when to
 * stop. After the last page, the time the sync started is saved as datasync for the next
 * incremental run.
 */
package br.com.jalbevo.parceiros.network;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import br.com.jalbevo.parceiros.db.CondicaoPagamentoRefRepository;
import br.com.jalbevo.parceiros.model.CondicaoPagamentoRef;
import br.com.jalbevo.parceiros.refactor.models.CondicaoPagamento;
import br.com.jalbevo.parceiros.refactor.sync.handlers.CondicaoDePagamentoHandlerInsert;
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

public class CondicaoPagamentoRequestV2 {
    private OkHttpClient httpClient;
    /**
     * Recomputed from the paging total of each successful page in readJSONCondicaoPagamento, and
     * compared with indicadorThCounter to end the chain.
     */
    private BigDecimal indicadorTh;
    /**
     * Number of pages handled so far. It is incremented after each reply is processed, whether or
     * not the page held rows.
     */
    private Integer indicadorThCounter;
    private Context baseContext;
    private boolean isFirst = true;
    private String dateLastSync;
    /**
     * Passed to the insert handler and the id resolver for every page.
     */
    private SQLiteDatabase db;
    private CondicaoPagamentoRefRepository espelhos;
    /**
     * Paging record shared by the task and the reader. readJSONCondicaoPagamento replaces it with
     * the row reloaded from the repository, so the task always reads the latest offset, status and
     * data.
     */
    private CondicaoPagamentoRef ref;
    private ObjectMapper mapper;
    /**
     * Captured when the object is built, before any page is requested. It is stored as datasync at
     * the end, so the next run's data_modificacao filter starts from when this sync began, not
     * from when it ended.
     */
    private final Calendar inicioSync = GregorianCalendar.getInstance();

    public CondicaoPagamentoRequestV2(StorIOSQLite dbStore, Context mcoContext, SQLiteDatabase dataBase, String dateSyncBack, ObjectMapper objectMapper) throws ExecutionException, InterruptedException {
        dateLastSync = dateSyncBack;
        db = dataBase;
        baseContext = mcoContext;
        espelhos = new CondicaoPagamentoRefRepository(dbStore);
        mapper = objectMapper;
        ref = new CondicaoPagamentoRef();
        // The freshly built object is replaced by the stored record, whose datasync decides
        // between an incremental and a full download.
        ref = espelhos.selectCondicaoPagamentoConfig();
        // Offset and total are reset so the download restarts at the first page.
        // readJSONCondicaoPagamento treats a null total as the first page and copies the paging
        // block from the reply.
        ref.setOffset("0");
        ref.setTotal(null);
        ref.setIdEmpresa("1234");
        // Saved before the first request because the reader reloads the record from the repository
        // instead of using this object.
        espelhos.insertOrUpdateCondicaoPagamentoConfig(ref);
        indicadorThCounter = 0;
        indicadorTh = new BigDecimal("0");
        // The task catches every Exception itself, so get normally returns once the chain has
        // ended.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Future<Void> futureGet = executor.submit(createTaskCondicaoPagamentoGet());
        futureGet.get();
        executor.shutdown();
    }

    private Callable<Void> createTaskCondicaoPagamentoGet() {
        return new Callable<Void>() {
            @Override
            public Void call() {
                try {
                    // indicadorTh is (total - 1) / limit_max rounded down, and the <= allows one
                    // extra request. With total 600 and limit_max 250 it is 2, so offsets 0, 250
                    // and 500 are fetched at counters 0, 1 and 2. The call with counter 3 takes the
                    // else branch. indicadorTh starts at 0, so the first page is always requested.
                    if (indicadorThCounter <= indicadorTh.intValue()) {
                        // With a stored datasync the request is incremental, and dateLastSync,
                        // when it is passed in, overrides the stored value as the data_modificacao
                        // filter. Without a datasync a full download filtered by lixeira=nao is
                        // requested. The query fixes the page size at 250, while offsets advance
                        // by the server's limit_max.
                        URL url = new URL(Constants.SERVER_URL_BUCKET + "/v2/condicoes-pagamento?limit=250&" + (ref.getDatasync() != null ? (dateLastSync == null ? "data_modificacao=" + ref.getDatasync() + "&" : "data_modificacao=" + dateLastSync + "&") : "lixeira=nao&"));
                        if (ref != null) {
                            if (ref.getOffset() == null) {
                                url = new URL(url.toString() + "offset=0");
                            } else {
                                url = new URL(url.toString() + "offset=" + ref.getOffset());
                            }
                        }
                        // The saved datasync has the form yyyy-MM-dd HH:mm:ss, so its space must
                        // be encoded before the URL is used.
                        url = new URL(url.toString().replace(" ", "%20"));
                        // A new client is built for each page and stored in the field that
                        // readJSONCondicaoPagamento calls. It is dropped after the page.
                        httpClient = new OkHttpClient.Builder().readTimeout(999, TimeUnit.SECONDS).writeTimeout(999, TimeUnit.SECONDS).connectTimeout(999, TimeUnit.SECONDS).retryOnConnectionFailure(true).build();
                        Request request = UserUtils.ConfigureConnectionOkHttp(baseContext, url);
                        try {
                            // A null list from a failed call, or an empty list, writes nothing. A
                            // failure is then seen only through ref's status.
                            storeCondicoesPagamentos(readJSONCondicaoPagamento(request));
                            indicadorThCounter = indicadorThCounter + 1;
                            httpClient = null;
                            // Here ref is the record the reader set. Its status is the JSON text
                            // of the reply's status node, so a text status keeps its quotes, and
                            // contains is used instead of equals.
                            if (!ref.getStatus().contains("error")) {
                                // Both branches submit the next page in the same way. The bound
                                // check in the new task is what ends the chain.
                                if (indicadorThCounter >= indicadorTh.intValue() && !isFirst) {
                                    ExecutorService executor = Executors.newSingleThreadExecutor();
                                    Future<Void> futureGet = executor.submit(createTaskCondicaoPagamentoGet());
                                    futureGet.get();
                                    executor.shutdown();
                                } else {
                                    ExecutorService executor = Executors.newSingleThreadExecutor();
                                    Future<Void> futureGet = executor.submit(createTaskCondicaoPagamentoGet());
                                    futureGet.get();
                                    executor.shutdown();
                                }
                            } else {
                                // A reply whose data carries the server's no-records message is an
                                // empty result, not a failure, so no error is flagged for it.
                                if (!ref.data.contains("Nenhuma condicao de pagamento encontrada!")) {
                                    Constants.errors.setCondicaoDePagamento("Erro ao sincronizar condição de pagamento");
                                    Constants.errors.setCondicaoDePagamentoRequest("Baixar");
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (!e.getMessage().contains("timed out")) {
                                if (!e.getMessage().contains("No route to host")) {
                                    Constants.errors.setCondicaoDePagamento("Erro ao sincronizar condição de pagamento");
                                    Constants.errors.setCondicaoDePagamentoRequest("Baixar");
                                } else {
                                    Constants.errors.setCondicaoDePagamento("Erro ao sincronizar condição de pagamento");
                                    Constants.errors.setCondicaoDePagamentoRequest("Baixar");
                                }
                            } else {
                                Constants.errors.setCondicaoDePagamento("Erro ao sincronizar condição de pagamento");
                                Constants.errors.setCondicaoDePagamentoRequest("Baixar");
                            }
                            // Rethrown so the outer catch flags the error as well. The chain stops
                            // at this page.
                            throw e;
                        }
                    } else {
                        // Reached only after the counter passes indicadorTh, which happens only
                        // when every page succeeded. So datasync moves forward only after a
                        // complete download.
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                        ref.setDatasync(formatter.format(inicioSync.getTime()));
                        espelhos.insertOrUpdateCondicaoPagamentoConfig(ref);
                    }
                } catch (Exception e) {
                    Constants.errors.setCondicaoDePagamento("Erro ao sincronizar condição de pagamento");
                    Constants.errors.setCondicaoDePagamentoRequest("Baixar");
                    e.printStackTrace();
                }
                return null;
            }
        };
    }

    /**
     * Runs the request and turns the reply into payment conditions, updating ref along the way. It
     * returns null when the call fails or the reply cannot be handled, and a list, possibly empty,
     * for a handled 200 reply. On a non-200 reply, ref gets the reply's data text and status, so
     * the task can tell an empty result from an error.
     */
    private ArrayList<CondicaoPagamento> readJSONCondicaoPagamento(Request request) {
        Response response = null;
        try {
            response = httpClient.newCall(request).execute();
        } catch (Exception e) {
            Constants.errors.setCondicaoDePagamento("Erro ao sincronizar condição de pagamento");
            Constants.errors.setCondicaoDePagamentoRequest("Baixar");
            // Marks ref as failed, so the task flags the error and requests no more pages.
            ref.setData("");
            ref.setStatus("error");
            return null;
        }

        String line = "";
        ArrayList<CondicaoPagamento> condicoes = null;
        if (response.code() != HttpURLConnection.HTTP_OK) {

            try {
                // If the body cannot be read, the error is flagged and line stays empty before the
                // parse below.
                line = response.body().string();
            } catch (Exception er) {
                try {
                    Constants.errors.setCondicaoDePagamento("Erro ao sincronizar condição de pagamento");
                    Constants.errors.setCondicaoDePagamentoRequest("Baixar");
                    er.printStackTrace();
                } catch (Exception e) {
                    Constants.errors.setCondicaoDePagamento("Erro ao sincronizar condição de pagamento");
                    Constants.errors.setCondicaoDePagamentoRequest("Baixar");
                    return condicoes;
                }
            }

            try {
                System.out.println(line);
                JsonNode root = mapper.readTree(line);
                JsonNode dataNode = root.get("data");
                // textValue keeps the plain message, which the task searches for the no-records
                // text.
                ref.setData(dataNode.textValue());
                ref.setStatus(root.get("status").toString());
            } catch (Exception e) {
                Constants.errors.setCondicaoDePagamento("Erro ao sincronizar condição de pagamento");
                Constants.errors.setCondicaoDePagamentoRequest("Baixar");
                ref.setData("");
                ref.setStatus("error");
            }
        } else {

            try {
                line = response.body().string();
            } catch (Exception e) {
                try {
                    Constants.errors.setCondicaoDePagamento("Erro ao sincronizar condição de pagamento");
                    Constants.errors.setCondicaoDePagamentoRequest("Baixar");
                    e.printStackTrace();
                } catch (Exception er) {
                    Constants.errors.setCondicaoDePagamento("Erro ao sincronizar condição de pagamento");
                    Constants.errors.setCondicaoDePagamentoRequest("Baixar");
                    return condicoes;
                }
            }

            try {

                System.out.println(line);
                JsonNode root = mapper.readTree(line);
                JsonNode dataNode = root.get("data");
                JsonNode pagingNode = root.get("paging");
                // Reloaded from the repository, so the offset advanced here builds on the record
                // saved for the previous page.
                ref = espelhos.selectCondicaoPagamentoConfig();
                if (!root.get("status").toString().contains("error")) {
                    if (ref.getTotal() == null) {
                        // On the first page, ref is replaced by the paging object, keeping the
                        // stored datasync, and the next offset becomes one limit_max past zero.
                        // Later pages add limit_max to the saved offset, e.g. 250 + 250 = 500.
                        String storedDatasync = ref.getDatasync();
                        ref = mapper.readValue(pagingNode.toString(), CondicaoPagamentoRef.class);
                        ref.setDatasync(storedDatasync);
                        ref.setOffset(ref.getLimit_max());
                    } else {
                        // Offsets are stored as strings. A non-numeric value makes parseInt throw,
                        // and the catch below then leaves the method returning null.
                        Integer offsetValue = Integer.parseInt(ref.getOffset()) + Integer.parseInt(ref.getLimit_max());
                        ref.setOffset(Integer.toString(offsetValue));
                    }
                }
                ref.setStatus(root.get("status").toString());
                ref.setIdEmpresa("1234");
                // Unlike the non-200 path, data here holds the page's raw JSON array text.
                ref.setData(dataNode.toString());
                if (!root.get("status").toString().contains("error")) {
                    // This is the page-count bound the task checks, e.g. (600 - 1) / 250 rounded
                    // down = 2.
                    indicadorTh = new BigDecimal(ref.getTotal()).subtract(BigDecimal.ONE);
                    // With RoundingMode.DOWN: a total of 1 gives 0 / 250 = 0, so one page; a total
                    // of 251 gives 250 / 250 = 1, so two pages; a total of 0 gives -1 / 250,
                    // truncated toward zero to 0.
                    indicadorTh = indicadorTh.divide(new BigDecimal(ref.getLimit_max()), RoundingMode.DOWN);
                    CondicaoPagamento[] arr = mapper.readValue(dataNode.toString(), CondicaoPagamento[].class);
                    condicoes = new ArrayList<>(Arrays.asList(arr));
                }
                // Saved on every 200 reply, so the reload for the next page sees the advanced
                // offset and the latest status.
                espelhos.insertOrUpdateCondicaoPagamentoConfig(ref);
                if (condicoes == null) {
                    condicoes = new ArrayList<>();
                }
                return condicoes;
            } catch (Exception e) {
                Constants.errors.setCondicaoDePagamento("Erro ao sincronizar condição de pagamento");
                Constants.errors.setCondicaoDePagamentoRequest("Baixar");
            }
        }
        return condicoes;
    }

    /**
     * Writes one page through CondicaoDePagamentoHandlerInsert, resolving ids against the sync_id
     * column of payment_conditions. A null or empty page writes nothing.
     */
    private void storeCondicoesPagamentos(ArrayList<CondicaoPagamento> listCondPag) {
        if (listCondPag != null && listCondPag.size() > 0) {
            CondicaoDePagamentoHandlerInsert handler = new CondicaoDePagamentoHandlerInsert(
                    db,
                    new InMemoryIdResolver(
                            db,
                            "payment_conditions",
                            "sync_id"
                    )
            );

            handler.store(listCondPag);
        }
    }
}
