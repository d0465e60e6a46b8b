/*
 * Uploads a list of local payable bills to the server one at a time with POST requests, then
 * records each returned server id and its partial payments locally. The constructor submits the
 * first task and blocks on it. Each task sends the bill at index indicadorThCounter, and
 * readJSONContasPag parses the reply and raises the counter. storeContasPag then replaces the
 * bill's partials and marks its bills row synced, and the task submits the next task and waits on
 * it. The chain stops when the counter reaches the list size or storing throws; errors are
 * recorded in Constants.errors with the " Enviar " label.
 */
package br.com.jalbevo.parceiros.network;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import br.com.jalbevo.parceiros.db.BillPartialRepository;
import br.com.jalbevo.parceiros.refactor.models.Bill;
import br.com.jalbevo.parceiros.refactor.models.BillPartial;
import br.com.jalbevo.parceiros.refactor.parser.BillParser;
import br.com.jalbevo.parceiros.refactor.sync.handlers.BillPartialDatabaseHandler;
import br.com.jalbevo.parceiros.refactor.sync.util.InMemoryIdResolver;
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
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Classe para realizar o sincronismo entre os dados offline de contas a pagar e o Servidor
 *
 */
public class ContasPagarPostRequestV2 {

     /**
      * Used only to build the partial handler in storeBillsPartial, while bill rows are written
      * through dbStore.
      */
     private SQLiteDatabase db;
     private Context baseContext;
     private StorIOSQLite dbStore;
     /**
      * Sent in list order, and readJSONContasPag writes syncId and parciais back onto these same
      * objects.
      */
     private List<Bill> contasPagar;
     /**
      * Index of the next bill to send, equal to the number of replies handled so far.
      */
     private Integer indicadorThCounter;
     /**
      * List size captured at construction; the stop checks compare the counter with this fixed
      * value.
      */
     private BigDecimal indicadorTh;
     private HttpURLConnection myURLConnection;
     /**
      * Supplied by the caller and used both to read the reply tree and to map parciais into
      * BillPartial objects.
      */
     private ObjectMapper mapper;
     private BillPartialRepository partialRepository;
     private String dataEmissao;
     private DecimalFormat decimalFormat;

    public ContasPagarPostRequestV2(StorIOSQLite dbStore, Context baseContext, SQLiteDatabase db, List<Bill> contasPagar, ObjectMapper mapper) throws ExecutionException, InterruptedException {
        this.partialRepository = new BillPartialRepository(dbStore);
        this.dataEmissao = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(GregorianCalendar.getInstance().getTime());

        DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);
        symbols.setDecimalSeparator('.');
        this.decimalFormat = new DecimalFormat("#.##",symbols);

        this.contasPagar = contasPagar;
        this.db = db;
        this.baseContext = baseContext;
        this.dbStore = dbStore;
        this.indicadorThCounter = 0;
        // With an empty list the counter 0 already equals the target 0, so the first task skips
        // its work and the constructor returns at once.
        this.indicadorTh = new BigDecimal(contasPagar.size());
        this.mapper = mapper;

