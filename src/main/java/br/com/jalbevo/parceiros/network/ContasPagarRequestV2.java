/*
 * Downloads payable bills from the server page by page, 250 at a time, and stores them with their
 * partial payments in the local database. Paging state lives in a ContasPagarRef row that is
 * reloaded and saved around every page: offset, total, page size, status and last sync time. The
 * constructor resets that row and blocks on a task. The task fetches one page, stores it, and
 * submits the next page's task on a new executor. This repeats until the last page index is passed
 * or the reply status contains error. After the last page, the start time of this run is saved so
 * later runs ask only for changes.
 */
package br.com.jalbevo.parceiros.network;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import br.com.jalbevo.parceiros.db.BillPartialRepository;
import br.com.jalbevo.parceiros.db.ContasPagarRefRepository;
import br.com.jalbevo.parceiros.model.ContasPagarRef;
import br.com.jalbevo.parceiros.refactor.models.Bill;
import br.com.jalbevo.parceiros.refactor.models.BillPartial;
import br.com.jalbevo.parceiros.refactor.sync.handlers.BillDatabaseHandler;
import br.com.jalbevo.parceiros.refactor.sync.handlers.BillPartialDatabaseHandler;
import br.com.jalbevo.parceiros.refactor.sync.util.InMemoryIdHandlerByName;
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
import okhttp3.ResponseBody;

public class ContasPagarRequestV2 {
    /**
     * Modification date from the caller. When set, it is used instead of the stored sync time in
     * the data_modificacao filter.
     */
    private String dateLastSync;
    /**
     * Number of pages already read, which is also the index of the page being requested.
     */
    private Integer indicadorThCounter;
    /**
     * Index of the last page, recomputed from each reply. It is 0 before the first reply, so the
     * first page is always requested.
     */
    private BigDecimal indicadorTh;
    private BillPartialRepository repository;
    private ContasPagarRefRepository espelhos;
    private ContasPagarRef ref;
    private OkHttpClient httpClient;
    private SQLiteDatabase db;
    private Context baseContext;
    private ObjectMapper mapper;
    /**
     * Cleared after the first page. Both branches of the paging check request the next page, so
     * this flag only changes which branch runs.
     */
    private boolean isFirst = true;
    /**
     * Captured when the object is built, before any page is read, so a bill changed on the server
     * during the download is still fetched by the next run.
     */
    private final Calendar dataInicioSync = GregorianCalendar.getInstance();

    public ContasPagarRequestV2(StorIOSQLite dbStore, Context context, SQLiteDatabase db, boolean primeiraRequisicao, String data_sync, ObjectMapper mapper) throws ExecutionException, InterruptedException {
        dateLastSync = data_sync;
        repository = new BillPartialRepository(dbStore);
        this.db = db;
        this.baseContext = context;
        espelhos = new ContasPagarRefRepository(dbStore);
        // Deleting the stored config drops the saved sync time, so the first page is requested
        // without a data_modificacao filter and the whole list is downloaded.
        if (primeiraRequisicao) {
            espelhos.deleteContasPagarConfig();
        }
        ref = new ContasPagarRef();
        // The selected row replaces the new object. Offset and total are then reset so paging
        // starts at 0 and the first reply supplies the totals.
        ref = espelhos.selectContasPagarConfig();
        ref.setOffset("0");
        ref.setTotal(null);
        ref.setIdEmpresa("1234");
        espelhos.insertOrUpdateContasPagarConfig(ref);
        indicadorThCounter = 0;
        indicadorTh = new BigDecimal("0");

        this.mapper = mapper;

        ExecutorService executor = Executors.newSingleThreadExecutor();
        Future<Void> submeter = executor.submit(createTaskContasPagarGet());
        try {
            submeter.get();
            executor.shutdown();
        } catch (ExecutionException | InterruptedException e) {
            throw e;
        }
    }

