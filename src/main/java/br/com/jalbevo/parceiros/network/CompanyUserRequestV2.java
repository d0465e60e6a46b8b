/*
 * Downloads the company user list from /v2/usuarios/ in one request and writes it into the local
 * database through StorIO with CompanyUserPutResolverCustom. The constructor submits one Callable
 * to a single-thread executor and waits for it. The task builds the client and request,
 * readJSONCompanyUsers turns a 200 response's data array into CompanyUsers objects, and storeUsers
 * writes them in one transaction. Failures are recorded in the companyUsers slot of
 * Constants.errors, and a null result from the read stores nothing.
 */
package br.com.jalbevo.parceiros.network;

import android.content.Context;

import br.com.jalbevo.parceiros.refactor.models.CompanyUserPutResolverCustom;
import br.com.jalbevo.parceiros.refactor.models.CompanyUsers;
import br.com.jalbevo.parceiros.util.Constants;
import br.com.jalbevo.parceiros.util.UserUtils;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.pushtorefresh.storio3.sqlite.StorIOSQLite;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class CompanyUserRequestV2 {

    private Context baseContext;
    private OkHttpClient httpClient;
    private StorIOSQLite dbStore;
    private ObjectMapper mapper;

    public CompanyUserRequestV2(StorIOSQLite dbStore, Context context, ObjectMapper objectMapper) throws ExecutionException, InterruptedException {
        this.baseContext = context;
        this.mapper = objectMapper;
        this.dbStore = dbStore;

        ExecutorService ex = Executors.newSingleThreadExecutor();
        ex.submit(createTaskCompanyUsers()).get();
        ex.shutdown();

    }

    private Callable<Void> createTaskCompanyUsers() {
        return new Callable<Void>() {

            @Override
            public Void call() {
                try {
                    URL url = new URL(Constants.SERVER_URL_BUCKET + "/v2/usuarios/");

                    // Built just before readJSONCompanyUsers, which uses it, and set to null after
                    // the users are stored.
                    httpClient = new OkHttpClient.Builder()
                            .readTimeout(999, TimeUnit.SECONDS)
                            .writeTimeout(999, TimeUnit.SECONDS)
                            .connectTimeout(999, TimeUnit.SECONDS)
                            .retryOnConnectionFailure(true)
                            .build();
                    Request request = UserUtils.ConfigureConnectionOkHttp(baseContext, url);

                    try {
                        CompanyUsers[] users = readJSONCompanyUsers(request);
                        storeUsers(users);

                        httpClient = null;

                    } catch (Exception e) {
                        Constants.errors.setCompanyUsers("Erro ao sincronizar usuarios");
                        e.printStackTrace();
                        if (e.getMessage().contains("timed out")) {
                            Constants.errors.setCompanyUsers("Erro ao sincronizar usuarios");
                        } else if (e.getMessage().contains("No route to host")) {
                            Constants.errors.setCompanyUsers("Erro ao sincronizar usuarios");
                        } else {
                            Constants.errors.setCompanyUsers("Erro ao sincronizar usuarios");
                        }
                        // Rethrown so the outer catch records the error once more and the task
                        // ends.
                        throw e;
                    }
                } catch (Exception e) {
                    Constants.errors.setCompanyUsers("Erro ao sincronizar usuarios");
                    e.printStackTrace();
                }
                return null;
            }
        };
    }

    /**
     * Returns the parsed users for a 200 response. It returns null for any other code, or when the
     * call or the parsing throws, because the outer catch swallows the exception. An empty data
     * array gives an empty array, which storeUsers skips.
     */
    private CompanyUsers[] readJSONCompanyUsers(Request request) {
        CompanyUsers[] users = null;
        try {
            Response httpResponse = httpClient.newCall(request).execute();
            int httpResult = httpResponse.code();
            String responseJson = "";
            if (httpResult == HttpURLConnection.HTTP_OK) {
                System.out.println("Chamada do GET de usuarios");
                try {
                    if (httpResponse.body() != null) {
                        responseJson = httpResponse.body().string();
                    }else {
                        responseJson = null;
                    }
                } catch (Exception e) {
                    Constants.errors.setCompanyUsers("Erro ao sincronizar usuarios");
                    e.printStackTrace();
                }
                System.out.println(responseJson);
                JsonNode node = mapper.readTree(responseJson);
                JsonNode data = node.get("data");
                users = mapper.readValue(data.toString(), CompanyUsers[].class);

            } else {
                try {
                    if (httpResponse.body() != null) {
                        responseJson = httpResponse.body().string();
                    }else {
                        responseJson = null;
                    }
                } catch (Exception e) {
                    Constants.errors.setCompanyUsers("Erro ao sincronizar usuarios");
                    e.printStackTrace();
                }
                // A non-200 body is only printed; the error is always recorded and users stays
                // null.
                System.out.println(responseJson);
                Constants.errors.setCompanyUsers("Erro ao sincronizar usuarios");
            }

        } catch (Exception e) {
            Constants.errors.setCompanyUsers("Erro ao sincronizar usuarios");
        }
        return users;
    }

    /**
     * All users are written in one transaction. setTransactionSuccessful comes only after the
     * blocking put finishes, so if the put throws, endTransaction in the catch rolls back the
     * whole batch.
     */
    private void storeUsers(CompanyUsers[] companyUsers) {
        try {
            if (companyUsers != null && companyUsers.length > 0) {
                dbStore.lowLevel().beginTransaction();
                dbStore.put()
                        .objects(Arrays.asList(companyUsers))
                        .withPutResolver(new CompanyUserPutResolverCustom())
                        .prepare()
                        .executeAsBlocking();
                dbStore.lowLevel().setTransactionSuccessful();
                dbStore.lowLevel().endTransaction();
            }
        } catch (Exception e) {
            Constants.errors.setCompanyUsers("Erro ao sincronizar usuarios");
            dbStore.lowLevel().endTransaction();
        }
    }

}
