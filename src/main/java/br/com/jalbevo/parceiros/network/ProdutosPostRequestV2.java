/*
 * Uploads local products to the server one POST at a time and marks each accepted one as synced in
 * the local products table. The constructor sets indicadorTh to the list size and waits on a task
 * from createTaskProdutosPost. Each task sets fixed fields on the product at index
 * indicadorThCounter and posts it through writeContent. It then has readJSONProdutos read the
 * reply and advance the counter, lets storeProdutos update the row, and submits and waits on the
 * next task. The chain stops when the counter reaches the list size or a task throws, and failures
 * set the products entries in Constants.errors.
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
import java.util.concurrent.Future;

public class ProdutosPostRequestV2 {

    private Context baseContext;
    private StorIOSQLite dbStore;
    private ObjectMapper mapper;
    /**
     * Number of products to post, fixed at construction.
     */
    private BigDecimal indicadorTh;
    /**
     * Index of the next product to post; readJSONProdutos increments it before reading the reply.
     */
    private Integer indicadorThCounter;
    private List<Product> produtos;
    /**
     * Connection of the current task, kept in a field so the outer catch can disconnect it.
     */
    private HttpURLConnection myURLConnection;

    /**
     * Returns only after the chain of tasks ends; an empty list makes the first task return at
     * once, since 0 equals 0.
     */
    public ProdutosPostRequestV2(StorIOSQLite dbStore, Context baseContext, List<Product> produtos, ObjectMapper mapper) throws ExecutionException, InterruptedException {

        this.produtos = produtos;
        this.baseContext = baseContext;
        this.dbStore = dbStore;
        indicadorThCounter = 0;
        indicadorTh = new BigDecimal(produtos.size());
        this.mapper = mapper;

        ExecutorService executor = Executors.newSingleThreadExecutor();
        Future<Void> future = executor.submit(createTaskProdutosPost());
        future.get();
        executor.shutdown();
    }

    private Callable<Void> createTaskProdutosPost() {

        return new Callable<Void>() {

            @Override
            public Void call() {

                try {

                    // Stop condition: with 3 products, tasks post indexes 0, 1 and 2, and the
                    // fourth finds counter 3 equal to 3.
                    if (indicadorThCounter.equals(indicadorTh.intValue()))
                        return null;

                    URL url = new URL(Constants.SERVER_URL_BUCKET + "/v2/produtos");
                    myURLConnection = (HttpURLConnection) url.openConnection();
                    UserUtils.ConfigureConnection(0, "POST", "json", myURLConnection, baseContext);

                    // Set on the product object before serialization so the posted JSON carries
                    // these values; storeProdutos writes the same values to the row.
                    produtos.get(indicadorThCounter).deleted = "0";
                    produtos.get(indicadorThCounter).status_produto = "Ativo";
                    produtos.get(indicadorThCounter).produto_variado = 0;
                    produtos.get(indicadorThCounter).id_produto_parent = 0;
                    produtos.get(indicadorThCounter).maximo_produto = "0.000000";
                    produtos.get(indicadorThCounter).estoque_produto = "0.000000";

                    // If writing fails, writeContent only flags the error and the reply is still
                    // read.
                    writeContent(myURLConnection, mapper.writeValueAsString(produtos.get(indicadorThCounter)));

                    try {

                        // The counter advances inside readJSONProdutos even when the reply is not
                        // 200; that product then yields null, storeProdutos skips it, and the next
                        // task posts the following product.
                        storeProdutos(readJSONProdutos(myURLConnection));
                        myURLConnection.disconnect();
                        myURLConnection = null;

                        // A counter equal to the size after this post ends the chain here without
                        // creating another executor.
                        if (!indicadorThCounter.equals(indicadorTh.intValue())) {
                            ExecutorService executor = Executors.newSingleThreadExecutor();
                            Future<Void> future = executor.submit(createTaskProdutosPost());
                            future.get();
                            executor.shutdown();
                        }
                    } catch (Exception e) {

                        Constants.errors.setProdutos("Erro ao sincronizar produtos");
                        Constants.errors.setProdutosRequest(" Enviar ");
                        e.printStackTrace();
                        if (!e.getMessage().contains("timed out")) {

                            if(e.getMessage().contains("No route to host")){

                                Constants.errors.setProdutos("Erro ao sincronizar produtos");
                                Constants.errors.setProdutosRequest(" Enviar ");
                            }else {

                                Constants.errors.setProdutos("Erro ao sincronizar produtos");
                                Constants.errors.setProdutosRequest(" Enviar ");
                            }
                        }else {

                            Constants.errors.setProdutos("Erro ao sincronizar produtos");
                            Constants.errors.setProdutosRequest(" Enviar ");
                        }
                        // Rethrown so the outer catch disconnects the connection; no next task is
                        // started, so the remaining products are not posted in this run.
                        throw e;
                    }

                } catch (Exception e) {

                    Constants.errors.setProdutos("Erro ao sincronizar produtos");
                    Constants.errors.setProdutosRequest(" Enviar ");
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
     * Reads only the first line of the reply body. On HTTP 200 it stores data.id_produto as the
     * product's syncId and returns a one-element list with that product. On other codes it prints
     * the error line and returns null. Exceptions flag the error and return whatever was built so
     * far.
     */
    private ArrayList<Product> readJSONProdutos(HttpURLConnection con) {

        JsonNode root;
        JsonNode dataNode;
        BufferedReader rd = null;
        String line = "";
        ArrayList<Product> produtoPost = null;

        try {

            // Incremented first, so the code below uses indicadorThCounter - 1 for the product
            // just posted.
            indicadorThCounter++;

            //Check if connect is made
            int responseCode = con.getResponseCode();

            if (responseCode == HttpURLConnection.HTTP_OK) {

                rd = new BufferedReader(new InputStreamReader(con.getInputStream(), Charsets.UTF_8));

                try {

                    line = rd.readLine();
                } catch (Exception error) {
                    Constants.errors.setProdutos("Erro ao sincronizar produtos");
                    Constants.errors.setProdutosRequest(" Enviar ");
                    error.printStackTrace();
                }
                rd.close();

                System.out.println(line);
                root = mapper.readTree(line);
                dataNode = root.get("data");
                produtos.get(indicadorThCounter - 1).syncId = dataNode.get("id_produto").intValue();
                produtoPost = new ArrayList<>();
                produtoPost.add(produtos.get(indicadorThCounter - 1));

            } else {

                rd = new BufferedReader(new InputStreamReader(con.getErrorStream(), Charsets.UTF_8));
                try {

                    line = rd.readLine();
                } catch (Exception error) {
                    Constants.errors.setProdutos("Erro ao sincronizar produtos");
                    Constants.errors.setProdutosRequest(" Enviar ");
                    error.printStackTrace();
                }
                System.out.println(line);
                rd.close();
                return null;
            }

        } catch (Exception e) {

            Constants.errors.setProdutos("Erro ao sincronizar produtos");
            Constants.errors.setProdutosRequest(" Enviar ");

        }

        return produtoPost;
    }

    /**
     * Updates, in one transaction, the local row whose _id matches the posted product. It also
     * writes back the product's own valor_custo_produto and minimo_produto, which the POST did not force.
     */
    private void storeProdutos(ArrayList<Product> produtoPost) {

        if (produtoPost != null && produtoPost.size() > 0) {

            dbStore.lowLevel().beginTransaction();
            try {

                // Capacity 10 matches the ten columns put; sync true and the server's id in
                // sync_id mark the row as uploaded, and the rest mirror the values forced before
                // the POST.
                ContentValues values = new ContentValues(10);
                values.put("sync", true);
                values.put("sync_id", produtoPost.get(0).syncId);
                values.put("deleted", "0");
                values.put("valor_custo_produto", produtoPost.get(0).valor_custo_produto);
                values.put("minimo_produto", produtoPost.get(0).minimo_produto);
                values.put("maximo_produto", "0.000000");
                values.put("estoque_produto", "0.000000");
                values.put("status_produto", "Ativo");
                values.put("produto_variado", 0);
                values.put("id_produto_parent", 0);

                // The row is found by the product's local id, not by sync_id.
                final UpdateQuery updateQuery = UpdateQuery
                        .builder()
                        .table("products")
                        .where("_id=?")
                        .whereArgs(produtoPost.get(0).id)
                        .build();

                dbStore.lowLevel().update(updateQuery, values);

                // Without this call, endTransaction in the finally block rolls the update back, so
                // an exception from update leaves the row unchanged.
                dbStore.lowLevel().setTransactionSuccessful();
            } finally {
                dbStore.lowLevel().endTransaction();
            }

        }

    }

    /**
     * Sends the body as UTF-8 and closes the stream; an IOException is flagged and printed, not
     * thrown, so the caller goes on to read the response.
     */
    public void writeContent(HttpURLConnection con, String content) {

        try {

            OutputStream os = con.getOutputStream();
            os.write(content.getBytes(Charsets.UTF_8));
            os.flush();
            os.close();
        } catch (IOException error) {
            Constants.errors.setProdutos("Erro ao sincronizar produtos");
            Constants.errors.setProdutosRequest(" Enviar ");
            error.printStackTrace();
        }
    }
}
