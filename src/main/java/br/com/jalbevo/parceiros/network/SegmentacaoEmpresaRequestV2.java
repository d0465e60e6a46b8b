/*
 * Fetches the company segmentation record from the v2 segmentation endpoint, derives plan,
 * certificate and service fields from its "servicos" array, saves it through StorIO and publishes
 * its fields as Firebase Analytics user properties. The constructor obtains the analytics
 * instance, then runs one Callable on a single-thread executor and blocks until it ends. The task
 * builds the OkHttpClient field that readJSONSegmentation needs and passes the result to
 * storeSegmentation. Errors are not thrown to the caller; they leave a message in
 * Constants.errors.setSegmentacao.
 */
package br.com.jalbevo.parceiros.network;

import android.content.Context;

import br.com.jalbevo.parceiros.model.SegmentationServices;
import br.com.jalbevo.parceiros.refactor.models.CompanySegmentation;
import br.com.jalbevo.parceiros.refactor.models.CompanySegmentationStorIOSQLitePutResolver;
import br.com.jalbevo.parceiros.util.Constants;
import br.com.jalbevo.parceiros.util.DateUtils;
import br.com.jalbevo.parceiros.util.UserUtils;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.pushtorefresh.storio3.sqlite.StorIOSQLite;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class SegmentacaoEmpresaRequestV2 {

    private OkHttpClient httpClient;
    private Context baseContext;

    private ObjectMapper mapper;
    private StorIOSQLite dbStore;
    /**
     * Must be set before the task runs, because storeSegmentation publishes every property through
     * it.
     */
    private FirebaseAnalytics mFirebaseAnalytics;


    public SegmentacaoEmpresaRequestV2(StorIOSQLite dbStore, Context c, ObjectMapper mapper) throws ExecutionException, InterruptedException {
        this.baseContext = c;
        this.dbStore = dbStore;
        this.mapper = mapper;

        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(baseContext);

        // Same blocking pattern as a synchronous call: future.get() waits, and exceptions caught
        // inside call() never reach it.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Future<Void> future = executor.submit(createTaskSegmentacaoGet());
        future.get();
        executor.shutdown();
    }


    private Callable<Void> createTaskSegmentacaoGet() {
        return new Callable<Void>() {

            @Override
            public Void call() {
                try {
                    URL url = new URL(Constants.SERVER_URL_BUCKET + "/v2/segmentacao?lixeira=nao");
                    // Stored in the field that readJSONSegmentation reads, so it must be built
                    // first.
                    httpClient = new OkHttpClient.Builder()
                            .readTimeout(999, TimeUnit.SECONDS)
                            .writeTimeout(999, TimeUnit.SECONDS)
                            .connectTimeout(999, TimeUnit.SECONDS)
                            .retryOnConnectionFailure(true)
                            .build();
                    Request request = UserUtils.ConfigureConnectionOkHttp(baseContext, url);

                    try {
                        // A null result from any failed download makes storeSegmentation a no-op.
                        CompanySegmentation segmentation = readJSONSegmentation(request);
                        storeSegmentation(segmentation);
                        httpClient = null;
                    } catch (Exception e) {
                        Constants.errors.setSegmentacao("Erro ao sincronizar segmentos de empresa");

                        e.printStackTrace();

                        if (e.getMessage().contains("timed out")) {
                            Constants.errors.setSegmentacao("Erro ao sincronizar segmentos de empresa");
                        } else if (e.getMessage().contains("No route to host")) {
                            Constants.errors.setSegmentacao("Erro ao sincronizar segmentos de empresa");
                        } else {
                            Constants.errors.setSegmentacao("Erro ao sincronizar segmentos de empresa");
                        }

                        throw e;
                    }

                } catch (Exception e) {
                    Constants.errors.setSegmentacao("Erro ao sincronizar segmentos de empresa");

                    e.printStackTrace();
                }
                return null;
            }
        };

    }


    /**
     * Returns a filled CompanySegmentation only on HTTP 200; any other status or an exception
     * before mapping returns null after setting the error message.
     */
    private CompanySegmentation readJSONSegmentation(Request request) {
        CompanySegmentation companySegmentation = null;
        try {
            Response response = httpClient.newCall(request).execute();

            if (response.code() == HttpURLConnection.HTTP_OK) {
                System.out.println("Chamada do GET de segmentos de empresa");

                String jsonStr = "";
                try {
                    jsonStr = response.body().string();
                } catch (Exception ex) {
                    Constants.errors.setSegmentacao("Erro ao sincronizar segmentos de empresa");

                    ex.printStackTrace();
                }
                System.out.println(jsonStr);
                JsonNode rootNode = mapper.readTree(jsonStr);

                // Ids in servicosPacotes only set tem_pacote_usuario and are never copied into the
                // service list.
                List<Integer> servicosPacotes = new ArrayList<>(Arrays.asList(8, 14, 56, 58, 66, 70, 71, 158, 159, 160, 161, 162, 163, 164));
                List<Integer> servicosListas = new ArrayList<>();

                // Services are parsed separately and removed before mapping the company node
                JsonNode servicosNode = rootNode.get("servicos");
                SegmentationServices[] servicesArray = mapper.readValue(servicosNode.toString(), SegmentationServices[].class);
                ((ObjectNode) rootNode).remove("servicos");

                companySegmentation = mapper.readValue(rootNode.toString(), CompanySegmentation.class);

                boolean temPacoteUsuario = false;

                try {
                    // Branch order decides each service: a "Plano" service fills plan name and
                    // value even if its id is in servicosPacotes; a listed id only sets the flag;
                    // any other non-null tipo except "Certificado" adds its id_plano; null tipo
                    // with an unlisted id is ignored. Example: (Plano, 3), (Extra, 14), (Extra,
                    // 20), (Certificado, 5) gives the plan from 3, the flag true and the list
                    // [20].
                    for (SegmentationServices segmentSer : servicesArray) {
                        if (segmentSer.tipo != null && segmentSer.getTipo().equals("Plano")) {
                            if (segmentSer.nome_plano != null) {
                                companySegmentation.nome_plano = segmentSer.nome_plano;
                            }
                            if (segmentSer.valor_servico != null) {
                                companySegmentation.valor_plano = segmentSer.valor_servico;
                            }

                        } else if (segmentSer.id_plano != null && servicosPacotes.contains(segmentSer.getId_plano())) {
                            temPacoteUsuario = true;

                        } else if (segmentSer.tipo != null && !segmentSer.getTipo().equals("Certificado")) {
                            servicosListas.add(segmentSer.getId_plano());
                        }
                    }

                    // True only when the expiration string is non-null and contains "0000"; a null
                    // value gives false.
                    if (companySegmentation.certificado_expiracao != null && companySegmentation.certificado_expiracao.contains("0000")) {
                        companySegmentation.tem_certificado = true;
                    } else {
                        companySegmentation.tem_certificado = false;
                    }

                    companySegmentation.tem_pacote_usuario = temPacoteUsuario;

                    // Stored as the list's toString form, such as "[20, 31]" or "[]";
                    // storeSegmentation strips the brackets and splits on ", " to read it back.
                    companySegmentation.servicos = servicosListas.toString();

                } catch (Exception e) {
                    Constants.errors.setSegmentacao("Erro ao sincronizar segmentos de empresa");
                }

            } else {
                // Non-200 responses only print the body and set the error; companySegmentation
                // stays null.
                String jsonStr = "";
                try {
                    jsonStr = response.body().string();
                } catch (Exception ex) {
                    Constants.errors.setSegmentacao("Erro ao sincronizar segmentos de empresa");

                    ex.printStackTrace();
                }
                System.out.println(jsonStr);
                Constants.errors.setSegmentacao("Erro ao sincronizar segmentos de empresa");
            }
        } catch (Exception ex) {
            Constants.errors.setSegmentacao("Erro ao sincronizar segmentos de empresa");

        }
        return companySegmentation;
    }


    /**
     * Does nothing for null. Otherwise it saves the record, then sets analytics user properties,
     * skipping each optional field that is null.
     */
    private void storeSegmentation(CompanySegmentation segmentation) {

        if (segmentation != null) {

            // The put runs inside a transaction marked successful, so endTransaction commits it.
            dbStore.lowLevel().beginTransaction();
            dbStore.put().object(segmentation)
                    .withPutResolver(new CompanySegmentationStorIOSQLitePutResolver())
                    .prepare()
                    .executeAsBlocking();

            dbStore.lowLevel().setTransactionSuccessful();
            dbStore.lowLevel().endTransaction();

            mFirebaseAnalytics.setUserProperty("prospecto", segmentation.prospecto);

            mFirebaseAnalytics.setUserProperty("id_empresa", segmentation.id_empresa);

            // A null tem_certificado is published as "0".
            mFirebaseAnalytics.setUserProperty("possui_certificado", "" + (Boolean.TRUE.equals(segmentation.tem_certificado) ? "1" : "0"));

            if (segmentation.tem_certificado != null && segmentation.tem_certificado) {
                mFirebaseAnalytics.setUserProperty("certificado_expiracao", DateUtils.fromTimestampFull(segmentation.certificado_expiracao));
            }

            if (segmentation.responsavel_empresa != null) {
                mFirebaseAnalytics.setUserProperty("responsavel_empresa", segmentation.responsavel_empresa);
            }

            if (segmentation.ramo_atividade != null) {
                mFirebaseAnalytics.setUserProperty("ramo_atividade", segmentation.ramo_atividade);
            }

            if (segmentation.tipo_empresa != null) {
                mFirebaseAnalytics.setUserProperty("tipo_empresa", segmentation.tipo_empresa);

            }

            if (segmentation.qtd_funcionarios != null) {
                mFirebaseAnalytics.setUserProperty("qtd_funcionarios", segmentation.qtd_funcionarios);
            }

            if (segmentation.qtd_notas != null) {
                mFirebaseAnalytics.setUserProperty("qtd_notas", segmentation.qtd_notas);
            }

            if (segmentation.nome_plano != null) {
                mFirebaseAnalytics.setUserProperty("nome_plano", segmentation.nome_plano);
            }

            if (segmentation.valor_plano != null) {
                mFirebaseAnalytics.setUserProperty("valor_servico", segmentation.valor_plano);
            }

            if (segmentation.tem_pacote_usuario != null) {
                mFirebaseAnalytics.setUserProperty("possui_pacote_usuarios", "" + (segmentation.tem_pacote_usuario.toString().equals("true") ? "1" : "0"));
            }

            // Five slots, each starting with "|", hold the service ids as "|id|id|" strings.
            StringBuilder builderS1 = new StringBuilder();
            builderS1.append("|");
            StringBuilder builderS2 = new StringBuilder();
            builderS2.append("|");
            StringBuilder builderS3 = new StringBuilder();
            builderS3.append("|");
            StringBuilder builderS4 = new StringBuilder();
            builderS4.append("|");
            StringBuilder builderS5 = new StringBuilder();
            builderS5.append("|");

            // Reverses the toString format: "[20, 31]" becomes "20, 31", then ["20", "31"]; "[]"
            // yields one empty string, which later puts "||" in the first slot.
            String[] servicos = segmentation.servicos != null
                    ? segmentation.servicos.substring(1, segmentation.servicos.length() - 1).split(", ")
                    : new String[0];


            // First-fit packing keeps each slot at 36 characters or less, the Firebase user
            // property value limit. Example: "|" plus eight "158|" is 33 characters; a ninth would
            // make 37, so it goes to builderS2, while a later "7|" still fits builderS1 at 35. Ids
            // that fit no slot are dropped.
            for (String servico : servicos) {

                String cleanedServico = servico + "|";

                if (builderS1.length() + cleanedServico.length() <= 36) {
                    builderS1.append(cleanedServico);

                } else if (builderS2.length() + cleanedServico.length() <= 36) {
                    builderS2.append(cleanedServico);

                } else if (builderS3.length() + cleanedServico.length() <= 36) {
                    builderS3.append(cleanedServico);

                } else if (builderS4.length() + cleanedServico.length() <= 36) {
                    builderS4.append(cleanedServico);

                } else if (builderS5.length() + cleanedServico.length() <= 36) {
                    builderS5.append(cleanedServico);

                }
            }

            // All five properties are set on every save, so an unused slot is published as "|".
            mFirebaseAnalytics.setUserProperty("lista_servicos1", builderS1.toString());
            mFirebaseAnalytics.setUserProperty("lista_servicos2", builderS2.toString());
            mFirebaseAnalytics.setUserProperty("lista_servicos3", builderS3.toString());
            mFirebaseAnalytics.setUserProperty("lista_servicos4", builderS4.toString());
            mFirebaseAnalytics.setUserProperty("lista_servicos5", builderS5.toString());
        }
    }

}
