/*
 * Uploads a list of local products to the server one at a time with HTTP PUT and marks each
 * accepted one as synced in the local products table. The constructor starts the first task on a
 * single-thread executor and blocks until it finishes. Each task sends the product at
 * indicadorThCounter and reads the reply through readJSONProdutos, which advances the counter. It
 * then stores the returned server id with storeProdutos and starts, and waits on, a new task for
 * the next product. The counter, the list and the open connection are shared fields that
 * successive tasks read and change in turn, never at once, because each task waits on the next.
 * Errors are caught inside the tasks and recorded in Constants.errors rather than thrown to the
 * caller.
 */
package br.com.jalbevo.parceiros.network;

import android.content.ContentValues;
import android.content.Context;

import br.com.jalbevo.parceiros.refactor.models.Product;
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

public class ProdutosPutRequestV2 {

    /**
     * Products to send, in order; readJSONProdutos writes each accepted product's server id back
     * into its syncId.
     */
    private List<Product> produtos;
    private HttpURLConnection myURLConnection;
    private Context baseContext;
    private StorIOSQLite dbStore;
    /**
     * Index of the next product to send. It is advanced in readJSONProdutos before the response
     * code is read, so a product whose request fails is skipped, not retried.
     */
    private Integer indicadorThCounter;
    /**
     * Number of products, fixed at construction; sending stops when the counter reaches it.
     */
    private BigDecimal indicadorTh;
    private ObjectMapper mapper;

    public ProdutosPutRequestV2(StorIOSQLite dbStore, Context _baseContext,
                                List<Product> produtosRequest, ObjectMapper mapper)
            throws ExecutionException, InterruptedException {
        this.produtos = produtosRequest;
        this.baseContext = _baseContext;
        this.dbStore = dbStore;
        this.indicadorThCounter = 0;
        this.indicadorTh = new BigDecimal(produtos.size());
        this.mapper = mapper;

        // Blocks the calling thread until the whole chain ends, since each task waits on the one
        // it starts. With an empty list the first task returns at once.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.submit(createTaskProdutosPut()).get();
        executor.shutdown();
    }

