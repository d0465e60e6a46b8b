/*
 * Downloads estimates from the server page by page and writes them to the local database, keeping
 * the paging state and the last sync date in an OrcamentosRef row through OrcamentosRefRepository.
 * The constructor resets that row and then blocks on a task. The task builds the page URL and
 * calls readJSONOrcamentos, which fetches and parses the reply and updates the paging state. It
 * passes the parsed estimates to storeEstimates, then submits a fresh task for the next page and
 * waits on it. Once the page counter passes the last page index derived from the server's total, a
 * task saves this run's start time as the new sync date.
 */
package br.com.jalbevo.parceiros.network;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import br.com.jalbevo.parceiros.db.OrcamentosRefRepository;
import br.com.jalbevo.parceiros.model.OrcamentosRef;
import br.com.jalbevo.parceiros.refactor.models.Estimate;
import br.com.jalbevo.parceiros.refactor.sync.handlers.EstimateDatabaseHandlerInsert;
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

public class OrcamentoRequestV2 {

    /**
     * Built anew for each page just before readJSONOrcamentos, which reads it, and set to null
     * once that page is stored.
     */
    private OkHttpClient httpClient;
    private ObjectMapper mapper;
    private Context baseContext;
    private SQLiteDatabase db;
    private OrcamentosRef ref;
    private OrcamentosRefRepository espelhos;
    /**
     * Number of pages fetched so far in this run, raised after each page is stored and compared
     * with indicadorTh to decide whether another page is requested.
     */
    private Integer indicadorThCounter;
    /**
     * Index of the last page, recomputed from each successful reply. It starts at 0, so the first
     * page is always requested even though the total is not yet known.
     */
    private BigDecimal indicadorTh;
    /**
     * When non-null it replaces the saved sync date as the data_modificacao filter, but it is only
     * used once a saved sync date exists.
     */
    private String dateLastSync;
    /**
     * Cleared after the first successful page. Both follow-up branches submit the next task the
     * same way, so this only records that the first page has passed.
     */
    private boolean isFirst = true;
    /**
     * Taken when the object is built, before any request, and written as the sync date only after
     * the last page.
     */
    private final Calendar inicioSync = GregorianCalendar.getInstance();

    /**
     * Resets the saved paging state to offset 0 and a null total before the first page. A null
     * total tells readJSONOrcamentos that the reply is the first page and carries the paging data.
     * The constructor blocks until every page is fetched, and sync failures go to Constants.errors
     * instead of being thrown.
     */
    public OrcamentoRequestV2(StorIOSQLite dbStore, Context baseContext, SQLiteDatabase db, String dateLastSync, ObjectMapper mapper) throws ExecutionException, InterruptedException {
        this.dateLastSync = dateLastSync;
        this.db = db;
        this.baseContext = baseContext;
        this.mapper = mapper;
        espelhos = new OrcamentosRefRepository(dbStore);
        this.ref = new OrcamentosRef();
        // The row read here replaces the instance made on the line above. Its paging fields are
        // then overwritten and saved, so readJSONOrcamentos, which reloads the row, sees offset 0
        // and a null total.
        this.ref = espelhos.selectOrcamentoConfig();
        this.ref.setOffset("0");
        this.ref.setTotal(null);
        this.ref.setIdEmpresa("1234");
        espelhos.insertOrUpdateOrcamentosConfig(ref);
        indicadorThCounter = 0;
        indicadorTh = new BigDecimal("0");

        // get returns only after every chained page task has finished, because each task waits on
        // the one it submits.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Future<Void> future = executor.submit(createTaskOrcamentosGet());
        future.get();
        executor.shutdown();
    }

