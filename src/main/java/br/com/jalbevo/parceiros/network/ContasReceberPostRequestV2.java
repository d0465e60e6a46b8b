/*
 * Uploads a list of new receivable bills one at a time with HTTP POST, storing each server reply
 * locally as it arrives. The constructor fixes today's date and a dot-decimal format, sets a
 * counter to 0 and a target equal to the list size, then runs the first request task on a
 * single-thread executor and blocks. Each task posts the bill at the counter's index;
 * readJSONContasRec advances the counter and copies the returned id and partial payments into that
 * bill, storeContasRec saves the partials and marks the bills row synced, and the task then
 * submits a fresh task for the next index and waits for it. Errors are recorded on
 * Constants.errors rather than thrown.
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

public class ContasReceberPostRequestV2 {

    private HttpURLConnection myURLConnection;
    /**
     * Mutated in place: each posted bill gets deleted set to false and its syncId and parciais
     * replaced from the response.
     */
    private List<Bill> contasRec;
    /**
     * Supplied by the caller and used both to parse the response tree and to bind the parciais
     * array.
     */
    private ObjectMapper mapper;
    /**
     * Index of the next bill to send, shared by every nested task; it is advanced in
     * readJSONContasRec before the status is checked.
     */
    private Integer indicadorThCounter;
    /**
     * Stop target, compared through intValue(); a list of three bills gives 3.
     */
    private BigDecimal indicadorTh;
    private DecimalFormat decimalFormat;
    private Context baseContext;
    /**
     * Raw database handed to the partial-payment handler; the bills row itself is updated through
     * dbStore.
     */
    private SQLiteDatabase db;
    private BillPartialRepository partialRepository;
    private StorIOSQLite dbStore;
    private String dataEmissao;

    /**
     * Blocks the calling thread until the whole chain of per-bill tasks has finished, since each
     * task waits on the next one.
     */
    public ContasReceberPostRequestV2(final StorIOSQLite dbStore, Context baseContext, final SQLiteDatabase db,
                                      List<Bill> contasRec, ObjectMapper mapper) throws ExecutionException,
                                                                                        InterruptedException {
        this.partialRepository = new BillPartialRepository(dbStore);
        dataEmissao =  new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(GregorianCalendar.getInstance().getTime());
        DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols(Locale.US);
        otherSymbols.setDecimalSeparator('.');
        decimalFormat = new DecimalFormat("#.##", otherSymbols);
        this.contasRec = contasRec;
        this.db = db;
        this.baseContext = baseContext;
        this.dbStore = dbStore;
        indicadorThCounter = 0;
        indicadorTh = new BigDecimal(contasRec.size());
        this.mapper = mapper;
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Future<Void> result = executor.submit(createTaskContasRecPost());
        result.get();
        executor.shutdown();
    }

    //Method that creates the POST request for creating new receipts.
    private Callable<Void> createTaskContasRecPost(){
        return new Callable<Void>() {
            @Override
            public Void call() {
                try{

                    // Stop condition; with an empty list the counter 0 already equals the target
                    // 0, so no request is made.
                    if(indicadorThCounter.equals(indicadorTh.intValue())){
                        return null;
                    }

                    URL url = new URL(Constants.SERVER_URL_BUCKET + "/v2/contas-receber");
                    myURLConnection = (HttpURLConnection) url.openConnection();
                    UserUtils.ConfigureConnection(0, "POST", "json", myURLConnection, baseContext);
                    // Forced before serializing so the posted body never marks the bill as
                    // deleted.
                    contasRec.get(indicadorThCounter).deleted = false;
                    writeContent(myURLConnection, BillParser.serializeRevenueBill(contasRec.get(indicadorThCounter), dataEmissao, decimalFormat, false).toString());

                    try{

                        // The counter moves even when the status is not OK or parsing fails, so
                        // that bill gets null here, nothing is stored for it, and the chain still
                        // goes on to the next one.
                        storeContasRec(readJSONContasRec(myURLConnection));
                        myURLConnection.disconnect();
                        myURLConnection = null;

                        // With three bills: the first task posts index 0 and the counter becomes
                        // 1, 1 differs from 3 so a task posts index 1, then index 2 brings the
                        // counter to 3 and nothing more is submitted. Each step runs on a new
                        // executor while the previous task waits.
                        if(!indicadorThCounter.equals(indicadorTh.intValue())) {
                            ExecutorService executor = Executors.newSingleThreadExecutor();
                            Future<Void> result = executor.submit(createTaskContasRecPost());
                            result.get();
                            executor.shutdown();
                        }
                    } catch(Exception e) {

                        // An exception in storing or submitting ends the chain here: it is
                        // recorded and rethrown, the outer catch disconnects, and the remaining
                        // bills are not sent by this instance.
                        Constants.errors.setContasReceber("Erro ao sincronizar contas a receber");
                        Constants.errors.setContasReceberRequest(" Enviar ");
                        e.printStackTrace();

                        if(e.getMessage().contains("timed out")){
                            Constants.errors.setContasReceber("Erro ao sincronizar contas a receber");
                            Constants.errors.setContasReceberRequest(" Enviar ");
                        }
                        else if(e.getMessage().contains("No route to host")) {
                            Constants.errors.setContasReceber("Erro ao sincronizar contas a receber");
                            Constants.errors.setContasReceberRequest(" Enviar ");
                        }
                        else {
                            Constants.errors.setContasReceber("Erro ao sincronizar contas a receber");
                            Constants.errors.setContasReceberRequest(" Enviar ");
                        }
                        throw e;
                    }
                }
                catch (Exception e) {
                    Constants.errors.setContasReceber("Erro ao sincronizar contas a receber");
                    Constants.errors.setContasReceberRequest(" Enviar ");
                    e.printStackTrace();
                    // The check covers failures before the connection was opened and after it was
                    // already cleared.
                    if (myURLConnection != null) {
                        myURLConnection.disconnect();
                        myURLConnection = null;
                    }
                }
                return null;
            }
        };
    }

    //Method that handles the JSON response: reads the response and stores the new receipt's sync_id;
    private  ArrayList<Bill> readJSONContasRec(HttpURLConnection myConnection){

        ArrayList<Bill> returnBill = null;

        try {
                // Incremented first, so index counter - 1 below is the bill that was just posted;
                // a counter of 0 becomes 1 and the bill at index 0 is updated.
                indicadorThCounter += 1;
                int HttpResult = myConnection.getResponseCode();

                BufferedReader br;

                String responseLine = "";

                if(HttpResult == HttpURLConnection.HTTP_OK) {
                    br = new BufferedReader(new InputStreamReader(myConnection.getInputStream(), Charsets.UTF_8));
                    try {
                        // Only the first line is read, so the JSON response must arrive on one
                        // line.
                        responseLine = br.readLine();
                        } catch(Exception e){
                            Constants.errors.setContasReceber("Erro ao sincronizar contas a receber");
                            Constants.errors.setContasReceberRequest(" Enviar ");
                            e.printStackTrace();
                            }
                    br.close();
                    System.out.println(responseLine);
                    JsonNode dataNode = mapper.readTree(responseLine).get("data");
                    // The array is copied into a mutable ArrayList and attached to the bill; a
                    // missing "data" or "parciais" node makes these calls throw, and the outer
                    // catch returns null.
                    BillPartial[] billsPartial = mapper.readValue(dataNode.get("parciais").toString(), BillPartial[].class);
                    ArrayList<BillPartial> billsPartialList = new ArrayList<BillPartial>(Arrays.asList(billsPartial));
                    contasRec.get(indicadorThCounter - 1).syncId = dataNode.get("id_conta_rec").intValue();
                    contasRec.get(indicadorThCounter -1).parciais = billsPartialList;
                    returnBill = new ArrayList<>();
                    returnBill.add(contasRec.get(indicadorThCounter -1));

                }

                else{
                    br = new BufferedReader(new InputStreamReader(myConnection.getErrorStream(), Charsets.UTF_8));
                    try {
                        responseLine = br.readLine();
                    } catch(Exception e){
                        Constants.errors.setContasReceber("Erro ao sincronizar contas a receber");
                        Constants.errors.setContasReceberRequest(" Enviar ");
                        e.printStackTrace();
                    }
                    System.out.println(responseLine);
                    Constants.errors.setContasReceber("Erro ao sincronizar contas a receber");
                    Constants.errors.setContasReceberRequest(" Enviar ");
                    br.close();
                    returnBill = null;}

        } catch (Exception e) {
            // Any failure, such as an unparseable body, is recorded here and yields a null result.
            Constants.errors.setContasReceber("Erro ao sincronizar contas a receber");
            Constants.errors.setContasReceberRequest(" Enviar ");
        }

        return returnBill;
    }

    //Saves both the receipt and its amortizations;
    private void storeContasRec(ArrayList<Bill> contasRec) {
        // The bills row update uses only the first element, while partials are gathered from every
        // bill in the list.
        if(contasRec != null && contasRec.size() > 0) {

            dbStore.lowLevel().beginTransaction();

            try{
                List<BillPartial> listPartial = new ArrayList<BillPartial>();

                for(Bill myBill : contasRec) {

                    if(myBill.parciais != null) {

                        // The repository is asked to delete by both the server id and the local
                        // id, the latter narrowed to int, before the response's partials are
                        // stored.
                        partialRepository.deleteAllFromBillRecebimentos(myBill.syncId);
                        partialRepository.deleteAllFromBillRecebimentos((int)(long) myBill.id);
                        listPartial.addAll(myBill.parciais);
                    }
                }

                // Partials are stored before the bills row update; an exception anywhere in this
                // block skips setTransactionSuccessful, so endTransaction rolls back the dbStore
                // transaction.
                storeBillsPartial(listPartial);

                UpdateQuery query;
                ContentValues values;

                values = new ContentValues(3);
                values.put("sync", true);
                values.put("sync_id", contasRec.get(0).syncId);

                // Keeps the bill's own emission date when present and otherwise falls back to the
                // date fixed in the constructor.
                if(contasRec.get(0).data_emissao != null) {
                    values.put("data_emissao", contasRec.get(0).data_emissao);
                }
                else {
                    values.put("data_emissao", dataEmissao);
                }

                query = UpdateQuery.builder().table("bills").where("_id=?")
                        .whereArgs(contasRec.get(0).id).build();
                dbStore.lowLevel().update(query, values);

                dbStore.lowLevel().setTransactionSuccessful();
            } finally {
                dbStore.lowLevel().endTransaction();
            }

        }
    }

    /**
     * Builds a new handler on each call over the raw database and passes it the whole collected
     * list in one store call.
     */
    private void storeBillsPartial(List<BillPartial> billPartial) {
        final BillPartialDatabaseHandler billPartialsDb = new BillPartialDatabaseHandler(this.db, "contarec",
                new InMemoryIdResolver(this.db, "bills_partial"));
        billPartialsDb.store(billPartial);
    }

    /**
     * Writes the body as UTF-8; an IOException is recorded and swallowed, so the caller still goes
     * on to read the response.
     */
    public void writeContent(HttpURLConnection connection, String body){
        try{
            OutputStream os = connection.getOutputStream();
            os.write(body.getBytes(Charsets.UTF_8));
            os.flush();
            os.close();

        } catch (IOException e){
            Constants.errors.setContasReceber("Erro ao sincronizar contas a receber");
            Constants.errors.setContasReceberRequest(" Enviar ");
            e.printStackTrace();
        }

    }
}
