/*
 * Uploads local clients to the server one at a time and marks each stored row as synced. The
 * constructor runs a Callable on a single-thread executor and blocks until it ends. Each task
 * posts the client at indicadorThCounter, reads the reply with readJSONClientes and writes the
 * returned id and creation date with storeClientes. It then starts and waits for the next task, so
 * the whole list is handled before the constructor returns. The list, the counter and the
 * connection field are shared along that chain, and failures are recorded in the Constants.errors
 * flags.
 */
package br.com.jalbevo.parceiros.network;

import android.content.ContentValues;
import android.content.Context;

import br.com.jalbevo.parceiros.refactor.models.Client;
import br.com.jalbevo.parceiros.refactor.parser.ClientParser;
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

public class ClientesPostRequestV2 {

    /**
     * Clients to upload, held by reference; after a successful post their Client objects get
     * syncId, dateCreated and isSync set in place.
     */
    private List<Client> clientes;
    private StorIOSQLite dbStore;
    private ObjectMapper mapper;
    private Context baseContext;
    /**
     * Connection of the request in flight; each task in the chain overwrites it, and the outer
     * catch disconnects and clears it.
     */
    private HttpURLConnection myURLConnection;
    /**
     * Index of the next client to send; readJSONClientes advances it, so after a reply it is one
     * past the client just posted.
     */
    private Integer indicadorThCounter;
    private BigDecimal indicadorTh;

    public ClientesPostRequestV2(StorIOSQLite dbStore, Context baseContext, List<Client> clientes, ObjectMapper mapper) throws ExecutionException, InterruptedException {
        this.clientes = clientes;
        this.baseContext = baseContext;
        this.dbStore = dbStore;
        indicadorThCounter = 0;
        indicadorTh = new BigDecimal(clientes.size());

        this.mapper = mapper;


        // Because of get, the constructor returns only after the first task and every task it
        // chains have ended.
        ExecutorService executorClientesPost = Executors.newSingleThreadExecutor();
        Future<Void> futureClientesPost = executorClientesPost.submit(createTaskClientesPost());
        futureClientesPost.get();
        executorClientesPost.shutdown();


    }

