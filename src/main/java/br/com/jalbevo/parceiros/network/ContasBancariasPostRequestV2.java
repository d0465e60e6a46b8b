/*
 * Posts local bank accounts to the server's v2 contas-bancarias endpoint one at a time and records
 * each server id back in the bank_accounts table. The constructor runs a task on a single-thread
 * executor and blocks. Each task posts the account at indicadorThCounter, stores the reply, and
 * then submits the next task the same way until the counter equals the list size. readJSONContas
 * advances the shared counter before parsing, so each reply is matched to the account at counter -
 * 1. For reposts, the account's bankId may first be translated through a fixed code table.
 */
package br.com.jalbevo.parceiros.network;

import android.content.ContentValues;
import android.content.Context;

import br.com.jalbevo.parceiros.refactor.models.BankAccount;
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
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class ContasBancariasPostRequestV2 {
    private HttpURLConnection myURLConnection;
    private String valorAntigoBanco = null;
    /**
     * Index of the next account to post. readJSONContas advances it even when the reply is an
     * error, so an account that fails is passed over, not retried.
     */
    private Integer indicadorThCounter;
    /**
     * Number of accounts. The chain ends when the counter reaches it.
     */
    private BigDecimal indicadorTh;
    private StorIOSQLite dbStore;
    private Context baseContext;
    private ObjectMapper mapper;
    /**
     * Accounts are changed in place: they get syncId from the reply and, on reposts, a translated
     * bankId.
     */
    private List<BankAccount> contas;
    private boolean canBeOld;

    public ContasBancariasPostRequestV2(StorIOSQLite storIOSQLite, Context context, List<BankAccount> contasList, boolean isReposted, ObjectMapper objectMapper) throws ExecutionException, InterruptedException {
        canBeOld = isReposted;
        contas = contasList;
        baseContext = context;
        dbStore = storIOSQLite;
        indicadorThCounter = 0;
        indicadorTh = new BigDecimal(contas.size());
        mapper = objectMapper;
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Future<Void> futureGet = executor.submit(createTaskContasPost());
        futureGet.get();
        executor.shutdown();
    }

    private Callable<Void> createTaskContasPost() {
        return new Callable<Void>() {
            @Override
            public Void call() {
                try {
                    // For an empty list the first task returns at once, so nothing is sent.
                    if (indicadorThCounter.equals(indicadorTh.intValue())) {
                        return null;
                    } else {
                        URL url = new URL(Constants.SERVER_URL_BUCKET + "/v2/contas-bancarias");
                        myURLConnection = (HttpURLConnection) url.openConnection();

                        UserUtils.ConfigureConnection(0, "POST", "json", myURLConnection, baseContext);
                        if (canBeOld) {
                            // Only a code found in the table replaces bankId. A code that is not
                            // in the table is sent unchanged.
                            if (verifyOldId() != null) {
                                contas.get(indicadorThCounter).bankId = valorAntigoBanco;
                            }
                        }
                        // The account is serialized after any bankId change, so the server and the
                        // later bank_id update receive the same value.
                        writeContent(myURLConnection, mapper.writeValueAsString(contas.get(indicadorThCounter)));
                        try {
                            // A null result from an error reply makes storeContas do nothing, but
                            // the chain still goes on to the next account.
                            storeContas(readJSONContas(myURLConnection));
                            myURLConnection.disconnect();
                            myURLConnection = null;
                            // readJSONContas has already advanced the counter, so this compares
                            // the next index with the list size.
                            if (!indicadorThCounter.equals(indicadorTh.intValue())) {
                                ExecutorService executor = Executors.newSingleThreadExecutor();
                                Future<Void> futureGet = executor.submit(createTaskContasPost());
                                futureGet.get();
                                executor.shutdown();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (!e.getMessage().contains("timed out")) {
                                if (!e.getMessage().contains("No route to host")) {
                                    Constants.errors.setBancos("Erro ao sincronizar contas bancárias");
                                    Constants.errors.setBancosRequest(" Enviar ");
                                } else {
                                    Constants.errors.setBancos("Erro ao sincronizar contas bancárias");
                                    Constants.errors.setBancosRequest(" Enviar ");
                                }
                            } else {
                                Constants.errors.setBancos("Erro ao sincronizar contas bancárias");
                                Constants.errors.setBancosRequest(" Enviar ");
                            }
                            // Rethrown so the outer catch disconnects the connection. The chain
                            // stops at this account.
                            throw e;
                        }
                    }
                } catch (Exception e) {
                    Constants.errors.setBancos("Erro ao sincronizar contas bancárias");
                    Constants.errors.setBancosRequest(" Enviar ");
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
     * Only the first line of the reply is read, so a single-line JSON body is expected. A non-200
     * reply flags an error when its status says so and returns null. A 200 reply takes
     * data.id_banco_cad as the account's syncId and returns a one-element list holding that
     * account.
     */
    private ArrayList<BankAccount> readJSONContas(HttpURLConnection conn) {
        ArrayList<BankAccount> contas_ = null;
        String line = "";

        try {
            BufferedReader rd;

            // Advanced first, so an error in the reply still moves the chain past this account.
            // The current account is therefore at indicadorThCounter - 1 below.
            indicadorThCounter += 1;
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                rd = new BufferedReader(
                        new InputStreamReader(conn.getErrorStream(), Charsets.UTF_8));
                try {
                    line = rd.readLine();

                } catch (Exception e) {
                    Constants.errors.setBancos("Erro ao sincronizar contas bancárias");
                    Constants.errors.setBancosRequest(" Enviar ");
                    e.printStackTrace();
                }
                rd.close();
                JsonNode root = mapper.readTree(line);
                System.out.println(line);
                if (root.get("status").toString().contains("error")) {
                    Constants.errors.setBancos("Erro ao sincronizar contas bancárias");
                    Constants.errors.setBancosRequest(" Enviar ");
                }
            } else {
                rd = new BufferedReader(
                        new InputStreamReader(conn.getInputStream(), Charsets.UTF_8));
                try {
                    line = rd.readLine();

                } catch (Exception e) {
                    Constants.errors.setBancos("Erro ao sincronizar contas bancárias");
                    Constants.errors.setBancosRequest(" Enviar ");
                    e.printStackTrace();
                }
                rd.close();
                System.out.println(line);
                JsonNode root = mapper.readTree(line);
                JsonNode dataNode = root.get("data");
                contas.get(indicadorThCounter - 1).syncId = dataNode.get("id_banco_cad").intValue();
                contas_ = new ArrayList<>();
                contas_.add(contas.get(indicadorThCounter - 1));
            }
        } catch (Exception e) {
            Constants.errors.setBancos("Erro ao sincronizar contas bancárias");
            Constants.errors.setBancosRequest(" Enviar ");
        }

        return contas_;
    }

    /**
     * Marks the account row as synced. It finds the row by local _id and writes sync, the server's
     * sync_id and the bankId that was sent. The update runs in one transaction that is marked
     * successful only when it completes.
     */
    private void storeContas(ArrayList<BankAccount> bankAccounts) {
        if (bankAccounts != null && bankAccounts.size() > 0) {
            dbStore.lowLevel().beginTransaction();
            try {
                final ContentValues row = new ContentValues(3);

                row.put("sync", true);
                row.put("sync_id", bankAccounts.get(0).syncId);
                row.put("bank_id", bankAccounts.get(0).bankId);
                final UpdateQuery query = UpdateQuery.builder()
                        .table("bank_accounts")
                        .where("_id=?")
                        .whereArgs(bankAccounts.get(0).id)
                        .build();
                dbStore.lowLevel().update(query, row);
                dbStore.lowLevel().setTransactionSuccessful();
            } finally {
                dbStore.lowLevel().endTransaction();
            }
        }
    }

    /**
     * A write error only flags the sync error. The caller goes on to read the response anyway.
     */
    public void writeContent(HttpURLConnection conn, String json) {
        OutputStream os;
        try {
            os = conn.getOutputStream();
            os.write(json.getBytes(Charsets.UTF_8));
            os.flush();
            os.close();
        } catch (IOException e) {
            Constants.errors.setBancos("Erro ao sincronizar contas bancárias");
            Constants.errors.setBancosRequest(" Enviar ");
            e.printStackTrace();
        }

    }

    /**
     * Looks up the current account's bankId in a fixed code table and returns the mapped code, or
     * null when the code is not in the table. The result is also kept in valorAntigoBanco, which
     * the task copies into the account.
     */
    private String verifyOldId() {
        try {

            HashMap<String, String> bancos_codigo = new HashMap<String, String>();

            bancos_codigo.put("001", "237");
            bancos_codigo.put("003", "033");
            bancos_codigo.put("007", "001");
            bancos_codigo.put("008", "104");
            bancos_codigo.put("009", "399");
            bancos_codigo.put("010", "341");
            bancos_codigo.put("015", "748");
            bancos_codigo.put("020", "099");
            bancos_codigo.put("021", "999");
            bancos_codigo.put("024", "389");
            bancos_codigo.put("025", "756");
            bancos_codigo.put("026", "998");

            valorAntigoBanco = bancos_codigo.get(contas.get(indicadorThCounter).bankId);
        } catch (Exception e) {
            Constants.errors.setBancos("Erro ao sincronizar contas bancárias");
            Constants.errors.setBancosRequest(" Enviar ");
            e.printStackTrace();
        }
        return valorAntigoBanco;
    }

}
