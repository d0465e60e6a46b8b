/*
 * Uploads a whole list of orders in one POST to the server's v2 orders endpoint, then copies the
 * server-assigned ids back into the local "orders" table. The constructor runs the single task on
 * a one-thread executor and blocks until it finishes. The task serializes and writes the list,
 * readJSONPedidos maps the response onto the input orders by position, and storePedidos writes
 * those orders to the database. Failures are not thrown to the caller; they are reported by
 * setting messages with " Enviar " on Constants.errors.
 */
package br.com.jalbevo.parceiros.network;

import android.content.ContentValues;
import android.content.Context;

import br.com.jalbevo.parceiros.refactor.models.Order;
import br.com.jalbevo.parceiros.refactor.parser.OrderParser;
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

/**
 * Network specific tasks
 */

public class PedidosPostMassaRequestV2 {

    private HttpURLConnection myURLConnection;
    private List<Order> pedidos;
    private Context baseContext;
    private StorIOSQLite dbStore;
    private ObjectMapper mapper;
    /**
     * Counts responses read; the task compares it with indicadorTh, which holds the list size, to
     * decide whether there is anything to send.
     */
    private Integer indicadorThCounter;
    private BigDecimal indicadorTh;

    public PedidosPostMassaRequestV2(StorIOSQLite dbStore, Context base, List<Order> pedidos, ObjectMapper mapper) throws ExecutionException, InterruptedException {
        this.pedidos = pedidos;
        this.baseContext = base;
        this.dbStore = dbStore;
        this.indicadorThCounter = 0;
        this.indicadorTh = new BigDecimal(pedidos.size());
        this.mapper = mapper;

        ExecutorService executor = Executors.newSingleThreadExecutor();
        // get() waits for the task, so the constructor returns only after the request and the
        // local update have finished.
        executor.submit(createTaskPedidosPost()).get();
        executor.shutdown();
    }

    private Callable<Void> createTaskPedidosPost() {
        return new Callable<Void>() {
            @Override
            public Void call() {

                try {
                    // The counter starts at 0, so this returns early only for an empty list, and
                    // no request is made.
                    if (indicadorThCounter.equals(indicadorTh.intValue())) {
                        return null;
                    }

                    URL url = new URL(Constants.SERVER_URL_BUCKET + "/v2/pedidos");
                    myURLConnection = (HttpURLConnection) url.openConnection();
                    UserUtils.ConfigureConnection(0, "POST", "json", myURLConnection, baseContext);
                    // The whole list goes out as one JSON body; writeContent swallows IOException,
                    // so a failed write still goes on to read the response.
                    writeContent(myURLConnection, OrderParser.serialize(pedidos).toString());
                    try {
                        // readJSONPedidos returns null on a non-200 response or any failure, and
                        // storePedidos ignores null, so nothing is written locally in those cases.
                        storePedidos(readJSONPedidos(myURLConnection, pedidos));
                        myURLConnection.disconnect();
                        myURLConnection = null;
                    } catch (Exception e) {
                        e.printStackTrace();
                        // All three branches set the same messages; the rethrow passes control to
                        // the outer catch, which releases the connection.
                        if (e.getMessage().contains("timed out")) {
                            Constants.errors.setPedidos("Erro ao sincronizar pedidos");
                            Constants.errors.setPedidosRequest(" Enviar ");
                        } else if (e.getMessage().contains("No route to host")) {
                            Constants.errors.setPedidos("Erro ao sincronizar pedidos");
                            Constants.errors.setPedidosRequest(" Enviar ");
                        } else {
                            Constants.errors.setPedidos("Erro ao sincronizar pedidos");
                            Constants.errors.setPedidosRequest(" Enviar ");
                        }
                        throw e;
                    }
                } catch (Exception e) {
                    Constants.errors.setPedidos("Erro ao sincronizar pedidos");
                    Constants.errors.setPedidosRequest(" Enviar ");
                    e.printStackTrace();
                    // The connection is null if the failure came before it was opened, or after
                    // the normal path already disconnected it.
                    if (myURLConnection != null) {
                        myURLConnection.disconnect();
                        myURLConnection = null;
                    }
                }
                return null;
            }
        };
    }

