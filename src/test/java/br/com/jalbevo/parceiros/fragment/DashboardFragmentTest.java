/*
 * Tests the dashboard that MainActivity shows after the login in @Before. It covers funnel counts
 * and the client percentage against the server's indicacoes rows, a pull that adds a lead, revoked
 * or stale partner tokens, navigation from the chart and cards, and the tier timeline. Each test
 * builds MainActivity and waits for the refresh spinner to start and then stop, which marks the
 * end of the dashboard's load. Expected numbers are recomputed from AppTestRunner.SERVER, so they
 * follow the server's data. The helpers look up views under the fragment in
 * main_activity_container and its child pages.
 */
package br.com.jalbevo.parceiros.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.BooleanSupplier;

import apptest.AppTestRunner;
import br.com.jalbevo.parceiros.ApplicationController;
import br.com.jalbevo.parceiros.FirstUseActivity;
import br.com.jalbevo.parceiros.FragMainDashboard;
import br.com.jalbevo.parceiros.FragSecondaryDashboard;
import br.com.jalbevo.parceiros.MainActivity;
import br.com.jalbevo.parceiros.PartnerTierTimelineActivity;
import br.com.jalbevo.parceiros.R;
import br.com.jalbevo.parceiros.network.DemoLogin;
import br.com.jalbevo.parceiros.util.Constants;
import br.com.jalbevo.parceiros.util.UserUtils;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