    private Callable<Void> createTaskOrcamentosGet() {

        Callable<Void> callableGet = new Callable<Void>() {
            @Override
            public Void call() {
                try{
                    // Pages are fetched while the counter is at most (total - 1) / limit_max, rounded
                    // toward zero. With total 600 and limit 250 the bound is 2, so offsets 0, 250 and 500
                    // are fetched and the fourth run takes the else branch. With total 0 exactly
                    // one page is fetched.
                    if (indicadorThCounter <= indicadorTh.intValue()) {
                        // Every page asks for 250 estimates with their product and installment
                        // lists. The server's limit_max, not this number, sets the offset step and
                        // the page count.
                        String link = Constants.SERVER_URL_BUCKET + "/v2/orcamentos?limit=250&lista_produtos=1&lista_parcelas=1&";

                        // With a saved sync date, only records changed since then are requested,
                        // and dateLastSync takes precedence when given. With no saved date, the
                        // lixeira=nao filter is sent instead.
                        if (ref.getDatasync() != null) {
                            if (dateLastSync == null) {
                                link = link + "data_modificacao=" + ref.getDatasync() + "&";
                            } else {
                                link = link + "data_modificacao=" + dateLastSync + "&";
                            }
                        } else {
                            link = link + "lixeira=nao&";
                        }

                        if (ref != null && ref.getOffset() == null) {
                            link = link + "offset=" + 0;

                        } else {
                            link = link + "offset=" + ref.getOffset();
                        }

                        URL url;
                        // The sync date format has a space between date and time, which is encoded
                        // here because the URL is built by string concatenation.
                        String linkReplace = link.replace(" ", "%20");
                        url = new URL(linkReplace);

                        // This must be set before readJSONOrcamentos, which reads the client from
                        // this field.
                        httpClient = new OkHttpClient.Builder()
                                .readTimeout(999, TimeUnit.SECONDS)
                                .writeTimeout(999, TimeUnit.SECONDS)
                                .connectTimeout(999, TimeUnit.SECONDS)
                                .retryOnConnectionFailure(true)
                                .build();

                        Request request = UserUtils.ConfigureConnectionOkHttp(baseContext, url);

                        try {
                            // readJSONOrcamentos also replaces ref and indicadorTh, so the status
                            // check and the next page's bound read this reply's values.
                            storeEstimates(readJSONOrcamentos(request));
                            indicadorThCounter++;
                            httpClient = null;

                            // ref.status holds the reply's status node as JSON text, quotes
                            // included, or "error" when reading failed, so containment is tested
                            // rather than equality.
                            if (!ref.getStatus().contains("error")) {
                                // fetch the next page
                                if (indicadorThCounter >= indicadorTh.intValue() && !isFirst) {

                                    // Each page submits and waits on the next from inside its own
                                    // task, so executors nest one level deeper per page until the
                                    // counter passes indicadorTh.
                                    ExecutorService executor = Executors.newSingleThreadExecutor();
                                    Future<Void> future = executor.submit(createTaskOrcamentosGet());
                                    future.get();
                                    executor.shutdown();


                                } else {
                                    isFirst = false;


                                    ExecutorService executor = Executors.newSingleThreadExecutor();
                                    Future<Void> future = executor.submit(createTaskOrcamentosGet());
                                    future.get();
                                    executor.shutdown();

                                }
                            } else {
                                // For non-200 replies, readJSONOrcamentos puts the server's data text
                                // in ref.data. A "no estimates found" reply is therefore not
                                // reported as an error.
                                if (!ref.data.contains("Nenhum orçamento encontrado!")) {
                                    Constants.errors.setOrcamentos("Erro ao sincronizar orçamentos");
                                    Constants.errors.setOrcamentosRequest(" Baixar ");
                                }
                            }
                        } catch (Exception e) {

                            // Every branch below records the same pair of error values. The
                            // rethrow lands in the outer handler, which records them again and
                            // returns without requesting more pages or saving a new sync date.
                            Constants.errors.setOrcamentos("Erro ao sincronizar orçamentos");
                            Constants.errors.setOrcamentosRequest(" Baixar ");
                            e.printStackTrace();
                            if (e.getMessage().contains("timed out")) {
                                Constants.errors.setOrcamentos("Erro ao sincronizar orçamentos");
                                Constants.errors.setOrcamentosRequest(" Baixar ");

                            } else if (e.getMessage().contains("No route to host")) {
                                Constants.errors.setOrcamentos("Erro ao sincronizar orçamentos");
                                Constants.errors.setOrcamentosRequest(" Baixar ");

                            } else {
                                Constants.errors.setOrcamentos("Erro ao sincronizar orçamentos");
                                Constants.errors.setOrcamentosRequest(" Baixar ");
                            }
                            throw e;
                        }
                    } else {

                        // Reached only after the last page. The local time this run started,
                        // written here, becomes the data_modificacao filter of the next sync, and
                        // Locale.ENGLISH keeps its digits ASCII.
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                        ref.setDatasync(formatter.format(inicioSync.getTime()));
                        // This is the only place a new sync date is set. A run that stops on an
                        // error therefore keeps the previous date as the filter for the next
                        // attempt.
                        espelhos.insertOrUpdateOrcamentosConfig(ref);

                    }
                } catch (Exception e) {
                    Constants.errors.setOrcamentos("Erro ao sincronizar orçamentos");
                    Constants.errors.setOrcamentosRequest(" Baixar ");
                    e.printStackTrace();
                }
                return null;
            }
        };
        return callableGet;
    }





