/*
 * Pushes each bill in the given list to the server as a PUT, one bill per task, and then marks the
 * matching local bills row as synced with the id the server returns. The constructor blocks until
 * the whole chain ends: each task runs on its own single-thread executor, sends one bill, and then
 * submits and waits on the task for the next bill. The tasks share the bill index
 * indicadorThCounter, the list size indicadorTh, the open connection and the CreateFinished flag.
 * readJSONContasRec advances the index before it reads the reply, so index minus one always names
 * the bill just sent. Failures set the Constants.errors fields with the " Atualizar " label.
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
import org.json.JSONObject;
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

public class ContasReceberPutRequestV2 {

    /**
     * The list size, fixed at construction; the chain ends when the index reaches its intValue().
     */
    private BigDecimal indicadorTh;
    /**
     * Index of the next bill to send; only readJSONContasRec advances it.
     */
    private Integer indicadorThCounter;
    private Context baseContext;
    /**
     * Kept as a field so the outer catch in the task can disconnect whatever connection is still
     * open.
     */
    private HttpURLConnection myURLConnection;
    private List<Bill> contasRec;
    private StorIOSQLite dbStore;
    private ObjectMapper mapper;
    /**
     * Today's date in yyyy-MM-dd, taken once at construction and passed to the serializer for
     * every bill in the run.
     */
    private String dataEmissao = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(GregorianCalendar.getInstance().getTime());
    /**
     * Up to two decimals with '.' as the separator whatever the device locale, so 12.5 formats as
     * "12.5" and 3.456 as "3.46".
     */
    private DecimalFormat decimalFormat;
    /**
     * Set for each bill before it is sent; readJSONContasRec reads it after the reply to decide
     * whether a liquidation request follows.
     */
    private boolean CreateFinished = false;

    /**
     * Returns only after every bill has been sent or the chain has stopped on an error, because it
     * waits on the first task and each task waits on the next.
     */
    public ContasReceberPutRequestV2(StorIOSQLite db, Context context, List<Bill> contasRec, ObjectMapper mapper) throws ExecutionException, InterruptedException {

        DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols(Locale.US);
        otherSymbols.setDecimalSeparator('.');
        this.decimalFormat = new DecimalFormat("#.##", otherSymbols);

        this.contasRec = contasRec;
        this.baseContext = context;
        this.dbStore = db;
        this.indicadorThCounter = 0;
        this.indicadorTh = new BigDecimal(contasRec.size());
        this.mapper = mapper;

        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.submit(createTaskContasRecPut()).get();
        executor.shutdown();

    }

    private Callable<Void> createTaskContasRecPut() {
        return new Callable<Void>() {
            public Void call() {

                try {
                    // An empty list gives size 0, which equals the starting index, so nothing is
                    // sent.
                    if (indicadorThCounter.equals(indicadorTh.intValue())) {
                        return null;
                    }
                    String url_ = Constants.SERVER_URL_BUCKET + "/v2/contas-receber/";

                    // The bill's server id is appended to the path as the resource being updated.
                    url_ += String.valueOf(contasRec.get(indicadorThCounter).syncId);

                    URL url = new URL(url_);
                    myURLConnection = (HttpURLConnection) url.openConnection();
                    UserUtils.ConfigureConnection(0, "PUT", "json", myURLConnection, baseContext);

                    // True only for a bill that is finished and has no server id yet; such a bill
                    // also gets a liquidation request once the server has assigned it an id.
                    CreateFinished = contasRec.get(indicadorThCounter).finished && contasRec.get(indicadorThCounter).syncId == null;

                    JSONObject data = BillParser.serializeRevenueBill(contasRec.get(indicadorThCounter), dataEmissao, decimalFormat, CreateFinished);

                    writeContent(myURLConnection, data.toString());

                    try {
                        // readJSONContasRec returns null on any failure, and storeContasRec
                        // ignores null, so a bill the server rejects is skipped and the chain
                        // moves on to the next one.
                        storeContasRec(readJSONContasRec(myURLConnection));
                        myURLConnection.disconnect();
                        myURLConnection = null;
                        // The index has already been advanced, so this test stops the chain after
                        // the last bill. With three bills the tasks nest three deep, and each
                        // outer task waits on the inner one.
                        if (!indicadorThCounter.equals(indicadorTh.intValue())) {
                            ExecutorService executor = Executors.newSingleThreadExecutor();
                            executor.submit(createTaskContasRecPut()).get();
                            executor.shutdown();
                        }
                    } catch (Exception e) {
                        Constants.errors.setContasReceber("Erro ao sincronizar contas a receber");
                        Constants.errors.setContasReceberRequest(" Atualizar ");
                        e.printStackTrace();
                        if (e.getMessage().contains("timed out")) {
                            Constants.errors.setContasReceber("Erro ao sincronizar contas a receber");
                            Constants.errors.setContasReceberRequest(" Atualizar ");
                        } else {
                            if (e.getMessage().contains("No route to host")) {
                                Constants.errors.setContasReceber("Erro ao sincronizar contas a receber");
                                Constants.errors.setContasReceberRequest(" Atualizar ");
                            }
                            Constants.errors.setContasReceber("Erro ao sincronizar contas a receber");
                            Constants.errors.setContasReceberRequest(" Atualizar ");
                        }
                        // Rethrown so that the outer catch disconnects the connection.
                        throw e;
                    }
                } catch (Exception e) {
                    Constants.errors.setContasReceber("Erro ao sincronizar contas a receber");
                    Constants.errors.setContasReceberRequest(" Atualizar ");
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
     * Returns a one-element list with the sent bill carrying its new server id on a 200 response,
     * and null on any other code or error.
     */
    private ArrayList<Bill> readJSONContasRec(HttpURLConnection urlConnection) {
        ArrayList<Bill> contas_ar = null;

        try {
            // Advanced before the response code is read, so a failed bill still counts and the
            // next task sends the following bill.
            indicadorThCounter++;

            int responseCode = urlConnection.getResponseCode();

            String inputLine = "";

            if (responseCode == HttpURLConnection.HTTP_OK) {

                BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream(), Charsets.UTF_8));
                try {
                    // Only the first line of the body is read, so the JSON reply is expected on a
                    // single line.
                    inputLine = reader.readLine();
                } catch (Exception e) {
                    Constants.errors.setContasReceber("Erro ao sincronizar contas a receber");
                    Constants.errors.setContasReceberRequest(" Atualizar ");
                    e.printStackTrace();
                }
                reader.close();
                System.out.println(inputLine);

                JsonNode root = mapper.readTree(inputLine);
                JsonNode data = root.get("data");
                // Writes the server id into the in-memory bill, which storeContasRec then saves
                // and the liquidation request below uses.
                contasRec.get(indicadorThCounter - 1).syncId = data.get("id_conta_rec").intValue();

                if(CreateFinished){
                    try{
                        // A failure here is only logged and flagged; the bill is still returned
                        // and stored as synced.
                        new ContasReceberLiquidarPutRequestV2(dbStore, baseContext, contasRec.get(indicadorThCounter - 1));
                    } catch (Exception e){
                        Constants.errors.setContasReceber("Erro ao sincronizar contas a receber");
                        Constants.errors.setContasReceberRequest(" Atualizar ");
                        e.printStackTrace();
                    }
                }

                contas_ar = new ArrayList<>();
                contas_ar.add(contasRec.get(indicadorThCounter - 1));

            } else {
                // A non-200 reply is read from the error stream only to print it; contas_ar stays
                // null.
                BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getErrorStream(), Charsets.UTF_8));
                try {
                    inputLine = reader.readLine();
                } catch (Exception e) {
                    Constants.errors.setContasReceber("Erro ao sincronizar contas a receber");
                    Constants.errors.setContasReceberRequest(" Atualizar ");
                    e.printStackTrace();
                }
                System.out.println(inputLine);
                Constants.errors.setContasReceber("Erro ao sincronizar contas a receber");
                Constants.errors.setContasReceberRequest(" Atualizar ");
                reader.close();
            }
        } catch (Exception e) {
            Constants.errors.setContasReceber("Erro ao sincronizar contas a receber");
            Constants.errors.setContasReceberRequest(" Atualizar ");
        }
        return contas_ar;
    }

    /**
     * Only the first element is used, because readJSONContasRec returns at most one bill.
     */
    private void storeContasRec(ArrayList<Bill> data) {
        if (data != null && data.size() > 0) {
            dbStore.lowLevel().beginTransaction();
            try {
                ContentValues cv = new ContentValues(2);
                cv.put("sync", true);
                cv.put("sync_id", data.get(0).syncId);

                // Matches the row by the bill's local _id, not by its server id.
                UpdateQuery query = UpdateQuery.builder()
                        .table("bills")
                        .where("_id=?")
                        .whereArgs(new Long[]{data.get(0).id})
                        .build();

                dbStore.lowLevel().update(query,cv);

                dbStore.lowLevel().setTransactionSuccessful();
            }  finally {
                // If the update throws, the transaction ends without being marked successful, so
                // it is rolled back.
                dbStore.lowLevel().endTransaction();
            }
        }
    }

    /**
     * An IOException is flagged but not rethrown, so the caller still goes on to read the
     * response.
     */
    public void writeContent(HttpURLConnection httpCon, String content) {

        try {
            OutputStream out = httpCon.getOutputStream();
            out.write(content.getBytes(Charsets.UTF_8));
            out.flush();
            out.close();

        } catch (IOException e) {
            Constants.errors.setContasReceber("Erro ao sincronizar contas a receber");
            Constants.errors.setContasReceberRequest(" Atualizar ");
            e.printStackTrace();
        }
    }
}
