/*
 * Checks the indications list against the server's rows for partner 1. openList opens the main
 * screen, picks "Minhas indicações" and waits until the names in recyclerViewMain match the
 * server's names. It also sets main and list, which shownNames and filter read, so one of them
 * must be set before those helpers run. Names are compared as TreeSets, so row order and repeated
 * names are ignored. filter opens the filter dialog from the toolbar menu, clicks the given check
 * boxes in order and confirms.
 */
package br.com.jalbevo.parceiros.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;
import java.util.TreeSet;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import apptest.AppTestRunner;
import br.com.jalbevo.parceiros.ClientsIndicationDetailActivity;
import br.com.jalbevo.parceiros.MainActivity;
import br.com.jalbevo.parceiros.R;

@RunWith(AppTestRunner.class)
public class LeadsAndTrialListTest {

    private MainActivity main;
    private RecyclerView list;

    /** The demo partner's indications on the server, by name. */
    private static TreeSet<String> serverNames(Predicate<Map<String, Object>> which) {
        // Integer.valueOf(1).equals matches only rows whose _parceiro is the Integer 1. The rows
        // that pass are narrowed by which, and their "responsavel" values are collected, sorted
        // and without repeats.
        return AppTestRunner.SERVER.rows("indicacoes").stream()
                .filter(r -> Integer.valueOf(1).equals(r.get("_parceiro")) && which.test(r))
                .map(r -> (String) r.get("responsavel")).collect(Collectors.toCollection(TreeSet::new));
    }

    /**
     * Builds a set from the nome texts that AppScreens.rowTexts reads from list, so it needs
     * openList or the dashboard test to have set list.
     */
    private TreeSet<String> shownNames() {
        return new TreeSet<>(AppScreens.rowTexts(list, R.id.nome));
    }

    private void openList() throws Exception {
        main = AppScreens.openMain();
        AppScreens.pickDrawerItem(main, "Minhas indicações");
        list = main.findViewById(R.id.recyclerViewMain);
        // The expected set is computed once, before waiting, so the wait compares against a fixed
        // target.
        TreeSet<String> expected = serverNames(r -> true);
        AppScreens.waitUntil(() -> shownNames().equals(expected));
    }

    private void filter(int... boxes) throws Exception {
        shadowOf(main).clickMenuItem(R.id.action_filter);
        // The menu click only queues the dialog fragment. Idling the main looper lets it attach,
        // so that findFragmentByTag("filter") finds it.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment screen = main.getSupportFragmentManager().findFragmentById(R.id.main_activity_container);
        Dialog dialog = ((DialogFragment) screen.getChildFragmentManager().findFragmentByTag("filter")).requireDialog();
        // Each click toggles one box, so the result depends on the order and the number of clicks
        // as well as on which boxes are named.
        for (int box : boxes) {
            dialog.findViewById(box).performClick();
        }
        dialog.findViewById(R.id.buttonOk).performClick();
        // Idling after OK lets the dialog's result reach the list before the caller reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listShowsThePartnersIndicationsAfterRefresh() throws Exception {
        openList();
        int ana = AppScreens.rowTexts(list, R.id.nome).indexOf("Ana Lima");
        assertEquals("Lead", ((TextView) list.getChildAt(ana).findViewById(R.id.status)).getText().toString());
    }

    @Test
    public void statusFilterNarrowsTheListAndAllRestoresIt() throws Exception {
        openList();
        // Starting from the default boxes, these three clicks must leave only leads and trials
        // listed.
        filter(R.id.checkAll, R.id.checkOpen, R.id.checkInProgress);
        assertEquals(serverNames(r -> "lead".equals(r.get("status")) || "trial".equals(r.get("status"))), shownNames());

        // Tapping the "x Leads" chip drops that status.
        RecyclerView chips = main.findViewById(R.id.recyclerView);
        // Two status chips are expected. The index of the "x Leads" text is then used as the
        // chip's child position, so both must list the chips in the same order.
        AppScreens.waitUntil(() -> AppScreens.rowTexts(chips, R.id.txt_initial).size() == 2);
        chips.getChildAt(AppScreens.rowTexts(chips, R.id.txt_initial).indexOf("x Leads")).performClick();
        AppScreens.waitUntil(() -> shownNames().equals(serverNames(r -> "trial".equals(r.get("status")))));

        // Clicking checkAll alone must restore every row and hide the filter bar.
        filter(R.id.checkAll);
        assertEquals(serverNames(r -> true), shownNames());
        assertEquals(View.GONE, main.findViewById(R.id.filter_layout_linear).getVisibility());
    }

    @Test
    public void searchNarrowsTheListByName() throws Exception {
        openList();
        Toolbar toolbar = main.findViewById(R.id.main_activity_toolbar);
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView();
        // The query is set without submitting. A lowercase part of one surname must leave exactly
        // one row, which is the expected full name.
        search.setQuery("castro", false);
        AppScreens.waitUntil(() -> shownNames().size() == 1);
        assertEquals("Bruno Castro", shownNames().first());
    }

    @Test
    public void rowOpensTheIndicationsTimeline() throws Exception {
        openList();
        // indexOf in the row texts is used as the child index in list, so rowTexts must list
        // children in layout order.
        int bruno = AppScreens.rowTexts(list, R.id.nome).indexOf("Bruno Castro");
        list.getChildAt(bruno).findViewById(R.id.swipe).performClick();
        ClientsIndicationDetailActivity detail = AppScreens.openStarted(ClientsIndicationDetailActivity.class);

        assertEquals("Bruno Castro", ((TextView) detail.findViewById(R.id.MainText)).getText().toString());
        // A contacted lead shows the lead and contacted markers and hides the client marker.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.statusLead).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.statusContatadoLead).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.statusCliente).getVisibility());

        detail.findViewById(R.id.phone_view).performClick();
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The phone tap starts an intent whose data is a tel: URI. The mail tap starts a chooser
        // whose wrapped intent carries the mailto: URI.
        assertEquals("tel:+5511977772002", call.getDataString());
        detail.findViewById(R.id.mail_view).performClick();
        Intent mail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("mailto:bruno@castroservicos.example", ((Intent) mail.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());
    }

    @Test
    public void dashboardBandShowsThatStatusOnlyUntilUp() throws Exception {
        main = AppScreens.openMain();
        // Tapping the first dashboard band opens the list narrowed to leads, titled "Suas
        // Indicações".
        main.findViewById(R.id.first).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        list = main.findViewById(R.id.recyclerViewMain);
        TreeSet<String> leads = serverNames(r -> "lead".equals(r.get("status")));
        AppScreens.waitUntil(() -> shownNames().equals(leads));
        TextView title = main.findViewById(R.id.title);
        assertEquals("Suas Indicações", title.getText().toString());

        // The toolbar button is "up" now: it leaves the band instead of opening the drawer.
        Toolbar toolbar = main.findViewById(R.id.main_activity_toolbar);
        // Every ImageButton child of the toolbar is clicked; here that button acts as up.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        // Up must leave the band rather than open the drawer: the drawer stays closed, the title
        // returns to "Dashboard" and the chart-filter fragment is gone.
        assertFalse(((DrawerLayout) main.findViewById(com.mikepenz.materialdrawer.R.id.material_drawer_layout))
                .isDrawerOpen(GravityCompat.START));
        assertEquals("Dashboard", title.getText().toString());
        assertNull(main.getSupportFragmentManager().findFragmentByTag("filtro_grafico_fragment"));
    }
}
