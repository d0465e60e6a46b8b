/*
 * Drives the app's order, estimate and service order screens under Robolectric, starting from a
 * demo login with clients, products and payment conditions in the database. It then checks what
 * reaches the database, the list fragments and the mailed documents. The static helpers build on
 * each other: fill opens a form and uses pick and addProduct to choose a client, products and a
 * condition; save taps the save button; installments runs the installments screen and hands its
 * result back to the form; copyFromList and mailFirstRow host a list fragment in a bare activity.
 * The tests read rows back through orders(), product() and the repositories' queryByIdFull, and
 * compare totals and parcels with values computed from product prices. Each click is followed by
 * idling the main looper so that posted work runs before the next step.
 */
package br.com.jalbevo.parceiros;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.ListFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.pushtorefresh.storio3.sqlite.queries.Query;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import apptest.AppTestRunner;
import br.com.jalbevo.parceiros.activity.InstallmentsActivity;
import br.com.jalbevo.parceiros.activity.InstallmentsEstimateActivity;
import br.com.jalbevo.parceiros.activity.InstallmentsServiceOrderActivity;
import br.com.jalbevo.parceiros.formview.CurrencyInlineFormView;
import br.com.jalbevo.parceiros.formview.InlineTextFormView;
import br.com.jalbevo.parceiros.fragment.EstimatesListFragment;
import br.com.jalbevo.parceiros.fragment.OrdersListFragment;
import br.com.jalbevo.parceiros.fragment.ServiceOrderListFragment;
import br.com.jalbevo.parceiros.network.ClientesRequestV2;
import br.com.jalbevo.parceiros.network.CondicaoPagamentoRequestV2;
import br.com.jalbevo.parceiros.network.DemoLogin;
import br.com.jalbevo.parceiros.network.ProdutosRequestV2;
import br.com.jalbevo.parceiros.refactor.models.CondicaoPagamento;
import br.com.jalbevo.parceiros.refactor.models.Estimate;
import br.com.jalbevo.parceiros.refactor.models.EstimateItem;
import br.com.jalbevo.parceiros.refactor.models.Order;
import br.com.jalbevo.parceiros.refactor.models.OrderParcel;
import br.com.jalbevo.parceiros.refactor.models.Product;
import br.com.jalbevo.parceiros.refactor.models.ServiceOrder;

/** Orders, estimates and service orders: their forms with pickers, items and installments, and their lists. */
@RunWith(AppTestRunner.class)
public class OrdersTest {