    private Callable<Void> createTaskContasPagarGet() {
        Callable<Void> task = new Callable<Void>() {
            @Override
            public Void call() {
                try {

                    // <= because indicadorTh is the index of the last page, counted from 0.
                    if (indicadorThCounter <= indicadorTh.intValue()) {
                        String myURLString = "";
                        // With no saved sync time the full list is requested. Otherwise only bills
                        // modified since the caller's date or the saved one are requested.
                        if (ref.getDatasync() == null) {
                            myURLString = Constants.SERVER_URL_BUCKET + "/v2/".concat("contas-pagar?limit=" + 250 + "&parciais=1&lixeira=nao&");
                        } else {
                            if (dateLastSync == null) {
                                myURLString = Constants.SERVER_URL_BUCKET + "/v2/".concat("contas-pagar?limit=" + 250 + "&parciais=1&" + "data_modificacao=" + ref.getDatasync() + "&");
                            } else {
                                myURLString = Constants.SERVER_URL_BUCKET + "/v2/".concat("contas-pagar?limit=" + 250 + "&parciais=1&" + "data_modificacao=" + dateLastSync + "&");
                            }
                        }
                        // A missing offset is sent as 0. The constructor sets it to "0", so the
                        // first request starts at the beginning.
                        if (ref != null && ref.getOffset() == null) {
                            myURLString += "offset=" + 0;
                        } else {
                            myURLString += "offset=" + ref.getOffset();
                        }
                        // Sync times are formatted yyyy-MM-dd HH:mm:ss, so the space inside them
                        // must be encoded for the URL.
                        myURLString = myURLString.replace(" ", "%20");
                        URL myURL = new URL(myURLString);
                        // A new client is built for each page, with 999-second timeouts, and is
                        // dropped after the page is read.
                        httpClient = new OkHttpClient.Builder()
                                .readTimeout(999, TimeUnit.SECONDS)
                                .writeTimeout(999, TimeUnit.SECONDS)
                                .connectTimeout(999, TimeUnit.SECONDS)
                                .retryOnConnectionFailure(true)
                                .build();
                        Request request = UserUtils.ConfigureConnectionOkHttp(baseContext, myURL);
                        try {
                            // readJSONContasPag throws on a failed call or an unreadable reply,
                            // which ends the chain without saving a sync time. A non-200 reply
                            // instead returns null and sets the status.
                            ArrayList<Bill> contasPagar = readJSONContasPag(request);
                            storeContasPag(contasPagar);
                            // Counted only after storing, so a page whose store throws is not
                            // counted.
                            indicadorThCounter++;
                            httpClient = null;

                            // request the next page until the server reports an error
                            if (!ref.getStatus().contains("error")) {
                                // Whichever branch runs, the next task repeats the page check.
                                // With total 600 and limit 250, the offsets requested are 0, 250
                                // and 500. After the third page the counter is 3, above the last
                                // index 2, so the next task saves the sync time instead of
                                // requesting another page.
                                if (indicadorThCounter >= indicadorTh.intValue() && !isFirst) {
                                    ExecutorService executor_consulta = Executors.newSingleThreadExecutor();
                                    Future<Void> submeter_consulta = executor_consulta.submit(createTaskContasPagarGet());
                                    try {
                                        submeter_consulta.get();
                                        executor_consulta.shutdown();
                                    } catch (ExecutionException | InterruptedException e) {
                                        throw e;
                                    }
                                } else {
                                    isFirst = false;
                                    ExecutorService executor_consulta = Executors.newSingleThreadExecutor();
                                    Future<Void> submeter_consulta = executor_consulta.submit(createTaskContasPagarGet());
                                    try {
                                        submeter_consulta.get();
                                        executor_consulta.shutdown();
                                    } catch (ExecutionException | InterruptedException e) {
                                        throw e;
                                    }
                                }
                            }


                        } catch (Exception e) {
                            Constants.errors.setContasPagar();
                            Constants.errors.setContasPagarRequest(" Baixar ");
                            e.printStackTrace();
                            if (!e.getMessage().contains("timed out")) {
                                if (e.getMessage().contains("No route to host")) {
                                    Constants.errors.setContasPagar();
                                    Constants.errors.setContasPagarRequest(" Baixar ");
                                } else {
                                    Constants.errors.setContasPagar();
                                    Constants.errors.setContasPagarRequest(" Baixar ");
                                }
                            } else {
                                Constants.errors.setContasPagar();
                                Constants.errors.setContasPagarRequest(" Baixar ");
                            }
                            // Rethrown to the outer catch, which only records it. The sync time is
                            // not stamped, so the next run asks again from the same saved sync
                            // time.
                            throw e;
                        }
                    } else {
                        SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                        // Reached only after every page was read. Stamping the time this run started
                        // makes the next run fetch only bills modified since then.
                        ref.setDatasync(simpleDate.format(dataInicioSync.getTime()));
                        espelhos.insertOrUpdateContasPagarConfig(ref);
                    }
                } catch (Exception e) {
                    Constants.errors.setContasPagar();
                    Constants.errors.setContasPagarRequest(" Baixar ");
                    e.printStackTrace();
                }
                return null;
            }
        };
        return task;
    }