        // Blocks the caller until the whole chain has finished, because each task waits on the
        // next one before returning.
        ExecutorService threadPool = Executors.newSingleThreadExecutor();
        Future<Void> future = threadPool.submit(createTaskContasPagPost());
        future.get();
        threadPool.shutdown();
    }
    /************************************************************************************************************************************
     * Tarefa para enviar contas a pagar
     ************************************************************************************************************************************/
     private Callable<Void> createTaskContasPagPost() {
        return new Callable<Void>() {
            @Override
            public Void call() {
                try {
                    // Applies the same stop rule as the chaining check below, which also covers
                    // the empty-list case.
                    if (!indicadorThCounter.equals(indicadorTh.intValue())) {

                        URL url = new URL(Constants.SERVER_URL_BUCKET + "/v2/contas-pagar");
                        myURLConnection = (HttpURLConnection) url.openConnection();

                        UserUtils.ConfigureConnection(0, "POST", "json", myURLConnection, baseContext);

                        // The counter is still the index of the bill being sent here, because it
                        // is raised only inside readJSONContasPag.
                        contasPagar.get(indicadorThCounter).deleted = false;
                        writeContent(myURLConnection, BillParser.serializeExpenseBill(contasPagar.get(indicadorThCounter), dataEmissao, decimalFormat, false, false).toString());


                        try {
                            storeContasPag(readJSONContasPag(myURLConnection));
                            myURLConnection.disconnect();
                            myURLConnection = null;

                            // For three bills: bill 0 is sent and the counter becomes 1; 1 differs
                            // from 3, so a new task sends bill 1, and so on until the counter
                            // reaches 3. Each level stays blocked in get, so n bills hold n nested
                            // threads until the last one returns.
                            if (!indicadorThCounter.equals(indicadorTh.intValue())) {
                                ExecutorService threadPool = Executors.newSingleThreadExecutor();
                                Future<Void> future = threadPool.submit(createTaskContasPagPost());
                                future.get();
                                threadPool.shutdown();
                            }

                        } catch (Exception e) {
                            Constants.errors.setContasPagar();
                            Constants.errors.setContasPagarRequest(" Enviar ");
                            e.printStackTrace();
                            if (e.getMessage().contains("timed out")) {
                                Constants.errors.setContasPagar();
                                Constants.errors.setContasPagarRequest(" Enviar ");
                            } else if (e.getMessage().contains("No route to host")) {
                                Constants.errors.setContasPagar();
                                Constants.errors.setContasPagarRequest(" Enviar ");
                            } else {
                                Constants.errors.setContasPagar();
                                Constants.errors.setContasPagarRequest(" Enviar ");
                            }
                            // Rethrowing skips the chaining, so an exception while storing this
                            // bill leaves every later bill unsent; the outer catch records it and
                            // disconnects.
                            throw e;
                        }
                    }
                } catch (Exception e) {
                    Constants.errors.setContasPagar();
                    Constants.errors.setContasPagarRequest(" Enviar ");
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
     * Faz o Parse do JSON de resposta da conta a pagar.
     * Lê o id e as parciais retornados pelo servidor para a conta enviada
     */
    private ArrayList<Bill> readJSONContasPag(HttpURLConnection myURLConnection){

        ArrayList<Bill> result = null;
        try {
            // Raised before anything is parsed, so from here on the bill just sent sits at
            // indicadorThCounter-1, and a failed reply still moves the chain on to the next bill.
            indicadorThCounter++;

            // Only HTTP 200 is accepted; any other status returns null, and the bill keeps its
            // unsynced local state.
            if(myURLConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {

                BufferedReader reader = new BufferedReader(new InputStreamReader(myURLConnection.getInputStream(), Charsets.UTF_8));
                String line = "";
                try{
                    // Only the first line of the body is read, so the reply must be single-line
                    // JSON.
                    line = reader.readLine();
                }catch (Exception e){
                    Constants.errors.setContasPagar();
                    Constants.errors.setContasPagarRequest(" Enviar ");
                    e.printStackTrace();
                }
                reader.close();
                System.out.println(line);
                JsonNode root = mapper.readTree(line);
                JsonNode data = root.get("data");

                /**
                 *   INSERINDO IDs RETORNADOS
                 * **/
                BillPartial[] partials = mapper.readValue(data.get("parciais").toString(), BillPartial[].class);
                ArrayList<BillPartial> billPartials = new ArrayList<>(Arrays.asList(partials));
                // Uses counter minus one because the counter has already been raised for this
                // reply.
                contasPagar.get(indicadorThCounter-1).syncId = data.get("id_conta_pag").intValue();
                contasPagar.get(indicadorThCounter-1).parciais = billPartials;

                result = new ArrayList<>();
                result.add(contasPagar.get(indicadorThCounter-1));
            }else {
                BufferedReader reader = new BufferedReader(new InputStreamReader(myURLConnection.getErrorStream(), Charsets.UTF_8));
                String line = "";
                try{
                    line = reader.readLine();
                }catch (Exception e){
                    Constants.errors.setContasPagar();
                    Constants.errors.setContasPagarRequest(" Enviar ");
                    e.printStackTrace();
                }
                System.out.println(line);
                result = null;
                Constants.errors.setContasPagar();
                Constants.errors.setContasPagarRequest(" Enviar ");
                reader.close();
            }

        }catch (Exception e){
            // Swallows every failure, so the caller receives either a one-bill list or null.
            Constants.errors.setContasPagar();
            Constants.errors.setContasPagarRequest(" Enviar ");
        }
        return result;
    }
    private void storeContasPag(ArrayList<Bill> result){

        // A null or empty result leaves both bills and partials unchanged.
        if(result != null && result.size() > 0) {

            //Inicia operação no banco de dados.
            dbStore.lowLevel().beginTransaction();
            try {
                List<BillPartial> totalPartial = new ArrayList<>();
                for(Bill contas : result) {
                    if(contas.parciais != null) {
                        // deleteAllFromBillPagamentos is called with both the server id and the
                        // local id before the returned partials are collected; bills whose
                        // parciais is null keep their stored partials.
                        partialRepository.deleteAllFromBillPagamentos(contas.syncId);
                        partialRepository.deleteAllFromBillPagamentos(contas.id.intValue());
                        totalPartial.addAll(contas.parciais);
                    }
                }
                // Runs even when no bill had partials, in which case the list is empty.
                storeBillsPartial(totalPartial);
                ContentValues cv = new ContentValues(3);

                cv.put("sync", true);
                cv.put("sync_id", result.get(0).syncId);
                // Keeps the bill's own emission date when it has one, and otherwise uses today's
                // date from the constructor.
                if(result.get(0).data_emissao != null){
                    cv.put("data_emissao", result.get(0).data_emissao);
                }else{
                    cv.put("data_emissao", dataEmissao);
                }

                //Armazena no BD
                UpdateQuery query = UpdateQuery.builder()
                        .table("bills")
                        .where("_id=?")
                        .whereArgs(result.get(0).id)
                        .build();

                // Only the first bill in the result is updated, and readJSONContasPag returns at
                // most one bill.
                dbStore.lowLevel().update(query, cv);

                dbStore.lowLevel().setTransactionSuccessful();

            } finally {
                dbStore.lowLevel().endTransaction();
            }
        }
    }
    private void storeBillsPartial(List<BillPartial> totalPartial) {
        // A new handler is built on db for each call, not on dbStore.
        BillPartialDatabaseHandler databaseHandler = new BillPartialDatabaseHandler(db, "contapag", new InMemoryIdResolver(db, "bills_partial"));
        databaseHandler.store(totalPartial);
    }
    /**
     * Método para escrever o conteúdo na requisição
     */
    public void writeContent(HttpURLConnection connection, String content) {
        try {
            // Create Request
            OutputStream outputStreamClient = connection.getOutputStream();
            // Encodes the body as UTF-8 whatever the platform default charset is.
            outputStreamClient.write(content.getBytes(Charsets.UTF_8));
            outputStreamClient.flush();
            // Closing the stream completes the body before readJSONContasPag reads the response
            // code.
            outputStreamClient.close();
        } catch (IOException e) {
            // An IOException is recorded and swallowed, so call still reads a response and the
            // counter still advances.
            Constants.errors.setContasPagar();
            Constants.errors.setContasPagarRequest(" Enviar ");
            e.printStackTrace();
        }
    }
}
