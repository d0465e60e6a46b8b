/*
 * Sends each estimate in the given list to the server as a PUT, one at a time, and updates the
 * local estimates row of each estimate answered with HTTP 200. The constructor starts the first
 * task and blocks until the whole chain ends. Each task sends the item at indicadorThCounter,
 * readJSONOrcamentos advances that shared index and returns the item just sent, and
 * storeOrcamentos writes it. The task then runs the next task on a fresh single-thread executor
 * and waits for it. Exceptions are caught inside the task and only recorded as the estimates error
 * message and retry label in Constants.errors.
 */
package br.com.jalbevo.parceiros.network;

import android.content.ContentValues;
import android.content.Context;

import br.com.jalbevo.parceiros.refactor.models.Estimate;
import br.com.jalbevo.parceiros.refactor.parser.EstimateParser;
import br.com.jalbevo.parceiros.util.Constants;
import br.com.jalbevo.parceiros.util.UserUtils;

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
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class OrcamentosPutRequestV2 {


    /**
     * Items to send, read by index, so the order of this list is the order of the requests.
     */
    private List<Estimate> orcs;
    private Context baseContext;
    private HttpURLConnection myURLConnection;
    private StorIOSQLite dbStore;
    /**
     * Index of the item the current task sends; it starts at 0 and is advanced by
     * readJSONOrcamentos before the response status is checked, so the next task moves past an
     * item even when its response was not 200.
     */
    private Integer indicadorThCounter;
    /**
     * Item count, held as a BigDecimal; only its intValue is compared with the index, e.g. 3
     * estimates end the chain once the index reaches 3.
     */
    private BigDecimal indicadorTh;

    public OrcamentosPutRequestV2(StorIOSQLite dbStore, Context baseContext, List<Estimate> orcs) throws ExecutionException, InterruptedException {

        this.orcs = orcs;
        this.baseContext = baseContext;
        this.dbStore = dbStore;
        indicadorThCounter = 0;
        indicadorTh = new BigDecimal(orcs.size());

        ExecutorService service = Executors.newSingleThreadExecutor();
        Future<Void> future = service.submit(createTaskOrcamentosPut());
        // Blocks the constructor until the first task returns, and that task itself waits on each
        // following one, so every request has finished when construction completes.
        future.get();
        service.shutdown();
    }

    // OBJETO DA THREAD
    private Callable<Void> createTaskOrcamentosPut() {
        Callable<Void> task = new Callable<Void>() {
            @Override
            public Void call(){
                try {
                    //TESTA SE JA CHEOU AO FIM DO LOOP PARA PARAR DE CHAMAR THREADS
                    if(indicadorThCounter.equals((indicadorTh.intValue()))){
                        return null;
                    }
                    // The item's syncId is the last path segment, so the request addresses the
                    // server record by that id.
                    String urlString = Constants.SERVER_URL_BUCKET + "/v2/mobile/orcamentos/" + orcs.get(indicadorThCounter).syncId;
                    URL url = new URL(urlString);

                    myURLConnection = (HttpURLConnection) url.openConnection();
                    UserUtils.ConfigureConnection(0,"PUT","json", myURLConnection, baseContext);
                    // writeContent does not rethrow write failures, so the code still goes on to
                    // read the response.
                    writeContent(myURLConnection, EstimateParser.serialize(orcs.get(indicadorThCounter)).toString());
                    try {
                        // A non-200 reply gives null, which storeOrcamentos ignores, so a rejected
                        // item does not stop the chain.
                        storeOrcamentos(readJSONOrcamentos(myURLConnection));

                        myURLConnection.disconnect();
                        myURLConnection = null;

                        // Each further item runs on a new single-thread executor while this thread
                        // waits on it; with 3 estimates, three nested tasks are alive while the
                        // last request runs.
                        if(!indicadorThCounter.equals((indicadorTh.intValue()))){
                            ExecutorService service = Executors.newSingleThreadExecutor();
                            Future<Void> future = service.submit(createTaskOrcamentosPut());
                            future.get();
                            service.shutdown();
                        }
                    }catch (Exception e){
                        // Every branch below sets the same two values; the exception is then
                        // rethrown to the outer catch, which sets them again and releases the
                        // connection.
                        e.printStackTrace();
                        Constants.errors.setOrcamentos("Erro ao sincronizar orçamentos");
                        Constants.errors.setOrcamentosRequest(" Atualizar ");
                        if(e.getMessage().contains("timed out")){
                            Constants.errors.setOrcamentos("Erro ao sincronizar orçamentos");
                            Constants.errors.setOrcamentosRequest(" Atualizar ");
                        }else if(e.getMessage().contains("No route to host")){
                            Constants.errors.setOrcamentos("Erro ao sincronizar orçamentos");
                            Constants.errors.setOrcamentosRequest(" Atualizar ");
                        } else {Constants.errors.setOrcamentos("Erro ao sincronizar orçamentos");
                            Constants.errors.setOrcamentosRequest(" Atualizar ");}
                        throw e;
                    }

                } catch (Exception e) {
                    Constants.errors.setOrcamentos("Erro ao sincronizar orçamentos");
                    Constants.errors.setOrcamentosRequest(" Atualizar ");
                    e.printStackTrace();
                    // The connection is null here when it was already released before the failure;
                    // otherwise it is closed now.
                    if (myURLConnection != null) {
                        myURLConnection.disconnect();
                        myURLConnection = null;
                    }
                }
                return null;
            }};

        return task;
    }

    /**
     * Advances the shared index first, then reads the status. On HTTP 200 only the first line of
     * the body is read and printed, never parsed, and the estimate just sent is returned. Any
     * other status reads the error stream, records the error and returns null. An exception before
     * the list is built also yields null.
     */
    private ArrayList<Estimate> readJSONOrcamentos(HttpURLConnection myURLConnection) {

        ArrayList<Estimate> estimates = null;
        try {
            indicadorThCounter = indicadorThCounter+1;
            int responseCode = myURLConnection.getResponseCode();
            String line = "";

            if (responseCode == HttpURLConnection.HTTP_OK) {

                BufferedReader reader = new BufferedReader(new InputStreamReader(myURLConnection.getInputStream(), Charsets.UTF_8));
                try {

                    line = reader.readLine();
                } catch (Exception e) {
                    Constants.errors.setOrcamentos("Erro ao sincronizar orçamentos");
                    Constants.errors.setOrcamentosRequest(" Atualizar ");
                    e.printStackTrace();
                }

                System.out.println(line);

                estimates = new ArrayList<>();
                // The index was already advanced, so minus one is the estimate this request sent,
                // e.g. index 1 after the first request picks item 0.
                estimates.add(orcs.get(indicadorThCounter-1));

                reader.close();

                return estimates;

            } else {

                BufferedReader reader = new BufferedReader(new InputStreamReader(myURLConnection.getErrorStream(), Charsets.UTF_8));

                try {

                    line = reader.readLine();

                } catch (Exception e) {
                    Constants.errors.setOrcamentos("Erro ao sincronizar orçamentos");
                    Constants.errors.setOrcamentosRequest(" Atualizar ");
                    e.printStackTrace();
                }
                System.out.println(line);
                Constants.errors.setOrcamentos("Erro ao sincronizar orçamentos");
                Constants.errors.setOrcamentosRequest(" Atualizar ");

                reader.close();

                return null;
            }
        } catch (Exception e) {
            Constants.errors.setOrcamentos("Erro ao sincronizar orçamentos");
            Constants.errors.setOrcamentosRequest(" Atualizar ");
        }
        return estimates;
    }

    /**
     * Marks the first estimate of the list as synced by setting sync to true and sync_id to its
     * syncId on the row whose _id is its id, inside a transaction; null or empty input does
     * nothing.
     */
    private void storeOrcamentos(ArrayList<Estimate> orcamentos) {

        if (orcamentos != null && orcamentos.size() > 0) {
            dbStore.lowLevel().beginTransaction();

            try {
                ContentValues values = new ContentValues(2);

                values.put("sync", true);
                values.put("sync_id", orcamentos.get(0).syncId);


                UpdateQuery query = UpdateQuery.builder()
                        .table("estimates")
                        .where("_id=?")
                        .whereArgs(orcamentos.get(0).id)
                        .build();
                dbStore.lowLevel().update(query, values);

                // Without this call endTransaction rolls the update back; the finally block ends
                // the transaction even when update throws.
                dbStore.lowLevel().setTransactionSuccessful();
            } finally {
                dbStore.lowLevel().endTransaction();
            }
        }
    }

    /**
     * Writes the body as UTF-8 bytes and closes the stream; an IOException is only recorded in
     * Constants.errors, not rethrown.
     */
    public void writeContent(HttpURLConnection connection, String content){

        try {
            OutputStream out = connection.getOutputStream();
            out.write(content.getBytes(Charsets.UTF_8));
            out.flush();
            out.close();
        } catch (IOException e) {
            Constants.errors.setOrcamentos("Erro ao sincronizar orçamentos");
            Constants.errors.setOrcamentosRequest(" Atualizar ");
            e.printStackTrace();
        }
    }
}
