/*
 * Checks the app's sync against the server held in AppTestRunner.SERVER. It covers a full run that
 * must fill every local table, the posting of rows created on the device, an incremental run
 * spread over two pages, an order update the server refuses, and a refused login seen through
 * SyncFragment. Tests change server rows, run a sync and compare the local SQLite rows with the
 * server's. The server helper derives expected counts from the rows outside the trash, so they
 * follow whatever the server holds. The first test removes the server rows it added in a finally
 * block.
 */
package br.com.jalbevo.parceiros;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import apptest.AppTestRunner;
import br.com.jalbevo.parceiros.network.DemoLogin;
import br.com.jalbevo.parceiros.refactor.models.Bill;
import br.com.jalbevo.parceiros.refactor.models.Client;
import br.com.jalbevo.parceiros.refactor.models.Order;
import br.com.jalbevo.parceiros.refactor.models.OrderItem;
import br.com.jalbevo.parceiros.refactor.models.OrderParcel;
import br.com.jalbevo.parceiros.refactor.models.Product;
import br.com.jalbevo.parceiros.refactor.models.ServiceOrder;
import br.com.jalbevo.parceiros.service.SyncFragment;
import br.com.jalbevo.parceiros.util.Constants;
import br.com.jalbevo.parceiros.util.ProfileUtils;
import br.com.jalbevo.parceiros.util.UserUtils;

