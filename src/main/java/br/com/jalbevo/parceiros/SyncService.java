/*
 * Runs one full two-way sync between the local database and the server each time an intent reaches
 * this service. A run first downloads reference data such as financial categories, users, payment
 * conditions, price lists, cost centers and carriers. Then, for each business entity, it uploads
 * local edits, downloads server changes, and uploads locally created records. Each step is wrapped
 * in its own try, so one failing request does not stop the others. The outcome is stored in
 * SharedPreferences and broadcast as an error flag plus an optional message. The stored start time
 * becomes the incremental "since" date for the next run.
 */
package br.com.jalbevo.parceiros;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import br.com.jalbevo.parceiros.db.BankAccountRepository;
import br.com.jalbevo.parceiros.db.BillRepository;
import br.com.jalbevo.parceiros.db.ClientRepository;
import br.com.jalbevo.parceiros.db.EstimateRepository;
import br.com.jalbevo.parceiros.db.OrderRepository;
import br.com.jalbevo.parceiros.db.ProductRepository;
import br.com.jalbevo.parceiros.db.ServiceOrderRepository;
import br.com.jalbevo.parceiros.model.ErrorMessageHandler;
import br.com.jalbevo.parceiros.network.CalendariosDaAgendaRequestV2;
import br.com.jalbevo.parceiros.network.CategoriasFinanceirasRequestV2;
import br.com.jalbevo.parceiros.network.CentroDeCustoRequestV2;
import br.com.jalbevo.parceiros.network.ClientesPostRequestV2;
import br.com.jalbevo.parceiros.network.ClientesPutRequestV2;
import br.com.jalbevo.parceiros.network.ClientesRequestV2;
import br.com.jalbevo.parceiros.network.CompanyUserRequestV2;
import br.com.jalbevo.parceiros.network.CondicaoPagamentoRequestV2;
import br.com.jalbevo.parceiros.network.ContasBancariasPostRequestV2;
import br.com.jalbevo.parceiros.network.ContasBancariasPutRequestV2;
import br.com.jalbevo.parceiros.network.ContasBancariasRequestV2;
import br.com.jalbevo.parceiros.network.ContasPagarPostRequestV2;
import br.com.jalbevo.parceiros.network.ContasPagarPutRequestV2;
import br.com.jalbevo.parceiros.network.ContasPagarRequestV2;
import br.com.jalbevo.parceiros.network.ContasReceberPostRequestV2;
import br.com.jalbevo.parceiros.network.ContasReceberPutRequestV2;
import br.com.jalbevo.parceiros.network.ContasReceberRequestV2;
import br.com.jalbevo.parceiros.network.DadosEmpresaRequestV2;
import br.com.jalbevo.parceiros.network.ExtratoRequestV2;
import br.com.jalbevo.parceiros.network.FaturasRequestV2;
import br.com.jalbevo.parceiros.network.ListaPrecoProdutosRequestV2;
import br.com.jalbevo.parceiros.network.ListaPrecoRequestV2;
import br.com.jalbevo.parceiros.network.OrcamentoRequestV2;
import br.com.jalbevo.parceiros.network.OrcamentosPostRequestV2;
import br.com.jalbevo.parceiros.network.OrcamentosPutRequestV2;
import br.com.jalbevo.parceiros.network.OrdemServicoPutRequestV2;
import br.com.jalbevo.parceiros.network.OrdemServicoRequestV2;
import br.com.jalbevo.parceiros.network.OrdermServicoPostRequestV2;
import br.com.jalbevo.parceiros.network.PedidosPostMassaRequestV2;
import br.com.jalbevo.parceiros.network.PedidosPutRequestV2;
import br.com.jalbevo.parceiros.network.PedidosRequestV2;
import br.com.jalbevo.parceiros.network.ProdutosPostRequestV2;
import br.com.jalbevo.parceiros.network.ProdutosPutRequestV2;
import br.com.jalbevo.parceiros.network.ProdutosRequestV2;
import br.com.jalbevo.parceiros.network.SegmentacaoEmpresaRequestV2;
import br.com.jalbevo.parceiros.network.TokenRequestV2;
import br.com.jalbevo.parceiros.network.TransportadoraRequestV2;
import br.com.jalbevo.parceiros.refactor.models.BankAccount;
import br.com.jalbevo.parceiros.refactor.models.Bill;
import br.com.jalbevo.parceiros.refactor.models.Client;
import br.com.jalbevo.parceiros.refactor.models.Estimate;
import br.com.jalbevo.parceiros.refactor.models.Order;
import br.com.jalbevo.parceiros.refactor.models.Product;
import br.com.jalbevo.parceiros.refactor.models.ServiceOrder;
import br.com.jalbevo.parceiros.service.SyncFragment;
import br.com.jalbevo.parceiros.util.Constants;
import br.com.jalbevo.parceiros.util.DateUtils;
import br.com.jalbevo.parceiros.util.UserUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutionException;

