/*
 * Fetches the company profile from the server's /v2/empresas/ endpoint and saves it to
 * preferences, blocking the constructing thread until that is done. The constructor runs one task
 * on a single-thread executor and waits on its future. The task builds an OkHttpClient into the
 * shared httpClient field, which readJSONPerfil then uses, so the client must exist before the
 * read. The first element of the response's "data" array becomes the profile handed to
 * storePerfil. Failures are reported by setting the profile message on Constants.errors rather
 * than by exceptions.
 */
package br.com.jalbevo.parceiros.network;

import android.content.Context;

import br.com.jalbevo.parceiros.model.Perfil;
import br.com.jalbevo.parceiros.util.Constants;
import br.com.jalbevo.parceiros.util.ProfileUtils;
import br.com.jalbevo.parceiros.util.UserUtils;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DadosEmpresaRequestV2 {

    private Context baseContext;
    private OkHttpClient httpClient;
    private ObjectMapper mapper;

    /**
     * Blocks on future.get(), so the profile is stored or the error is set before the constructor
     * returns. Because the task catches Exception itself, callers normally see failure only
     * through Constants.errors.
     */
    public DadosEmpresaRequestV2(Context context, ObjectMapper objectMapper) throws ExecutionException, InterruptedException {
        baseContext = context;
        mapper = objectMapper;

        ExecutorService executor = Executors.newSingleThreadExecutor();
        Future<Void> future = executor.submit(createTaskPerfilGet());
        future.get();
        executor.shutdown();
    }


    private Callable<Void> createTaskPerfilGet() {
        return new Callable<Void>() {
            @Override
            public Void call() {

                try {
                    URL url = new URL(Constants.SERVER_URL_BUCKET + "/v2/empresas/");
                    // Timeouts of 999 seconds let a stalled connection keep the caller blocked in
                    // the constructor for a long time.
                    httpClient = new OkHttpClient.Builder()
                            .readTimeout(999, TimeUnit.SECONDS)
                            .writeTimeout(999, TimeUnit.SECONDS)
                            .connectTimeout(999, TimeUnit.SECONDS)
                            .retryOnConnectionFailure(true).build();
                    Request request = UserUtils.ConfigureConnectionOkHttp(baseContext, url);

                    try {
                        Perfil data = readJSONPerfil(request);
                        storePerfil(data);
                        // Cleared only after the read and the store, since readJSONPerfil reads
                        // this field.
                        httpClient = null;

                    } catch (Exception e) {
                        Constants.errors.setPerfil("Erro ao sincronizar perfil");
                        e.printStackTrace();
                        if (e.getMessage().contains("timed out")) {
                            Constants.errors.setPerfil("Erro ao sincronizar perfil");

                        } else if (e.getMessage().contains("No route to host")) {
                            Constants.errors.setPerfil("Erro ao sincronizar perfil");
                        } else {
                            Constants.errors.setPerfil("Erro ao sincronizar perfil");
                        }
                        // Rethrown to the outer catch, which sets the same message again and
                        // prints the trace, so the task still returns normally.
                        throw e;
                    }


                } catch (Exception e) {
                    Constants.errors.setPerfil("Erro ao sincronizar perfil");
                    e.printStackTrace();
                }

                return null;

            }
        };

    }

    /**
     * Returns the first Perfil in the JSON "data" array for a 200 response. It returns null for
     * any other status, and also when the call or the parse throws; that case sets the profile
     * error. Bodies of other statuses are only printed. An empty "data" array makes data[0] throw
     * outside the try, so that exception reaches the task's catch instead.
     */
    private Perfil readJSONPerfil(Request request) {

        String inputLine = "";
        Perfil[] data = null;
        Perfil perfil = null;

        try {

            Response response = httpClient.newCall(request).execute();
            // if sucessful response then we continue and deal with the JSON
            if (response.code() == HttpURLConnection.HTTP_OK) {
                System.out.println("Chamada do GET de dados da empresa");

                try {
                    if (response.body() != null) {
                        inputLine = response.body().string();
                    } else {
                        inputLine = null;
                    }
                } catch (Exception e) {
                    Constants.errors.setPerfil("Erro ao sincronizar perfil");
                    e.printStackTrace();
                }
                System.out.println(inputLine);
                JsonNode root = mapper.readTree(inputLine).get("data");
                data = mapper.readValue(root.toString(), Perfil[].class);
            } else {
                try {
                    if (response.body() != null) {
                        inputLine = response.body().string();
                    } else {
                        inputLine = null;
                    }
                } catch (Exception e) {
                    Constants.errors.setPerfil("Erro ao sincronizar perfil");
                    e.printStackTrace();
                }
                System.out.println(inputLine);

            }


        } catch (Exception e) {
            Constants.errors.setPerfil("Erro ao sincronizar perfil");

        }
        if (data != null) {

            perfil = data[0];
        }


        return perfil;
    }


    private void storePerfil(Perfil perfil) {
        ProfileUtils.saveOnPrefs(baseContext, perfil);


    }


}