    private Callable<Void> createTaskProdutosPut() {
        return new Callable<Void>() {

            @Override
            public Void call() {

                try {

                    // Stop condition for the chain: with 3 products the tasks send indexes 0, 1
                    // and 2, and the fourth task sees 3 equal to 3.
                    if (indicadorThCounter.equals(indicadorTh.intValue())) {
                        return null;
                    }

                    // The path carries the product's syncId as held before the request; a
                    // successful reply overwrites it with the server's id_produto.
                    URL myURL = new URL(Constants.SERVER_URL_BUCKET + "/v2/produtos/" + produtos.get(indicadorThCounter).syncId);
                    myURLConnection = (HttpURLConnection) myURL.openConnection();
                    UserUtils.ConfigureConnection(0, "PUT", "json", myURLConnection, baseContext);

                    // writeContent reports its own IO failures through Constants.errors and does
                    // not throw, so reading the response still follows.
                    writeContent(myURLConnection, mapper.writeValueAsString(produtos.get(indicadorThCounter)));

                    try {
                            // readJSONProdutos returns null on a non-200 reply or a read error,
                            // and storeProdutos then leaves the row untouched; the chain still
                            // goes on to the next product.
                            storeProdutos(readJSONProdutos(myURLConnection));
                            myURLConnection.disconnect();
                            myURLConnection = null;

                            // Send the next product until every one was sent
                            if (!indicadorThCounter.equals(indicadorTh.intValue())) {
                                // The next task runs on a fresh executor and this one blocks on
                                // get(), so the uploads stay strictly one after another while each
                                // level of the chain holds a waiting thread.
                                ExecutorService executor = Executors.newSingleThreadExecutor();
                                executor.submit(createTaskProdutosPut()).get();
                                executor.shutdown();
                            }

                    } catch (Exception e) {
                        e.printStackTrace();

                        if (e.getMessage().contains("timed out")) {
                            Constants.errors.setProdutos("Erro ao sincronizar produtos");
                            Constants.errors.setProdutosRequest(" Atualizar ");
                        } else if (e.getMessage().contains("No route to host")) {
                            Constants.errors.setProdutos("Erro ao sincronizar produtos");
                            Constants.errors.setProdutosRequest(" Atualizar ");
                        } else {
                            Constants.errors.setProdutos("Erro ao sincronizar produtos");
                            Constants.errors.setProdutosRequest(" Atualizar ");
                        }

                        // Rethrown to the outer catch, which records the error again and
                        // disconnects if the connection is still open.
                        throw e;
                    }

                } catch (Exception e) {
                    Constants.errors.setProdutos("Erro ao sincronizar produtos");
                    Constants.errors.setProdutosRequest(" Atualizar ");
                    e.printStackTrace();
                    // The connection is non-null here only when the failure came after it was
                    // opened and before it was released above.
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
     * Reads the one-line JSON reply for the product just sent and returns a one-element list
     * holding it, with its syncId set from data.id_produto. On any other status or on an error it
     * records the failure and returns null.
     */
    private ArrayList<Product> readJSONProdutos(HttpURLConnection urlConnection) {

        BufferedReader reader = null;
        ArrayList<Product> _produtos = null;

        try {
            String jsonReceive = "";
            // Advanced first, so the product being answered sits at indicadorThCounter-1 below;
            // sending index 0 leaves the counter at 1 and updates produtos.get(0).
            indicadorThCounter += 1;

            final int responseCode = urlConnection.getResponseCode();

            if (responseCode == HttpURLConnection.HTTP_OK) {
                reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream(), Charsets.UTF_8));
                try {
                    // Only the first line of the body is read, so the reply must fit on one line.
                    jsonReceive = reader.readLine();
                } catch (Exception e) {
                  Constants.errors.setProdutos("Erro ao sincronizar produtos");
                  Constants.errors.setProdutosRequest(" Atualizar ");
                  e.printStackTrace();
                }
                reader.close();

                System.out.println(jsonReceive);
                JsonNode root = mapper.readTree(jsonReceive);
                JsonNode dataNode = root.get("data");

                produtos.get(indicadorThCounter-1).syncId = dataNode.get("id_produto").intValue();
                _produtos = new ArrayList<Product>();
                _produtos.add(produtos.get(indicadorThCounter-1));
            } else {
                // The error body is read only to be printed; nothing from it is stored.
                reader = new BufferedReader(new InputStreamReader(urlConnection.getErrorStream(), Charsets.UTF_8));
                try {
                    jsonReceive = reader.readLine();
                } catch (Exception e) {
                  Constants.errors.setProdutos("Erro ao sincronizar produtos");
                  Constants.errors.setProdutosRequest(" Atualizar ");
                  e.printStackTrace();
                }

                System.out.println(jsonReceive);
                Constants.errors.setProdutos("Erro ao sincronizar produtos");
                Constants.errors.setProdutosRequest(" Atualizar ");
                reader.close();

            }

        } catch (Exception e) {
            Constants.errors.setProdutos("Erro ao sincronizar produtos");
            Constants.errors.setProdutosRequest(" Atualizar ");
        }

        return _produtos;
    }

    /**
     * Updates only the first product of the list, matching the one-element list readJSONProdutos
     * builds: its row, found by _id, gets sync set to true and sync_id set to the server id. Null
     * or empty input does nothing.
     */
    private void storeProdutos(ArrayList<Product> produtosParsed) {

        if (produtosParsed != null && produtosParsed.size() > 0) {
            dbStore.lowLevel().beginTransaction();
            try {
                final ContentValues values = new ContentValues(2);
                values.put("sync", true);
                values.put("sync_id", produtosParsed.get(0).syncId);
                final UpdateQuery query = UpdateQuery.builder().table("products")
                        .where("_id=?").whereArgs(produtosParsed.get(0).id)
                        .build();

                dbStore.lowLevel().update(query, values);

                // Marked successful only after the update returns, so if update throws,
                // endTransaction in the finally rolls the change back.
                dbStore.lowLevel().setTransactionSuccessful();

            } finally {
                dbStore.lowLevel().endTransaction();
            }
        }
    }

    /**
     * Writes the UTF-8 bytes of content as the request body and closes the stream; an IOException
     * is logged and recorded in Constants.errors, not thrown.
     */
    public void writeContent(HttpURLConnection connection, String content) {
        OutputStream output = null;
        try {
            output = connection.getOutputStream();
            output.write(content.getBytes(Charsets.UTF_8));
            output.flush();
            output.close();

        } catch (IOException e) {
          Constants.errors.setProdutos("Erro ao sincronizar produtos");
          Constants.errors.setProdutosRequest(" Atualizar ");
          e.printStackTrace();
        }
    }

}
