/*
 * Uploads a list of payable bills to the server one at a time with HTTP PUT, and marks each bill
 * the server accepts as synced in the local bills table. The constructor runs a task on a
 * single-thread executor and blocks until it finishes. Each task sends the bill at
 * indicadorThCounter and reads the reply, which advances the counter and copies the returned
 * server id onto the bill. It then stores that bill, submits a fresh task on a new executor for
 * the next bill and waits for it. Progress lives in shared fields, so one object handles one list,
 * and failures are recorded in Constants.errors rather than thrown to the caller.
 */
package br.com.jalbevo.parceiros.network;

import android.content.ContentValues;
import android.content.Context;

import br.com.jalbevo.parceiros.refactor.models.Bill;
import br.com.jalbevo.parceiros.refactor.parser.BillParser;
import br.com.jalbevo.parceiros.util.Constants;
import br.com.jalbevo.parceiros.util.UserUtils;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.base.Charsets;
import com.pushtorefresh.storio3.sqlite.StorIOSQLite;
import com.pushtorefresh.storio3.sqlite.queries.UpdateQuery;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class ContasPagarPutRequestV2 {

    /**
     * Index of the next bill to send. readJSONContasPag advances it before parsing, so while a
     * reply is handled the current bill sits at indicadorThCounter - 1.
     */
    private Integer indicadorThCounter;
    /**
     * Number of bills in the list. The chain stops when the counter equals it, so an empty list
     * sends no request at all.
     */
    private BigDecimal indicadorTh;
    /**
     * Today's date as yyyy-MM-dd, taken once when the object is built and passed to the serializer
     * for every bill in the run.
     */
    private String dataEmissao = new SimpleDateFormat("yyyy-MM-dd",
            Locale.ENGLISH).format(GregorianCalendar.getInstance().getTime());
    private List<Bill> contasPagar;
    private Context baseContext;
    /**
     * Shared between the task and its outer catch, so a connection left open by an exception can
     * be disconnected there.
     */
    private HttpURLConnection myURLConnection;
    private DecimalFormat decimalFormat;
    private StorIOSQLite dbStore;
    private ObjectMapper mapper;
    /**
     * Kept as fields, not locals, because readJSONContasPag reads CreateFinished for the current
     * bill after the body was built.
     */
    private boolean CreateFinished = false;
    /**
     * Set for a bill that is finished, already has a server id and is not deleted. It is passed to
     * the serializer together with CreateFinished.
     */
    private boolean BeFinished = false;

    public ContasPagarPutRequestV2(StorIOSQLite dbStore, Context context, List<Bill> contasPagar, ObjectMapper mapper) throws ExecutionException, InterruptedException {
        // US symbols with '.' so amounts never get a locale comma. "#.##" keeps at most two
        // decimals and no grouping, so 1234.567 is written as 1234.57 and 3.0 as 3.
        DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols(Locale.US);
        otherSymbols.setDecimalSeparator('.');
        this.decimalFormat = new DecimalFormat("#.##", otherSymbols);

        this.contasPagar = contasPagar;
        this.baseContext = context;
        this.dbStore = dbStore;
        indicadorThCounter = 0;
        indicadorTh = new BigDecimal(contasPagar.size());

        this.mapper = mapper;

        // get blocks the constructor until the whole chain of bills has run, because every task
        // waits on the task it submits.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Future<Void> submeter = executor.submit(createTaskContasPagPut());
        try {
            submeter.get();
            executor.shutdown();
        } catch (ExecutionException | InterruptedException e) {
            throw e;
        }
    }

    private Callable<Void> createTaskContasPagPut() {
        Callable<Void> task = new Callable<Void>() {
            @Override
            public Void call() {
                try {
                    // Integer compared with a boxed int. When the counter equals the list size
                    // every bill has been handled, and the task returns without making a request.
                    if (!indicadorThCounter.equals(indicadorTh.intValue())) {
                        URL myURL;
                        String id_conta_pag = String.valueOf(contasPagar.get(indicadorThCounter).syncId);
                        myURL = new URL(Constants.SERVER_URL_BUCKET + "/v2/".concat("contas-pagar/" + id_conta_pag));
                        myURLConnection = (HttpURLConnection) myURL.openConnection();
                        // The connection is configured for a PUT with a JSON body before anything
                        // is written to it.
                        UserUtils.ConfigureConnection(0, "PUT", "json", myURLConnection, baseContext);
                        // flags are evaluated per bill
                        BeFinished = false;
                        CreateFinished = false;
                        // BeFinished needs a server id and CreateFinished needs its absence, so at
                        // most one of the two flags is true for a bill.
                        if(contasPagar.get(indicadorThCounter).finished && contasPagar.get(indicadorThCounter).syncId != null && !contasPagar.get(indicadorThCounter).deleted) {
                            BeFinished = true;
                        }
                        // A finished bill with no server id is created first. It is settled
                        // afterwards in readJSONContasPag, once the response carries its id.
                        if (contasPagar.get(indicadorThCounter).finished && contasPagar.get(indicadorThCounter).syncId == null) {
                            CreateFinished = true;
                        }
                        String body = BillParser.serializeExpenseBill(contasPagar.get(indicadorThCounter), dataEmissao, decimalFormat, BeFinished, CreateFinished).toString();
                        // Write failures are only recorded, so the code still goes on to read the
                        // response code.
                        writeContent(myURLConnection, body);
                        try {
                            // Returns null on a non-200 reply or on any error while reading.
                            // storeContasPag then skips the bill, and the next bill is still sent
                            // because the counter was already advanced.
                            ArrayList<Bill> contasStored = readJSONContasPag(myURLConnection);
                            storeContasPag(contasStored);
                            myURLConnection.disconnect();
                            myURLConnection = null;
                            // send the next bill of the list
                            if (!indicadorThCounter.equals(indicadorTh.intValue())) {
                                ExecutorService executor_consulta = Executors.newSingleThreadExecutor();
                                Future<Void> submeter_consulta = executor_consulta.submit(createTaskContasPagPut());
                                try {
                                    submeter_consulta.get();
                                    executor_consulta.shutdown();
                                } catch (ExecutionException | InterruptedException e) {
                                    throw e;
                                }
                            }
                        } catch (Exception e) {
                            Constants.errors.setContasPagar();
                            Constants.errors.setContasPagarRequest(" Atualizar ");
                            e.printStackTrace();
                            if (!e.getMessage().contains("timed out")) {
                                if (e.getMessage().contains("No route to host")) {
                                    Constants.errors.setContasPagar();
                                    Constants.errors.setContasPagarRequest(" Atualizar ");
                                } else {
                                    Constants.errors.setContasPagar();
                                    Constants.errors.setContasPagarRequest(" Atualizar ");
                                }
                            } else {
                                Constants.errors.setContasPagar();
                                Constants.errors.setContasPagarRequest(" Atualizar ");
                            }
                            // Rethrown to the outer catch, which disconnects and returns, so the
                            // bills after this one are not sent in this run.
                            throw e;
                        }
                    }
                } catch (Exception e) {
                    Constants.errors.setContasPagar();
                    Constants.errors.setContasPagarRequest(" Atualizar ");
                    e.printStackTrace();
                    // The connection is null once a handled bill closed it, so it is disconnected
                    // here only when an exception came before that point.
                    if (myURLConnection != null) {
                        myURLConnection.disconnect();
                        myURLConnection = null;
                    }
                }
                return null;
            }
        };
        return task;
    }

    /**
     * Advances the counter, then on HTTP 200 reads one line of the body. That line must be a JSON
     * object whose data field holds id_conta_pag, and the id is written onto the current bill. For
     * a bill created already finished, ContasPagarLiquidarPutRequestV2 is then built with the bill
     * now carrying its id. A failure there is only recorded, and the bill is still returned.
     * Returns a one-element list with the bill, or null for any other status or error.
     */
    private ArrayList<Bill> readJSONContasPag(HttpURLConnection myURLConnection) {
        ArrayList<Bill> contasPagar_return = null;
        try {
            // Incremented first, even when the request failed, so the chain never sends the same
            // bill twice.
            indicadorThCounter++;
            if (myURLConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                // Success
                String output_json = "";
                BufferedReader br = null;
                br = new BufferedReader(new InputStreamReader((myURLConnection.getInputStream()), Charsets.UTF_8));
                try {
                    // Only the first line is read, so the JSON reply must arrive on a single line.
                    output_json = br.readLine();
                } catch (Exception e) {
                    Constants.errors.setContasPagar();
                    Constants.errors.setContasPagarRequest(" Atualizar ");
                    e.printStackTrace();
                }
                br.close();
                System.out.println(output_json);
                JsonNode jsonResponse = mapper.readTree(output_json);
                JsonNode data = jsonResponse.get("data");
                // The server id is set on the in-memory bill so that storeContasPag can write it
                // to sync_id.
                contasPagar.get(indicadorThCounter - 1).syncId=(data.get("id_conta_pag").intValue());
                if(CreateFinished) {
                    try {
                        new ContasPagarLiquidarPutRequestV2(dbStore, baseContext, contasPagar.get(indicadorThCounter - 1));
                    }catch (Exception e) {
                        Constants.errors.setContasPagar();
                        Constants.errors.setContasPagarRequest(" Atualizar ");
                        e.printStackTrace();
                    }
                }
                contasPagar_return = new ArrayList<Bill>();
                contasPagar_return.add(contasPagar.get(indicadorThCounter - 1));
            } else {
                String output_json = "";
                BufferedReader br = null;
                br = new BufferedReader(new InputStreamReader((myURLConnection.getErrorStream()), Charsets.UTF_8));
                try {
                    output_json = br.readLine();
                } catch (Exception e) {
                    Constants.errors.setContasPagar();
                    Constants.errors.setContasPagarRequest(" Atualizar ");
                    e.printStackTrace();
                }
                System.out.println(output_json);
                Constants.errors.setContasPagar();
                Constants.errors.setContasPagarRequest(" Atualizar ");
                br.close();
            }
        } catch (Exception e) {
            Constants.errors.setContasPagar();
            Constants.errors.setContasPagarRequest(" Atualizar ");
        }
        return contasPagar_return;
    }

    /**
     * Marks one bill synced by setting sync to true and sync_id to the server id on the bills row
     * whose _id is the bill's local id. Only the first element is used, since readJSONContasPag
     * returns at most one bill. endTransaction commits the update only if setTransactionSuccessful
     * was reached.
     */
    private void storeContasPag(ArrayList<Bill> contasStore) {
        if (contasStore != null && contasStore.size() > 0) {
            dbStore.lowLevel().beginTransaction();
            try {
                ContentValues contentValues = new ContentValues(2);
                contentValues.put("sync", true);
                contentValues.put("sync_id", contasStore.get(0).syncId);
                UpdateQuery query = UpdateQuery.builder()
                        .table("bills")
                        .where("_id" + "=?")
                        .whereArgs(new Long[]{contasStore.get(0).id})
                        .build();
                dbStore.lowLevel().update(query, contentValues);
                dbStore.lowLevel().setTransactionSuccessful();
            } finally {
                dbStore.lowLevel().endTransaction();
            }
        }
    }

    /**
     * Sends the body as UTF-8 bytes and closes the stream. An IOException is recorded and
     * swallowed, so the response code decides the outcome.
     */
    public void writeContent(final HttpURLConnection connection,
                             final String content) {
        try {
            OutputStream os = connection.getOutputStream();
            byte[] input = content.getBytes(Charsets.UTF_8);


            os.write(input, 0, input.length);
            os.flush();
            os.close();

        } catch (IOException e) {
            Constants.errors.setContasPagar();
            Constants.errors.setContasPagarRequest(" Atualizar ");
            e.printStackTrace();
        }
    }
}
