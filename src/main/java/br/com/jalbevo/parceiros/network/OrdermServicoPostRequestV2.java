/*
 * Uploads locally stored service orders to the server one at a time and marks each accepted order
 * as synced in the local service_orders table. The constructor takes the list, sets the target
 * count to its size and runs the first post task, blocking until the chain ends. Each task posts
 * the order at the shared counter, and readJSONOrdemServico advances the counter and copies the
 * server ids onto that order. The order then goes to storeOrdemServico, and the task submits the
 * next one and waits for it. An empty list sends nothing.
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
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class OrdermServicoPostRequestV2 {

    /**
     * Opened for each order and cleared once its response has been handled.
     */
    private HttpURLConnection myURLConnection;
    private List<ServiceOrder> ordemServico;
    private Context baseContext;
    /**
     * Number of orders to send; the chain ends when the counter reaches it.
     */
    private BigDecimal indicadorTh;
    /**
     * Index of the next order to post; readJSONOrdemServico advances it.
     */
    private Integer indicadorThCounter;
    private StorIOSQLite dbStore;
    private ObjectMapper mapper;

    /**
     * Blocks until the chain ends; failures are recorded in Constants.errors rather than thrown.
     */
    public OrdermServicoPostRequestV2(StorIOSQLite dbStore,
                                      Context c,
                                      List<ServiceOrder> vOrdemServico,
                                      ObjectMapper mapper) throws ExecutionException, InterruptedException {

       DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);
       symbols.setDecimalSeparator('.');
        ordemServico = vOrdemServico;
        baseContext = c;
        this.dbStore = dbStore;
        indicadorThCounter = 0;
        indicadorTh = new BigDecimal(vOrdemServico.size());

        this.mapper = mapper;
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        executorService.submit(createTaskOrdemServicoPost()).get();
        executorService.shutdown();

    }

    // Posts one order per call and schedules the next one until the whole list has been sent.
    private Callable<Void> createTaskOrdemServicoPost() {
        return new Callable<Void>() {
            @Override
            public Void call() {
                try {

                    // With 3 orders the tasks post indexes 0, 1 and 2, and the fourth call sees 3
                    // == 3 and stops.
                    if (indicadorThCounter.equals(indicadorTh.intValue())) {
                        return null;
                    }

                    URL url = new URL(Constants.SERVER_URL_BUCKET + "/v2/ordens-servico");
                    myURLConnection = (HttpURLConnection) url.openConnection();

                    UserUtils.ConfigureConnection(0, "POST", "json", myURLConnection, baseContext);

                    // The order is always sent with deleted cleared to false.
                    ordemServico.get(indicadorThCounter).deleted = false;

                    writeContent(myURLConnection,  ServiceOrderParser.serializeOne(ordemServico.get(indicadorThCounter)).toString());

                    try {
                        // The counter moves inside the read whatever the outcome, so a rejected or
                        // unreadable response leaves that order unsynced locally while the chain
                        // goes on to the next one.
                        storeOrdemServico(readJSONOrdemServico(myURLConnection));
                        myURLConnection.disconnect();
                        myURLConnection = null;

                        // Checked again after the counter moved, so the last order does not start
                        // another task; because of the nested get() calls, each earlier task waits
                        // until the end.
                        if (!indicadorThCounter.equals(indicadorTh.intValue())) {
                            ExecutorService executorService = Executors.newSingleThreadExecutor();
                            executorService.submit(createTaskOrdemServicoPost()).get();
                            executorService.shutdown();
                        }

                    } catch (Exception e) {
                        Constants.errors.setOS("Erro ao sincronizar ordem de serviço");
                        Constants.errors.setOSRequest(" Enviar ");
                        e.printStackTrace();
                        if (e.getMessage().contains("timed out")) {
                            Constants.errors.setOS("Erro ao sincronizar ordem de serviço");
                            Constants.errors.setOSRequest(" Enviar ");
                        } else if (e.getMessage().contains("No route to host")) {
                            Constants.errors.setOS("Erro ao sincronizar ordem de serviço");
                            Constants.errors.setOSRequest(" Enviar ");
                        } else {
                            Constants.errors.setOS("Erro ao sincronizar ordem de serviço");
                            Constants.errors.setOSRequest(" Enviar ");
                        }
                        throw e;
                    }

                } catch (Exception e) {
                    Constants.errors.setOS("Erro ao sincronizar ordem de serviço");
                    Constants.errors.setOSRequest(" Enviar ");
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
     * On HTTP 200, returns a one-element list holding the posted order updated with the server
     * ids; any other status or failure returns null.
     */
    private ArrayList<ServiceOrder> readJSONOrdemServico(HttpURLConnection con) {
        String JSONResponse = "";
        ArrayList<ServiceOrder> tempObjects = null;
        try {
            // Incremented first, so the order just posted sits at indicadorThCounter - 1 below.
            indicadorThCounter++;
            int code = con.getResponseCode();

            if (code == HttpURLConnection.HTTP_OK) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(con.getInputStream(), Charsets.UTF_8));
                try {

                try {
                    // Only the first line of the body is read and parsed.
                    JSONResponse = reader.readLine();
                } catch (Exception e) {
                    Constants.errors.setOS("Erro ao sincronizar ordem de serviço");
                    Constants.errors.setOSRequest(" Enviar ");
                    e.printStackTrace();
                }
                System.out.println(JSONResponse);

                JsonNode rootNode = mapper.readTree(JSONResponse);
                JsonNode dataNode = rootNode.get("data");
                // syncId and orderId both take id_ordem; serviceOrderId takes id_pedido.
                ordemServico.get(indicadorThCounter - 1).syncId = (dataNode.get("id_ordem")).intValue();
                ordemServico.get(indicadorThCounter - 1).orderId = (dataNode.get("id_ordem")).intValue();
                ordemServico.get(indicadorThCounter - 1).serviceOrderId = (dataNode.get("id_pedido")).intValue();

                tempObjects = new ArrayList<>();

                tempObjects.add(ordemServico.get(indicadorThCounter - 1));

                } finally {
                    reader.close();
                }
            } else {
                // For a non-200 response the error body is read and printed, nothing is updated
                // and null is returned.
                BufferedReader reader = new BufferedReader(new InputStreamReader(con.getErrorStream(), Charsets.UTF_8));
                try {
                    JSONResponse = reader.readLine();
                } catch (Exception e) {
                    Constants.errors.setOS("Erro ao sincronizar ordem de serviço");
                    Constants.errors.setOSRequest(" Enviar ");
                    e.printStackTrace();
                }

                System.out.println(JSONResponse);
                reader.close();
            }

        } catch (Exception e) {
            Constants.errors.setOS("Erro ao sincronizar ordem de serviço");
            Constants.errors.setOSRequest(" Enviar ");
        }

        return tempObjects;
    }

    /**
     * Updates the local row whose _id equals the order's local id, setting sync to true and
     * copying the server ids. order_id is written from syncId, which holds id_ordem. If the update
     * throws, the transaction ends without success and the row keeps its old values. Only the
     * first element is used.
     */
    private void storeOrdemServico(ArrayList<ServiceOrder> orders) {
        if(orders != null && orders.size() > 0){
            dbStore.lowLevel().beginTransaction();

            try {
                ContentValues values = new ContentValues(4);
                values.put("sync", true);
                values.put("sync_id", orders.get(0).syncId);
                values.put("order_id", orders.get(0).syncId);
                values.put("service_order_id", orders.get(0).serviceOrderId);

                UpdateQuery query = UpdateQuery.builder()
                        .table("service_orders")
                        .where("_id=?")
                        .whereArgs(new Long[]{orders.get(0).id}).build();

                dbStore.lowLevel().update(query, values);
                dbStore.lowLevel().setTransactionSuccessful();
            } catch (Exception e){
                e.printStackTrace();
            }
            finally{
                dbStore.lowLevel().endTransaction();
            }
        }
    }

    /**
     * Writes the JSON body as UTF-8; an IOException is recorded, but the caller still goes on to
     * read the response.
     */
    public void writeContent(HttpURLConnection con, String json) {

        try {
            OutputStream os = con.getOutputStream();
            os.write(json.getBytes(Charsets.UTF_8));
            os.flush();
            os.close();
        } catch (IOException e) {
            Constants.errors.setOS("Erro ao sincronizar ordem de serviço");
            Constants.errors.setOSRequest(" Enviar ");
            e.printStackTrace();

        }

    }
}
