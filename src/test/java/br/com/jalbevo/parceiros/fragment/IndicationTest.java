/*
 * Drives the indication form end to end. Each test opens the main screen, picks "Indicar" in the
 * drawer and fills the ShareActivity that the pick starts. It then checks the toast and the rows
 * that AppTestRunner.SERVER holds under "indicacoes". Helpers find a server row by its
 * "responsavel" value, type into fields by id and switch the form to lead mode. Without that
 * switch the form sends a trial, as the trial test shows.
 */
package br.com.jalbevo.parceiros.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.Objects;

import apptest.AppTestRunner;
import br.com.jalbevo.parceiros.MainActivity;
import br.com.jalbevo.parceiros.R;
import br.com.jalbevo.parceiros.ShareActivity;
import br.com.jalbevo.parceiros.util.Constants;
import br.com.jalbevo.parceiros.util.UserUtils;

/**
 * Registers RealTabHost and RealTabHost.RealTabSpec as shadows for every test in the class,
 * including the share-tab test that clicks the TabHost's second tab.
 */
@RunWith(AppTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
public class IndicationTest {

    private final Context context = RuntimeEnvironment.getApplication();

    // Returns the first server row whose "responsavel" equals name, or null when no row does. A
    // missing row makes the caller's next row.get throw NullPointerException, except in the
    // stale-token test, which asserts the row is non-null.
    private static Map<String, Object> indication(String name) {
        return AppTestRunner.SERVER.rows("indicacoes").stream()
                .filter(r -> name.equals(r.get("responsavel"))).findFirst().orElse(null);
    }

    private static void type(View screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    // The expected text is compared with the latest toast only, so an older toast with the same
    // text that was followed by another one does not count.
    private static void send(ShareActivity share, String toast) throws InterruptedException {
        share.findViewById(R.id.indicationButton).performClick();
        AppScreens.waitUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    // Clicking the group's second child selects lead mode. The trial test skips this and gets
    // status "trial" on its row.
    private static void leadMode(ShareActivity share) {
        ((ViewGroup) share.findViewById(R.id.segmentedButtonGroup)).getChildAt(1).performClick();
    }

    // setText replaces whatever the field held, which is why the refusal test can refill the same
    // form for its second attempt.
    private static void fillContact(ShareActivity share, String name, String phone, String mail) {
        type(share.getWindow().getDecorView(), R.id.nameEditText, name);
        type(share.getWindow().getDecorView(), R.id.phoneEditText, phone);
        type(share.getWindow().getDecorView(), R.id.mailEditText, mail);
    }

    private ShareActivity openIndicar(MainActivity main) {
        AppScreens.pickDrawerItem(main, "Indicar");
        return AppScreens.openStarted(ShareActivity.class);
    }

    // Counts every row in "indicacoes", whichever partner it belongs to.
    private static int countRows() {
        return AppTestRunner.SERVER.rows("indicacoes").size();
    }

    @Test
    public void leadSentFromTheFormReachesTheServerAndTheIndicationsList() throws Exception {
        MainActivity main = AppScreens.openMain();
        ShareActivity share = openIndicar(main);
        leadMode(share);
        fillContact(share, "Gustavo Lima", "11987654321", "gustavo@lima.example");
        send(share, "Lead criado com sucesso.");

        Map<String, Object> row = indication("Gustavo Lima");
        assertEquals("lead", row.get("status"));
        // Partner id 1 is the logged-in partner; the share-link test expects the same id in its
        // link.
        assertEquals(1, ((Number) row.get("_parceiro")).intValue());
        // The phone was typed as bare digits, but the row must hold it formatted with the area
        // code in parentheses and a dash, so this also checks the formatting step.
        assertEquals("(11) 98765-4321", row.get("telefone"));

        // Closing must finish ShareActivity before the list screen is picked on the main activity.
        share.findViewById(R.id.closeButton).performClick();
        assertTrue(share.isFinishing());
        AppScreens.pickDrawerItem(main, "Minhas indicações");
        RecyclerView list = main.findViewById(R.id.recyclerViewMain);
        // The list may fill after the drawer pick, so the name check goes through waitUntil
        // instead of a single read.
        AppScreens.waitUntil(() -> AppScreens.rowTexts(list, R.id.nome).contains("Gustavo Lima"));
    }

    @Test
    public void trialSentFromTheFormCarriesTheThermometerValue() throws Exception {
        ShareActivity share = openIndicar(AppScreens.openMain());
        fillContact(share, "Helena Costa", "1133334444", "helena@costa.example");
        type(share.getWindow().getDecorView(), R.id.usernameEditText, "helenacosta");
        type(share.getWindow().getDecorView(), R.id.passwordEditText, "senha123");
        // Picks the option with id quarto; the server row is then expected to hold the string "4"
        // under _termometro_indicacao.
        share.findViewById(R.id.quarto).performClick();
        send(share, "Trial criado com sucesso.");

        Map<String, Object> row = indication("Helena Costa");
        assertEquals("trial", row.get("status"));
        assertEquals("helenacosta", row.get("usuario"));
        assertEquals(1, ((Number) row.get("_parceiro")).intValue());
        assertEquals("4", row.get("_termometro_indicacao"));
        assertEquals("TRIALPARCEIRO", row.get("_prospecto_cupom"));
    }

    @Test
    public void refusedFormsShowTheirMessageAndAddNothing() throws Exception {
        ShareActivity share = openIndicar(AppScreens.openMain());
        leadMode(share);
        // The row count is taken once, before both refused attempts, so neither attempt may add a
        // row.
        int before = countRows();

        // An empty phone is refused as soon as the button is clicked, so the toast is read
        // directly without waiting.
        fillContact(share, "Igor Sem Fone", "", "igor@semfone.example");
        share.findViewById(R.id.indicationButton).performClick();
        assertEquals("Insira um telefone válido.", ShadowToast.getTextOfLatestToast());

        // This mail already exists among the server rows, so the server's refusal message is
        // expected and the count stays at its earlier value.
        fillContact(share, "Ana Lima", "11988881001", "ana.lima@lojaana.example");
        send(share, "Este e-mail já foi indicado");
        assertEquals(before, countRows());
    }

    @Test
    public void staleTokenIsRenewedBeforeTheLeadIsSent() throws Exception {
        ShareActivity share = openIndicar(AppScreens.openMain());
        // Tokens are revoked and the stored last-sync time is set far in the past. The lead can
        // then only be created if a new token is obtained first. commit() writes synchronously, so
        // the value is stored before the send.
        AppTestRunner.SERVER.revokeTokens();
        UserUtils.getLoginPreferences(context).edit()
                .putString(Constants.PARTNER_TOKEN_LAST_SYNC_DATE, "2020-01-01 00:00:00").commit();
        leadMode(share);
        fillContact(share, "Joana Prado", "11977776666", "joana@prado.example");
        send(share, "Lead criado com sucesso.");
        assertNotNull(indication("Joana Prado"));
    }

    @Test
    public void shareTabLinkCarriesThePartnerIdAndIsCopied() throws Exception {
        ShareActivity share = openIndicar(AppScreens.openMain());
        ((TabHost) share.findViewById(android.R.id.tabhost)).getTabWidget().getChildAt(1).performClick();
        Fragment host = share.getSupportFragmentManager().findFragmentByTag("share_indication");
        View tab = host.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ShareFragmentTab).findFirst().get().getView();

        tab.findViewById(R.id.clickToCopy).performClick();
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied link carries the partner id 1 as its Parceiro parameter, and frameMain must
        // be visible after the copy.
        assertEquals("https://acme.example/?Parceiro=1", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(View.VISIBLE, share.findViewById(R.id.frameMain).getVisibility());

        tab.findViewById(R.id.indicationButton).performClick();
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The share button starts a chooser; the wrapped send intent's text must end with the same
        // link followed by a slash.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(Objects.requireNonNull(send.getStringExtra(Intent.EXTRA_TEXT)).endsWith("https://acme.example/?Parceiro=1/"));
    }
}
