/*
 * Sends one payable bill that already has a server id back to the server with a PUT, then marks
 * its local row as synced. The constructor runs the upload on a single-thread executor and blocks
 * on the Future, so the caller continues only after the request and the database update are done.
 * The Callable writes the serialized bill, readJSONContaPagar parses the reply and raises the
 * shared counter, and storeContaPagar writes sync and sync_id into the bills table. Exceptions
 * inside the task are recorded through Constants.errors with the " Atualizar " label instead of
 * reaching the caller.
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
import java.math.BigDecimal;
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

public class ContasPagarLiquidarPutRequestV2 {

    private Context baseContext;
    private StorIOSQLite dbStore;
    private BigDecimal indicadorTh;
    private Bill contaPagar;
    /**
     * Raised once per reply in readJSONContaPagar and compared with indicadorTh to decide whether
     * another PUT task is submitted.
     */
    private Integer indicadorThCounter;
    /**
     * Shared by call and the helpers, and set to null after disconnect so the outer catch only
     * disconnects a connection that is still open.
     */
    private HttpURLConnection myURLConnection;
    /**
     * Today's date as a four-digit year, month and day joined by hyphens, computed once at
     * construction and handed to the serializer.
     */
    private String dataEmissao;
    /**
     * Formats with at most two decimals, e.g. 3.456 becomes "3.46" and 10.0 becomes "10".
     */
    private DecimalFormat decimalFormat;

    ContasPagarLiquidarPutRequestV2(StorIOSQLite dbStore, Context baseContext, Bill contaPagar) throws ExecutionException, InterruptedException {

        this.dataEmissao = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(GregorianCalendar.getInstance().getTime());

        // Locale.US symbols with an explicit dot keep amounts from being written with a comma when
        // the device locale uses one.
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);
        symbols.setDecimalSeparator('.');
        this.decimalFormat = new DecimalFormat("#.##",symbols);

        this.contaPagar = contaPagar;
        this.baseContext  = baseContext;
        this.dbStore = dbStore;
        this.indicadorThCounter = 0;
        // Apenas uma conta é enviada
        this.indicadorTh = new BigDecimal(1);

        // Because call catches Exception itself, get normally returns once the whole exchange is
        // over rather than throwing, and only then is the pool shut down.
        ExecutorService threadPool = Executors.newSingleThreadExecutor();
        Future<Void> future = threadPool.submit(createTaskContaPagarPut());
        future.get();
        threadPool.shutdown();
    }
    /************************************************************************************************************************************
     * Tarefa para atualizar a conta a pagar
     ************************************************************************************************************************************/
    private Callable<Void> createTaskContaPagarPut() {
        return new Callable<Void>() {
            @Override
            public Void call() {
                try {
                    // The bill's current syncId selects the server record; the reply later
                    // overwrites syncId with the returned id_conta_pag.
                    URL url = new URL(Constants.SERVER_URL_BUCKET + "/v2/contas-pagar/" + contaPagar.syncId);
                    myURLConnection = (HttpURLConnection) url.openConnection();

                    // Request setup has to come before writeContent, because HttpURLConnection
                    // rejects a method change once getOutputStream has connected it.
                    UserUtils.ConfigureConnection(0,"PUT", "json", myURLConnection, baseContext);

                    ObjectMapper mapper = new ObjectMapper();
                    // Set on the Bill object itself, so both the sent body and the in-memory bill
                    // carry deleted as false.
                    contaPagar.deleted = false;
                    mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
                    mapper.configure(JsonParser.Feature.ALLOW_BACKSLASH_ESCAPING_ANY_CHARACTER, true);
                    mapper.configure(JsonParser.Feature.ALLOW_SINGLE_QUOTES, true);
                    writeContent(myURLConnection, BillParser.serializeExpenseBill(contaPagar, dataEmissao, decimalFormat, true, false).toString());


                    try {
                        // A non-200 reply yields null, and storeContaPagar then leaves the local
                        // row unsynced.
                        storeContaPagar(readJSONContaPagar(myURLConnection));
                        myURLConnection.disconnect();
                        myURLConnection = null;
                        // With indicadorTh at 1, the counter goes from 0 to 1 in
                        // readJSONContaPagar, the values match and no second PUT task is
                        // submitted.
                        if(!indicadorThCounter.equals(indicadorTh.intValue())){
                            ExecutorService threadPool = Executors.newSingleThreadExecutor();
                            Future<Void> future = threadPool.submit(createTaskContaPagarPut());
                            future.get();
                            threadPool.shutdown();
                        }
                    }catch (Exception e){
                        Constants.errors.setContasPagar();
                        Constants.errors.setContasPagarRequest(" Atualizar ");
                        e.printStackTrace();
                        if(e.getMessage().contains("timed out")){
                            Constants.errors.setContasPagar();
                            Constants.errors.setContasPagarRequest(" Atualizar ");
                        }else if(e.getMessage().contains("No route to host")){
                            Constants.errors.setContasPagar();
                            Constants.errors.setContasPagarRequest(" Atualizar ");
                        }else{
                            Constants.errors.setContasPagar();
                            Constants.errors.setContasPagarRequest(" Atualizar ");
                        }
                        // Rethrowing hands the exception to the outer catch, which records the
                        // error again and disconnects the connection if it was not yet cleared.
                        throw e;
                    }
                }catch (Exception e){
                    Constants.errors.setContasPagar();
                    Constants.errors.setContasPagarRequest(" Atualizar ");
                    e.printStackTrace();
                    if (myURLConnection != null) {
                        myURLConnection.disconnect();
                        myURLConnection = null;
                    }
                }
                return null;
            }
        };
    }
    /**
     * Faz o Parse do JSON de resposta da conta.
     * Lê o id retornado pelo servidor para a conta enviada
     */
    private ArrayList<Bill> readJSONContaPagar(HttpURLConnection myURLConnection) {

        ArrayList<Bill> result = null;
        try {
            // Raised before the response code is read, so the counter advances even when the
            // request fails or the reply cannot be parsed.
            indicadorThCounter++;

            ObjectMapper mapper = new ObjectMapper();
            mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            mapper.configure(JsonParser.Feature.ALLOW_BACKSLASH_ESCAPING_ANY_CHARACTER, true);
            mapper.configure(JsonParser.Feature.ALLOW_SINGLE_QUOTES, true);

            // Only HTTP 200 counts as success; any other status, other 2xx codes included, takes
            // the error branch and yields null.
            if (myURLConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {

                BufferedReader reader = new BufferedReader(new InputStreamReader(myURLConnection.getInputStream(), Charsets.UTF_8));
                String line = "";
                try {
                    // Only the first line of the body is read, so the JSON reply is expected on a
                    // single line.
                    line = reader.readLine();
                } catch (Exception e) {
                    Constants.errors.setContasPagar();
                    Constants.errors.setContasPagarRequest(" Atualizar ");
                    e.printStackTrace();
                }
                reader.close();
                System.out.println(line);
                JsonNode root = mapper.readTree(line);
                // A reply without data or id_conta_pag makes get return null, the resulting
                // exception is caught below, and null is returned, leaving the row unsynced.
                JsonNode data = root.get("data");

                /**
                 *   INSERINDO IDs RETORNADOS
                 * **/
                contaPagar.syncId = data.get("id_conta_pag").intValue();

                result = new ArrayList<Bill>();
                result.add(contaPagar);
            } else {
                // The error body's first line is only printed; the status is recorded as an
                // Atualizar error and null is returned.
                BufferedReader reader = new BufferedReader(new InputStreamReader(myURLConnection.getErrorStream(), Charsets.UTF_8));
                String line = "";
                try {
                    line = reader.readLine();
                } catch (Exception e) {
                    Constants.errors.setContasPagar();
                    Constants.errors.setContasPagarRequest(" Atualizar ");
                    e.printStackTrace();
                }
                System.out.println(line);
                Constants.errors.setContasPagar();
                Constants.errors.setContasPagarRequest(" Atualizar ");
                result = null;
                reader.close();
            }

        } catch (Exception e) {
            // Every failure in this method, parse errors included, is recorded and swallowed, so
            // the caller receives either the list or null.
            Constants.errors.setContasPagar();
            Constants.errors.setContasPagarRequest(" Atualizar ");
        }
        return result;
    }
    private void storeContaPagar(ArrayList<Bill> result) {

        // A null or empty result leaves the database unchanged.
        if (result != null && result.size() > 0) {

            //Inicia operação no banco de dados.
            dbStore.lowLevel().beginTransaction();

            try {
                ContentValues cv = new ContentValues(2);

                // Marks the row synced and stores the server id, matching the row by the local _id
                // of the first bill.
                cv.put("sync", true);
                cv.put("sync_id", result.get(0).syncId);

                //Armazena no BD
                UpdateQuery query = UpdateQuery.builder()
                        .table("bills")
                        .where("_id=?")
                        .whereArgs(result.get(0).id)
                        .build();

                dbStore.lowLevel().update(query, cv);

                dbStore.lowLevel().setTransactionSuccessful();

            } finally {
                // Ending in finally rolls the transaction back when update throws, since
                // setTransactionSuccessful was never reached.
                dbStore.lowLevel().endTransaction();
            }
        }
    }
    /**
     * Método para escrever o conteúdo na requisição
     */
    public void writeContent(HttpURLConnection connection, String content) {
        // An IOException is recorded and swallowed, so call still goes on to read the response.
        try {
            // Create Request
            OutputStream outputStreamClient = connection.getOutputStream();
            outputStreamClient.write(content.getBytes(Charsets.UTF_8));
            outputStreamClient.flush();
            outputStreamClient.close();
        } catch (IOException e) {
            Constants.errors.setContasPagar();
            Constants.errors.setContasPagarRequest(" Atualizar ");
            e.printStackTrace();
        }
    }
}