    private  Callable<Void> createTaskClientesPost() {

        Callable<Void> task = new Callable<Void>() {
            public Void call() {
                try {

                    // Stop once every client has been handled; with an empty list both values are
                    // 0 and no request is made.
                    if (indicadorThCounter.equals(indicadorTh.intValue()))
                        return null;

                    URL myURL = new URL(Constants.SERVER_URL_BUCKET + "/v2/clientes");
                    myURLConnection = (HttpURLConnection) myURL.openConnection();
                    UserUtils.ConfigureConnection(0,
                            "POST",
                            "json",
                            myURLConnection,
                            baseContext);

                    // The body is the ClientParser JSON of the current client. writeContent
                    // swallows IOException after setting the flags, so the response is still read
                    // when the write failed.
                    writeContent(myURLConnection, ClientParser.toJson(clientes.get(indicadorThCounter)).toString());
                    try {

                        // A null result from readJSONClientes leaves the row untouched, but the
                        // counter has already moved, so the chain continues with the next client.
                        storeClientes(readJSONClientes(myURLConnection));
                        myURLConnection.disconnect();
                        // Send the next pending client, one request at a time
                        if (!indicadorThCounter.equals(indicadorTh.intValue())) {
                            ExecutorService executorClientesPost = Executors.newSingleThreadExecutor();
                            Future<Void> futurePost = executorClientesPost.submit(createTaskClientesPost());
                            futurePost.get();
                            executorClientesPost.shutdown();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();

                        // All three branches record the same pair of flags; the rethrow then
                        // reaches the outer catch, and the remaining clients are not sent.
                        if (e.getMessage().contains("timed out")) {
                            Constants.errors.setClientes("Erro ao sincronizar clientes");
                            Constants.errors.setClientesRequest(" Enviar ");
                        } else if (e.getMessage().contains("No route to host")) {
                            Constants.errors.setClientes("Erro ao sincronizar clientes");
                            Constants.errors.setClientesRequest(" Enviar ");
                        } else {
                            Constants.errors.setClientes("Erro ao sincronizar clientes");
                            Constants.errors.setClientesRequest(" Enviar ");
                        }
                        throw e;
                    }
                } catch (Exception e) {
                    // Reached by the rethrow above or by a failure opening or configuring the
                    // connection; the task still returns normally.
                    Constants.errors.setClientes("Erro ao sincronizar clientes");
                    Constants.errors.setClientesRequest(" Enviar ");
                    e.printStackTrace();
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
     * Reads the reply for the client just posted and returns a one-element list with it, or null.
     * Any exception, including a body without data.id_cliente, is caught here, recorded in the
     * flags, and ends in null.
     */
    private ArrayList<Client> readJSONClientes(HttpURLConnection conn) {
        JsonNode dataNode;
        ArrayList<Client> result = null;

        ObjectMapper jacksonObjectMapper = this.mapper;
        try {
            // Incremented before the status is read, so it advances even when the reply fails;
            // with 3 clients, replies move it to 1, 2 and 3, and the chain stops at 3.
            indicadorThCounter++;
            int HttpResult = conn.getResponseCode();
            if (HttpResult == HttpURLConnection.HTTP_OK) {
                BufferedReader inputReader = new BufferedReader(new InputStreamReader(conn.getInputStream(), Charsets.UTF_8));
                String inputLine = "";

                try {
                    // Only the first line of the body is read, so the JSON must fit on one line.
                    inputLine = inputReader.readLine();
                } catch (Exception e) {
                    Constants.errors.setClientes("Erro ao sincronizar clientes");
                    Constants.errors.setClientesRequest(" Enviar ");
                    e.printStackTrace();
                }
                inputReader.close();
                System.out.println(inputLine);

                dataNode = jacksonObjectMapper.readTree(inputLine);
                dataNode = dataNode.get("data");
                // indicadorThCounter - 1 is the client posted in this round; its server id and
                // creation date come from the data object.
                clientes.get(indicadorThCounter - 1).syncId = dataNode.get("id_cliente").intValue();
                clientes.get(indicadorThCounter - 1).dateCreated = dataNode.get("data_cad_cliente").asText();
                result = new ArrayList<>();
                clientes.get(indicadorThCounter - 1).isSync = true;
                result.add(clientes.get(indicadorThCounter - 1));
            } else {
                String inputLine = "";
                BufferedReader inputReader = new BufferedReader(new InputStreamReader(conn.getErrorStream(), Charsets.UTF_8));
                result = null;

                try {
                    inputLine = inputReader.readLine();
                } catch (Exception e) {
                    Constants.errors.setClientes("Erro ao sincronizar clientes");
                    Constants.errors.setClientesRequest(" Enviar ");
                    e.printStackTrace();
                }
                inputReader.close();

                dataNode = jacksonObjectMapper.readTree(inputLine);
                System.out.println(inputLine);
                // The error body only decides whether the flags are set; the result stays null
                // either way.
                if (dataNode.get("status").toString().contains("error")) {
                    Constants.errors.setClientes("Erro ao sincronizar clientes");
                    Constants.errors.setClientesRequest(" Enviar ");
                }

            }

        } catch (Exception e) {


            Constants.errors.setClientes("Erro ao sincronizar clientes");
            Constants.errors.setClientesRequest(" Enviar ");

        }
        return result;

    }

    /**
     * Writes the synced state of the first client in the list to its row in clients, matched by
     * the local id, inside one transaction.
     */
    private void storeClientes(ArrayList<Client> clientes) {
        if (clientes != null && clientes.size() > 0) {
            dbStore.lowLevel().beginTransaction();
            try {

                ContentValues cv = new ContentValues(3);
                cv.put("sync", true);
                cv.put("sync_id", clientes.get(0).syncId);
                cv.put("date_created", clientes.get(0).dateCreated);
                UpdateQuery query = UpdateQuery.builder()
                        .table("clients")
                        .where("_id=?")
                        .whereArgs(clientes.get(0).id)
                        .build();
                dbStore.lowLevel().update(query, cv);

                dbStore.lowLevel().setTransactionSuccessful();
            } finally {
                // Ending without setTransactionSuccessful, as when update throws, rolls the update
                // back; the exception then reaches the task's inner catch.
                dbStore.lowLevel().endTransaction();

            }
        }
    }

    /**
     * Sends the body as UTF-8 and closes the stream; an IOException is printed and recorded in the
     * flags but not rethrown.
     */
    public void writeContent(HttpURLConnection conn, String stringContent){

        try {
            //Try to Write Content
            OutputStream os = conn.getOutputStream();
            os.write(stringContent.getBytes(Charsets.UTF_8));
            os.flush();
            os.close();

        } catch (IOException e) {
            Constants.errors.setClientes("Erro ao sincronizar clientes");
            Constants.errors.setClientesRequest(" Enviar ");
            e.printStackTrace();
        }
    }
}