@RunWith(AppTestRunner.class)
public class DashboardFragmentTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Set by startAndWaitForTheDashboard, which has to run before dashboard, text, page, title or
     * filteredList.
     */
    private MainActivity activity;

    @Before
    public void logIn() throws Exception {
        DemoLogin.logIn(context);
    }

    private View dashboard() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_activity_container).getView();
    }

    private String text(int id) {
        // The pages of the pager hold rows under R.id.fourText too: look in the band's card.
        View root = id == R.id.fourText ? dashboard().findViewById(R.id.fourth) : dashboard();
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private <T extends Fragment> T page(Class<T> type) {
        Fragment dash = activity.getSupportFragmentManager().findFragmentById(R.id.main_activity_container);
        for (Fragment f : dash.getChildFragmentManager().getFragments()) {
            // The first child fragment of the type wins.
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError(type);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Tries up to 100 rounds, each moving the clock 50 ms and sleeping 20 ms of real time for
        // background threads, which is at most 5 s of clock. It never fails when time runs out, so
        // the next assertion is what reports a condition that never held.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        // A last idle runs whatever was posted at the final clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void startAndWaitForTheDashboard() throws InterruptedException {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        SwipeRefreshLayout refresh = dashboard().findViewById(R.id.pullToRefresh);
        // Waiting first for the spinner to start keeps the second wait from passing before the
        // load has begun.
        waitFor(() -> refresh.isRefreshing());
        waitFor(() -> !refresh.isRefreshing());
    }

    private long count(String status) {
        // Counts partner 1's leads in one status, which gives the number each funnel band must
        // show.
        return AppTestRunner.SERVER.rows("indicacoes").stream()
                .filter(r -> Integer.valueOf(1).equals(r.get("_parceiro")) && status.equals(r.get("status"))).count();
    }

    /** Conversions of one kind the demo partner had this month. */
    @SuppressWarnings("unchecked")
    private long thisMonth(String conversion) {
        // A conversion counts when its data_conversao starts with the current year-month, that is,
        // when it falls in this calendar month.
        String month = new SimpleDateFormat("yyyy-MM").format(new Date());
        return AppTestRunner.SERVER.rows("indicacoes").stream()
                .filter(r -> Integer.valueOf(1).equals(r.get("_parceiro")))
                .flatMap(r -> ((List<Map<String, Object>>) r.get("conversoes")).stream())
                .filter(c -> conversion.equals(c.get("conversao")) && String.valueOf(c.get("data_conversao")).startsWith(month)).count();
    }

    @Test
    public void showsTheFunnelTheServerComputedAndAPullShowsANewLead() throws Exception {
        startAndWaitForTheDashboard();

        long leads = count("lead"), trials = count("trial"), contacted = count("contatado"), clients = count("cliente");
        // A double total makes the percentage a floating division: 2 clients out of 8 gives 25.0,
        // which the pt-BR format writes as "25,00 %".
        double all = leads + trials + contacted + clients;
        assertEquals(String.valueOf(leads), text(R.id.firstText));
        assertEquals(String.valueOf(trials), text(R.id.secondText));
        assertEquals(String.valueOf(contacted), text(R.id.thirdText));
        assertEquals(String.valueOf(clients), text(R.id.fourText));
        assertEquals(String.format(new Locale("pt", "BR"), "%.02f %%", clients * 100 / all), text(R.id.fourthTextPercentage));
        assertEquals(String.valueOf(thisMonth("Lead")), text(R.id.layerfirstText));
        assertEquals(String.valueOf(thisMonth("Cliente")), text(R.id.layerFourthText));
        TextView value = page(FragMainDashboard.class).getView().findViewById(R.id.valueToReceive);
        // The currency format puts a non-breaking space after R$, which is replaced so the
        // plain-space text can match.
        assertEquals("R$ 186,00", value.getText().toString().replace('\u00a0', ' '));
        assertEquals("Rafael Souza", UserUtils.getFromPrefs(context, Constants.PARTNER_RESPONSIBLE_NAME));

        // The partner indicates a lead elsewhere; pulling the dashboard down shows it.
        try (Response r = new OkHttpClient().newCall(new Request.Builder()
                .url(AppTestRunner.SERVER.baseUrl() + "/v2/parceiros/auth/cadastro-lead/")
                .header("Authorization", "Bearer " + UserUtils.getFromPrefs(context, Constants.PARTNER_TOKEN))
                .post(RequestBody.create(MediaType.get("application/json"),
                        "{\"responsavel_lead\":\"Gabriel Reis\",\"email_lead\":\"gabriel@reis.example\",\"telefone_lead\":\"(11) 91234-5678\"}"))
                .build()).execute()) {
            // A 200 means the server took the new lead for partner 1, so the next load counts one
            // more lead.
            assertEquals(200, r.code());
        }
        SwipeRefreshLayout refresh = dashboard().findViewById(R.id.pullToRefresh);
        pull(refresh);
        waitFor(() -> !refresh.isRefreshing());
        // The refreshed first band must show one more lead than before the pull.
        assertEquals(String.valueOf(leads + 1), text(R.id.firstText));
        assertEquals(String.valueOf(thisMonth("Lead")), text(R.id.layerfirstText));
    }

    /** What the pull gesture ends with (its spinner animation does not run under Robolectric). */
    private static void pull(SwipeRefreshLayout v) throws Exception {
        // Reads SwipeRefreshLayout's private listener field by reflection, so the test depends on
        // that field's name in the library.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(v)).onRefresh();
        // Waiting for the spinner to start keeps the caller's wait for it to stop from passing at
        // once.
        waitFor(v::isRefreshing);
    }

    @Test
    public void anExpiredLoginEndsOnTheLoginScreen() throws Exception {
        // Revoking the tokens makes the server refuse the stored token, so the load ends in the
        // expired-login dialog.
        AppTestRunner.SERVER.revokeTokens();
        startAndWaitForTheDashboard();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(FirstUseActivity.class.getName(), next.getComponent().getClassName());
        FirstUseActivity login = Robolectric.buildActivity(FirstUseActivity.class, next).setup().get();
        assertNotNull(login.getSupportFragmentManager().findFragmentByTag("login_fragment"));
        assertFalse(UserUtils.isLoggedIn(context));
        // Leaving the session also removes the stored dashboard data.
        assertNull(ApplicationController.getDashboardRepository().queryDashboardData());
    }

    @Test
    public void aPartnerTokenOlderThan40MinutesIsRenewedBeforeTheDashboard() throws Exception {
        AppTestRunner.SERVER.revokeTokens();
        // The token's sync date lies far beyond 40 minutes in the past, so it must be renewed
        // before the dashboard loads. With the old token revoked, no dialog and a filled band show
        // that the renewal came first.
        UserUtils.getLoginPreferences(context).edit().putString("partner_token_last_sync_date", "2020-01-01 10:00:00").apply();
        startAndWaitForTheDashboard();

        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(String.valueOf(count("cliente")), text(R.id.fourText));
    }

    @Test
    public void aRefusedRenewalKeepsTheStoredLoginAndTheDashboard() throws Exception {
        // The partner's password was changed elsewhere: the stand-in refuses the renewal.
        UserUtils.getLoginPreferences(context).edit().putString("password", "senha antiga")
                .putString("partner_token_last_sync_date", "2020-01-01 10:00:00").apply();
        startAndWaitForTheDashboard();

        assertNull(ShadowDialog.getLatestDialog());
        // An unchanged date shows the renewal failed, while the clients band shows the dashboard
        // still loaded.
        assertEquals("2020-01-01 10:00:00", UserUtils.getFromPrefs(context, "partner_token_last_sync_date"));
        assertEquals(String.valueOf(count("cliente")), text(R.id.fourText));
    }

    private String title() {
        return ((TextView) activity.findViewById(R.id.title)).getText().toString();
    }

    private Fragment filteredList() {
        // Running the looper applies pending fragment transactions, so the lookup sees the
        // fragment's current state.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentByTag("filtro_grafico_fragment");
    }

    @Test
    public void aFunnelBandOpensTheFilteredListAndUpOrBackReturns() throws Exception {
        startAndWaitForTheDashboard();

        View chart = dashboard().findViewById(R.id.chart1);
        long t = SystemClock.uptimeMillis();
        // A point halfway across and near the bottom of the chart, where the lowest funnel band is
        // drawn.
        float x = chart.getWidth() / 2f, y = chart.getHeight() * 7 / 8f;
        chart.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // A down and an up 50 ms apart at the same point make a tap.
        chart.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        assertTrue(filteredList().isVisible());
        assertEquals("Suas Indicações", title());

        activity.onBackPressed();
        // Back pops the filtered list, and the toolbar title returns to the dashboard's.
        assertNull(filteredList());
        assertEquals("Dashboard", title());

        // The clients card opens the same list; the toolbar's up arrow closes it.
        dashboard().findViewById(R.id.fourth).performClick();
        assertTrue(filteredList().isVisible());
        Toolbar toolbar = activity.findViewById(R.id.main_activity_toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            // The up arrow is the toolbar's ImageButton child, so every ImageButton in it is
            // clicked.
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
        assertNull(filteredList());
        assertEquals("Dashboard", title());
    }

    @Test
    public void thePagesOpenTheTierTimelineAndResgates() throws Exception {
        startAndWaitForTheDashboard();

        TextView tier = page(FragSecondaryDashboard.class).getView().findViewById(R.id.statusTextView);
        assertEquals("Parceiro Prata: comissão de 15 % de comissão", tier.getText().toString());
        page(FragSecondaryDashboard.class).getView().findViewById(R.id.fourText).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PartnerTierTimelineActivity.class.getName(), next.getComponent().getClassName());

        PartnerTierTimelineActivity timeline = Robolectric.buildActivity(PartnerTierTimelineActivity.class, next).setup().get();
        SeekBar seek = timeline.findViewById(R.id.seekMain);
        // "Prata": clients x 1.65 on a bar of 95, with the Ouro threshold at 50.
        assertEquals((int) (count("cliente") * 1.65), seek.getProgress());
        assertEquals(50, seek.getSecondaryProgress());
        timeline.findViewById(R.id.closeButton).performClick();
        assertTrue(timeline.isFinishing());

        // The main page's clients card replaces the dashboard with the redemption list instead of
        // starting an activity.
        page(FragMainDashboard.class).getView().findViewById(R.id.fourText).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.main_activity_container) instanceof RedemptionListFragment);
        assertEquals("Resgates", title());
    }
}
