/*
 * Drives the redemptions screen of MainActivity under Robolectric and checks what it shows against
 * the rows of the test server AppTestRunner.SERVER. Each test starts the app through DrawerUser
 * and opens the list from the drawer or the dashboard card. It then acts on the list: searching
 * from the toolbar's SearchView, pulling to refresh after invalidating the token, removing the
 * fragment mid-refresh, or toggling status boxes in the filter dialog. rows reads the list back as
 * plain strings, so assertions compare text rather than views. search waits for the adapter's
 * count to change, because filtering finishes asynchronously.
 */
package br.com.jalbevo.parceiros.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import apptest.AppTestRunner;
import br.com.jalbevo.parceiros.MainActivity;
import br.com.jalbevo.parceiros.R;
import br.com.jalbevo.parceiros.util.Constants;
import br.com.jalbevo.parceiros.util.UserUtils;

@RunWith(AppTestRunner.class)
public class RedemptionListFragmentTest {

    /** "valor data" of each row the list shows. */
    private static List<String> rows(MainActivity activity) {
        // The framework id android.R.id.list is used, so any ListView-based fragment showing the
        // rows is read the same way.
        ListView list = activity.findViewById(android.R.id.list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Passing null as convertView makes the adapter inflate a fresh view per position, so
            // rows outside the visible area are read too, not only laid-out children.
            View row = list.getAdapter().getView(i, null, list);
            // Any non-breaking space in the shown text is folded to a plain space, so the row
            // compares equal to expected strings built by String.format with an ordinary space
            // after "R$".
            rows.add((((TextView) row.findViewById(R.id.valor_resgate)).getText() + " "
                    + ((TextView) row.findViewById(R.id.data_resgate)).getText()).replace('\u00a0', ' '));
        }
        return rows;
    }

    /**
     * Keeps the first ten characters of "data_resgate", the yyyy-MM-dd part before the time, and
     * reformats them as dd/MM/yyyy, the form the rows show.
     */
    private static String day(Map<String, Object> redemption) {
        return LocalDate.parse(((String) redemption.get("data_resgate")).substring(0, 10))
                .format(DateTimeFormatter.ofPattern("dd/MM/yyyy"));
    }

