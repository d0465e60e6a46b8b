/*
 * Sends edits of already synced clients to the server, one PUT per client, and stores the returned
 * id back on each local row. The constructor blocks on a single-thread executor running the first
 * task. Each task puts the client at indicadorThCounter to a path built from its syncId, reads the
 * reply with readJSONClientes and updates the row with storeClientes. It then starts and waits for
 * the next task, so requests run strictly in list order. The list, the counter and the connection
 * field are shared along that chain, and errors are recorded in the Constants.errors flags.
 */
package br.com.jalbevo.parceiros.network;

import android.content.ContentValues;
import android.content.Context;

import br.com.jalbevo.parceiros.refactor.models.Client;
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

public class ClientesPutRequestV2 {

    /**
     * Clients to update, held by reference; their syncId fields are overwritten from the server
     * replies.
     */
    private List<Client> clientes;
    private StorIOSQLite dbStore;
    private ObjectMapper mapper;
    private Context baseContext;
    /**
     * Connection of the current round; every task in the chain reuses this one field.
     */
    private HttpURLConnection myURLConnection;
    /**
     * Position of the next client to update; readJSONClientes increments it before checking the
     * status, so a failed reply still moves on.
     */
    private Integer indicadorThCounter;
    /**
     * Client count; with 2 clients the chain sends indexes 0 and 1 and stops when the counter
     * reaches 2.
     */
    private BigDecimal indicadorTh;

    public ClientesPutRequestV2(StorIOSQLite dbStore, Context baseContext, List<Client> clientes, ObjectMapper mapper) throws ExecutionException, InterruptedException {
        this.clientes = clientes;
        this.baseContext = baseContext;
        this.dbStore = dbStore;
        indicadorThCounter = 0;
        indicadorTh = new BigDecimal(clientes.size());

        this.mapper = mapper;


        // get keeps the caller waiting until the whole chain of nested tasks has ended.
        ExecutorService executorClientesPut = Executors.newSingleThreadExecutor();
        Future<Void> futureClientesPut = executorClientesPut.submit(createTaskClientesPut());
        futureClientesPut.get();
        executorClientesPut.shutdown();


    }

