/*
 * Sends the given local estimates to the server in one POST and uses the reply to mark the
 * matching local rows as synced, with the ids the server returned. The constructor blocks on one
 * task. The task opens the connection, writes the serialized list through writeContent, and parses
 * the reply in readJSONOrcamentos, which copies the server ids onto the estimates by position. It
 * then passes the returned list to storeOrcamentos, which updates the rows in a transaction.
 * Failures are recorded in Constants.errors instead of being thrown.
 */
package br.com.jalbevo.parceiros.network;

import android.content.ContentValues;
import android.content.Context;

import br.com.jalbevo.parceiros.refactor.models.Estimate;
import br.com.jalbevo.parceiros.refactor.parser.EstimateParser;
import br.com.jalbevo.parceiros.util.Constants;
import br.com.jalbevo.parceiros.util.UserUtils;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.base.Charsets;
import com.pushtorefresh.storio3.sqlite.StorIOSQLite;
import com.pushtorefresh.storio3.sqlite.queries.UpdateQuery;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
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

public class OrcamentosPostRequestV2 {

    /**
     * Kept as a field so the task's outer error handler can still disconnect a request that
     * failed.
     */
    private HttpURLConnection myURLConnection;
    private ObjectMapper mapper;
    private Context baseContext;
    private StorIOSQLite dbStore;
    private List<Estimate> orcs;
    /**
     * indicadorTh holds the list size, and this counter is raised once per reply read. The task
     * therefore posts only while the list is non-empty and no reply has been read yet.
     */
    private Integer indicadorThCounter;
    private BigDecimal indicadorTh;



    public OrcamentosPostRequestV2(StorIOSQLite dbStore, Context baseContext, List<Estimate> orcs, ObjectMapper mapper) throws ExecutionException, InterruptedException {

        this.orcs = orcs;
        this.baseContext = baseContext;
        this.dbStore = dbStore;
        indicadorThCounter = 0;
        indicadorTh = new BigDecimal(orcs.size());
        this.mapper = mapper;


        ExecutorService executor = Executors.newSingleThreadExecutor();
        Future<Void> future = executor.submit(createTaskOrcamentosPost());
        future.get();
        executor.shutdown();

    }



    private Callable<Void> createTaskOrcamentosPost() {

        Callable<Void> callable = new Callable<Void>() {
            @Override
            public Void call() {

                try {

                    // With an empty list the counter already equals the size, 0, and nothing is
                    // sent. Otherwise all estimates go out in one body, not one request each.
                    if (!indicadorThCounter.equals(indicadorTh.intValue())) {
                        URL url;
                        url = new URL(Constants.SERVER_URL_BUCKET + "/v2/mobile/orcamentos");
                        myURLConnection = (HttpURLConnection) url.openConnection();

                        UserUtils.ConfigureConnection(0, "POST", "json", myURLConnection, baseContext);

                        // writeContent records and swallows write failures, so the reply is still
                        // read afterwards.
                        writeContent(myURLConnection, EstimateParser.serialize(orcs).toString());

                        try {
                             // The connection is closed only after the local rows are updated. On
                             // failure the outer handler closes it instead.
                             storeOrcamentos(readJSONOrcamentos(myURLConnection, orcs));
                            myURLConnection.disconnect();
                            myURLConnection = null;

                        } catch (Exception e) {

                            e.printStackTrace();
                            if (e.getMessage().contains("timed out")) {
                                Constants.errors.setOrcamentos("Erro ao sincronizar orçamentos");
                                Constants.errors.setOrcamentosRequest(" Enviar ");

                            } else if (e.getMessage().contains("No route to host")) {
                                Constants.errors.setOrcamentos("Erro ao sincronizar orçamentos");
                                Constants.errors.setOrcamentosRequest(" Enviar ");

                            } else {
                                Constants.errors.setOrcamentos("Erro ao sincronizar orçamentos");
                                Constants.errors.setOrcamentosRequest(" Enviar ");
                            }
                            // The rethrow reaches the outer handler, which records the error again
                            // and disconnects.
                            throw e;
                        }

                    }
                } catch (Exception e) {
                    Constants.errors.setOrcamentos("Erro ao sincronizar orçamentos");
                    Constants.errors.setOrcamentosRequest(" Enviar ");
                    e.printStackTrace();
                    if (myURLConnection != null) {
                        myURLConnection.disconnect();
                        myURLConnection = null;
                    }
                }

                return null;
            }
        };

        return callable;
    }