    /**
     * Executes the request with httpClient. On HTTP 200 it parses the body into estimates and
     * updates the paging row in ref and in the repository. It returns an empty list when a 200
     * reply's status contains "error", and null for non-200 replies.
     */
    private ArrayList<Estimate> readJSONOrcamentos(Request request) {
        ArrayList<Estimate> estimates = null;
        try {

            Response response = httpClient.newCall(request).execute();
            int code = response.code();
            String line = "";
            if (code == HttpURLConnection.HTTP_OK) {

                System.out.println("Chamada do GET de Orçamentos");
                try {
                    if (response.body() != null) { line = response.body().string();} else { line = null; }
                    System.out.println(line);
                } catch (Exception e) {
                    Constants.errors.setOrcamentos("Erro ao sincronizar orçamentos");
                    Constants.errors.setOrcamentosRequest(" Baixar ");
                    e.printStackTrace();
                    line = "";
                }



                JsonNode root = mapper.readTree(line);
                JsonNode data = root.get("data");
                JsonNode paging = root.get("paging");
                // Reloading the row picks up the offset and total saved by the constructor or by
                // the previous page.
                ref = espelhos.selectOrcamentoConfig();
                if(!root.get("status").toString().contains("error")) {

                    // A null total means the first page since the constructor reset. The reply's
                    // paging becomes the state, keeping the saved sync time, with the offset set
                    // one page ahead. Later pages add limit_max, so offset 250 with limit 250
                    // becomes 500.
                    if (ref.getTotal() == null) {
                        String datasyncSalva = ref.getDatasync();
                        ref = mapper.readValue(paging.toString(), OrcamentosRef.class);
                        ref.setDatasync(datasyncSalva);
                        ref.setOffset(ref.getLimit_max());
                    } else {
                        int novoOffSet = Integer.parseInt(ref.getOffset()) + Integer.parseInt(ref.getLimit_max());
                        ref.setOffset(Integer.toString(novoOffSet));
                    }

                }

                // These are set on every 200 reply, error or not, and saved below, so the caller's
                // status check reads this reply.
                ref.setStatus(root.get("status").toString());
                ref.setIdEmpresa("1234");
                ref.setData(root.get("status").toString());

                if(!root.get("status").toString().contains("error")) {
                    // total and limit_max come from the saved row, which takes them from the first
                    // page's paging data. Later pages therefore reuse the first page's values.
                    indicadorTh = new BigDecimal(ref.getTotal()).subtract(BigDecimal.ONE);
                    indicadorTh = indicadorTh.divide(new BigDecimal(ref.getLimit_max()), RoundingMode.DOWN);

                    // The whole data array is mapped in one call. A mapping failure falls to the
                    // outer catch, which marks ref as an error before this page's offset is saved.
                    Estimate[] estimatesArr = mapper.readValue(data.toString(), Estimate[].class);
                    estimates = new ArrayList<>(Arrays.asList(estimatesArr));
                }
                // The advanced offset is persisted before the caller stores the estimates, so the
                // next page's request reads it back when the row is reloaded.
                espelhos.insertOrUpdateOrcamentosConfig(ref);
                if (estimates == null) {
                    estimates = new ArrayList<>();
                }
            }else {
                try {
                    if (response.body() != null) { line = response.body().string();} else { line = null; }
                } catch (Exception e) {
                    Constants.errors.setOrcamentos("Erro ao sincronizar orçamentos");
                    Constants.errors.setOrcamentosRequest(" Baixar ");
                    e.printStackTrace();

                }
                System.out.println(line);
                JsonNode root = mapper.readTree(line);
                // textValue gives the message without JSON quotes, which is what the caller
                // compares with the no-estimates text.
                ref.setData(root.get("data").textValue());
                ref.setStatus(root.get("status").toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
            Constants.errors.setOrcamentos("Erro ao sincronizar orçamentos");
            Constants.errors.setOrcamentosRequest(" Baixar ");
            // The caller treats this status as a failed page, so no further pages are requested
            // and the sync date is not advanced.
            ref.setStatus("error");
        }

        return estimates;
    }

    /**
     * Only a non-empty list creates the insert handler, which gets the database and one
     * InMemoryIdResolver each for the estimates, clients and products tables.
     */
    private void storeEstimates(ArrayList<Estimate> Estimates) {
        if (Estimates != null && Estimates.size() > 0) {

            EstimateDatabaseHandlerInsert handler = new EstimateDatabaseHandlerInsert(
                    db,
                    new InMemoryIdResolver(db, "estimates"),
                    new InMemoryIdResolver(db, "clients"),
                    new InMemoryIdResolver(db, "products")
            );


            handler.store(Estimates);
        }

    }
}