@RunWith(AppTestRunner.class)
public class SyncServiceTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Assertions read this writable database directly rather than through the repositories, so
     * counts and columns are the values exactly as stored.
     */
    private final SQLiteDatabase db = ApplicationController.getDatabaseOpenHelper().getWritableDatabase();

    /**
     * Every test that syncs calls this after DemoLogin.logIn. The refused-login test instead
     * drives SyncService through SyncFragment.
     */
    private void sync() {
        DemoLogin.sync(context);
    }

    /** Rows of an entity the server has outside the trash, or the sum of the given child lists. */
    private static int server(String entity, String... lists) {
        int n = 0;
        for (Map<String, Object> r : AppTestRunner.SERVER.rows(entity)) {
            // A row with no lixeira key counts as outside the trash. Only the value Nao counts, so
            // Sim or any other value skips the row.
            if ("Nao".equals(r.getOrDefault("lixeira", "Nao"))) {
                // With no list names, each live row adds 1. With list names it adds the sizes of
                // those child lists instead: two live orders with 2 and 3 lista_produtos entries
                // give server("pedidos", "lista_produtos") = 5. A live row lacking a named list
                // throws NullPointerException.
                n += lists.length == 0 ? 1 : 0;
                for (String list : lists) n += ((List<?>) r.get(list)).size();
            }
        }
        return n;
    }

    @Test
    public void fullRunFillsEveryTableAndASecondRunBringsOnlyWhatChanged() throws Exception {
        // Categories and invoices over three pages of 250 (the last one once went unread).
        List<Object> added = new ArrayList<>();
        // The server's three invoices plus 510 copies make 513, which the run must read as pages
        // of 250, 250 and 13.
        for (int i = 0; i < 510; i++) {
            // The ids are stored in pairs, the category id at even indexes and the invoice id at
            // odd ones, and the cleanup loop relies on that layout.
            added.add(AppTestRunner.SERVER.add("categorias-financeiras", AppTestRunner.SERVER.rows("categorias-financeiras").get(0)).get("id_categoria"));
            added.add(AppTestRunner.SERVER.add("faturas", AppTestRunner.SERVER.rows("faturas").get(0)).get("id_fatura"));
        }
        // An account kept in the ERP with no bank number.
        Map<String, Object> cash = new LinkedHashMap<>(AppTestRunner.SERVER.rows("contas-bancarias").get(0));
        cash.remove("numero_banco");
        Object cashId = AppTestRunner.SERVER.add("contas-bancarias", cash).get("id_banco_cad");
        try {
            // Login and sync sit inside the try, so the added server rows are removed even when
            // they fail.
            DemoLogin.logIn(context);
            sync();
            // Each pair is a local table and the count the server implies. agenda_calendar counts
            // only the entries of user 1, and segmentations is fixed at one row.
            Object[][] expected = {
                    {"financial_categories", server("categorias-financeiras")}, {"invoice", server("faturas")},
                    {"company_users", server("usuarios")}, {"agenda_calendar", (int) AppTestRunner.SERVER.rows("agenda_calendar").stream().filter(r -> r.get("id_usuario").equals(1)).count()}, {"payment_conditions", server("condicoes-pagamento")},
                    {"price_list", server("lista-preco")}, {"price_list_products", server("lista-preco-produtos")},
                    {"cost_centre", server("centros-custo")}, {"shipping_company", server("transportadoras")},
                    {"clients", server("clientes")}, {"bank_accounts", server("contas-bancarias")}, {"products", server("produtos")},
                    {"orders", server("pedidos")}, {"order_items", server("pedidos", "lista_produtos")}, {"order_parcels", server("pedidos", "lista_parcelas")},
                    {"service_orders", server("ordens-servico")}, {"service_order_items", server("ordens-servico", "produtos", "servicos")},
                    {"service_order_parcels", server("ordens-servico", "parcelas")},
                    {"estimates", server("orcamentos")}, {"estimate_items", server("orcamentos", "produtos")}, {"estimate_parcels", server("orcamentos", "parcelas")},
                    {"bills", server("contas-receber") + server("contas-pagar")},
                    {"bills_partial", server("contas-receber", "parciais") + server("contas-pagar", "parciais")},
                    {"extract", server("extratos")}, {"segmentations", 1}};
            for (Object[] row : expected) {
                // queryNumEntries returns a long, so the Integer is widened for the
                // assertEquals(long, long) overload, with the table name as the failure message.
                assertEquals((String) row[0], ((Integer) row[1]).longValue(), DatabaseUtils.queryNumEntries(db, (String) row[0]));
            }
            // Constants.errors collects the errors a run reports, so an empty text means no entity
            // failed.
            assertEquals("", Constants.errors.toString());
            // A person synced after a company keeps no CNPJ of the company's: each has one document.
            assertEquals(0, DatabaseUtils.queryNumEntries(db, "clients", "cpf IS NOT NULL AND cnpj IS NOT NULL"));
            // Exactly one person-type client keeps a CPF.
            assertEquals(1, DatabaseUtils.queryNumEntries(db, "clients", "type_person = 'PF' AND cpf IS NOT NULL"));
            // The stored profile's name must be the razao_empresa of the first company row.
            assertEquals(AppTestRunner.SERVER.rows("empresas").get(0).get("razao_empresa"), ProfileUtils.getFromPrefs(context).getNome());
        } finally {
            AppTestRunner.SERVER.remove("contas-bancarias", cashId);
            // Steps by two to match the paired layout of added.
            for (int i = 0; i < added.size(); i += 2) {
                AppTestRunner.SERVER.remove("categorias-financeiras", added.get(i));
                AppTestRunner.SERVER.remove("faturas", added.get(i + 1));
            }
        }

        ContentValues local = new ContentValues();
        local.put("description", "alterado no aparelho");
        // A null where clause changes every local product, including product 1, which the server
        // leaves untouched.
        db.update("products", local, null, null);
        AppTestRunner.SERVER.change("produtos", 2, Map.of("desc_produto", "Mouse sem fio"));
        // After the first run this is an incremental one. The server's change reaches product 2,
        // while product 1 keeps its device text because the server did not change it.
        sync();

        assertEquals("alterado no aparelho", ApplicationController.getProductRepository().queryBySyncId(1).description);
        assertEquals("Mouse sem fio", ApplicationController.getProductRepository().queryBySyncId(2).description);
    }

    @Test
    public void rowsSavedLocallyArePostedAndGetTheirServerIds() throws Exception {
        DemoLogin.logIn(context);
        Client client = new Client();
        client.personType = "PF";
        client.registryType = "Cliente";
        client.name = "Roberta Teste";
        client.deleted = "0";
        // insertedId is the local _id, which later selects the row to check its sync flag and
        // sync_id.
        long clientId = ApplicationController.getClientRepository().save(client).insertedId();
        Product product = new Product();
        product.type = "Produto";
        product.description = "Cabo HDMI";
        product.valor_custo_produto = 12.5f;
        product.minimo_produto = "3.000000";
        product.deleted = "0";
        long productId = ApplicationController.getProductRepository().save(product).insertedId();
        Order order = new Order();
        order.client_id = 1;
        order.clientName = "Mercado Bom Preço Ltda";
        order.status = "Em Aberto";
        OrderItem item = new OrderItem();
        item.idProduto = 1L;
        item.soldQuantity = 1;
        OrderParcel parcel = new OrderParcel();
        parcel.dataParcelas = "2024-06-02";
        order.orderItems = new ArrayList<>(List.of(item));
        order.parcels = new ArrayList<>(List.of(parcel));
        long orderId = ApplicationController.getOrderRepository().save(order).insertedId();
        Bill bill = new Bill();
        bill.type = 1;
        bill.name = "Venda avulsa";
        bill.dueDate = "2024-06-10";
        bill.payday = "";
        bill.grouped = "0";
        long billId = ApplicationController.getBillRepository().save(bill).insertedId();
        // A service order deleted on the device before it reached the server, as its list leaves it.
        ServiceOrder dropped = new ServiceOrder();
        // A syncId of 0 with deleted and sync both true is a row that never had a server id.
        // Comparing the ordens-servico count before and after shows that the run posts nothing for
        // it.
        dropped.syncId = 0;
        dropped.client_id = 1;
        dropped.dateOrder = "2024-06-01";
        dropped.dateRealization = "0000-00-00";
        dropped.status = "Em Aberto";
        dropped.deleted = true;
        dropped.sync = true;
        ApplicationController.getServiceOrderRepository().save(dropped);
        int serviceOrders = AppTestRunner.SERVER.rows("ordens-servico").size();

        sync();

        // The columns are the local table, the local _id, the server entity, its id field, the
        // field checked and the value that field must hold.
        Object[][] sent = {{"clients", clientId, "clientes", "id_cliente", "razao_cliente", "Roberta Teste"},
                {"products", productId, "produtos", "id_produto", "desc_produto", "Cabo HDMI"},
                {"orders", orderId, "pedidos", "id_ped", "nome_cliente", "Mercado Bom Preço Ltda"},
                {"bills", billId, "contas-receber", "id_conta_rec", "nome_conta", "Venda avulsa"}};
        for (Object[] row : sent) {
            // sync = 1 keeps only rows the run marked as sent. An unsent row yields no result, and
            // stringForQuery then throws SQLiteDoneException.
            String syncId = DatabaseUtils.stringForQuery(db, "SELECT sync_id FROM " + row[0] + " WHERE sync = 1 AND _id = ?", new String[]{String.valueOf(row[1])});
            // Ids are compared as strings because the server may hold them as numbers while
            // sync_id is read as text.
            Map<String, Object> posted = AppTestRunner.SERVER.rows((String) row[2]).stream()
                    .filter(r -> syncId.equals(String.valueOf(r.get(row[3])))).findFirst().orElse(null);
            assertNotNull((String) row[2], posted);
            assertEquals(row[5], posted.get(row[4]));
        }
        // Reading the product back shows that posting left the cost of 12.5 and the six-decimal
        // minimum string as they were stored.
        Product kept = ApplicationController.getProductRepository().queryById(productId);
        assertEquals(12.5f, kept.valor_custo_produto, 0f);
        assertEquals("3.000000", kept.minimo_produto);
        assertEquals(serviceOrders, AppTestRunner.SERVER.rows("ordens-servico").size());

        // A device starting afresh (no clients, no clients' sync date) lists it in its full sync.
        db.delete("clients", null, null);
        db.delete("clientes_ref", null, null);
        sync();
        // Exactly one match shows the posted client came back once from the server's listing and
        // was not duplicated.
        assertEquals(1, DatabaseUtils.queryNumEntries(db, "clients", "name = ?", new String[]{"Roberta Teste"}));
    }

    @Test
    public void anIncrementalRunOverTwoPagesBringsEveryChangedInvoice() throws Exception {
        DemoLogin.logIn(context);
        // This first run sets the sync point, so the next run fetches only changes.
        sync();
        // The three invoices go to the trash and 248 are issued: 251 changes, two pages of 250.
        Map<String, Object> issued = AppTestRunner.SERVER.rows("faturas").get(0);
        for (Map<String, Object> r : AppTestRunner.SERVER.rows("faturas")) {
            AppTestRunner.SERVER.change("faturas", r.get("id_fatura"), Map.of("lixeira", "Sim"));
        }
        for (int i = 0; i < 248; i++) {
            AppTestRunner.SERVER.add("faturas", issued);
        }

        sync();

        // The 251 changes come as pages of 250 and 1. The live local invoices must equal the
        // server's 248, so a skipped second page would leave a mismatch.
        assertEquals(server("faturas"), DatabaseUtils.queryNumEntries(db, "invoice", "lixeira = 0"));
    }

    @Test
    public void anOrderUpdateTheServerRefusesIsReportedAndTheOrderStaysUnsent() throws Exception {
        DemoLogin.logIn(context);
        sync();
        // Order 2 is edited on the device after it was purged on the server.
        AppTestRunner.SERVER.remove("pedidos", 2);
        long id = DatabaseUtils.longForQuery(db, "SELECT _id FROM orders WHERE sync_id = 2", null);
        Order order = ApplicationController.getOrderRepository().queryByIdFull(id);
        order.status = "Atendido";
        // sync = false marks the order as changed on the device, so the run tries to send it.
        order.sync = false;
        ApplicationController.getOrderRepository().save(order);

        sync();

        assertTrue(Constants.errors.toString(), Constants.errors.toString().contains("pedidos"));
        // The run read the message twice; what it sent is what the handler still gives.
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> "br.com.jalbevo.jalbevo.ACTION_SYNC_DATA".equals(i.getAction())).reduce((a, b) -> b).get();
        assertEquals(Constants.errors.toString(), sent.getStringExtra("extra_error_message"));
        // The refused order keeps sync = 0, so a later run will offer it again.
        assertEquals(1, DatabaseUtils.queryNumEntries(db, "orders", "sync_id = 2 AND sync = 0"));
    }

    /** Stands where LoginFragment3 stands: the target SyncFragment reports to. */
    public static class Target extends Fragment implements SyncFragment.OnStateChangeListener {
        final List<String> progress = new ArrayList<>();
        String error;
        boolean success;

        public void onStartProcess() { }

        public void onResumeProcess(String message) { }

        public void onUpdateProgress(String message) { progress.add(message); }

        public void onSuccess() { success = true; }

        public void onError(String message) { error = message; }
    }

    @Test
    public void aRefusedLoginIsReportedThroughTheErrorHandlerAndSyncFragment() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Target target = new Target();
        Fragment sync = SyncFragment.newInstance(DemoLogin.USER, "senha errada");
        sync.setTargetFragment(target, 100);
        // commitNow attaches both fragments at once, so the service intent the sync fragment asked
        // for can be read on the next line.
        activity.getSupportFragmentManager().beginTransaction().add(target, "login").add(sync, "sync_fragment").commitNow();

        Intent started = shadowOf(activity.getApplication()).getNextStartedService();
        // The service runs its intent on the test thread, so the whole run ends before the
        // assertions.
        Robolectric.buildIntentService(SyncService.class, started).create().handleIntent();
        // Running the main looper delivers the reports the run posted to Target.
        shadowOf(Looper.getMainLooper()).idle();

        // The first and last progress messages show that the run goes through every entity down to
        // the extract even after the first one fails.
        assertEquals("Sincronizando Categorias financeiras.", target.progress.get(0));
        assertEquals("Sincronizando extrato financeiro.", target.progress.get(target.progress.size() - 1));
        assertFalse(target.success);
        assertTrue(Constants.errors.toString(), Constants.errors.toString().contains("categorias financeiras"));
        assertEquals(Constants.errors.toString(), target.error);
        // No username is stored after a refused login.
        assertNull(UserUtils.getFromPrefs(context, "username"));
        // The sync fragment removes itself once it has reported.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("sync_fragment"));
    }
}
