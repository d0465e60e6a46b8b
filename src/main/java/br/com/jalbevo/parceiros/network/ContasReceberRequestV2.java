/*
 * Downloads receivable bills from the server in pages of 250 and stores each page, along with its
 * partial payments, in the local SQLite database. The paging state (offset, total, page size,
 * status and last sync date) lives in a ContasReceberRef that is saved through
 * ContasReceberRefRepository. The constructor resets the offset and total and then blocks on a
 * chain of tasks, each run on a fresh executor. readJSONContasRec advances the saved offset and
 * recomputes indicadorTh from the response. The task then advances its counter and starts the next
 * one unless the status holds an error. Requests filter by data_modificacao once a sync date
 * exists, or by lixeira=nao before the first full sync. Failures set the Constants.errors fields
 * with the " Baixar " label.
 */
package br.com.jalbevo.parceiros.network;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import br.com.jalbevo.parceiros.db.BillPartialRepository;
import br.com.jalbevo.parceiros.db.ContasReceberRefRepository;
import br.com.jalbevo.parceiros.model.ContasReceberRef;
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
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ContasReceberRequestV2 {

    private OkHttpClient httpClient;
    private Context baseContext;
    private ContasReceberRefRepository espelhos;
    /**
     * The in-memory paging config; readJSONContasRec replaces it on every page with the saved
     * copy, updated from the response.
     */
    private ContasReceberRef ref;
    /**
     * When non-null, this replaces the saved datasync as the data_modificacao filter. It is only
     * used if a saved datasync exists.
     */
    private String dateLastSync;
    private SQLiteDatabase db;
    private ObjectMapper mapper;
    private BillPartialRepository partialRepository;

    /**
     * Index of the last page to fetch, counting from zero. It stays 0 until the first response
     * supplies the total.
     */
    private BigDecimal indicadorTh;
    private Integer indicadorThCounter;
    /**
     * Cleared after the first page; the task uses it only to choose between two branches that both
     * start the next page.
     */
    private boolean isFirst = true;
    /**
     * Captured at construction, so the stamped datasync is the start of this run. Rows modified
     * while the pages are being read therefore fall after the filter on the next sync.
     */
    private final Calendar inicioSync = GregorianCalendar.getInstance();

    public ContasReceberRequestV2(StorIOSQLite dbS, Context context, SQLiteDatabase db, boolean isForced, String dateLastSync, ObjectMapper mapper) throws ExecutionException, InterruptedException {

        this.dateLastSync = dateLastSync;
        partialRepository = new BillPartialRepository(dbS);

        this.db = db;
        baseContext = context;
        espelhos = new ContasReceberRefRepository(dbS);
        // A forced sync clears the saved config before it is read back below.
        if (isForced) {
            espelhos.deleteContasReceberConfig();
        }
        ref = new ContasReceberRef();
        ref = espelhos.selectContasReceberConfig();
        // The offset is reset to 0 and the total to null, so the first response takes its paging
        // data from the server instead of stepping the saved offset.
        ref.setOffset("0");
        ref.setTotal(null);
        ref.setIdEmpresa("1234");
        espelhos.insertOrUpdateContasReceberConfig(ref);
        indicadorThCounter = 0;
        indicadorTh = new BigDecimal("0");
        this.mapper = mapper;


        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.submit(createTaskContasReceberGet()).get();
        executor.shutdown();

    }

    /**
     * Fetches one page, stores it, then recurses on a fresh executor until the page counter passes
     * (total - 1) / limit.
     */
    private Callable<Void> createTaskContasReceberGet() {
        return new Callable<Void>() {
            public Void call() {

                try {
                    // indicadorTh is (total - 1) / limit rounded down, so indicadorTh + 1 pages
                    // are fetched. With total 600 and limit 250, indicadorTh is 2, offsets 0, 250
                    // and 500 are read, and the chain stops when the counter reaches 3. datasync
                    // is stamped only on this path, so a chain cut short by an error keeps the old
                    // filter date.
                    if (indicadorThCounter > indicadorTh.intValue()) {
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                        ref.setDatasync(sdf.format(inicioSync.getTime()));
                        espelhos.insertOrUpdateContasReceberConfig(ref);
                        return null;
                    }

                    String query = "";
                    if (ref.getDatasync() != null) {
                        if (dateLastSync == null) {
                            // The saved sync date is used unless the caller passed its own.
                            query += "data_modificacao=" + ref.getDatasync() + "&";
                        } else {
                            query += "data_modificacao=" + dateLastSync + "&";
                        }
                    }else{
                        // Before any sync date has been stamped, the whole list is fetched with
                        // only this filter.
                        query += "lixeira=nao&";
                    }

                    String url_ = Constants.SERVER_URL_BUCKET + "/v2/contas-receber?limit=250&parciais=1&" + query;
                    // A null offset falls back to 0.
                    if (ref != null && ref.getOffset() == null) {
                        url_ += "offset=" + 0;
                    } else {
                        url_ += "offset=" + ref.getOffset();
                    }

                    // The space inside a "yyyy-MM-dd HH:mm:ss" sync date would break the URL, so
                    // it is encoded as %20.
                    url_ = url_.replace(" ", "%20");
                    URL url = new URL(url_);
                    // A new client is built for each page, with 999-second timeouts and retries on
                    // connection failure.
                    httpClient = new OkHttpClient.Builder()
                            .readTimeout(999, TimeUnit.SECONDS)
                            .writeTimeout(999, TimeUnit.SECONDS)
                            .connectTimeout(999, TimeUnit.SECONDS)
                            .retryOnConnectionFailure(true)
                            .build();

                    Request request = UserUtils.ConfigureConnectionOkHttp(baseContext, url);

                    try {
                        storeContasRec(readJSONContasRec(request));
                        // Advanced only after the page has been stored, so the stop check in the
                        // next task counts stored pages.
                        indicadorThCounter++;
                        httpClient = null;
                        // readJSONContasRec sets an error status on exceptions and on bills that
                        // fail to parse; either one ends the chain here, and datasync is not
                        // stamped.
                        if (!ref.getStatus().contains("error")) {

                            // Both branches submit the next page; the stop condition is checked at
                            // the top of the next task.
                            if (indicadorThCounter >= indicadorTh.intValue() && !isFirst) {
                                ExecutorService executor = Executors.newSingleThreadExecutor();
                                executor.submit(createTaskContasReceberGet()).get();
                                executor.shutdown();
                            } else {
                                isFirst = false;
                                ExecutorService executor = Executors.newSingleThreadExecutor();
                                executor.submit(createTaskContasReceberGet()).get();
                                executor.shutdown();
                            }

                        }
                    } catch (Exception e) {
                        Constants.errors.setContasReceber("Erro ao sincronizar contas a receber");
                        Constants.errors.setContasReceberRequest(" Baixar ");
                        e.printStackTrace();
                        if (e.getMessage().contains("timed out")) {
                            Constants.errors.setContasReceber("Erro ao sincronizar contas a receber");
                            Constants.errors.setContasReceberRequest(" Baixar ");
                        } else {
                            if (e.getMessage().contains("No route to host")) {
                                Constants.errors.setContasReceber("Erro ao sincronizar contas a receber");
                                Constants.errors.setContasReceberRequest(" Baixar ");
                            }
                            Constants.errors.setContasReceber("Erro ao sincronizar contas a receber");
                            Constants.errors.setContasReceberRequest(" Baixar ");
                        }
                        throw e;
                    }
                } catch (Exception e) {
                    Constants.errors.setContasReceber("Erro ao sincronizar contas a receber");
                    Constants.errors.setContasReceberRequest(" Baixar ");
                    e.printStackTrace();
                }

                return null;
            }
        };
    }

    /**
     * On 200, advances the saved offset and returns the page's bills. That list is empty, with an
     * error status, if they can't be parsed. On any other code, or on an error, it returns null
     * and leaves the error text and status only in the in-memory ref.
     */
    private ArrayList<Bill> readJSONContasRec(Request request) {
        ArrayList<Bill> contas_ar = null;
        Response response;

        try {
            response = httpClient.newCall(request).execute();

            int responseCode = response.code();

            String inputLine = "";

            if (responseCode == HttpURLConnection.HTTP_OK) {

                try {
                    inputLine = response.body() != null ? response.body().string() : null;
                } catch (Exception e) {
                    Constants.errors.setContasReceber("Erro ao sincronizar contas a receber");
                    Constants.errors.setContasReceberRequest(" Baixar ");
                    e.printStackTrace();
                }

                System.out.println(inputLine);

                JsonNode root = mapper.readTree(inputLine);
                JsonNode data = root.get("data");
                JsonNode paging = root.get("paging");

                // The saved copy is reloaded, so any in-memory change from an earlier non-200
                // reply is discarded.
                ref = espelhos.selectContasReceberConfig();
                if (ref.getTotal() == null) {
                    String datasync = ref.getDatasync();
                    // On the first page the paging object replaces ref entirely, with only
                    // datasync carried over, and the offset is set to one page ahead (limit_max).
                    ref = mapper.readValue(paging.toString(), ContasReceberRef.class);
                    ref.setDatasync(datasync);
                    ref.setOffset(ref.getLimit_max());
                } else {
                    int limit_int = Integer.parseInt(ref.getLimit_max());
                    int offset_int = Integer.parseInt(ref.getOffset());
                    // Later pages step the offset by one page size, so with a limit of 250 an
                    // offset of 250 becomes 500.
                    offset_int += limit_int;
                    ref.setOffset(Integer.toString(offset_int));
                }
                // toString keeps the JSON quotes around a string status, the same form as the
                // "\"error\"" value set below.
                ref.setStatus(root.get("status").toString());
                ref.setIdEmpresa("1234");
                ref.setData(data.toString());

                // Rounds toward zero, so total 100 with limit 250 gives 99 / 250 = 0, and exactly
                // one page is read. Total 0 gives -1 / 250, which also rounds to 0.
                indicadorTh = new BigDecimal(ref.getTotal()).subtract(BigDecimal.ONE);
                indicadorTh = indicadorTh.divide(new BigDecimal(ref.getLimit_max()), RoundingMode.DOWN);

                // Saved before the bills are parsed. A page whose bills fail to parse gets an
                // error status, which ends the chain without stamping datasync.
                espelhos.insertOrUpdateContasReceberConfig(ref);

                Bill[] bill = null;
                try {
                    bill = mapper.readValue(data.toString(), Bill[].class);
                } catch (Exception e) {
                    ref.setStatus("\"error\"");
                    Constants.errors.setContasReceber("Erro ao sincronizar contas a receber");
                    Constants.errors.setContasReceberRequest(" Baixar ");
                    e.printStackTrace();
                }

                if (bill != null) {
                    contas_ar = new ArrayList<>(Arrays.asList(bill));
                } else {
                    contas_ar = new ArrayList<>();
                }

            } else {
                try {
                    inputLine = response.body() != null ? response.body().string() : null;
                } catch (Exception e) {
                    Constants.errors.setContasReceber("Erro ao sincronizar contas a receber");
                    Constants.errors.setContasReceberRequest(" Baixar ");
                    e.printStackTrace();
                }

                System.out.println(inputLine);

                // The reply to a non-200 code must still be JSON with data and status; the method
                // returns null, so nothing is stored for this page.
                JsonNode root = mapper.readTree(inputLine);
                JsonNode data = root.get("data");

                ref.setData(data.textValue());
                ref.setStatus(root.get("status").toString());
            }

        } catch (Exception e) {
            Constants.errors.setContasReceber("Erro ao sincronizar contas a receber");
            Constants.errors.setContasReceberRequest(" Baixar ");
            // Any exception, including an unparseable body, marks the in-memory status as an
            // error, and the chain stops.
            ref.setStatus("\"error\"");
        }

        return contas_ar;
    }

    /**
     * Pages that are null or empty are ignored.
     */
    private void storeContasRec(ArrayList<Bill> data) {
        if (data == null || data.size() <= 0) return;

        List<BillPartial> allBillPartials = new ArrayList<>();
        for (Bill bill : data) {
            if (bill.parciais != null) {
                // Replace the stored partials of this bill
                partialRepository.deleteAllFromBillRecebimentos(bill.syncId);

                allBillPartials.addAll(bill.parciais);
            }
        }

        // All partials from the page are written before the bills, in one call.
        storeBillsPartial(allBillPartials);

        // Bills are stored through handlers that map ids for bills, clients and bank accounts, and
        // financial categories by name.
        new BillDatabaseHandler(
                db,
                new InMemoryIdResolver(db, "bills"),
                new InMemoryIdResolver(db, "clients"),
                new InMemoryIdResolver(db, "bank_accounts"),
                new InMemoryIdHandlerByName(db, "financial_categories"),
                1
        ).store(data);
    }

    private void storeBillsPartial(List<BillPartial> data) {
        // Partials are written to the bills_partial table, with their ids mapped by an
        // InMemoryIdResolver over that table.
        new BillPartialDatabaseHandler(
                db,
                "contarec",
                new InMemoryIdResolver(db, "bills_partial")
        ).store(data);
    }
}
