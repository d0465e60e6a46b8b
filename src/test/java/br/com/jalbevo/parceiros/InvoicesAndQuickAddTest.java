/*
 * Exercises the invoice list and detail screens, the quick-add fab menu, the client and product
 * forms, and permission refusals under Robolectric against the test server. Each test logs in with
 * DemoLogin, builds activities with Robolectric and drives their views by clicks. Results are read
 * from captured started intents, the latest toast, the clipboard, the local database and SERVER
 * rows. The helpers share the main looper: idle drains work already posted, waitFor polls for
 * results that come back from worker threads, and tap spaces fab clicks in wall-clock time. The
 * before/after pair sets and clears a system property around every test.
 */
package br.com.jalbevo.parceiros;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.pushtorefresh.storio3.sqlite.queries.Query;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;
import java.util.function.BooleanSupplier;

import apptest.AppTestRunner;
import br.com.jalbevo.parceiros.formview.InlineTextFormView;
import br.com.jalbevo.parceiros.fragment.ClientsFragment;
import br.com.jalbevo.parceiros.fragment.ProductsFragment;
import br.com.jalbevo.parceiros.network.DemoLogin;
import br.com.jalbevo.parceiros.network.ProdutosRequestV2;
import br.com.jalbevo.parceiros.fragment.RealTabHost;
import br.com.jalbevo.parceiros.network.TokenRequestV2;
import br.com.jalbevo.parceiros.preferences.ShortcutPreferenceFragment;
import br.com.jalbevo.parceiros.refactor.models.Client;
import br.com.jalbevo.parceiros.refactor.models.Invoice;
import br.com.jalbevo.parceiros.refactor.models.Product;

