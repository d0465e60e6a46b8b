/*
 * Downloads the partner dashboard from /v2/parceiros/auth/dashboard and stores it in SQLite
 * together with its client, trial, lead and contacted lists. The result and the HTTP status are
 * exposed to the package. The constructor runs one task on a single-thread executor and waits for
 * it; the task resets Constants.errors, builds the shared httpClient, calls readJSONDashboard to
 * fetch and parse, then storeDashboard to replace the saved row. readJSONDashboard also writes the
 * four lists through storeDashTrialsData and fills month totals from repository counts. Errors
 * surface as messages set on Constants.errors and a null dashboard.
 */
package br.com.jalbevo.parceiros.network;

import android.content.Context;

import br.com.jalbevo.parceiros.ApplicationController;
import br.com.jalbevo.parceiros.dto.LeadsAndTrialClientsDto;
import br.com.jalbevo.parceiros.model.ErrorMessageHandler;
import br.com.jalbevo.parceiros.refactor.models.Dashboard;
import br.com.jalbevo.parceiros.refactor.models.DashboardStorIOSQLitePutResolver;
import br.com.jalbevo.parceiros.refactor.sync.handlers.LeadsAndTrialsDatabaseHandlerInsert;
import br.com.jalbevo.parceiros.refactor.sync.util.InMemoryIdResolver;
import br.com.jalbevo.parceiros.util.Constants;
import br.com.jalbevo.parceiros.util.UserUtils;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

class DashboardRequestV2 {
    private ObjectMapper mapper;
    private Context baseContext;
    /**
     * Result of the task, read through getDashboardReturn; null when fetching or parsing fails.
     */
    private Dashboard dashboard;
    private OkHttpClient httpClient;
    /**
     * Last HTTP status seen; stays 0 if no response was received.
     */
    private int responseCode;

    /**
     * Waits on future.get(), so both getters see the finished task once construction returns. The
     * task has its own catch, so a failed sync normally shows up as a null dashboard rather than
     * an exception.
     */
    DashboardRequestV2(Context context, ObjectMapper objectMapper) throws ExecutionException, InterruptedException {

        baseContext = context;
        mapper = objectMapper;
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Future<Dashboard> future = executor.submit(createTaskDashboardGet());
        future.get();
        executor.shutdown();

    }

    private Callable<Dashboard> createTaskDashboardGet() {
        return new Callable<Dashboard>() {
            @Override
            public Dashboard call() {

                try {

                    // A fresh handler clears messages left by earlier syncs, so anything set
                    // afterwards belongs to this run.
                    Constants.errors = new ErrorMessageHandler();
                    URL url = null;
                    url = new URL(Constants.SERVER_URL_BUCKET + "/v2/parceiros/auth/dashboard".replace(" ", "%20"));
                    // Timeouts of 999 seconds let a stalled call keep the constructor blocked for
                    // a long time.
                    httpClient = new OkHttpClient.Builder()
                            .readTimeout(999, TimeUnit.SECONDS)
                            .writeTimeout(999, TimeUnit.SECONDS)
                            .connectTimeout(999, TimeUnit.SECONDS)
                            .retryOnConnectionFailure(true).build();
                    Request  request = UserUtils.ConfigureConnectionOkHttp(baseContext,url);


                    try {
                        Dashboard data = readJSONDashboard(request);
                        // storeDashboard returns its argument unchanged, so a null read leaves the
                        // saved dashboard row untouched and dashboard null.
                        dashboard = storeDashboard(data);
                        httpClient = null;

                    } catch (Exception e) {
                        Constants.errors.setFaturas("Erro ao sincronizar fatuas");
                        e.printStackTrace();
                        if (e.getMessage() != null && e.getMessage().contains("timeout")) {
                            Constants.errors.setFaturas("Erro de conexão favor verificar a sua rede");

                        } else if (e.getMessage() != null && e.getMessage().contains("No route to host")) {
                            Constants.errors.setFaturas("Erro de conexão favor verificar a sua rede");
                        } else {
                            Constants.errors.setFaturas("Erro ao sincronizar fatuas");
                        }
                        // Rethrown so the outer catch overwrites the message with the generic one
                        // and prints the trace again; the specific network text set just above
                        // does not survive.
                        throw e;
                    }


                } catch (Exception e) {
                    Constants.errors.setFaturas("Erro ao sincronizar fatuas");
                    e.printStackTrace();
                }

                return dashboard;

            }
        };

    }


