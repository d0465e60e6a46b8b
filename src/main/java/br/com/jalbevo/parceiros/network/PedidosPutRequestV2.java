/*
 * Sends orders one at a time, each as a PUT addressed by its syncId, and marks each accepted order
 * as synced in the local "orders" table. The constructor runs the first task on a one-thread
 * executor and blocks until it returns. After reading a response, each task submits the next task
 * on a fresh executor and waits for it, so orders go strictly in list order and the calls nest one
 * level deeper per order. indicadorThCounter is the shared index of the next order:
 * readJSONPedidos advances it, and the task stops when it equals indicadorTh, the list size.
 * Errors set messages with " Atualizar " on Constants.errors.
 */
package br.com.jalbevo.parceiros.network;

import android.content.ContentValues;
import android.content.Context;

import br.com.jalbevo.parceiros.refactor.models.Order;
import br.com.jalbevo.parceiros.refactor.parser.OrderParser;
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

/**
 * Network specific tasks
 */

public class PedidosPutRequestV2 {

    private HttpURLConnection myURLConnection;
    private List<Order> pedidos;
    private Context baseContext;
    private StorIOSQLite dbStore;
    private Integer indicadorThCounter;
    private BigDecimal indicadorTh;

    public PedidosPutRequestV2(StorIOSQLite dbStore, Context base, List<Order> pedidos) throws ExecutionException, InterruptedException {
        this.pedidos = pedidos;
        this.baseContext = base;
        this.dbStore = dbStore;
        this.indicadorThCounter = 0;
        this.indicadorTh = new BigDecimal(pedidos.size());

        ExecutorService executor = Executors.newSingleThreadExecutor();
        // get() waits for the whole chain, because each task in turn waits for the task that
        // follows it.
        executor.submit(createTaskPedidosPut()).get();
        executor.shutdown();
    }

