/*
 * Sends each service order in the list to the server as a PUT, one at a time, and updates its
 * local service_orders row from the reply. The constructor starts the first task and blocks until
 * the chain ends. Each task sends the item at indicadorThCounter, and readJSONOrdemServico
 * advances that shared index and copies the server id from a 200 reply into the item.
 * storeOrdemServico then writes the item, and the task runs the next task on a new single-thread
 * executor and waits for it. An HTTP 203 reply records a specific message yet still stores the
 * item, and other failures set the service order error fields in Constants.errors.
 */
package br.com.jalbevo.parceiros.network;

import android.content.ContentValues;
import android.content.Context;

import br.com.jalbevo.parceiros.refactor.models.ServiceOrder;
import br.com.jalbevo.parceiros.refactor.parser.ServiceOrderParser;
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
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class OrdemServicoPutRequestV2 {

    private HttpURLConnection myURLConnection;
    private StorIOSQLite dbStore;
    /**
     * Index of the item the current task sends; starts at 0 and is advanced in
     * readJSONOrdemServico before the status is read, so the chain moves on even after a failed
     * item.
     */
    private Integer indicadorThCounter;
    private Context baseContext;
    /**
     * Item count as a BigDecimal; its intValue is the index at which the chain stops.
     */
    private BigDecimal indicadorTh;
    private List<ServiceOrder> ordemServico;
    /**
     * Parses the body of a 200 reply to take the server's order id.
     */
    private ObjectMapper mapper;

    public OrdemServicoPutRequestV2(StorIOSQLite dbStore, Context baseContext, List<ServiceOrder> ordemServico, ObjectMapper mapper) throws ExecutionException, InterruptedException {
        this.ordemServico = ordemServico;
        this.baseContext = baseContext;
        this.dbStore = dbStore;
        this.indicadorThCounter = 0;
        this.indicadorTh = new BigDecimal(ordemServico.size());
        this.mapper = mapper;

        ExecutorService service = Executors.newSingleThreadExecutor();
        Future<Void> future = service.submit(createTaskOrdemServicoPut());
        // The constructor returns only after the first task, and through it every nested task, has
        // finished.
        future.get();
        service.shutdown();
    }


    private Callable<Void> createTaskOrdemServicoPut() {
        Callable<Void>task = new Callable<Void>() {
            @Override
            public Void call(){
                try {
                    //TESTA SE JA CHEOU AO FIM DO LOOP PARA PARAR DE CHAMAR THREADS
                    if(indicadorThCounter.equals((indicadorTh.intValue()))){
                        return null;
                    }
                    // The item's current syncId is the last path segment of the request.
                    String urlString = Constants.SERVER_URL_BUCKET + "/v2/ordens-servico/" + ordemServico.get(indicadorThCounter).syncId;
                    URL url = new URL(urlString);

                    myURLConnection = (HttpURLConnection) url.openConnection();

                    UserUtils.ConfigureConnection(0,"PUT","json", myURLConnection, baseContext);
                    // Write failures are only recorded by writeContent, so the response is still
                    // read afterwards.
                    writeContent(myURLConnection, ServiceOrderParser.serializeOne(ordemServico.get(indicadorThCounter)).toString());

                    try {
                        // A null result leaves the database untouched, and the chain still
                        // continues with the next item.
                        storeOrdemServico(readJSONOrdemServico(myURLConnection));

                        myURLConnection.disconnect();
                        myURLConnection = null;

                        // Each further item runs on a new single-thread executor while this thread
                        // waits, so nested tasks stay alive until the last item is sent.
                        if(!indicadorThCounter.equals((indicadorTh.intValue()))){
                            ExecutorService service = Executors.newSingleThreadExecutor();
                            Future<Void> future = service.submit(createTaskOrdemServicoPut());
                            future.get();
                            service.shutdown();
                        }
                    }catch (Exception e){
                        // All branches set the same two values; the rethrow hands cleanup of the
                        // connection to the outer catch.
                        Constants.errors.setOS("Erro ao sincronizar ordem de serviço");
                        Constants.errors.setOSRequest(" Atualizar ");
                        e.printStackTrace();
                        if(e.getMessage().contains("timed out")){
                            Constants.errors.setOS("Erro ao sincronizar ordem de serviço");
                            Constants.errors.setOSRequest(" Atualizar ");
                        }else if(e.getMessage().contains("No route to host")){
                            Constants.errors.setOS("Erro ao sincronizar ordem de serviço");
                            Constants.errors.setOSRequest(" Atualizar ");
                        } else {
                            Constants.errors.setOS("Erro ao sincronizar ordem de serviço");
                            Constants.errors.setOSRequest(" Atualizar ");
                        }
                        throw e;
                    }

                } catch (Exception e) {
                    Constants.errors.setOS("Erro ao sincronizar ordem de serviço");
                    Constants.errors.setOSRequest(" Atualizar ");
                    e.printStackTrace();
                    // Null when the connection was already released before the failure; otherwise
                    // it is closed here.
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
     * Advances the shared index, then reads the status. On 200 it parses the first line of the
     * body and stores data.id_ordem into the sent item's syncId before returning that item. On 203
     * it returns the item unchanged, and on other statuses it returns null. If parsing throws, for
     * instance when data is absent, the catch records the error and null is returned, so nothing
     * is stored.
     */
    private ArrayList<ServiceOrder> readJSONOrdemServico(HttpURLConnection myURLConnection) {

        ArrayList<ServiceOrder> ordems = null;
        try {
            indicadorThCounter = indicadorThCounter+1;
            int responseCode = myURLConnection.getResponseCode();
            String line = "";

            if (responseCode == HttpURLConnection.HTTP_OK) {

                BufferedReader reader = new BufferedReader(new InputStreamReader(myURLConnection.getInputStream(), Charsets.UTF_8));
                try {

                    line = reader.readLine();
                } catch (Exception e) {
                    Constants.errors.setOS("Erro ao sincronizar ordem de serviço");
                    Constants.errors.setOSRequest(" Atualizar ");
                    e.printStackTrace();
                }
                reader.close();

                System.out.println(line);
                // Only the first line of the body is parsed as the JSON document.
                JsonNode node = mapper.readTree(line);

                JsonNode dataNode = node.get("data");

                // The index was already advanced, so minus one is the order just sent; e.g. a
                // reply {"data":{"id_ordem":42}} sets its syncId to 42, which then goes into both
                // sync_id and order_id.
                this.ordemServico.get(indicadorThCounter-1).syncId = dataNode.get("id_ordem").intValue();

                ordems = new ArrayList<>();
                ordems.add(ordemServico.get(indicadorThCounter-1));

                return ordems;

            } else if(myURLConnection.getResponseCode() == HttpURLConnection.HTTP_NOT_AUTHORITATIVE){
                Constants.errors.setOS("Não é possivel alterar uma ordem de serviço com estoque/contas lançado(as)");
                ordems = new ArrayList<>();
                ordems.add(ordemServico.get(indicadorThCounter-1));
                return ordems;
            } else {
                BufferedReader reader = new BufferedReader(new InputStreamReader(myURLConnection.getErrorStream(), Charsets.UTF_8));
                try {

                    line = reader.readLine();
                } catch (Exception e) {
                    Constants.errors.setOS("Erro ao sincronizar ordem de serviço");
                    Constants.errors.setOSRequest(" Atualizar ");
                    e.printStackTrace();
                }

                System.out.println(line);

                Constants.errors.setOS("Erro ao sincronizar ordem de serviço");
                Constants.errors.setOSRequest(" Atualizar ");

                reader.close();

                return null;}
        } catch (Exception e) {
            Constants.errors.setOS("Erro ao sincronizar ordem de serviço");
            Constants.errors.setOSRequest(" Atualizar ");
        }
        return ordems;
    }

    /**
     * Updates the row of the first order of the list, matched by its _id, inside a transaction:
     * sync becomes true, sync_id and order_id both take its syncId, and service_order_id takes its
     * serviceOrderId. Null or empty input does nothing.
     */
    private void storeOrdemServico(ArrayList<ServiceOrder> ordensServices) {

        if (ordensServices != null && ordensServices.size() > 0) {
            dbStore.lowLevel().beginTransaction();

            try {
                ContentValues values = new ContentValues(4);

                values.put("sync", true);
                values.put("sync_id", ordensServices.get(0).syncId);
                values.put("order_id", ordensServices.get(0).syncId);
                values.put("service_order_id", ordensServices.get(0).serviceOrderId);


                UpdateQuery query = UpdateQuery.builder()
                        .table("service_orders")
                        .where("_id=?")
                        .whereArgs(ordensServices.get(0).id)
                        .build();
                dbStore.lowLevel().update(query, values);

                // Without this call endTransaction discards the update; finally ends the
                // transaction even if update throws.
                dbStore.lowLevel().setTransactionSuccessful();
            } finally {
                dbStore.lowLevel().endTransaction();
            }
        }
    }

    /**
     * Sends the body as UTF-8 bytes and closes the stream; an IOException is recorded in
     * Constants.errors instead of being rethrown.
     */
    public void writeContent(HttpURLConnection connection, String content){

        try {
            OutputStream out = connection.getOutputStream();
            out.write(content.getBytes(Charsets.UTF_8));
            out.flush();
            out.close();
        } catch (IOException e) {
            Constants.errors.setOS("Erro ao sincronizar ordem de serviço");
            Constants.errors.setOSRequest(" Atualizar ");
            e.printStackTrace();
        }
    }
}