/**
 * IntentService runs onHandleIntent on one worker thread, one intent at a time, on the same
 * instance. The fields below are therefore shared by the send methods within a run and keep their
 * values between queued intents.
 */
public class SyncService extends IntentService {

    public static ErrorMessageHandler errors = new ErrorMessageHandler();

    private ClientRepository clientRepository;

    private BankAccountRepository bankAccountRepository;

    private BillRepository billRepository;

    private ProductRepository productRepository;

    private OrderRepository orderRepository;

    private EstimateRepository estimateRepository;

    private ServiceOrderRepository serviceOrderRepository;


    /**
     * This is assigned only when the intent carries extras. An intent without extras keeps
     * whatever value an earlier intent left on this instance. When true, progress messages to
     * SyncFragment are suppressed and the service is promoted to the foreground.
     */
    boolean cameFromAutoUpdate = false;

    /**
     * This is built once per run in onHandleIntent before any send method runs. Every request that
     * takes a mapper reads JSON through this instance.
     */
    private ObjectMapper mapper;

    /**
     * This is read from the "sync-date" preference at the start of each run. It is null until a
     * run has stored one, and is passed unchanged to every incremental request.
     */
    private String dateLastSync = null;

    public SyncService() {
        super("SyncService");
    }

    /**
     * The steps run in a fixed order: optional foreground promotion, repository lookup, capture of
     * the start time, all requests, then preference updates and the result broadcast. Any
     * exception that escapes an inner try jumps to the outer catch, skips every later step, and
     * leaves error set to true.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        boolean error = false;
        String errorMessageToReturn = "";
        System.out.println("Iniciou o sincronismo");
        // These are JVM-wide system properties, so they affect every HTTP connection opened in the
        // process after this point, not only this run's requests.
        System.setProperty("http.keepAlive", "false");
        System.setProperty("java.net.preferIPv4Stack", "true");

        // Only the auto-update flag is read here. The password and user extras are read later for
        // the token request.
        if(intent.getExtras() != null) {
            cameFromAutoUpdate = intent.getExtras().getBoolean("CameFromAutoUpdate", false);
        }
        try {
            if (cameFromAutoUpdate) {
                // On API 27 and above, a channel-based notification is posted. On API 26 exactly,
                // a bare Notification is used. Below API 26, the service is not promoted at all.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                        NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            setupChannels(mNotificationManager);
                        }

                        // The channel id must match the id registered in setupChannels, or the
                        // notification has no channel to post to.
                        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "channelAndroid2");
                        builder.setVibrate(new long[]{0});
                        builder.setSmallIcon(R.drawable.ic_notification);
                        builder.setContentTitle("JALBEVO");
                        builder.setContentText("Sincronismo automático em execução");
                        Notification notification = builder.build();
                        // Notification id 1 is reused on every auto run, so a later run replaces
                        // the same notification rather than adding one.
                        startForeground(1, notification);
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                        // Reached only on API 26 exactly, because the enclosing branch already
                        // took API 27 and above.
                        Notification notification = new Notification();
                        startForeground(1, notification);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        SharedPreferences prefs =
                PreferenceManager.getDefaultSharedPreferences(this);

        // This must run before any send method, because those dereference the repository fields it
        // fills. They start as null.
        fetchDependencies();
        // Taken before the first request so changes made on the server during the run are
        // fetched again by the next incremental run.
        Calendar syncStart = GregorianCalendar.getInstance();
        try {
            // The shared error collector is replaced at the start of each run, so only errors
            // reported during this run are checked when deciding whether to store the sync date.
            Constants.errors = new ErrorMessageHandler();
            mapper = new ObjectMapper();
            // Unknown JSON fields are ignored, backslash escapes of any character are accepted,
            // and single-quoted strings are allowed. A server response that adds fields or uses
            // these forms still deserializes.
            mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            mapper.configure(JsonParser.Feature.ALLOW_BACKSLASH_ESCAPING_ANY_CHARACTER, true);
            mapper.configure(JsonParser.Feature.ALLOW_SINGLE_QUOTES, true);
            // The error state is set pessimistically here. It is cleared only at the end of this
            // try, so any exception escaping a step below is reported as "Erro ao salvar dados."
            // and blocks the sync-date update.
            errorMessageToReturn = "Erro ao salvar dados.";
            error = true;
            // A null value here, meaning no successful run has been recorded, is passed through as
            // null to every request taking the date.
            dateLastSync = prefs.getString("sync-date", null);
            try {
                // If the intent has no extras, getExtras() returns null and this line throws. The
                // inner catch prints the exception and the run continues. A null token return
                // leaves the stored token preference untouched.
                TokenRequestV2 tokenRequest = new TokenRequestV2(getBaseContext(), intent.getExtras().getString("senha"), intent.getExtras().getString("usuario"));
                if (tokenRequest.getTknReturn() != null) {
                    UserUtils.saveOnPrefsToken(getBaseContext(), tokenRequest.getTknReturn());
                }
            } catch (Exception ex){
                ex.printStackTrace();
            }
            try {
                if (!cameFromAutoUpdate) {
                    SyncFragment.updateMessage("Sincronizando Categorias financeiras.");
                }
                // Each request does its work inside its constructor, and the instance is
                // discarded. The surrounding try only keeps one failure from stopping the
                // remaining steps.
                new CategoriasFinanceirasRequestV2(ApplicationController.getDatabase(), getBaseContext(), dateLastSync, mapper);
            }catch (Exception e){
                e.printStackTrace();
            }

            // The invoice download runs only when the invoices module is active. The other
            // reference downloads above and below are not gated.
            if(UserUtils.isModuloFaturasAtivo(this)) {
                try {
                    if (!cameFromAutoUpdate) {
                        SyncFragment.updateMessage("Sincronizando faturas.");
                    }
                    new FaturasRequestV2(ApplicationController.getDatabase(), getBaseContext(), dateLastSync, mapper);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            try {
                if (!cameFromAutoUpdate) {
                    SyncFragment.updateMessage("Sincronizando usuários.");
                }
                // Users, agenda calendars, company data and company segments receive no
                // dateLastSync. They are not given the last sync date.
                new CompanyUserRequestV2(ApplicationController.getDatabase(), getBaseContext(), mapper);
            }catch (Exception e){
                e.printStackTrace();
            }

            try{
                // No progress message is sent for this step, so the previous message
                // ("Sincronizando usuários.") stays shown while calendars are fetched.
                new CalendariosDaAgendaRequestV2(ApplicationController.getDatabase(), getBaseContext(), mapper);
            }catch (Exception e){
                e.printStackTrace();
            }

            try {
                if (!cameFromAutoUpdate) {
                    SyncFragment.updateMessage("Sincronizando Condições de pagamento.");
                }
                new CondicaoPagamentoRequestV2(ApplicationController.getDatabase(), getBaseContext(), ApplicationController.getDatabaseOpenHelper().getWritableDatabase(), dateLastSync, mapper);
            }catch (Exception e){
                e.printStackTrace();
            }

            try {
                if (!cameFromAutoUpdate) {
                    SyncFragment.updateMessage("Sincronizando dados do perfil.");
                }
                new DadosEmpresaRequestV2(getBaseContext(), mapper);
            }catch (Exception e){
                e.printStackTrace();
            }

            try {
                if (!cameFromAutoUpdate) {
                    SyncFragment.updateMessage("Sincronizando segmentos de empresa.");
                }
                new SegmentacaoEmpresaRequestV2(ApplicationController.getDatabase(), getBaseContext(), mapper);
            }catch (Exception e){
                e.printStackTrace();
            }

            try {
                if (!cameFromAutoUpdate) {
                    SyncFragment.updateMessage("Sincronizando lista de preço.");
                }
                new ListaPrecoRequestV2(ApplicationController.getDatabase(), getBaseContext(), ApplicationController.getDatabaseOpenHelper().getWritableDatabase(), dateLastSync, mapper);
            }catch (Exception e){
                e.printStackTrace();
            }

            try {
                if (!cameFromAutoUpdate) {
                    SyncFragment.updateMessage("Sincronizando lista de preço.");
                }
                // The active, non-deleted price lists are queried at this point, after the
                // price-list request above has run. The argument therefore reflects the repository
                // state after that step.
                new ListaPrecoProdutosRequestV2(ApplicationController.getDatabase(), getBaseContext(), ApplicationController.getDatabaseOpenHelper().getWritableDatabase(), dateLastSync, ApplicationController.getListaPrecoRepository().queryAllActiveAndNotDeletedAsList(), mapper);
            }catch (Exception e){
                e.printStackTrace();
            }

            try {
                if (!cameFromAutoUpdate) {
                    SyncFragment.updateMessage("Sincronizando centro de custos.");
                }
                new CentroDeCustoRequestV2(ApplicationController.getDatabase(), getBaseContext(), ApplicationController.getDatabaseOpenHelper().getWritableDatabase(), dateLastSync, mapper);
            }catch (Exception e){
                e.printStackTrace();
            }

            try {
                if (!cameFromAutoUpdate) {
                    SyncFragment.updateMessage("Sincronizando transportadoras.");
                }
                new TransportadoraRequestV2(ApplicationController.getDatabase(), getBaseContext(), ApplicationController.getDatabaseOpenHelper().getWritableDatabase(), dateLastSync, mapper);
            }catch (Exception e){
                e.printStackTrace();
            }

            // The query methods at the top of each send method sit outside their inner tries. An
            // exception there ends the run through the outer catch. The order is clients, bank
            // accounts, products, then module-gated orders, service orders, estimates and bills.
            sendClients();

            sendBankAccounts(prefs);

            sendProducts();

            if (UserUtils.isModuloVendasAtivo(this)) {
                sendOrders();
            }

            if (UserUtils.isModuloServicosAtivo(this)) {
                sendServiceOrders();
            }

            if (UserUtils.isModuloOrcamentosAtivo(this)) {
                sendEstimates();
            }

            // Receivables run before payables. Both are gated by the financial module, checked
            // here and again inside each method.
            if (UserUtils.isModuloFinanceiroAtivo(this)) {
                syncRevenueBills();
                syncExpenseBills();
            }
            try {
                if (!cameFromAutoUpdate) {
                    SyncFragment.updateMessage("Sincronizando extrato financeiro.");
                }
                // The statement download runs whether or not the financial module is active, and
                // always after the bill steps.
                new ExtratoRequestV2(ApplicationController.getDatabase(), getBaseContext(), ApplicationController.getDatabaseOpenHelper().getWritableDatabase(), dateLastSync, mapper);
            }catch (Exception e){
                e.printStackTrace();
            }
            error = false;
            errorMessageToReturn = "Erro ao salvar dados.";
        } catch (Exception e) {
            e.printStackTrace();
        }

        // This is cleared on every finish, successful or not, right after the run completes.
        ApplicationController.isUpdate = false;

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        // Both flags are written as true whatever the outcome. "can-be-old" is read by the
        // bank-account upload on later runs.
        prefs.edit().putBoolean("sync-complete", true).apply();
        prefs.edit().putBoolean("can-be-old", true).apply();
        // The start time of the run is written only when no error was raised or collected, so a
        // failed run keeps the previous dateLastSync. The pattern always yields 19 characters in the
        // device's default time zone, and Locale.ENGLISH keeps the digits ASCII.
        String collectedErrors = Constants.errors.toString();
        if (!error && (collectedErrors == null || collectedErrors.isEmpty())) {
            prefs.edit().putString("sync-date", dateFormat.format(syncStart.getTime())).apply();
        }
        // This is cleared even on a failed run, together with the flags above.
        prefs.edit().putBoolean("needs_update", false).apply();
        String messageErrors = Constants.errors.toString();
        System.out.println("Terminou o sincronismo");

        // Errors collected by the requests take precedence; a clean run sends no message
        if (messageErrors == null || messageErrors.isEmpty()) {
            // Example: all steps finish and no errors are collected, so error is false and the
            // message becomes null, and no message extra is sent. If an exception escaped, error
            // is true and the message stays "Erro ao salvar dados.". If the collector holds text,
            // that text becomes the message and error is forced true, even when every step
            // finished.
            if (errorMessageToReturn.equals("Erro ao salvar dados.") && !error) {
                errorMessageToReturn = null;
                error = false;
            }
        } else {
            error = true;
            errorMessageToReturn = messageErrors;
        }

        // Receivers must register this exact action string. The message extra is added only when
        // non-null, so a clean run sends only extra_error=false.
        Intent resultIntent = new Intent("br.com.jalbevo.jalbevo.ACTION_SYNC_DATA");
        resultIntent.putExtra("extra_error", error);
        if (errorMessageToReturn != null) {
            resultIntent.putExtra("extra_error_message", errorMessageToReturn);
        }
        sendBroadcast(resultIntent);
    }

    /************************************************************************/
    /********************** Products                                 ********/
    /************************************************************************/