    /**
     * Returns the sent estimates that received server ids, or null for a non-200 reply or for any
     * failure while reading or parsing.
     */
    private ArrayList<Estimate> readJSONOrcamentos(HttpURLConnection conn, List<Estimate> orcs) {
        ArrayList<Estimate> orcamentosSalvos = null;
        try {

            // Raised before the response is read, so the counter moves even when the request
            // fails.
            indicadorThCounter++;

            int code = conn.getResponseCode();
            String line = "";
            if (code == HttpURLConnection.HTTP_OK) {

                InputStream in = conn.getInputStream();

                BufferedReader br = new BufferedReader(new InputStreamReader(in, Charsets.UTF_8));

                try {

                    // Only the first line of the body is read, so the reply must arrive as a
                    // single line of JSON.
                    line = br.readLine();

                } catch (Exception e) {
                    Constants.errors.setOrcamentos("Erro ao sincronizar orçamentos");
                    Constants.errors.setOrcamentosRequest(" Enviar ");
                    e.printStackTrace();
                }

                br.close();

                System.out.println(line);

                JsonNode root = mapper.readTree(line);

                Estimate[] valuesOrcs = mapper.readValue(root.get("data").toString(), Estimate[].class);
                int i = 0;

                // copy the server ids back onto the sent estimates, in order
                for (Estimate e : valuesOrcs) {

                    orcs.get(i).id_orcamento = e.id_orcamento;
                    orcs.get(i).syncId = e.syncId;
                    i++;
                }
                orcamentosSalvos = new ArrayList<>(orcs.subList(0, i));

            } else {
                // Error replies are logged and flagged only. Since null is returned, no local row
                // is changed.
                InputStream inErr = conn.getErrorStream();
                BufferedReader br = new BufferedReader(new InputStreamReader(inErr, Charsets.UTF_8));
                try {

                    line = br.readLine();

                } catch (Exception e) {

                    Constants.errors.setOrcamentos("Erro ao sincronizar orçamentos");
                    Constants.errors.setOrcamentosRequest(" Enviar ");
                    e.printStackTrace();
                }

                br.close();

                JsonNode root = mapper.readTree(line);

                System.out.println(line);

                if(root.get("status").toString().contains("error")) {
                    Constants.errors.setOrcamentos("Erro ao sincronizar orçamentos");
                    Constants.errors.setOrcamentosRequest(" Enviar ");
                }
            }
        } catch (Exception e) {

            Constants.errors.setOrcamentos("Erro ao sincronizar orçamentos");
            Constants.errors.setOrcamentosRequest(" Enviar ");

        }


        return orcamentosSalvos;
    }

    /**
     * All updates run in one transaction. setTransactionSuccessful is reached only when every
     * update succeeds, and endTransaction in finally then commits them, or rolls them all back
     * after an exception.
     */
    private void storeOrcamentos(ArrayList<Estimate> orcamentos) {
        if (orcamentos != null && orcamentos.size() > 0) {

            dbStore.lowLevel().beginTransaction();
            try {
                for (Estimate orc : orcamentos) {

                    ContentValues cvorcamento = new ContentValues(2);
                    cvorcamento.put("sync", true);
                    cvorcamento.put("sync_id", orc.syncId);
                    // The server's id_orcamento goes into the id_pedido column, and each row is
                    // found by the local id the estimate already carried.
                    cvorcamento.put("id_pedido", orc.id_orcamento);

                    UpdateQuery updQuery = UpdateQuery.builder()
                            .table("estimates")
                            .where("_id=?")
                            .whereArgs(orc.id)
                            .build();


                    dbStore.lowLevel().update(updQuery, cvorcamento);


                }
                dbStore.lowLevel().setTransactionSuccessful();

            } finally {
                dbStore.lowLevel().endTransaction();
            }
        }

    }

    /**
     * Writes the body as UTF-8 and closes the stream. An IOException is recorded in
     * Constants.errors and not rethrown.
     */
    public void writeContent(HttpURLConnection conn, String content) {
        try {
            OutputStream os = conn.getOutputStream();
            os.write(content.getBytes(Charsets.UTF_8));
            os.flush();
            os.close();

        } catch (IOException e) {
            Constants.errors.setOrcamentos("Erro ao sincronizar orçamentos");
            Constants.errors.setOrcamentosRequest(" Enviar ");
            e.printStackTrace();
        }
    }

}
