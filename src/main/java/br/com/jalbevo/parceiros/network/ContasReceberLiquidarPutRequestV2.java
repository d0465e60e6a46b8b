/*
 * Sends one locally edited receivable bill to the server with an HTTP PUT and, on success, marks
 * its local row as synced. The constructor does all the work: it fixes today's date and a
 * dot-decimal format for serialization, then runs the request task on a single-thread executor and
 * blocks until it ends. The task writes the serialized bill, passes the connection to
 * readJSONContasRec, which copies the server's id_conta_rec into the bill, and then to
 * storeContasRec, which updates the bills table in a transaction. Exceptions inside the task are
 * caught and recorded on Constants.errors rather than propagated.
 */
package br.com.jalbevo.parceiros.network;

import android.content.ContentValues;
import android.content.Context;

import br.com.jalbevo.parceiros.refactor.models.Bill;
import br.com.jalbevo.parceiros.refactor.parser.BillParser;
import br.com.jalbevo.parceiros.util.Constants;
import br.com.jalbevo.parceiros.util.UserUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.base.Charsets;
import com.pushtorefresh.storio3.sqlite.StorIOSQLite;
import com.pushtorefresh.storio3.sqlite.queries.UpdateQuery;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Handles the receipt writeoff;
 *
 */

public class ContasReceberLiquidarPutRequestV2 {

    /**
     * Shared between the task and its catch blocks so a failed request can still be disconnected;
     * set back to null once closed.
     */
    private HttpURLConnection myURLConnection;
    /**
     * Serializes amounts without grouping and with at most two decimals, so 1234.5 becomes
     * "1234.5", 7.126 becomes "7.13" and 10.0 becomes "10".
     */
    private DecimalFormat decimalFormat;
    /**
     * The caller's bill object; the task mutates it, setting deleted to false and overwriting
     * syncId from the response.
     */
    private Bill contasRec;
    private Context baseContext;
    private StorIOSQLite dbStore;
    /**
     * Today's date as yyyy-MM-dd, fixed once when the constructor runs and passed to the
     * serializer.
     */
    private String dataEmissao;

    /**
     * Blocks the calling thread until the whole PUT and local update have run, because
     * result.get() waits on the submitted task.
     */
    ContasReceberLiquidarPutRequestV2(StorIOSQLite dbStore, Context baseContext, Bill contasRec) throws ExecutionException, InterruptedException {
        // Locale.ENGLISH keeps the digits ASCII whatever the device locale is.
        dataEmissao =  new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(GregorianCalendar.getInstance().getTime());
        DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols(Locale.US);
        otherSymbols.setDecimalSeparator('.');
        decimalFormat = new DecimalFormat("#.##", otherSymbols);
        this.contasRec = contasRec;
        this.baseContext = baseContext;
        this.dbStore = dbStore;
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Future<Void> result = executor.submit(createTaskContasRecPut());
        // The task catches its own exceptions and returns null, so get() normally returns once the
        // request and storage are done.
        result.get();
        executor.shutdown();

    }

    //Method to create the request to update a receipt;
    private Callable<Void> createTaskContasRecPut(){
        return new Callable<Void>() {
            @Override
            public Void call() {
                try{
                    // The path ends with the bill's syncId, so the bill must already carry its
                    // server id before this request can target the right record.
                    String myUrl = Constants.SERVER_URL_BUCKET + "/v2/contas-receber/"+contasRec.syncId;
                    URL url = new URL(myUrl);
                    myURLConnection = (HttpURLConnection) url.openConnection();
                    // Request method and content type are applied before writeContent opens the
                    // output stream; HttpURLConnection rejects such changes once connected.
                    UserUtils.ConfigureConnection(0, "PUT", "json", myURLConnection, baseContext);
                    ObjectMapper objectMapper = new ObjectMapper();
                    // Forced before serializing so the body never marks the bill as deleted; this
                    // also changes the caller's object.
                    contasRec.deleted = false;
                    objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
                    objectMapper.configure(JsonParser.Feature.ALLOW_BACKSLASH_ESCAPING_ANY_CHARACTER, true);
                    objectMapper.configure(JsonParser.Feature.ALLOW_SINGLE_QUOTES, true);
                    writeContent(myURLConnection, BillParser.serializeRevenueBill(contasRec, dataEmissao, decimalFormat, true).toString());

                    try{

                        // readJSONContasRec returns null on a non-OK status or any parse error,
                        // and storeContasRec ignores null, so such a response leaves the local row
                        // unsynced.
                        storeContasRec(readJSONContasRec(myURLConnection));
                        myURLConnection.disconnect();
                        myURLConnection = null;}
                    catch(Exception e) {

                        // Records the error, then rethrows so the outer catch also disconnects the
                        // connection.
                        Constants.errors.setContasReceber("Erro ao sincronizar contas a receber");
                        Constants.errors.setContasReceberRequest(" Atualizar ");
                        e.printStackTrace();
                        if(e.getMessage().contains("timed out")){
                            Constants.errors.setContasReceber("Erro ao sincronizar contas a receber");
                            Constants.errors.setContasReceberRequest(" Atualizar ");
                        }
                        else if(e.getMessage().contains("No route to host")) {
                            Constants.errors.setContasReceber("Erro ao sincronizar contas a receber");
                            Constants.errors.setContasReceberRequest(" Atualizar ");
                        }
                        else {
                            Constants.errors.setContasReceber("Erro ao sincronizar contas a receber");
                            Constants.errors.setContasReceberRequest(" Atualizar ");
                        }
                        throw e;
                    }
                }
                catch (Exception e) {
                    Constants.errors.setContasReceber("Erro ao sincronizar contas a receber");
                    Constants.errors.setContasReceberRequest(" Atualizar ");
                    e.printStackTrace();
                    // The check covers failures before the connection was opened as well as after
                    // it was already cleared.
                    if (myURLConnection != null) {
                        myURLConnection.disconnect();
                        myURLConnection = null;
                    }
                }
                // The result is only a completion signal for the constructor's get().
                return null;
            }
        };
    }