    private Callable<Void> createTaskPedidosPut() {
        return new Callable<Void>() {
            @Override
            public Void call() {

                try {

                    // Stops once every order has been read; for an empty list it returns before
                    // any request.
                    if (indicadorThCounter.equals(indicadorTh.intValue())) {
                        return null;
                    }

                    // The counter indexes the current order: with counter 2, the third order's
                    // syncId forms the URL and only that order is serialized.
                    URL url = new URL(Constants.SERVER_URL_BUCKET + "/v2/pedidos/" + pedidos.get(indicadorThCounter).syncId);
                    myURLConnection = (HttpURLConnection) url.openConnection();
                    UserUtils.ConfigureConnection(0, "PUT", "json", myURLConnection, baseContext);
                    writeContent(myURLConnection, OrderParser.serialize(pedidos.get(indicadorThCounter)).toString());
                    try {
                        // readJSONPedidos advances the counter, so from here on it points at the
                        // next order.
                        storePedidos(readJSONPedidos(myURLConnection));
                        myURLConnection.disconnect();
                        myURLConnection = null;
                        // Sends the next order until all have been processed
                        if (!indicadorThCounter.equals(indicadorTh.intValue())) {
                            ExecutorService executor;
                            executor = Executors.newSingleThreadExecutor();
                            // Each nested task keeps its caller waiting. With 3 orders, the
                            // constructor's executor and 2 nested executors are active at the
                            // deepest point.
                            executor.submit(createTaskPedidosPut()).get();
                            executor.shutdown();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Constants.errors.setPedidos("Erro ao sincronizar pedidos");
                        Constants.errors.setPedidosRequest(" Atualizar ");
                        if (e.getMessage().contains("timed out")) {
                            Constants.errors.setPedidos("Erro ao sincronizar pedidos");
                            Constants.errors.setPedidosRequest(" Atualizar ");
                        } else if (e.getMessage().contains("No route to host")) {
                            Constants.errors.setPedidos("Erro ao sincronizar pedidos");
                            Constants.errors.setPedidosRequest(" Atualizar ");
                        } else {
                            Constants.errors.setPedidos("Erro ao sincronizar pedidos");
                            Constants.errors.setPedidosRequest(" Atualizar ");
                        }
                        throw e;
                    }
                } catch (Exception e) {
                    Constants.errors.setPedidos("Erro ao sincronizar pedidos");
                    Constants.errors.setPedidosRequest(" Atualizar ");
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

    private ArrayList<Order> readJSONPedidos(HttpURLConnection urlConnection) {
        BufferedReader streamReader = null;
        ArrayList<Order> pedidos_salvar = null;
        try {
            // Incremented before the response code is read, so the order just sent is at counter -
            // 1 below.
            indicadorThCounter = indicadorThCounter + 1;

            if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                streamReader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream(), Charsets.UTF_8));
                String responseLine = "";
                try {
                    responseLine = streamReader.readLine();
                } catch (Exception e) {
                    Constants.errors.setPedidos("Erro ao sincronizar pedidos");
                    Constants.errors.setPedidosRequest(" Atualizar ");
                    e.printStackTrace();
                }

                System.out.println(responseLine);

                pedidos_salvar = new ArrayList<>();
                // On 200 the body is only printed; the order just sent is returned so that its row
                // is marked as synced.
                pedidos_salvar.add(pedidos.get(indicadorThCounter - 1));

                streamReader.close();
            } else if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_NOT_AUTHORITATIVE) {
                Constants.errors.setPedidos("Não é possivel alterar um pedido com estoque/contas lançado(as)");
                pedidos_salvar = new ArrayList<>();
                pedidos_salvar.add(pedidos.get(indicadorThCounter - 1));
            } else {
                // Any other code prints the error body, sets the general messages and returns
                // null, so the row stays unsynced.
                streamReader = new BufferedReader(new InputStreamReader(urlConnection.getErrorStream(), Charsets.UTF_8));
                String responseLine = "";
                try {
                    responseLine = streamReader.readLine();
                } catch (Exception e) {
                    Constants.errors.setPedidos("Erro ao sincronizar pedidos");
                    Constants.errors.setPedidosRequest(" Atualizar ");
                    e.printStackTrace();
                }

                System.out.println(responseLine);
                Constants.errors.setPedidos("Erro ao sincronizar pedidos");
                Constants.errors.setPedidosRequest(" Atualizar ");
                streamReader.close();
            }
        } catch (Exception e) {
            Constants.errors.setPedidos("Erro ao sincronizar pedidos");
            Constants.errors.setPedidosRequest(" Atualizar ");
        }
        return pedidos_salvar;
    }


    /**
     * Uses only the first element: it sets sync and sync_id on the row whose local _id matches,
     * inside one transaction that finally always ends.
     */
    private void storePedidos(ArrayList<Order> pedidos) {
        if (pedidos != null && pedidos.size() > 0) {
            dbStore.lowLevel().beginTransaction();
            try {
                ContentValues contentValues = new ContentValues(2);
                contentValues.put("sync", true);
                contentValues.put("sync_id", pedidos.get(0).syncId);

                UpdateQuery updateQuery = UpdateQuery.builder().table("orders")
                        .where("_id=?")
                        .whereArgs(pedidos.get(0).id)
                        .build();

                dbStore.lowLevel().update(updateQuery, contentValues);
                dbStore.lowLevel().setTransactionSuccessful();

            } finally {
                dbStore.lowLevel().endTransaction();
            }
        }
    }

    /**
     * Writes the JSON as UTF-8 and closes the stream. IOExceptions are recorded in
     * Constants.errors and not rethrown, so the caller still goes on to read a response.
     */
    public void writeContent(HttpURLConnection con, String json) {
        try {
            OutputStream os = con.getOutputStream();
            os.write(json.getBytes(Charsets.UTF_8));
            os.flush();
            os.close();
        } catch (IOException e) {
            Constants.errors.setPedidos("Erro ao sincronizar pedidos");
            Constants.errors.setPedidosRequest(" Atualizar ");
            e.printStackTrace();
        }
    }
}