    /**
     * Runs the request on httpClient and branches on status. A 200 parses and stores the payload;
     * a 403 only parses and prints its "data" node; any other status closes the response. The last
     * two branches and every read failure return null after setting a Faturas message. On success
     * the returned Dashboard is built from the whole "data" object, with previous and current
     * month totals overwritten from the local repository.
     */
    private Dashboard readJSONDashboard(Request request) {
        String inputLine = "";
        Dashboard[] data = null;
        try {
            Response response = httpClient.newCall(request).execute();
            // if sucessful response then we continue and deal with the JSON
            responseCode = response.code();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                try {
                    if (response.body() != null) {
                        inputLine = response.body().string();
                    } else {
                        inputLine = null;
                    }
                } catch (Exception e) {
                    // Read failures on a 200 are mapped to a network message when the exception
                    // text mentions a timeout, an unreachable host or a closed socket.
                    if (e.getMessage() != null && (e.getMessage().contains("timeout"))) {
                        Constants.errors.setFaturas("Erro de conexão favor verificar a sua rede");

                    } else if (e.getMessage() != null && e.getMessage().contains("No route to host")) {
                        Constants.errors.setFaturas("Erro de conexão favor verificar a sua rede");
                    } else if (e.getMessage() != null && e.getMessage().contains("Socket closed")) {
                        Constants.errors.setFaturas("Erro de conexão favor verificar a sua rede");
                    } else {
                        Constants.errors.setFaturas("Erro ao sincronizar fatuas");
                    }
                    e.printStackTrace();
                    return null;


                }
            } else if (responseCode == HttpURLConnection.HTTP_FORBIDDEN) {
                try {
                    if (response.body() != null) {
                        inputLine = response.body().string();
                    } else {
                        inputLine = null;
                    }
                } catch (Exception e) {
                    if (e.getMessage() != null && e.getMessage().contains("java.net.Socket")) {
                        Constants.errors.setFaturas("Erro de conexão favor verificar sua rede");
                    } else {
                        Constants.errors.setFaturas("Erro ao sincronizar fatuas");
                    }
                    e.printStackTrace();
                    return null;

                }
                JsonNode root = mapper.readTree(inputLine).get("data");
                System.out.println(root.toString());
                return null;
            } else {
                // Closing releases the unread body; for statuses other than 200 and 403 the
                // content is ignored.
                response.close();
                Constants.errors.setFaturas("Erro de conexão favor verificar sua rede");
                return null;


            }


            try {
                System.out.println(inputLine);
                // Store in SQLite
                JsonNode root = mapper.readTree(inputLine).get("data");
                JsonNode clientesData = root.get("clientes_data");
                JsonNode trialsData = root.get("trials_data");
                JsonNode leadsData = root.get("leads_data");
                JsonNode contatadosData = root.get("contatados_data");
                JsonNode responsibleData = root.get("dados_responsavel");
                // JSON null serializes as "null", so an explicit null responsible saves the "Não
                // Consta" placeholders for name, email and photo. A missing key instead makes
                // responsibleData a Java null, and the call throws into the catch below.
                if (!responsibleData.toString().equals("null")) {
                    UserUtils.saveOnPrefsResponsibleParceiros(baseContext,
                            responsibleData.get("nome_usuario").textValue(),
                            responsibleData.get("email_usuario").textValue(),
                            responsibleData.get("foto_usuario").textValue());
                } else {
                    UserUtils.saveOnPrefsResponsibleParceiros(baseContext,
                            "Não Consta",
                            "Não Consta",
                            "Não Consta");
                }
                data = new Dashboard[1];
                // The whole "data" object is mapped, not a sub-node, so the Dashboard fields come
                // from its top level.
                data[0] = mapper.readValue(root.toString(), Dashboard.class);
                try {
                    ArrayList<LeadsAndTrialClientsDto> clientes = new ArrayList(Arrays.asList(mapper.readValue(clientesData.toString(), LeadsAndTrialClientsDto[].class)));
                    ArrayList<LeadsAndTrialClientsDto> trials = new ArrayList(Arrays.asList(mapper.readValue(trialsData.toString(), LeadsAndTrialClientsDto[].class)));
                    ArrayList<LeadsAndTrialClientsDto> leads = new ArrayList(Arrays.asList(mapper.readValue(leadsData.toString(), LeadsAndTrialClientsDto[].class)));
                    ArrayList<LeadsAndTrialClientsDto> contatados = new ArrayList(Arrays.asList(mapper.readValue(contatadosData.toString(), LeadsAndTrialClientsDto[].class)));
                    // Stores the lists before the repository queries below run; those queries use
                    // the same type codes: 1 clientes, 2 trials, 3 leads, 4 contatados.
                    storeDashTrialsData(clientes, trials, leads, contatados);
                    Calendar p_cal = Calendar.getInstance();
                    // p_cal is moved back one month, and Calendar.MONTH is zero-based, hence the
                    // +1 in each query. In January, for example, p_cal lands on December of the
                    // previous year. The previous-month queries then pass that year and 12, while
                    // the current ones pass this year and 1.
                    p_cal.add(Calendar.MONTH, -1);
                    Calendar atual_cal = Calendar.getInstance();
                    data[0].setTotal_clientes_previous(ApplicationController.getLeadsAndTrialRepository().queryLeadsBySyncIdBuilded(p_cal.get(Calendar.YEAR), p_cal.get(Calendar.MONTH) + 1, 1).intValue());
                    data[0].setTotal_trials_previous(ApplicationController.getLeadsAndTrialRepository().queryLeadsBySyncIdBuilded(p_cal.get(Calendar.YEAR), p_cal.get(Calendar.MONTH) + 1, 2).intValue());
                    data[0].setTotal_leads_previous(ApplicationController.getLeadsAndTrialRepository().queryLeadsBySyncIdBuilded(p_cal.get(Calendar.YEAR), p_cal.get(Calendar.MONTH) + 1, 3).intValue());
                    data[0].setTotal_contatados_previous(ApplicationController.getLeadsAndTrialRepository().queryLeadsBySyncIdBuilded(p_cal.get(Calendar.YEAR), p_cal.get(Calendar.MONTH) + 1, 4).intValue());

                    data[0].setTotal_clientes_actual(ApplicationController.getLeadsAndTrialRepository().queryLeadsBySyncIdBuilded(atual_cal.get(Calendar.YEAR), atual_cal.get(Calendar.MONTH) + 1, 1).intValue());
                    data[0].setTotal_trials_actual(ApplicationController.getLeadsAndTrialRepository().queryLeadsBySyncIdBuilded(atual_cal.get(Calendar.YEAR), atual_cal.get(Calendar.MONTH) + 1, 2).intValue());
                    data[0].setTotal_leads_actual(ApplicationController.getLeadsAndTrialRepository().queryLeadsBySyncIdBuilded(atual_cal.get(Calendar.YEAR), atual_cal.get(Calendar.MONTH) + 1, 3).intValue());
                    data[0].setTotal_contatados_actual(ApplicationController.getLeadsAndTrialRepository().queryLeadsBySyncIdBuilded(atual_cal.get(Calendar.YEAR), atual_cal.get(Calendar.MONTH) + 1, 4).intValue());
                } catch (Exception e) {
                    e.printStackTrace();
                    Constants.errors.setFaturas("Erro ao sincronizar fatuas");
                }


                return data[0];


            } catch (Exception e) {
                e.printStackTrace();
                Constants.errors.setFaturas("Erro ao sincronizar fatuas");
            }


        } catch (Exception e) {
            e.printStackTrace();
            Constants.errors.setFaturas("Erro ao sincronizar fatuas");
        }