    //Method that handles the JSON response: updates its modified receipt to reflect the syncId;
    private  ArrayList<Bill> readJSONContasRec(HttpURLConnection myConnection){

        ArrayList<Bill> returnBill = null;
        try {
            ObjectMapper objectMapper = new ObjectMapper();
            objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            objectMapper.configure(JsonParser.Feature.ALLOW_BACKSLASH_ESCAPING_ANY_CHARACTER, true);
            objectMapper.configure(JsonParser.Feature.ALLOW_SINGLE_QUOTES, true);

            // Reading the status code is what sends the written body and waits for the server's
            // answer.
            int HttpResult = myConnection.getResponseCode();

            BufferedReader br;

            String responseLine = "";

            if(HttpResult == HttpURLConnection.HTTP_OK) {
                br = new BufferedReader(new InputStreamReader(myConnection.getInputStream(), Charsets.UTF_8));
                try {
                // Only the first line is read, so the whole JSON response must arrive on one line.
                responseLine = br.readLine();
                } catch(Exception e){
                    Constants.errors.setContasReceber("Erro ao sincronizar contas a receber");
                    Constants.errors.setContasReceberRequest(" Atualizar ");
                    e.printStackTrace();
                }
                br.close();
                System.out.println(responseLine);
                // If the body lacks "data", get() returns null and the next line throws; the outer
                // catch then records the error and null is returned.
                JsonNode dataNode = objectMapper.readTree(responseLine).get("data");

                // Writes the server id into the shared bill; storeContasRec reads it back from the
                // returned list.
                contasRec.syncId = dataNode.get("id_conta_rec").intValue();

                returnBill = new ArrayList<>();
                returnBill.add(contasRec);

            }

            else{
                // On a non-OK status the error body is logged and the error recorded. Nothing is
                // stored locally.
                br = new BufferedReader(new InputStreamReader(myConnection.getErrorStream(), Charsets.UTF_8));
                try {
                    responseLine = br.readLine();
                } catch(Exception e){
                    Constants.errors.setContasReceber("Erro ao sincronizar contas a receber");
                    Constants.errors.setContasReceberRequest(" Atualizar ");
                    e.printStackTrace();
                }
                System.out.println(responseLine);
                Constants.errors.setContasReceber("Erro ao sincronizar contas a receber");
                Constants.errors.setContasReceberRequest(" Atualizar ");
                br.close();
                returnBill = null;
            }
        } catch (Exception e) {
            // Any failure here, for example an unparseable body or a missing stream, is recorded
            // and turns into a null result.
            Constants.errors.setContasReceber("Erro ao sincronizar contas a receber");
            Constants.errors.setContasReceberRequest(" Atualizar ");
        }

        return returnBill;
    }

    /**
     * Uses only the first element: sets sync to true and sync_id on the bills row whose _id equals
     * the bill's local id; endTransaction in finally rolls the update back if it throws before
     * setTransactionSuccessful.
     */
    private void storeContasRec(ArrayList<Bill> contasRec) {
        if(contasRec != null && contasRec.size() > 0) {

            dbStore.lowLevel().beginTransaction();

            try{

                UpdateQuery query;
                ContentValues values;

                values = new ContentValues(2);
                values.put("sync", true);
                values.put("sync_id", contasRec.get(0).syncId);
                query = UpdateQuery.builder().table("bills").where("_id = ?")
                        .whereArgs(contasRec.get(0).id).build();
                dbStore.lowLevel().update(query, values);

                dbStore.lowLevel().setTransactionSuccessful();
            } finally {
                dbStore.lowLevel().endTransaction();
            }

        }
    }


    /**
     * Writes the body as UTF-8; an IOException is recorded and swallowed, so the caller goes on to
     * read the response regardless.
     */
    public void writeContent(HttpURLConnection connection, String body){
        try{
            OutputStream os = connection.getOutputStream();
            os.write(body.getBytes(Charsets.UTF_8));
            os.flush();
            os.close();

        } catch (IOException e){
            Constants.errors.setContasReceber("Erro ao sincronizar contas a receber");
            Constants.errors.setContasReceberRequest(" Atualizar ");
            e.printStackTrace();
        }

    }
}