    private void sendProducts() {
        // Every entity follows the same order: capture the pending new and edited records, PUT the
        // edits, GET changes since dateLastSync, then POST the new records. Both lists are taken
        // before the download, so only records pending at that moment are uploaded.
        if (!cameFromAutoUpdate) {
            SyncFragment.updateMessage("Sincronizando produtos.");
        }
        List<Product> newProducts = productRepository.queryAllNewProductsNotSync();
        List<Product> updatedProducts = productRepository.queryAllUpdatedProductsNotSync();

        if (!updatedProducts.isEmpty()) {
            try {
                // The PUT is skipped when nothing was edited, and a failure here does not stop the
                // download or the POST.
                new ProdutosPutRequestV2(ApplicationController.getDatabase(), getBaseContext(), updatedProducts, mapper);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        try {
            new ProdutosRequestV2(ApplicationController.getDatabase(), getBaseContext(), ApplicationController.getDatabaseOpenHelper().getWritableDatabase(), ApplicationController.isUpdateProdutos, dateLastSync, mapper);
            // The flag is reset only when the download constructor returns normally. A failed
            // download leaves it set for the next run.
            ApplicationController.isUpdateProdutos = false;
        }catch (Exception e){
            e.printStackTrace();
        }

        if (!newProducts.isEmpty()) {
            try {
                // The records sent here are those captured before the download, not a fresh query.
                new ProdutosPostRequestV2(ApplicationController.getDatabase(), getBaseContext(), newProducts, mapper);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /************************************************************************/
    /********************** Clients                                  ********/
    /************************************************************************/

    private void sendClients() {
        if (!cameFromAutoUpdate) {
            SyncFragment.updateMessage("Sincronizando clientes.");
        }
        // This is the same capture-then-PUT-GET-POST order as products. The client download has no
        // update flag.
        List<Client> newClients = clientRepository.queryAllNewClientsNotSync();
        List<Client> updatedClients = clientRepository.queryAllUpdatedClientsNotSync();

        if (!updatedClients.isEmpty()) {
            try {
                new ClientesPutRequestV2(ApplicationController.getDatabase(), getBaseContext(), updatedClients,mapper);
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        try {
            new ClientesRequestV2(ApplicationController.getDatabase(), getBaseContext(), ApplicationController.getDatabaseOpenHelper().getWritableDatabase(), dateLastSync, mapper);
        }catch (Exception e){
            e.printStackTrace();
        }

        if (!newClients.isEmpty()) {
            try {
                new ClientesPostRequestV2(ApplicationController.getDatabase(), getBaseContext(), newClients, mapper);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /************************************************************************/
    /********************** Bank Accounts                            ********/
    /************************************************************************/

    private void sendBankAccounts(SharedPreferences prefs) {
        if (!cameFromAutoUpdate) {
            SyncFragment.updateMessage("Sincronizando contas bancárias.");
        }
        // Only ExecutionException and InterruptedException are caught around the PUT and the POST.
        // Any runtime exception from them leaves this method and ends the run through the outer
        // catch in onHandleIntent.
        List<BankAccount> newAccounts = bankAccountRepository.queryAllAccountsNotSync();
        List<BankAccount> updatedAccounts = bankAccountRepository.queryAllAccountsNotSyncUpdated();


        if (!updatedAccounts.isEmpty()) {
            try {
                new ContasBancariasPutRequestV2(ApplicationController.getDatabase(), getBaseContext(), updatedAccounts,mapper);
            } catch (ExecutionException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        try {
            new ContasBancariasRequestV2(ApplicationController.getDatabase(), getBaseContext(), ApplicationController.getDatabaseOpenHelper().getWritableDatabase(), dateLastSync, mapper);
            // After the download, a local default account is created when verifyDefaultUserAccount
            // finds none. If the download throws, this check is skipped for the run.
            if (ApplicationController.getBankAccountRepository().verifyDefaultUserAccount().size() == 0) {
                // The default account is saved with sync false, the current time as initial
                // balance date, bank id "999" and status "Ativo". It then counts as an unsynced
                // new account.
                BankAccount defaultAccount = new BankAccount();
                defaultAccount.sync = false;
                defaultAccount.initialBalanceDate = DateUtils.toTimestamp(GregorianCalendar.getInstance());
                defaultAccount.name = "Conta Padrão - APP";
                defaultAccount.bankId = "999";
                defaultAccount.status = "Ativo";
                ApplicationController.getBankAccountRepository().save(defaultAccount);
                // The new-account list is re-queried so the default account just saved is posted
                // in this same run rather than the next.
                newAccounts = bankAccountRepository.queryAllAccountsNotSync();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        if (!newAccounts.isEmpty()) {
            try {
                // This file only writes true to "can-be-old", and the read default is also true.
                new ContasBancariasPostRequestV2(ApplicationController.getDatabase(), getBaseContext(), newAccounts, prefs.getBoolean("can-be-old", true), mapper);
            } catch (ExecutionException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /************************************************************************/
    /********************** Orders                                   ********/
    /************************************************************************/

    private void sendOrders() {
        if (!cameFromAutoUpdate) {
            SyncFragment.updateMessage("Sincronizando pedidos.");
        }
        // The order PUT is built without the mapper, unlike the GET and POST. isUpdatePedidos is
        // passed to the download but is not reset in this method.
        List<Order> newOrders = orderRepository.queryAllOrdersNotSync();
        List<Order> updatedOrders = orderRepository.queryAllOrdersNotSyncUpdated();

        if (!updatedOrders.isEmpty()) {
            try {
                new PedidosPutRequestV2(ApplicationController.getDatabase(), getBaseContext(), updatedOrders);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        if (UserUtils.isModuloVendasAtivo(this)) {
            try{
                new PedidosRequestV2(ApplicationController.getDatabase(), getBaseContext(), ApplicationController.getDatabaseOpenHelper().getWritableDatabase(), dateLastSync, ApplicationController.isUpdatePedidos, mapper);
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        if (!newOrders.isEmpty()) {
            try {
                new PedidosPostMassaRequestV2(ApplicationController.getDatabase(), getBaseContext(), newOrders, mapper);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /************************************************************************/
    /********************** Service Orders                           ********/
    /************************************************************************/

    private void sendServiceOrders() {
        if (!cameFromAutoUpdate) {
            SyncFragment.updateMessage("Sincronizando ordens de serviço.");
        }
        // Service orders follow the same capture-then-PUT-GET-POST order. isUpdateOrdens is passed
        // to the download and is not reset here.
        List<ServiceOrder> newServiceOrders = serviceOrderRepository.queryAllNotSync();
        List<ServiceOrder> updatedServiceOrders = serviceOrderRepository.queryAllNotSyncUpdated();

        if (!updatedServiceOrders.isEmpty()) {
            try {
                new OrdemServicoPutRequestV2(ApplicationController.getDatabase(), getBaseContext(), updatedServiceOrders,mapper);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        if (UserUtils.isModuloServicosAtivo(this)) {
            try {
                new OrdemServicoRequestV2(ApplicationController.getDatabase(), getBaseContext(), ApplicationController.getDatabaseOpenHelper().getWritableDatabase(), dateLastSync, ApplicationController.isUpdateOrdens, mapper);
            }catch (Exception e){
                e.printStackTrace();
            }

        }

        if (!newServiceOrders.isEmpty()) {
            try {
                new OrdermServicoPostRequestV2(ApplicationController.getDatabase(), getBaseContext(), newServiceOrders, mapper);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /************************************************************************/
    /********************** Estimates                                ********/
    /************************************************************************/

    private void sendEstimates() {
        if (!cameFromAutoUpdate) {
            SyncFragment.updateMessage("Sincronizando orçamentos.");
        }
        // The estimate PUT takes no mapper. The download receives no update flag.
        List<Estimate> newEstimates = estimateRepository.queryAllEstimatesNotSync();
        List<Estimate> updatedEstimates = estimateRepository.queryAllEstimatesNotSyncUpdated();

        if (!updatedEstimates.isEmpty()) {
            try {
                new OrcamentosPutRequestV2(ApplicationController.getDatabase(), getBaseContext(), updatedEstimates);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        if (UserUtils.isModuloOrcamentosAtivo(this)) {
            try {
                new OrcamentoRequestV2(ApplicationController.getDatabase(), getBaseContext(), ApplicationController.getDatabaseOpenHelper().getWritableDatabase(), dateLastSync, mapper);
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        if (!newEstimates.isEmpty()) {
            try {
                new OrcamentosPostRequestV2(ApplicationController.getDatabase(), getBaseContext(), newEstimates, mapper);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /************************************************************************/
    /********************** Revenue Bill                             ********/
    /************************************************************************/

    private void syncRevenueBills() {
        if (!cameFromAutoUpdate) {
            SyncFragment.updateMessage("Sincronizando contas a receber.");
        }
        // The bill type selects receivables, so the pending lists here never include payables, and
        // the reverse holds in syncExpenseBills.
        List<Bill> newBills = billRepository.queryAllNotSync(Bill.TYPE_RECEIVABLE);
        List<Bill> updatedBills = billRepository.queryAllNotSyncUpdated(Bill.TYPE_RECEIVABLE);

        if (!updatedBills.isEmpty()) {
            sendRevenueBillsUpdated(updatedBills);
        }
        if (UserUtils.isModuloFinanceiroAtivo(this)) {
            try {
                // isUpdateContasReceber is passed through and not reset here. A failure is printed
                // and the POST of new receivables still runs.
                new ContasReceberRequestV2(ApplicationController.getDatabase(), getBaseContext(), ApplicationController.getDatabaseOpenHelper().getWritableDatabase(), ApplicationController.isUpdateContasReceber, dateLastSync, mapper);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (!newBills.isEmpty()) {
            sendRevenueBills(newBills);
        }
    }

    /************************************************************************/
    /********************** Expense Bill                             ********/
    /************************************************************************/

    private void syncExpenseBills() {
        if (!cameFromAutoUpdate) {
            SyncFragment.updateMessage("Sincronizando contas a pagar.");
        }
        // This mirrors syncRevenueBills for payables, including gating the download on the
        // financial module.
        List<Bill> newBills = billRepository.queryAllNotSync(Bill.TYPE_PAYABLE);
        List<Bill> updatedBills = billRepository.queryAllNotSyncUpdated(Bill.TYPE_PAYABLE);

        if (!updatedBills.isEmpty()) {
            sendExpenseBillsUpdated(updatedBills);
        }
        if (UserUtils.isModuloFinanceiroAtivo(this)) {
            try {
                // isUpdateContasPagar is passed through and not reset in this method.
                new ContasPagarRequestV2(ApplicationController.getDatabase(), getBaseContext(), ApplicationController.getDatabaseOpenHelper().getWritableDatabase(), ApplicationController.isUpdateContasPagar, dateLastSync, mapper);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (!newBills.isEmpty()) {
            sendExpenseBills(newBills);
        }
    }

    /************************************************************************/
    /********************** Bill Methods                             ********/
    /************************************************************************/

    private void sendRevenueBills(List<Bill> bills) {
        // Each of these four helpers wraps one upload in its own try, so a failed bill upload
        // never reaches the outer catch. The POST requests also receive the writable database,
        // while the PUT requests do not.
        try {
            new ContasReceberPostRequestV2(ApplicationController.getDatabase(), getBaseContext(), ApplicationController.getDatabaseOpenHelper().getWritableDatabase(), bills, mapper);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void sendRevenueBillsUpdated(List<Bill> bills) {
        try {
            new ContasReceberPutRequestV2(ApplicationController.getDatabase(), getBaseContext(), bills, mapper);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void sendExpenseBills(List<Bill> bills) {
        try {
            new ContasPagarPostRequestV2(ApplicationController.getDatabase(), getBaseContext(), ApplicationController.getDatabaseOpenHelper().getWritableDatabase(), bills, mapper);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void sendExpenseBillsUpdated(List<Bill> bills) {
        try {
            new ContasPagarPutRequestV2(ApplicationController.getDatabase(), getBaseContext(), bills, mapper);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /************************************************************************/
    /********************** Fetch Data Methods                       ********/
    /************************************************************************/

    private void fetchDependencies() {
        // All repositories come from ApplicationController and are cached in fields for the send
        // methods. The bank-account step still calls ApplicationController directly for the
        // default-account check and save.
        clientRepository = ApplicationController.getClientRepository();
        bankAccountRepository = ApplicationController.getBankAccountRepository();
        billRepository = ApplicationController.getBillRepository();
        productRepository = ApplicationController.getProductRepository();
        orderRepository = ApplicationController.getOrderRepository();
        estimateRepository = ApplicationController.getEstimateRepository();
        serviceOrderRepository = ApplicationController.getServiceOrderRepository();
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void setupChannels(NotificationManager notificationManager){
        try {
            CharSequence syncChannelName = "channelAndroid2";
            String syncChannelDescription = "channelAndroid2";
            int syncImportance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel syncChannel;
            // The id "channelAndroid2" must stay equal to the one passed to
            // NotificationCompat.Builder in onHandleIntent.
            syncChannel = new NotificationChannel("channelAndroid2", syncChannelName, syncImportance);
            syncChannel.setDescription(syncChannelDescription);
            syncChannel.enableVibration(false);
            // When getSystemService returns no manager, the channel is not registered. Any
            // exception is printed and the foreground notification is still attempted.
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(syncChannel);
            }

        }catch (Exception e){
            e.printStackTrace();
        }


    }
}