    private static void search(MainActivity activity, String text) throws InterruptedException {
        Toolbar toolbar = activity.findViewById(R.id.main_activity_toolbar);
        ListView list = activity.findViewById(android.R.id.list);
        // The count before the query is the baseline; the wait below ends as soon as the count
        // differs from it.
        int before = list.getAdapter().getCount();
        SearchView searchView = (SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView();
        searchView.setQuery(text, false);
        // The adapter filters on its own thread and publishes on the main one.
        for (int i = 0; i < 100 && list.getAdapter().getCount() == before; i++) {
            Thread.sleep(20);
            DrawerUser.idle();
        }
    }

    @Test
    public void resgatesListsThePartnersRedemptionsAndSearchNarrowsThemDownToTheEmptyView() throws Exception {
        MainActivity activity = DrawerUser.start();
        DrawerUser.drawer(activity, "Resgates");

        // The stand-in's redemptions of the demo partner, as the rows show them: real and day.
        List<String> expected = new ArrayList<>();
        List<String> open = new ArrayList<>();
        // Expected rows come from the server in its own order, limited to partner id 1, in the
        // pt-BR form the screen uses: 120.0 becomes "R$ 120,00", and 1234.5 would become "R$
        // 1.234,50".
        for (Map<String, Object> r : AppTestRunner.SERVER.rows("resgates")) {
            if (Integer.valueOf(1).equals(r.get("id_parceiro"))) {
                String row = String.format(new Locale("pt", "BR"), "R$ %,.2f %s", r.get("valor_resgate"), day(r));
                expected.add(row);
                // Rows with status "Em Aberto" are the subset the "aberto" query must leave.
                if (r.get("status_resgate").equals("Em Aberto")) open.add(row);
            }
        }
        // Requires the first server row among the expected ones, so the equality below cannot pass
        // on an empty or wrongly filtered list.
        assertTrue(expected.contains("R$ 120,00 " + day(AppTestRunner.SERVER.rows("resgates").get(0))));
        assertEquals(expected, rows(activity));

        search(activity, "aberto");
        assertEquals(open, rows(activity));

        // "estornado" matches no row here, so the list's empty view must show with the
        // empty-redemption message.
        search(activity, "estornado");
        View empty = activity.findViewById(android.R.id.empty);
        assertTrue(empty.isShown());
        assertEquals(activity.getString(R.string.msg_empty_redemption),
                ((TextView) empty.findViewById(R.id.empty_text)).getText().toString());
    }

    @Test
    public void pullToRefreshRenewsAStaleTokenBeforeFetchingNewRedemptions() throws Exception {
        MainActivity activity = DrawerUser.start();
        DrawerUser.drawer(activity, "Resgates");
        // The demo partner starts with two redemptions on the server.
        assertEquals(2, rows(activity).size());

        // Revoking the server's tokens and backdating the last token sync makes the stored token
        // both invalid and old, so new rows can arrive only if the refresh obtains a new token
        // first.
        AppTestRunner.SERVER.revokeTokens();
        UserUtils.getLoginPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(Constants.PARTNER_TOKEN_LAST_SYNC_DATE, "2020-01-01 08:00:00").apply();
        // Kept to prove afterwards that the stored partner token was replaced.
        String staleToken = UserUtils.getFromPrefs(activity, Constants.PARTNER_TOKEN);
        Map<String, Object> redemption = new LinkedHashMap<>();
        redemption.put("id_parceiro", 1);
        // 45.5 shows as "R$ 45,50" with the pt-BR pattern, the text asserted after the refresh.
        redemption.put("valor_resgate", 45.5);
        redemption.put("status_resgate", "Em Aberto");
        redemption.put("data_resgate", "2026-12-01 10:00:00");
        AppTestRunner.SERVER.add("resgates", redemption);

        DrawerUser.pullDown(activity, R.id.pullToRefresh);
        // Runs frames so the refresh's requests and the list update complete before the
        // assertions.
        DrawerUser.frames(activity, 100);

        assertNotEquals(staleToken, UserUtils.getFromPrefs(activity, Constants.PARTNER_TOKEN));
        assertTrue(rows(activity).contains("R$ 45,50 01/12/2026"));
        // The spinner must be off again once the refresh ends.
        assertFalse(((androidx.swiperefreshlayout.widget.SwipeRefreshLayout) activity.findViewById(R.id.pullToRefresh)).isRefreshing());
    }

    @Test
    public void leavingResgatesRightAfterAPullDropsTheRefreshStillWaiting() throws Exception {
        MainActivity activity = DrawerUser.start();
        DrawerUser.drawer(activity, "Resgates");
        DrawerUser.pullDown(activity, R.id.pullToRefresh);

        // The fragment is removed before any frame runs, so the refresh started by the pull is
        // still pending; the test passes if the 100 frames that follow run it out without
        // throwing.
        activity.getSupportFragmentManager().beginTransaction()
                .remove(activity.getSupportFragmentManager().findFragmentById(R.id.main_activity_container)).commitNow();
        DrawerUser.frames(activity, 100);

        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.main_activity_container));
    }

    @Test
    public void statusFilterShowsTheTickedStatusesAsChipsAndTappingTheLastOneHidesTheBar() throws Exception {
        MainActivity activity = DrawerUser.start();
        // The dashboard's card opens the same list.
        DrawerUser.tap(activity.getWindow().getDecorView(), "Ver resgates");
        assertTrue(activity.findViewById(android.R.id.list).isShown());

        shadowOf(activity).clickMenuItem(R.id.action_filter);
        DrawerUser.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Toggling these four boxes leaves only the open status selected, which the single "x Em
        // aberto" chip below confirms.
        for (int box : new int[]{R.id.checkInProgress, R.id.checkDone, R.id.checkCanceled, R.id.checkGrouped}) {
            dialog.findViewById(box).performClick();
        }
        dialog.findViewById(R.id.buttonOk).performClick();
        DrawerUser.frames(activity, 5);

        View bar = activity.findViewById(R.id.filter_layout_linear);
        RecyclerView chips = activity.findViewById(R.id.recyclerView);
        assertTrue(bar.isShown());
        assertEquals(1, chips.getChildCount());
        assertEquals("x Em aberto", ((TextView) chips.getChildAt(0).findViewById(R.id.txt_initial)).getText().toString());

        // Tapping the only chip removes the last status, and with no chip left the filter bar must
        // be hidden.
        chips.getChildAt(0).performClick();
        DrawerUser.frames(activity, 5);
        assertFalse(bar.isShown());
    }
}