    /**
     * Runs the request and, on HTTP 200, parses data and paging, updates the paging row,
     * recomputes the last page index and maps data into bills. Returns those bills, or an empty
     * list if data fails to map. Returns null for a non-200 reply, whose status is kept on ref to
     * stop the chain. Any other failure is rethrown as a RuntimeException.
     */
    private ArrayList<Bill> readJSONContasPag(Request request) {
        ArrayList<Bill> contasPagar = null;
        Response response = null;
        JsonNode data;
        try {
            response = httpClient.newCall(request).execute();
            if (response.code() == HttpURLConnection.HTTP_OK) {
                // Success
                System.out.println("Chamada do GET de Contas a pagar");
                String output_json = null;
                ResponseBody bodyResponse = null;
                try {
                    if (response.body() != null) {
                        bodyResponse = response.body();
                        output_json = bodyResponse.string();
                    }
                } catch (Exception e) {
                    Constants.errors.setContasPagar();
                    Constants.errors.setContasPagarRequest(" Baixar ");
                    e.printStackTrace();
                }
                System.out.println(output_json);
                JsonNode jsonResponse = mapper.readTree(output_json);
                 data = jsonResponse.get("data");
                JsonNode paging = jsonResponse.get("paging");

                // Reloaded so that the offset and total saved after the previous page are the base
                // for this page.
                ref = espelhos.selectContasPagarConfig();

                // Total is null only on the first page of a run, because the constructor clears
                // it. The paging object then becomes the new row, keeping the saved sync time, and
                // the next offset is one page size.
                if (ref.getTotal() == null) {
                    String datasync = ref.getDatasync();
                    ref = mapper.readValue(paging.toString(), ContasPagarRef.class);
                    ref.setDatasync(datasync);
                    ref.setOffset(ref.getLimit_max());
                } else {
                    // Later pages add one page size, so an offset of 250 with a limit of 250
                    // becomes 500.
                    int offset = Integer.parseInt(ref.getOffset()) + Integer.parseInt(ref.getLimit_max());
                    ref.setOffset(Integer.toString(offset));
                }

                // toString keeps the JSON quotes around a text status.
                ref.setStatus(jsonResponse.get("status").toString());
                ref.setIdEmpresa("1234");
                ref.setData(data.toString());
                // Index of the last page, (total - 1) / limit rounded down: total 600 and limit 250
                // give 2, total 500 gives 1. Pages are counted from 0, so no page past the end is
                // requested.
                indicadorTh = new BigDecimal(ref.getTotal()).subtract(BigDecimal.ONE);
                indicadorTh = indicadorTh.divide(new BigDecimal(ref.getLimit_max()),
                        RoundingMode.DOWN);

                // Persisted before the bills are parsed. A page whose data fails to parse gets an
                // error status, which ends the chain without stamping the sync time.
                espelhos.insertOrUpdateContasPagarConfig(ref);

                Bill[] bills = null;
                try {
                    bills = mapper.readValue(data.toString(), Bill[].class);
                } catch (Exception e) {
                    // Quoted to match how statuses from replies are stored, so the check after
                    // storing stops the chain.
                    ref.setStatus("\"error\"");
                    Constants.errors.setContasPagar();
                    Constants.errors.setContasPagarRequest(" Baixar ");
                    e.printStackTrace();
                }

                if (bills != null) {
                    contasPagar = new ArrayList<>(Arrays.asList(bills));
                } else {
                    contasPagar = new ArrayList<Bill>();
                }

            } else {
                String output_json = null;
                ResponseBody bodyResponse = null;
                try {
                    if (response.body() != null) {
                        bodyResponse = response.body();
                        output_json = bodyResponse.string();
                    }
                } catch (Exception e) {
                    Constants.errors.setContasPagar();
                    Constants.errors.setContasPagarRequest(" Baixar ");
                    e.printStackTrace();
                }
                System.out.println(output_json);
                JsonNode jsonResponse = mapper.readTree(output_json);
                data = jsonResponse.get("data");
                // Only the in-memory ref changes here and it is not saved. Its status ends the
                // chain after this method returns null.
                ref.setStatus(jsonResponse.get("status").toString());
                ref.setData(data.textValue());
            }
        } catch (Exception e) {
            Constants.errors.setContasPagar();
            Constants.errors.setContasPagarRequest(" Baixar ");
            throw new RuntimeException(e);
        }
        return contasPagar;
    }

    /**
     * For each bill that carries a parciais list, the stored partial payments for its server id
     * are deleted and replaced by the new ones. Bills whose parciais is null keep the partial
     * payments already stored. Partials are stored before the bills themselves. The bills go
     * through BillDatabaseHandler with id resolvers for bills, clients and bank accounts, and for
     * categories looked up by name.
     */
    private void storeContasPag(ArrayList<Bill> contasStore) {
        if (contasStore != null && contasStore.size() > 0) {
            List<BillPartial> billsPartial = new ArrayList<>();
            for (Bill bill : contasStore) {
                if(bill.parciais != null){
                    repository.deleteAllFromBillPagamentos(bill.syncId);
                    billsPartial.addAll(bill.parciais);
                }
            }
            storeBillsPartial(billsPartial);
            new BillDatabaseHandler(db,
                    new InMemoryIdResolver(db, "bills"),
                    new InMemoryIdResolver(db, "clients"),
                    new InMemoryIdResolver(db, "bank_accounts"),
                    new InMemoryIdHandlerByName(db, "financial_categories"),
                    1
            ).store(contasStore);
        }
    }

    /**
     * Stores the partial payments, passing "contapag" and an id resolver over bills_partial.
     */
    private void storeBillsPartial(final List<BillPartial> billsPartial) {
        new BillPartialDatabaseHandler(db, "contapag", new InMemoryIdResolver(db, "bills_partial")).store(billsPartial);
    }

}