    private ArrayList<Order> readJSONPedidos(HttpURLConnection urlConnection, List<Order> pedidos) {
        BufferedReader streamReader = null;
        ArrayList<Order> pedidos_salvar = null;
        try {
            // The counter advances before the response code is checked, so it counts failed
            // responses too.
            indicadorThCounter = indicadorThCounter + 1;

            if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                streamReader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream(), Charsets.UTF_8));
                String responseLine = "";
                try {
                    // Only the first line of the body is read, so the JSON response is expected on
                    // a single line.
                    responseLine = streamReader.readLine();
                } catch (Exception e) {
                    Constants.errors.setPedidos("Erro ao sincronizar pedidos");
                    Constants.errors.setPedidosRequest(" Enviar ");
                    e.printStackTrace();
                }
                streamReader.close();

                System.out.println(responseLine);

                JsonNode node = mapper.readTree(responseLine);
                // Only id_pedido and syncId of each returned order are used below.
                Order[] updated = mapper.readValue(node.get("data").toString(), Order[].class);
                int i = 0;
                // Matching is by position: the i-th returned order updates the i-th sent order.
                // Sending 3 and getting 2 back updates the first 2, and the subList keeps only
                // those 2. Getting more back than were sent makes pedidos.get throw, which the
                // outer catch turns into a null result.
                for (Order p : updated) {
                    pedidos.get(i).id_pedido = p.id_pedido;
                    pedidos.get(i).syncId = p.syncId;
                    i++;
                }
                pedidos_salvar = new ArrayList<>(pedidos.subList(0, i));

            } else {
                streamReader = new BufferedReader(new InputStreamReader(urlConnection.getErrorStream(), Charsets.UTF_8));
                String responseLine = "";
                try {
                    responseLine = streamReader.readLine();
                } catch (Exception e) {
                    Constants.errors.setPedidos("Erro ao sincronizar pedidos");
                    Constants.errors.setPedidosRequest(" Enviar ");
                    e.printStackTrace();
                }
                streamReader.close();

                JsonNode node = mapper.readTree(responseLine);
                System.out.println(responseLine);

                // toString of a text node includes its quotes, but contains still matches. A
                // missing "status" field throws, and the catch below sets the same messages.
                if (node.get("status").toString().contains("error")) {
                    Constants.errors.setPedidos("Erro ao sincronizar pedidos");
                    Constants.errors.setPedidosRequest(" Enviar ");
                }
            }
        } catch (Exception e) {
            Constants.errors.setPedidos("Erro ao sincronizar pedidos");
            Constants.errors.setPedidosRequest(" Enviar ");
        }
        return pedidos_salvar;
    }


    /**
     * Each order's row, found by its local _id, gets sync, sync_id and id_pedido. All updates
     * share one transaction, so if any update throws, endTransaction in the finally block runs
     * without the success mark and none are committed.
     */
    private void storePedidos(ArrayList<Order> pedidos) {
        if (pedidos != null && pedidos.size() > 0) {
            dbStore.lowLevel().beginTransaction();
            try {
                for (Order pedido : pedidos) {
                    ContentValues contentValues = new ContentValues(2);
                    contentValues.put("sync", true);
                    contentValues.put("sync_id", pedido.syncId);
                    contentValues.put("id_pedido", pedido.id_pedido);

                    UpdateQuery updateQuery = UpdateQuery.builder().table("orders")
                            .where("_id=?")
                            .whereArgs(pedido.id)
                            .build();

                    dbStore.lowLevel().update(updateQuery, contentValues);
                }
                dbStore.lowLevel().setTransactionSuccessful();

            } finally {
                dbStore.lowLevel().endTransaction();
            }
        }
    }

    /**
     * Writes the JSON as UTF-8 and closes the stream. IOExceptions are recorded in
     * Constants.errors and not rethrown.
     */
    public void writeContent(HttpURLConnection con, String json) {
        try {
            OutputStream os = con.getOutputStream();
            os.write(json.getBytes(Charsets.UTF_8));
            os.flush();
            os.close();
        } catch (IOException e) {
            Constants.errors.setPedidos("Erro ao sincronizar pedidos");
            Constants.errors.setPedidosRequest(" Enviar ");
            e.printStackTrace();
        }
    }
}