        return null;

    }


    /**
     * Replaces the stored dashboard: deleteAll before the put leaves the table holding just this
     * dashboard. A null dashboard skips both steps, so the previous row stays.
     */
    private Dashboard storeDashboard(Dashboard dashboard) {
        if (dashboard != null) {

            ApplicationController.getDashboardRepository().deleteAll();
            DashboardStorIOSQLitePutResolver pResolver = new DashboardStorIOSQLitePutResolver();
            pResolver.performPut(ApplicationController.getDatabase(), dashboard);
            return dashboard;


        } else {
            return null;
        }


    }


    /**
     * Replaces each type's rows: every type is deleted first, then re-inserted only when its list
     * is non-empty, so an empty or null list leaves that type with no rows. Inserts use
     * LeadsAndTrialsDatabaseHandlerInsert with an InMemoryIdResolver on table
     * leads_and_trial_holder, column sync_id, tagged with the type code. Any exception is printed
     * and ends the method. Types after the failing one keep their old rows, while the failing type
     * may already be cleared.
     */
    private void storeDashTrialsData(ArrayList<LeadsAndTrialClientsDto> clientes, ArrayList<LeadsAndTrialClientsDto> trials, ArrayList<LeadsAndTrialClientsDto> leads, ArrayList<LeadsAndTrialClientsDto> contatados) {


        try {

            if (clientes != null && clientes.size() > 0) {
                ApplicationController.getLeadsAndTrialRepository().deleteByType(1);
                LeadsAndTrialsDatabaseHandlerInsert trialsDatabaseHandlerInsert = new LeadsAndTrialsDatabaseHandlerInsert(
                        ApplicationController.getDatabaseOpenHelper().getWritableDatabase(),
                        new InMemoryIdResolver(ApplicationController.getDatabaseOpenHelper().getWritableDatabase(), "leads_and_trial_holder", "sync_id"), 1);
                trialsDatabaseHandlerInsert.store(clientes);
            } else {
                ApplicationController.getLeadsAndTrialRepository().deleteByType(1);

            }

            if (trials != null && trials.size() > 0) {
                ApplicationController.getLeadsAndTrialRepository().deleteByType(2);
                LeadsAndTrialsDatabaseHandlerInsert trialsDatabaseHandlerInsert = new LeadsAndTrialsDatabaseHandlerInsert(
                        ApplicationController.getDatabaseOpenHelper().getWritableDatabase(),
                        new InMemoryIdResolver(ApplicationController.getDatabaseOpenHelper().getWritableDatabase(), "leads_and_trial_holder", "sync_id"), 2);
                trialsDatabaseHandlerInsert.store(trials);
            } else {
                ApplicationController.getLeadsAndTrialRepository().deleteByType(2);

            }

            if (leads != null && leads.size() > 0) {
                ApplicationController.getLeadsAndTrialRepository().deleteByType(3);
                LeadsAndTrialsDatabaseHandlerInsert trialsDatabaseHandlerInsert = new LeadsAndTrialsDatabaseHandlerInsert(
                        ApplicationController.getDatabaseOpenHelper().getWritableDatabase(),
                        new InMemoryIdResolver(ApplicationController.getDatabaseOpenHelper().getWritableDatabase(), "leads_and_trial_holder", "sync_id"), 3);
                trialsDatabaseHandlerInsert.store(leads);
            } else {
                ApplicationController.getLeadsAndTrialRepository().deleteByType(3);

            }

            if (contatados != null && contatados.size() > 0) {
                ApplicationController.getLeadsAndTrialRepository().deleteByType(4);
                LeadsAndTrialsDatabaseHandlerInsert trialsDatabaseHandlerInsert = new LeadsAndTrialsDatabaseHandlerInsert(
                        ApplicationController.getDatabaseOpenHelper().getWritableDatabase(),
                        new InMemoryIdResolver(ApplicationController.getDatabaseOpenHelper().getWritableDatabase(), "leads_and_trial_holder", "sync_id"), 4);
                trialsDatabaseHandlerInsert.store(contatados);
            } else {
                ApplicationController.getLeadsAndTrialRepository().deleteByType(4);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Set by the constructor's task; null if the fetch, parse or store failed.
     */
    Dashboard getDashboardReturn() {

        return dashboard;
    }

    /**
     * Autoboxes responseCode; 0 when no response arrived, otherwise the status, even for failures
     * such as 403.
     */
    Integer getResponseReturn() {

        return responseCode;
    }
}