    private  Callable<Void> createTaskClientesPut() {

        Callable<Void> task = new Callable<Void>() {
            public Void call() {
                try {

                    // An empty list makes both sides 0, so the first task returns without a
                    // request.
                    if (indicadorThCounter.equals(indicadorTh.intValue()))
                        return null;

                    // The path ends with syncId, the server-side id that the post request stores
                    // on the row.
                    String urlString = Constants.SERVER_URL_BUCKET + "/v2/clientes/" + clientes.get(indicadorThCounter).syncId;
                    URL url = new URL(urlString);
                    myURLConnection = (HttpURLConnection) url.openConnection();
                    UserUtils.ConfigureConnection(0,
                            "PUT",
                            "json",
                            myURLConnection,
                            baseContext);

                    // Unlike the post, the body is the ObjectMapper serialization of the Client
                    // object itself.
                    writeContent(myURLConnection, mapper.writeValueAsString(clientes.get(indicadorThCounter)));
                    try {


                        // A null result skips the row update, but the counter has advanced, so the
                        // next client is still sent.
                        storeClientes(readJSONClientes(myURLConnection));
                        myURLConnection.disconnect();
                        // Cleared after each success, so the outer catch only disconnects a
                        // connection left by a failed round.
                        myURLConnection = null;
                        // Send the next pending client, one request at a time
                        if (!indicadorThCounter.equals(indicadorTh.intValue())) {
                            ExecutorService executorClientesPut = Executors.newSingleThreadExecutor();
                            Future<Void> futureClientesPut = executorClientesPut.submit(createTaskClientesPut());
                            futureClientesPut.get();
                            executorClientesPut.shutdown();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        if (e.getMessage().contains("timed out")) {
                            Constants.errors.setClientes("Erro ao sincronizar clientes");
                            Constants.errors.setClientesRequest("Atualizar");
                        } else if (e.getMessage().contains("No route to host")) {
                            Constants.errors.setClientes("Erro ao sincronizar clientes");
                            Constants.errors.setClientesRequest("Atualizar");
                        } else {
                            Constants.errors.setClientes("Erro ao sincronizar clientes");
                            Constants.errors.setClientesRequest("Atualizar");
                        }
                        // Rethrown to the outer catch, which prints it and disconnects. The flags
                        // set here are the only record, and the remaining clients are skipped.
                        throw e;
                    }
                } catch (Exception e) {
                    // This catch sets no flags, so a failure before the inner try, such as in
                    // building the URL or configuring the connection, is only printed.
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
     * Returns the client just sent in a one-element list after a 200 reply, or null otherwise. Any
     * exception in between is recorded in the flags and also ends in null.
     */
    private ArrayList<Client> readJSONClientes(HttpURLConnection conn) {
        JsonNode dataNode;
        ArrayList<Client> result = null;

        ObjectMapper jacksonObjectMapper = this.mapper;

        try {
            indicadorThCounter++;
            int HttpResult = conn.getResponseCode();
            if (HttpResult == HttpURLConnection.HTTP_OK) {
                BufferedReader jsonInput = new BufferedReader(new InputStreamReader(conn.getInputStream(), Charsets.UTF_8));
                String inputLine = "";
                try {
                    // Only the first line of the body is read, so the reply must fit on one line.
                    inputLine = jsonInput.readLine();
                } catch (Exception e) {
                    Constants.errors.setClientes("Erro ao sincronizar clientes");
                    Constants.errors.setClientesRequest("Atualizar");
                    e.printStackTrace();
                }
                jsonInput.close();
                System.out.println(inputLine);

                // A body without data.id_cliente throws before result is set, and null is returned.
                dataNode = jacksonObjectMapper.readTree(inputLine);
                dataNode = dataNode.get("data");
                // Only syncId is refreshed; the isSync and dateCreated fields of the Client object
                // keep their values.
                clientes.get(indicadorThCounter - 1).syncId = dataNode.get("id_cliente").intValue();
                result = new ArrayList<>();
                result.add(clientes.get(indicadorThCounter - 1));
            } else {
                // Status other than 200: the error body is printed, the error is recorded, and null
                // keeps the row unchanged.
                BufferedReader inputReader = new BufferedReader(new InputStreamReader(conn.getErrorStream(), Charsets.UTF_8));
                String inputLine = "";
                result = null;
                try {
                    inputLine = inputReader.readLine();
                } catch (Exception e) {
                    Constants.errors.setClientes("Erro ao sincronizar clientes");
                    Constants.errors.setClientesRequest("Atualizar");
                    e.printStackTrace();
                }
                System.out.println(inputLine);
                Constants.errors.setClientes("Erro ao sincronizar clientes");
                Constants.errors.setClientesRequest("Atualizar");
                inputReader.close();
            }

        } catch (Exception e) {


            Constants.errors.setClientes("Erro ao sincronizar clientes");
            Constants.errors.setClientesRequest("Atualizar");
        }
        return result;

    }

    /**
     * Sets sync and sync_id on the local row whose _id equals the first client's id; date_created
     * is not touched here.
     */
    private void storeClientes(ArrayList<Client> clientes) {
        if (clientes != null && clientes.size() > 0) {
            dbStore.lowLevel().beginTransaction();
            try {

                ContentValues cv = new ContentValues(2);
                cv.put("sync", true);
                cv.put("sync_id", clientes.get(0).syncId);
                UpdateQuery query = UpdateQuery.builder()
                        .table("clients")
                        .where("_id=?")
                        .whereArgs(clientes.get(0).id)
                        .build();
                dbStore.lowLevel().update(query, cv);

                dbStore.lowLevel().setTransactionSuccessful();
            } finally {
                // Without setTransactionSuccessful, as when update throws, ending the transaction
                // discards the change, and the exception goes to the task's inner catch.
                dbStore.lowLevel().endTransaction();

            }
        }
    }

    /**
     * Writes the body as UTF-8. An IOException is recorded and swallowed, so the task still goes
     * on to read the response.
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
            Constants.errors.setClientesRequest("Atualizar");
            e.printStackTrace();
        }
    }
}