    /**
     * The Robolectric application; setUp passes it to the login and to each request constructor.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Runs before every test: it logs in first, then builds the client, product and payment
        // condition requests on the shared database.
        DemoLogin.logIn(context);
        // Unknown JSON properties are ignored, so extra fields in a payload do not make
        // deserialization throw.
        ObjectMapper mapper = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        android.database.sqlite.SQLiteDatabase sql = ApplicationController.getDatabaseOpenHelper().getWritableDatabase();
        // None of the three requests is kept in a variable, so any effect they have must start in
        // their constructors.
        new ClientesRequestV2(ApplicationController.getDatabase(), context, sql, null, mapper);
        new ProdutosRequestV2(ApplicationController.getDatabase(), context, sql, false, null, mapper);
        new CondicaoPagamentoRequestV2(ApplicationController.getDatabase(), context, sql, null, mapper);
    }

    /**
     * Polls up to 500 times, idling the main looper and then sleeping 10 ms on each pass, which
     * gives roughly five seconds plus idle time. A condition that never holds makes the final
     * assert fail the test instead of letting it hang.
     */
    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The final idle runs whatever was posted during the last sleep. It also runs when the
        // condition already held on the first check, so later steps see a drained looper either
        // way.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(condition.getAsBoolean());
    }

    /** Opens a picker row's dialog, waits for its list and taps the row at position. */
    static void pick(Activity activity, int viewId, int position) throws InterruptedException {
        activity.findViewById(viewId).performClick();
        // The list belongs to the most recently shown AlertDialog, so the click above must be what
        // opened it. Its adapter may fill later, so the wait needs more than position rows:
        // position 2 needs at least 3.
        ListView list = ((AlertDialog) ShadowAlertDialog.getLatestDialog()).findViewById(android.R.id.list);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > position);
        // Only the position is meaningful here; the row view and id are passed as null and 0.
        list.performItemClick(null, position, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** From the item list, opens the product picker and taps the product described so. */
    static void addProduct(AppCompatActivity activity, String description) throws InterruptedException {
        activity.findViewById(R.id.buttonPicker).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The picker is looked up by the tag "produto_picker", so the buttonPicker click must have
        // committed it; the idle just above lets that transaction run.
        ListFragment picker = (ListFragment) activity.getSupportFragmentManager().findFragmentByTag("produto_picker");
        waitUntil(() -> picker.getListAdapter() != null && picker.getListAdapter().getCount() > 0);
        // Every row with an exactly equal description is clicked, not only the first. If no row
        // matches, nothing is clicked and nothing fails here.
        for (int i = 0; i < picker.getListAdapter().getCount(); i++) {
            if (description.equals(((Product) picker.getListAdapter().getItem(i)).description)) {
                picker.getListView().performItemClick(null, i, 0);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads one product by exact description. The tests use its price to compute the totals they
     * expect.
     */
    static Product product(String description) {
        return ApplicationController.getDatabase().get().object(Product.class).withQuery(Query.builder()
                .table("products").where("description=?").whereArgs(description).build()).prepare().executeAsBlocking();
    }

    /**
     * Ordering by _id puts the first saved order at index 0 and a later copy at index 1.
     */
    static List<Order> orders() {
        return ApplicationController.getDatabase().get().listOfObjects(Order.class)
                .withQuery(Query.builder().table("orders").orderBy("_id").build()).prepare().executeAsBlocking();
    }

    /**
     * Fills a new document through its form: the first client, for each pair the item list (view id)
     * and the product picked there, one more of the first item, the payment condition at
     * "3x sem juros" in the picker whose view id is conditionId (none for 0).
     */
    static <T extends AppCompatActivity> T fill(Class<T> type, int clientId, int conditionId, Object... items) throws InterruptedException {
        // setup() drives the activity through create, start and resume. The client is always the
        // first row of its dialog. The items must alternate between an Integer view id and a
        // String description.
        T activity = Robolectric.buildActivity(type).setup().get();
        pick(activity, clientId, 0);
        for (int i = 0; i < items.length; i += 2) {
            activity.findViewById((Integer) items[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            addProduct(activity, (String) items[i + 1]);
            // Only the first pair gets the plus tap. At that point the first product added is the
            // only row, so row 0 is that product and its quantity becomes 2. With "Teclado USB
            // ABNT2" first and "Mouse óptico" second, the expected sum is twice the keyboard's
            // price plus the mouse's.
            if (i == 0) {
                RecyclerView rows = activity.findViewById(R.id.recycler);
                waitUntil(() -> rows.findViewHolderForAdapterPosition(0) != null);
                rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.inc_quantidade_button).performClick();
            }
            // Back returns from the item list to the form before the next pair or the condition
            // picker.
            activity.onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A conditionId of 0 skips the condition; tests that need a different row pick it
        // themselves afterwards.
        if (conditionId != 0) pick(activity, conditionId, 2); // after the "Selecione" row
        return activity;
    }

    /**
     * Returns the same activity so calls can chain, as in save(fill(...)).
     */
    static <T extends Activity> T save(T activity) {
        activity.findViewById(R.id.buttonSalvar).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Opens the form's installments screen, types a count (if any) and regenerates, types the first date (if given), saves, hands the result back. */
    static void installments(Activity form, int layoutId, Class<? extends Activity> type, String count, String... firstDate) {
        // Robolectric records the started activity instead of launching it. The screen is
        // therefore built by hand from the recorded intent, and its result is fed back with
        // receiveResult so that the form's onActivityResult handles it.
        form.findViewById(layoutId).performClick();
        Intent request = shadowOf(form).getNextStartedActivity();
        Activity installments = Robolectric.buildActivity(type, request).setup().get();
        // A null count keeps the parcels the screen opened with, such as those from a picked
        // condition. Otherwise the count is typed and refresh regenerates them.
        if (count != null) {
            ((EditText) installments.findViewById(R.id.activity_installments_edit_text)).setText(count);
            installments.findViewById(R.id.activity_installments_refresh).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
        // The date varargs hold zero or one value. Each value goes into the same field, so only
        // the last would count; an empty string clears the first parcel's date.
        for (String date : firstDate) {
            ((EditText) installments.findViewById(R.id.fragment_installments_data_text_view)).setText(date);
        }
        installments.findViewById(R.id.activity_installments_save_button).performClick();
        // Checks that the save button actually closed the screen, so a rejected input fails here
        // rather than later.
        assertTrue(installments.isFinishing());
        shadowOf(form).receiveResult(request, Activity.RESULT_OK, shadowOf(installments).getResultIntent());
    }

    /**
     * Keyboard at quantity 2 plus one mouse, the condition at picker position 2, then saved; the
     * list test relies on the three parcels this gives.
     */
    static OrderDetailActivity newOrder() throws InterruptedException {
        return save(fill(OrderDetailActivity.class, R.id.cliente_pedido, R.id.condicao_pagamento_pedido,
                R.id.produtos_pedido, "Teclado USB ABNT2", R.id.produtos_pedido, "Mouse óptico"));
    }

    /** Hosts a list fragment (no screen of the app opens these lists) and taps copy on its one row. */
    static Intent copyFromList(AppCompatActivity host, Fragment listFragment) throws InterruptedException {
        // commitNow attaches the fragment synchronously, so its ListView can be found on the next
        // line. Waiting for exactly one row makes sure the single saved document is the one
        // copied.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, listFragment).commitNow();
        ListView list = host.findViewById(android.R.id.list);
        waitUntil(() -> list.getChildCount() == 1);
        list.getChildAt(0).findViewById(R.id.copy).performClick();
        Intent copy = shadowOf(host).getNextStartedActivity();
        // The copy intent must carry make_copy set to true. The tests build the detail screen from
        // it and save, which adds a second row.
        assertTrue(copy.getBooleanExtra("make_copy", false));
        return copy;
    }

    static AppCompatActivity host() {
        return Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    /**
     * In the pt-BR locale %.2f uses a decimal comma and no grouping, so 1234.5 becomes "R$
     * 1234,50".
     */
    static String money(double value) {
        return String.format(new Locale("pt", "BR"), "R$ %.2f", value);
    }

    /** Waits for the chooser the host starts once the document is downloaded; the text of the PDF it attaches. */
    static String attachedPdf(Activity host) throws Exception {
        // The started activity carries the real send intent in EXTRA_INTENT, and that intent
        // carries the document's Uri in EXTRA_STREAM. The file is read through the content
        // resolver and its text is extracted with PDFBox.
        waitUntil(() -> shadowOf(host).peekNextStartedActivity() != null);
        Intent chosen = shadowOf(host).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri file = chosen.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream and the PDF document are both closed when the block exits, even if text
        // extraction throws.
        try (InputStream in = host.getContentResolver().openInputStream(file); PDDocument pdf = Loader.loadPDF(in.readAllBytes())) {
            return new PDFTextStripper().getText(pdf);
        }
    }

    /** After a sync, hosts the list and taps e-mail on its first row (a document the stand-in holds). */
    static String mailFirstRow(Fragment listFragment) throws Exception {
        // The sync fills the lists, so the first row is a synced document rather than one the test
        // saved.
        DemoLogin.sync(RuntimeEnvironment.getApplication());
        AppCompatActivity host = host();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, listFragment).commitNow();
        ListView list = host.findViewById(android.R.id.list);
        waitUntil(() -> list.getChildCount() > 0);
        // The read permission is granted just before the mail tap so that the action runs without
        // a permission prompt.
        shadowOf(host.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        list.getChildAt(0).findViewById(R.id.mail).performClick();
        return attachedPdf(host);
    }

    @Test
    public void aSyncedOrderIsMailedWithItsPdf() throws Exception {
        // The PDF is checked against the first row's own data. The "\n" after the id stops a
        // longer number from matching, so id 12 does not pass on "Pedido 123".
        OrdersListFragment fragment = (OrdersListFragment) OrdersListFragment.newInstance();
        String pdf = mailFirstRow(fragment);
        Order order = (Order) fragment.getListAdapter().getItem(0);
        assertTrue(pdf, pdf.contains("Pedido " + order.id_pedido + "\n") && pdf.contains("Total: " + money(order.totalValue)));
    }

    @Test
    public void aSyncedEstimateIsMailedWithItsPdf() throws Exception {
        // Same check as for orders, using the estimate's id_orcamento and total.
        EstimatesListFragment fragment = (EstimatesListFragment) EstimatesListFragment.newInstance();
        String pdf = mailFirstRow(fragment);
        Estimate estimate = (Estimate) fragment.getListAdapter().getItem(0);
        assertTrue(pdf, pdf.contains("Orçamento " + estimate.id_orcamento + "\n") && pdf.contains("Total: " + money(estimate.totalValue)));
    }

    @Test
    public void aSyncedServiceOrderIsMailedWithItsPdf() throws Exception {
        // Same check for service orders, using serviceOrderId.
        ServiceOrderListFragment fragment = (ServiceOrderListFragment) ServiceOrderListFragment.newInstance();
        String pdf = mailFirstRow(fragment);
        ServiceOrder order = (ServiceOrder) fragment.getListAdapter().getItem(0);
        assertTrue(pdf, pdf.contains("Ordem de serviço " + order.serviceOrderId + "\n") && pdf.contains("Total: " + money(order.totalValue)));
    }

    @Test
    public void newOrderWithTwoItemsADiscountAndAConditionIsSavedWithItsTotalsAndInstallments() throws Exception {
        // No condition is picked in fill, because the discount has to be set on an item first; the
        // condition is picked only after the item form is closed.
        OrderDetailActivity activity = fill(OrderDetailActivity.class, R.id.cliente_pedido, 0,
                R.id.produtos_pedido, "Teclado USB ABNT2", R.id.produtos_pedido, "Mouse óptico");
        activity.findViewById(R.id.produtos_pedido).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rows = activity.findViewById(R.id.recycler);
        waitUntil(() -> rows.findViewHolderForAdapterPosition(0) != null);
        rows.findViewHolderForAdapterPosition(0).itemView.performClick(); // the keyboard's item form
        shadowOf(Looper.getMainLooper()).idle();
        ((InlineTextFormView) activity.findViewById(R.id.desconto)).setText("1000"); // the mask reads 10.00 %
        // This buttonSalvar belongs to the open item form. The order itself is saved only by
        // save(activity) further down.
        activity.findViewById(R.id.buttonSalvar).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        pick(activity, R.id.condicao_pagamento_pedido, 2);
        save(activity);

        assertEquals("Pedido salvo com sucesso", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        Order order = ApplicationController.getOrderRepository().queryByIdFull(orders().get(0).id);
        // If the keyboard costs 100 and the mouse 50, the products come to 250. The discount is 10
        // % of the keyboard line, 200, which is 20, so the total is 230.
        float keyboards = 2 * product("Teclado USB ABNT2").price, products = keyboards + product("Mouse óptico").price;
        assertEquals(products, order.valueProducts, 0.001);
        assertEquals(keyboards / 10, order.discount, 0.001);
        assertEquals(products - keyboards / 10, order.totalValue, 0.001);
        assertEquals(2, order.orderItems.size());
        assertEquals(3, order.parcels.size());
        for (OrderParcel parcel : order.parcels) {
            // Each of the 3 parcels is the total split three ways and rounded to cents: 230 / 3 =
            // 76.666…, and 7666.6 rounds to 7667, giving 76.67.
            assertEquals(Math.round(order.totalValue / 3 * 100) / 100f, parcel.valorParcela, 0.001);
        }
    }

    @Test
    public void installmentsTypedWithoutAConditionAreSplitAndSavedWithTheOrder() throws Exception {
        // One mouse row raised to quantity 2 by fill, with no condition, so the expected total is
        // twice the mouse's price.
        OrderDetailActivity activity = fill(OrderDetailActivity.class, R.id.cliente_pedido, 0, R.id.produtos_pedido, "Mouse óptico");
        installments(activity, R.id.fragment_pedido_form_installments, InstallmentsActivity.class, "2");
        save(activity);

        Order order = ApplicationController.getOrderRepository().queryByIdFull(orders().get(0).id);
        assertEquals(2 * product("Mouse óptico").price, order.totalValue, 0.001);
        assertEquals(2, order.parcels.size());
        // With 2 typed as the count and no condition, the total splits evenly between the two
        // parcels.
        assertEquals(order.totalValue / 2, order.parcels.get(0).valorParcela, 0.001);
        assertEquals(order.totalValue / 2, order.parcels.get(1).valorParcela, 0.001);
    }

    @Test
    public void anAmountTypedInAnInstallmentAndSavedAtOnceIsKeptAndTheOthersShareTheRest() throws Exception {
        // The installments screen is driven by hand here rather than through the helper, because a
        // parcel value has to be typed into a focused field and saved at once. The result is
        // handed back without checking that the screen finished.
        OrderDetailActivity form = fill(OrderDetailActivity.class, R.id.cliente_pedido, 0, R.id.produtos_pedido, "Mouse óptico");
        form.findViewById(R.id.fragment_pedido_form_installments).performClick();
        Intent request = shadowOf(form).getNextStartedActivity();
        Activity installments = Robolectric.buildActivity(InstallmentsActivity.class, request).setup().get();
        ((EditText) installments.findViewById(R.id.activity_installments_edit_text)).setText("2");
        installments.findViewById(R.id.activity_installments_refresh).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        EditText first = ((CurrencyInlineFormView) installments.findViewById(R.id.fragment_installments_value)).getEditText();
        // Focus stays in the field through the save, so the typed amount must be taken while still
        // being edited.
        first.requestFocus();
        first.setText("1000"); // the mask reads R$ 10,00
        installments.findViewById(R.id.activity_installments_save_button).performClick(); // the button takes no focus
        shadowOf(form).receiveResult(request, Activity.RESULT_OK, shadowOf(installments).getResultIntent());
        save(form);

        Order order = ApplicationController.getOrderRepository().queryByIdFull(orders().get(0).id);
        // If the total is 100, the first parcel stays at 10 and the second gets the remaining 90.
        assertEquals(10f, order.parcels.get(0).valorParcela, 0.001);
        assertEquals(order.totalValue - 10f, order.parcels.get(1).valorParcela, 0.001);
    }

    @Test
    public void installmentsFromTheConditionFallDueEvery30DaysAndReopenWithADateCleared() throws Exception {
        // The condition at picker position 2 gives the parcels. The first pass regenerates 3 of
        // them and clears the first date with an empty string.
        OrderDetailActivity form = fill(OrderDetailActivity.class, R.id.cliente_pedido, R.id.condicao_pagamento_pedido, R.id.produtos_pedido, "Mouse óptico");
        installments(form, R.id.fragment_pedido_form_installments, InstallmentsActivity.class, "3", ""); // "3x sem juros"
        // The second pass changes nothing, so the cleared date and the computed dates must survive
        // a reopen.
        installments(form, R.id.fragment_pedido_form_installments, InstallmentsActivity.class, null); // reopened as it is
        save(form);

        List<OrderParcel> parcels = ApplicationController.getOrderRepository().queryByIdFull(orders().get(0).id).parcels;
        assertEquals(3, parcels.size());
        assertNull(parcels.get(0).dataParcelas);
        // Dates are compared as yyyy-MM-dd strings. Calendar.getInstance gives today, so the
        // expectation assumes the save happened on the same day it is computed.
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Calendar due = Calendar.getInstance();
        due.add(Calendar.DAY_OF_MONTH, 60); // the first at 30 days, then every 30
        // Counting from today D, the second parcel falls due at D + 60 and the third at D + 90.
        assertEquals(day.format(due.getTime()), parcels.get(1).dataParcelas);
        due.add(Calendar.DAY_OF_MONTH, 30);
        assertEquals(day.format(due.getTime()), parcels.get(2).dataParcelas);
    }

    @Test
    public void aCompoundInterestConditionCompoundsOverItsOwnParcelCount() throws Exception {
        // The condition is written straight to the database with 2 parcels and "2.00" in
        // juros_parcelas; the test expects 2 % compounded once per parcel.
        CondicaoPagamento condition = new CondicaoPagamento();
        condition.syncId = 9;
        condition.nome_condicao = "2x juros compostos";
        condition.forma_pagamento = "Boleto";
        condition.qtde_parcelas = 2;
        condition.primeira_parcela_pagamento = 30;
        condition.intervalo_pagamento = 30;
        condition.tipo_juros = 2;
        condition.juros_parcelas = "2.00";
        condition.status_condicao = "Ativo";
        ApplicationController.getDatabase().put().object(condition).prepare().executeAsBlocking();
        OrderDetailActivity form = fill(OrderDetailActivity.class, R.id.cliente_pedido, 0, R.id.produtos_pedido, "Mouse óptico");
        pick(form, R.id.condicao_pagamento_pedido, 3); // after "Selecione" and the two synced ones
        save(form);

        Order order = ApplicationController.getOrderRepository().queryByIdFull(orders().get(0).id);
        assertEquals(2, order.parcels.size());
        for (OrderParcel parcel : order.parcels) {
            // For a total of 100, each parcel is 50 × 1.02 × 1.02 = 52.02, rounded to cents.
            assertEquals(Math.round(order.totalValue / 2 * 1.02 * 1.02 * 100) / 100f, parcel.valorParcela, 0.001);
        }
    }

    @Test
    public void plusOnAnEstimateItemFoundBySearchChangesThatItemOnly() throws Exception {
        // The keyboard is at quantity 2 from fill and the mouse at 1. Searching "mouse" leaves a
        // single row, so position 0 in the filtered list is the mouse, while position 0 unfiltered
        // would be the keyboard.
        EstimateDetailActivity form = fill(EstimateDetailActivity.class, R.id.cliente_pedido, 0,
                R.id.produtos_pedido, "Teclado USB ABNT2", R.id.produtos_pedido, "Mouse óptico");
        form.findViewById(R.id.produtos_pedido).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Toolbar bar = form.findViewById(androidx.appcompat.R.id.action_bar);
        ((SearchView) bar.getMenu().findItem(R.id.action_search).getActionView()).setQuery("mouse", false);
        RecyclerView rows = form.findViewById(R.id.recycler);
        waitUntil(() -> rows.getAdapter().getItemCount() == 1);
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.inc_quantidade_button).performClick();
        form.onBackPressed();
        save(form);

        // No order is given, but only one estimate exists at this point.
        Estimate estimate = ApplicationController.getDatabase().get().listOfObjects(Estimate.class)
                .withQuery(Query.builder().table("estimates").build()).prepare().executeAsBlocking().get(0);
        List<EstimateItem> items = ApplicationController.getEstimateRepository().queryByIdFull(estimate.id).estimateItems;
        assertEquals(2, items.size());
        assertEquals("Teclado USB ABNT2", items.get(0).productDescription);
        assertEquals("Mouse óptico", items.get(1).productDescription);
        assertEquals(2f, items.get(0).soldQuantity, 0.001);
        // Both items end at quantity 2: the keyboard from fill, the mouse from the tap on the
        // filtered row.
        assertEquals(2f, items.get(1).soldQuantity, 0.001); // one more through the search
    }

    @Test
    public void orderWithoutClientIsRefused() {
        // Saved with no client chosen: the form must show the toast and write no order row.
        OrderDetailActivity activity = Robolectric.buildActivity(OrderDetailActivity.class).setup().get();
        activity.findViewById(R.id.buttonSalvar).performClick();

        assertEquals("Selecione um cliente", ShadowToast.getTextOfLatestToast());
        assertEquals(0, orders().size());
    }

    /** No screen of the app opens the order list; it is hosted here in a bare activity. */
    @Test
    public void listCopiesMailsFiltersAndDeletesOrders() throws Exception {
        // The order from newOrder is copied through the list and the copy is saved. The copy must
        // match the original's total, items and parcels, and the original must keep its own items.
        newOrder();
        AppCompatActivity host = host();
        OrdersListFragment fragment = (OrdersListFragment) OrdersListFragment.newInstance();
        Intent copy = copyFromList(host, fragment);
        save(Robolectric.buildActivity(OrderDetailActivity.class, copy).setup().get());
        List<Order> orders = orders();
        assertEquals(2, orders.size());
        Order copied = ApplicationController.getOrderRepository().queryByIdFull(orders.get(1).id);
        assertEquals(orders.get(0).totalValue, copied.totalValue, 0.001);
        assertEquals(2, copied.orderItems.size());
        assertEquals(3, copied.parcels.size());
        // Checks that copying did not take the items away from the original order.
        assertEquals(2, ApplicationController.getOrderRepository().queryByIdFull(orders.get(0).id).orderItems.size());

        ListView list = host.findViewById(android.R.id.list);
        shadowOf(host.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        // Here the mail body text is checked, not a PDF; both orders hold the same two products,
        // so either row gives the same text.
        list.getChildAt(0).findViewById(R.id.mail).performClick();
        waitUntil(() -> shadowOf(host).peekNextStartedActivity() != null);
        Intent mail = shadowOf(host).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        String text = mail.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("Teclado USB ABNT2") && text.contains("Mouse óptico"));

        // Deleting the row takes the list from two rows to one and shows the toast.
        list.getChildAt(0).findViewById(R.id.trash).performClick();
        waitUntil(() -> list.getChildCount() == 1);
        assertEquals("Pedido excluído", ShadowToast.getTextOfLatestToast());

        // The filter dialog is a child DialogFragment tagged "filter". After checkOpen is toggled
        // and confirmed, no row remains, so the remaining open order is filtered out.
        fragment.onOptionsItemSelected(new RoboMenuItem(R.id.action_filter));
        shadowOf(Looper.getMainLooper()).idle();
        android.app.Dialog filter = ((DialogFragment) fragment.getChildFragmentManager().findFragmentByTag("filter")).getDialog();
        filter.findViewById(R.id.checkOpen).performClick(); // the new orders are "Em Aberto"
        filter.findViewById(R.id.buttonOk).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, fragment.getListAdapter().getCount());
    }

    @Test
    public void newEstimateIsSavedWithItsTotalsAndInstallmentsAndCopiedFromTheList() throws Exception {
        // The estimate takes the condition from fill. Its installments screen, its own activity
        // class, is opened and saved without a count, which keeps the condition's 3 parcels.
        EstimateDetailActivity form = fill(EstimateDetailActivity.class, R.id.cliente_pedido, R.id.condicao_pagamento_pedido,
                R.id.produtos_pedido, "Teclado USB ABNT2", R.id.produtos_pedido, "Mouse óptico");
        installments(form, R.id.fragment_pedido_form_installments, InstallmentsEstimateActivity.class, null);
        save(form);
        // A new bare host is enough here, because the copy intent is read from whichever host
        // starts it.
        Intent copy = copyFromList(host(), EstimatesListFragment.newInstance());
        save(Robolectric.buildActivity(EstimateDetailActivity.class, copy).setup().get());

        List<Estimate> estimates = ApplicationController.getDatabase().get().listOfObjects(Estimate.class)
                .withQuery(Query.builder().table("estimates").orderBy("_id").build()).prepare().executeAsBlocking();
        assertEquals(2, estimates.size());
        // The keyboard at quantity 2 plus one mouse; the original and its copy must both reach
        // this total, and their first parcel must be a third of it in cents.
        float expected = 2 * product("Teclado USB ABNT2").price + product("Mouse óptico").price;
        for (Estimate e : estimates) {
            Estimate full = ApplicationController.getEstimateRepository().queryByIdFull(e.id);
            assertEquals(expected, full.totalValue, 0.001);
            assertEquals(2, full.estimateItems.size());
            assertEquals(3, full.parcels.size());
            assertEquals(Math.round(expected / 3 * 100) / 100f, full.parcels.get(0).valorParcela, 0.001);
        }
    }

    @Test
    public void theEstimateAndServiceOrderItemListsKeepTheirFooterRightUnderTheRowsWhenRecreated() throws Exception {
        // For each form type, one mouse is added with no client chosen, the activity is recreated,
        // and the footer's Y position is compared with 65 dp in pixels, within 1 pixel. At density
        // 2.0 that is 130 px.
        for (Class<? extends AppCompatActivity> type : List.of(EstimateDetailActivity.class, ServiceOrderDetailActivity.class)) {
            ActivityController<? extends AppCompatActivity> form = Robolectric.buildActivity(type).setup();
            form.get().findViewById(R.id.produtos_pedido).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            addProduct(form.get(), "Mouse óptico");
            form.recreate(); // the device is turned
            shadowOf(Looper.getMainLooper()).idle();
            View footer = form.get().findViewById(R.id.stickyLayout);
            // The class name is the message, so a failure shows which form broke.
            assertEquals(type.getName(), 65 * form.get().getResources().getDisplayMetrics().density, footer.getY(), 1);
        }
    }

    @Test
    public void aServiceOrderSavedWithoutInstallmentsOpensTheirScreenWhenReopened() throws Exception {
        // The service order is saved with no condition and no installments, so it has zero
        // parcels. Reopening it by id and saving must add parcels to that same row, not create
        // another.
        save(fill(ServiceOrderDetailActivity.class, R.id.cliente_ordem, 0, R.id.servicos_pedido, "Instalação de rede"));
        long id = ApplicationController.getDatabase().get().listOfObjects(ServiceOrder.class)
                .withQuery(Query.builder().table("service_orders").build()).prepare().executeAsBlocking().get(0).id;
        assertEquals(0, ApplicationController.getServiceOrderRepository().queryByIdFull(id).parcels.size());

        Intent reopen = new Intent().putExtra(ServiceOrderDetailActivity.EXTRA_SERVICE_ORDER_ID, id);
        ServiceOrderDetailActivity form = Robolectric.buildActivity(ServiceOrderDetailActivity.class, reopen).setup().get();
        installments(form, R.id.fragment_ordem_form_installments, InstallmentsServiceOrderActivity.class, "2");
        save(form);

        assertEquals(2, ApplicationController.getServiceOrderRepository().queryByIdFull(id).parcels.size());
    }

    @Test
    public void newServiceOrderIsSavedWithItsTotalsAndInstallmentsAndCopiedFromTheList() throws Exception {
        // The service comes first, so fill raises it to quantity 2; the mouse stays at 1. Picking
        // the condition gives the 3 parcels checked for both the original and the copy.
        ServiceOrderDetailActivity form = fill(ServiceOrderDetailActivity.class, R.id.cliente_ordem, R.id.condicao_pagamento_os,
                R.id.servicos_pedido, "Instalação de rede", R.id.produtos_pedido, "Mouse óptico");
        installments(form, R.id.fragment_ordem_form_installments, InstallmentsServiceOrderActivity.class, null);
        save(form);
        Intent copy = copyFromList(host(), ServiceOrderListFragment.newInstance());
        save(Robolectric.buildActivity(ServiceOrderDetailActivity.class, copy).setup().get());

        List<ServiceOrder> orders = ApplicationController.getDatabase().get().listOfObjects(ServiceOrder.class)
                .withQuery(Query.builder().table("service_orders").orderBy("_id").build()).prepare().executeAsBlocking();
        assertEquals(2, orders.size());
        // The service's price is read with product(), so services are rows of the products table.
        // Services and products are summed separately and then added for the total.
        float services = 2 * product("Instalação de rede").price, products = product("Mouse óptico").price;
        for (ServiceOrder o : orders) {
            ServiceOrder full = ApplicationController.getServiceOrderRepository().queryByIdFull(o.id);
            assertEquals(services, full.valueServices, 0.001);
            assertEquals(products, full.valueProducts, 0.001);
            assertEquals(services + products, full.totalValue, 0.001);
            assertEquals(2, full.orderItems.size());
            assertEquals(3, full.parcels.size());
        }
    }
}