@RunWith(AppTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
public class InvoicesAndQuickAddTest {

    // The application context, used for logging in, building intents and reaching system services
    // such as the clipboard.
    private final Context context = RuntimeEnvironment.getApplication();

    // Robolectric's legacy Spinner.setSelection reports a selection without its row view, which a
    // real spinner passes; the client form reads that view.
    @Before
    public void useRealSpinnerSelection() {
        // Set before each test, so every activity built during the test sees it.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @After
    public void restoreSpinnerSelection() {
        // Cleared afterwards, so the property does not carry over into other test classes.
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    private static void idle() {
        // Runs only the main-looper tasks that are already due; it does not wait for other
        // threads, which is why waitFor exists.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs posted work until the condition holds, for screens that answer from a worker thread. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 200 rounds of 25 ms, so about five seconds pass before the final assert fails.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            // Idling after each sleep delivers results that a worker thread posted back to the
            // main thread.
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    // Depth-first search, root included, that returns the first TextView whose text equals the
    // given text, or null. contentEquals also compares against styled CharSequence text.
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static int countClients() {
        // Blocking StorIO count of the local clients table, used to show that a refused save
        // writes no row.
        return ApplicationController.getDatabase().get().numberOfResults()
                .withQuery(Query.builder().table("clients").build()).prepare().executeAsBlocking();
    }

    /** A single tap: FabCoordinator times taps on the wall clock, so it comes well after the last one. */
    private static void tap(View fab) throws InterruptedException {
        // The 300 ms pause keeps this click from pairing with an earlier one as a double tap.
        Thread.sleep(300);
        fab.performClick();
        // Advances the looper clock by one second, so delayed main-thread work that the click
        // posted also runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    // Opens the fan with one tap, finds the labelled button under fabAngle, requires it to be
    // visible and clicks it. It returns the started intent, or null when nothing was started. The
    // fan must be closed beforehand, because a tap on an open fan closes it.
    private Intent openFromQuickAdd(AppCompatActivity host, String label) throws InterruptedException {
        tap(host.findViewById(R.id.layoutFabSettings));
        View button = withText(host.findViewById(R.id.fabAngle), label);
        assertTrue(button.isShown());
        button.performClick();
        idle();
        return shadowOf(host).getNextStartedActivity();
    }

    @Test
    public void invoiceNotificationListsTheStandInInvoicesAndARowCopiesAndShowsItsBoletoLine() throws Exception {
        DemoLogin.logIn(context);
        // As MainActivity starts it for an "invoiceNotification" extra.
        Intent started = new Intent(context, InvoicesActivity.class);
        // The intent carries no extras, matching the bare start this test reproduces.
        InvoicesActivity invoices = Robolectric.buildActivity(InvoicesActivity.class, started).setup().get();
        idle();
        ListView list = invoices.findViewById(android.R.id.list);
        ListAdapter adapter = list.getAdapter();
        // The list holds one item per server "faturas" row.
        assertEquals(AppTestRunner.SERVER.rows("faturas").size(), adapter.getCount());

        int open = 0;
        // Skips to the first unsettled invoice that has a typed line. If none exists, getItem runs
        // past the end and the test fails.
        while (((Invoice) adapter.getItem(open)).liquidado || ((Invoice) adapter.getItem(open)).linha_digitavel == null) {
            open++;
        }
        Invoice invoice = (Invoice) adapter.getItem(open);
        // Finds the server row whose id_fatura matches the invoice's syncId. intValue makes the
        // match independent of the boxed numeric type the row holds, and get() throws when no row
        // matches.
        String line = (String) AppTestRunner.SERVER.rows("faturas").stream()
                .filter(r -> invoice.syncId.equals(((Number) r.get("id_fatura")).intValue()))
                .findFirst().map(r -> r.get("linha_digitavel")).get();
        // A null convertView makes the adapter inflate a fresh row. Its copy button must put
        // exactly the server's line on the clipboard.
        adapter.getView(open, null, list).findViewById(R.id.copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(line, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // The item click starts the detail screen. That captured intent is then built into
        // InvoiceDetailActivity, which must show the same line.
        shadowOf(list).performItemClick(open);
        Intent detail = shadowOf(invoices).getNextStartedActivity();
        InvoiceDetailActivity detailActivity = Robolectric.buildActivity(InvoiceDetailActivity.class, detail).setup().get();
        assertEquals(line, ((TextView) detailActivity.findViewById(R.id.linha_digitavel)).getText().toString());
    }

    @Test
    public void anOpenInvoiceIsSharedWithItsBoletoPdfFromTheListAndTheDetail() throws Exception {
        DemoLogin.logIn(context);
        InvoicesActivity invoices = Robolectric.buildActivity(InvoicesActivity.class).setup().get();
        idle();
        ListView list = invoices.findViewById(android.R.id.list);
        int open = 0;
        // Here the first unsettled invoice is taken whether or not it has a line.
        while (((Invoice) list.getAdapter().getItem(open)).liquidado) {
            open++;
        }
        Invoice invoice = (Invoice) list.getAdapter().getItem(open);
        // READ_EXTERNAL_STORAGE is granted to the application before sharing.
        shadowOf(invoices.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);

        list.getAdapter().getView(open, null, list).findViewById(R.id.share).performClick();
        String pdf = OrdersTest.attachedPdf(invoices);
        // The PDF text must hold the invoice's header line and its total as formatted by
        // OrdersTest.money; for example, syncId 7 requires "Fatura 7" followed by a newline.
        assertTrue(pdf, pdf.contains("Fatura " + invoice.syncId + "\n") && pdf.contains("Total: " + OrdersTest.money(invoice.valor_fatura)));

        shadowOf(list).performItemClick(open);
        InvoiceDetailActivity detail = Robolectric.buildActivity(InvoiceDetailActivity.class, shadowOf(invoices).getNextStartedActivity()).setup().get();
        detail.findViewById(R.id.baixar_boleto).performClick();
        // The detail screen's download button must attach a PDF with the same text as the list's
        // share button.
        assertEquals(pdf, OrdersTest.attachedPdf(detail));
    }

    @Test
    public void anOpenInvoiceWithoutALineGetsOneFromItsBoletoWhichTheDetailCopiesAndShows() throws Exception {
        DemoLogin.logIn(context);
        InvoicesActivity invoices = Robolectric.buildActivity(InvoicesActivity.class).setup().get();
        idle();
        ListView list = invoices.findViewById(android.R.id.list);
        // Picks the first server invoice with no typed line and keeps its id.
        Number noLine = (Number) AppTestRunner.SERVER.rows("faturas").stream()
                .filter(r -> r.get("linha_digitavel") == null).findFirst().get().get("id_fatura");
        int row = 0;
        // Finds that invoice's position in the list by comparing its syncId with the server id.
        while (((Invoice) list.getAdapter().getItem(row)).syncId != noLine.intValue()) {
            row++;
        }
        Invoice invoice = (Invoice) list.getAdapter().getItem(row);
        // Snapshot of every non-null line on the server, taken before the detail screen runs, to
        // prove afterwards that no other row changed.
        List<Object> otherLines = AppTestRunner.SERVER.rows("faturas").stream()
                .filter(r -> r.get("linha_digitavel") != null).map(r -> r.get("linha_digitavel")).collect(Collectors.toList());

        shadowOf(list).performItemClick(row);
        InvoiceDetailActivity detail = Robolectric.buildActivity(InvoiceDetailActivity.class, shadowOf(invoices).getNextStartedActivity()).setup().get();
        // The line is produced off the main thread, so the test polls until the clipboard holds a
        // clip.
        detail.findViewById(R.id.linha_digitavel_layout).performClick();
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        waitFor(clipboard::hasPrimaryClip);
        String line = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        // The line must have five groups of 5.5, 5.6, 5.6, 1 and 14 digits. Its last ten digits
        // are the amount in cents, zero-padded: valor_fatura 123.45 gives 12345, so the line must
        // end in 0000012345.
        assertTrue(line, line.matches("\\d{5}\\.\\d{5} \\d{5}\\.\\d{6} \\d{5}\\.\\d{6} \\d \\d{14}")
                && line.endsWith(String.format("%010d", Math.round(invoice.valor_fatura * 100))));
        assertEquals(line, ((TextView) detail.findViewById(R.id.linha_digitavel)).getText().toString());
        // Both lists follow the server's row order. Equality requires every other invoice to still
        // hold its earlier non-null line.
        assertEquals(otherLines, AppTestRunner.SERVER.rows("faturas").stream()
                .filter(r -> !noLine.equals(r.get("id_fatura"))).map(r -> r.get("linha_digitavel")).collect(Collectors.toList()));
    }

    @Test
    public void quickAddOpensTheClientFormWhereACnpjLookedUpOnTheStandInIsSavedAndListed() throws Exception {
        DemoLogin.logIn(context);
        InvoicesActivity invoices = Robolectric.buildActivity(InvoicesActivity.class).setup().get();
        idle();
        // Through the quick-add fan, the "Cliente" button must start ClientDetailActivity.
        Intent started = openFromQuickAdd(invoices, "Cliente");
        assertEquals(ClientDetailActivity.class.getName(), started.getComponent().getClassName());

        ClientDetailActivity form = Robolectric.buildActivity(ClientDetailActivity.class, started).setup().get();
        EditText cnpj = form.findViewById(R.id.input_client_cnpj);
        cnpj.setText("55666777000130");
        // The field masks the fourteen typed digits as they are entered.
        assertEquals("55.666.777/0001-30", cnpj.getText().toString());
        // The search answers from a worker thread, so the test waits until the name field is
        // filled.
        form.findViewById(R.id.buttonBuscar).performClick();
        InlineTextFormView name = form.findViewById(R.id.input_client_name);
        waitFor(() -> !name.getText().isEmpty());
        assertEquals("Mercado Bom Preço Ltda", name.getText());

        // The address form, filled from the CNPJ, looks its CEP up again.
        form.findViewById(R.id.widget_client_address).performClick();
        // Lets the address form that the click opened appear before its fields are read.
        idle();
        EditText zip = form.findViewById(R.id.edit_zipcode);
        // The CEP arrives masked, already filled from the CNPJ lookup.
        assertEquals("01.305-000", zip.getText().toString());
        zip.setText("01310100");
        // Searches the newly typed CEP; the street is filled asynchronously.
        form.findViewById(R.id.buttonBuscar).performClick();
        EditText street = form.findViewById(R.id.edit_street);
        waitFor(() -> street.getText().toString().equals("Avenida Paulista"));
        // This first save closes the address form and writes its summary. It must come before the
        // client save, so that the client carries the street.
        form.findViewById(R.id.buttonSalvar).performClick();
        idle();
        assertEquals("Avenida Paulista", ((TextView) form.findViewById(R.id.text_address_summary)).getText().toString());

        // The second save stores the client and finishes the form.
        form.findViewById(R.id.buttonSalvar).performClick();
        idle();
        assertEquals("Cliente salvo com sucesso", ShadowToast.getTextOfLatestToast());
        assertTrue(form.isFinishing());
        Client saved = ApplicationController.getDatabase().get().object(Client.class)
                .withQuery(Query.builder().table("clients")
                        .where("name = ?").whereArgs("Mercado Bom Preço Ltda").build())
                .prepare().executeAsBlocking();
        assertEquals("55.666.777/0001-30", saved.cnpj_cliente);
        assertEquals("Avenida Paulista", saved.street);
        // A locally created client is stored with isSync false.
        assertFalse(saved.isSync);

        // Listed as the drawer-less ClientsFragment would be hosted: in an activity's content.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // commitNow attaches the fragment at once, so its list exists before the lookup below.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, ClientsFragment.newInstance()).commitNow();
        idle();
        ListView list = host.findViewById(android.R.id.list);
        // The new client is expected at position 0 of the list.
        assertEquals("Mercado Bom Preço Ltda", ((Client) list.getAdapter().getItem(0)).name);
        shadowOf(list).performItemClick(0);
        // The click starts the edit form, which reloads the stored CNPJ in its masked form.
        ClientDetailActivity edit = Robolectric.buildActivity(ClientDetailActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        assertEquals("55.666.777/0001-30", ((EditText) edit.findViewById(R.id.input_client_cnpj)).getText().toString());
    }

    @Test
    public void theClientFormRefusesAnEmptyNameAndAShortOrUnknownCnpj() throws Exception {
        DemoLogin.logIn(context);
        ClientDetailActivity form = Robolectric.buildActivity(ClientDetailActivity.class).setup().get();
        // Row count before the attempts, so each refusal can be shown to add nothing.
        int before = countClients();

        // With no name, saving shows a toast, keeps the form open and stores nothing.
        form.findViewById(R.id.buttonSalvar).performClick();
        assertEquals("Insira o nome do cliente.", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
        assertEquals(before, countClients());

        EditText cnpj = form.findViewById(R.id.input_client_cnpj);
        // Ten digits are too short; the search refuses at once, with no lookup, so no waiting is
        // needed.
        cnpj.setText("1122233300");
        form.findViewById(R.id.buttonBuscar).performClick();
        assertEquals("Preencha o CNPJ", ShadowToast.getTextOfLatestToast());

        // Fourteen digits that the server does not know; the refusal toast arrives asynchronously
        // and the name stays empty.
        cnpj.setText("11222333000199");
        form.findViewById(R.id.buttonBuscar).performClick();
        waitFor(() -> "CNPJ não encontrado.\nTente novamente mais tarde.".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(((InlineTextFormView) form.findViewById(R.id.input_client_name)).getText().isEmpty());
    }

    @Test
    public void aProductOpenedFromTheProductsListStoresTheEditedDescriptionOnlyWithTheProductPermission() throws Exception {
        DemoLogin.logIn(context);
        // The list reads the local table, which the sync fills through this request.
        ObjectMapper mapper = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        // Constructed only for its effect: it fills the local products table before the fragment
        // reads it.
        new ProdutosRequestV2(ApplicationController.getDatabase(), context,
                ApplicationController.getDatabaseOpenHelper().getWritableDatabase(), false, null, mapper);
        // Nothing in the app hosts ProductsFragment; hosted as a drawer screen would be.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The fragment is hosted in a plain activity's content view and attached at once.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, ProductsFragment.newInstance()).commitNow();
        idle();
        ListView list = host.findViewById(android.R.id.list);
        // The product is read before the click, so its id and description can be compared after
        // saving.
        Product product = (Product) list.getAdapter().getItem(0);
        shadowOf(list).performItemClick(0);
        // This intent is reused below to open the form a second time under another user.
        Intent started = shadowOf(host).getNextStartedActivity();

        ProductDetailActivity form = Robolectric.buildActivity(ProductDetailActivity.class, started).setup().get();
        InlineTextFormView description = form.findViewById(R.id.descricao_produto);
        assertEquals(product.description, description.getText());
        description.setText(product.description + " sem fio");
        form.findViewById(R.id.buttonSalvar).performClick();

        assertEquals("Produto salvo com sucesso", ShadowToast.getTextOfLatestToast());
        // Read back from the local repository. sync false marks the edit as not yet uploaded.
        Product stored = ApplicationController.getProductRepository().queryById(product.id);
        assertEquals(product.description + " sem fio", stored.description);
        assertFalse(stored.sync);

        // The stand-in's "paula" lacks the product permission: the form is read-only and refuses.
        new TokenRequestV2(context, "paula123", "paula");
        // Rebuilt from the same intent after the token request switched users; the form takes the
        // permission into account when it is created.
        ProductDetailActivity refused = Robolectric.buildActivity(ProductDetailActivity.class, started).setup().get();
        assertFalse(((InlineTextFormView) refused.findViewById(R.id.descricao_produto)).getEditText().isEnabled());
        refused.findViewById(R.id.buttonSalvar).performClick();
        assertEquals("Você não tem permissão para alterar produtos entre em contato com o seu administrador.",
                ShadowToast.getTextOfLatestToast());
        // A refused save leaves the form open.
        assertFalse(refused.isFinishing());
    }

    @Test
    public void quickAddRefusesAModuleTheUserLacksAndADoubleTapOffersTheShortcutSettings() throws Exception {
        DemoLogin.logIn(context);
        // The stand-in's "marcos" has sales but not the financial module.
        new TokenRequestV2(context, "marcos123", "marcos");
        // Built after the token switch, so the quick-add checks this user's modules.
        InvoicesActivity invoices = Robolectric.buildActivity(InvoicesActivity.class).setup().get();
        idle();
        // A tap opens the fan and the next one closes it; the one after must open it again.
        View fab = invoices.findViewById(R.id.layoutFabSettings);
        // Opens the fan.
        tap(fab);
        // Closes it again, so the first tap in openFromQuickAdd reopens it.
        tap(fab);

        // A module the user lacks starts nothing, so null is returned and a toast explains why.
        assertNull(openFromQuickAdd(invoices, "Receita"));
        assertEquals("Você não tem permissão para acessar esta página, entre em contato com o seu administrador.",
                ShadowToast.getTextOfLatestToast());
        // A permitted module starts its screen.
        assertEquals(OrderDetailActivity.class.getName(), openFromQuickAdd(invoices, "Venda").getComponent().getClassName());

        // The pause separates the pair from earlier taps. The two clicks, with no idle between
        // them, count as a double tap.
        Thread.sleep(300);
        fab.performClick();
        fab.performClick();
        // Lets the shortcut dialog appear before its positive button is pressed.
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Confirming the dialog starts the shortcut settings.
        assertEquals(ShortcutPreferenceFragment.class.getName(), shadowOf(invoices).getNextStartedActivity().getComponent().getClassName());
    }
}
