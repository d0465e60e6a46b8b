/*
 * Tests BillsFragment inside a bare Host activity. Bills are stored through the bill repository,
 * the host is built, and the main looper's clock is moved on so the list fragments load.
 * visibleList picks the BillsListFragment whose ARG_TYPE equals the pager's current page, so tab,
 * page and bill type have to agree. The second test sets up a sync through BillDetailActivityTest,
 * then presses reverse on that bill's row.
 */
package br.com.jalbevo.parceiros.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TabHost;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import apptest.AppTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import br.com.jalbevo.parceiros.ApplicationController;
import br.com.jalbevo.parceiros.BillDetailActivity;
import br.com.jalbevo.parceiros.BillDetailActivityTest;
import br.com.jalbevo.parceiros.R;
import br.com.jalbevo.parceiros.refactor.models.Bill;

/**
 * No screen of the app hosts BillsFragment; Host only places it. Robolectric's own TabHost shadow
 * keeps tabs out of the TabWidget, which the fragment colours: RealTabHost/RealTabSpec let TabHost run as
 * it is.
 */
@RunWith(AppTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
public class BillsFragmentTest {

    public static class Host extends AppCompatActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout root = new FrameLayout(this);
            // The container id lets the transaction place the fragment in this plain layout.
            root.setId(R.id.container);
            setContentView(root);
            // commitNow adds the fragment during onCreate, so it can be found by its "bills" tag
            // as soon as setup() returns.
            getSupportFragmentManager().beginTransaction().add(R.id.container, BillsFragment.newInstance(), "bills").commitNow();
        }
    }

    @Test
    public void tabsListBillsByTypeAndTheFilterKeepsThePaidOnes() {
        // One payable bill and two receivable ones, of which only one is paid.
        store(Bill.TYPE_PAYABLE, "Aluguel", false);
        long paid = store(Bill.TYPE_RECEIVABLE, "Consultoria", true);
        store(Bill.TYPE_RECEIVABLE, "Projeto", false);

        Host host = Robolectric.buildActivity(Host.class).setup().get();
        idle();
        BillsFragment bills = (BillsFragment) host.getSupportFragmentManager().findFragmentByTag("bills");
        // The first tab lists the single payable bill.
        assertEquals(1, visibleList(bills).getAdapter().getCount());

        ((TabHost) bills.getView().findViewById(android.R.id.tabhost)).setCurrentTab(1);
        idle();
        // The second tab lists both receivable bills, paid or not.
        assertEquals(2, visibleList(bills).getAdapter().getCount());

        shadowOf(host).clickMenuItem(R.id.action_filter);
        idle();
        // The filter dialog lives in the fragment's child manager under the tag "filter".
        DialogFragment filter = (DialogFragment) bills.getChildFragmentManager().findFragmentByTag("filter");
        ((CheckBox) filter.getDialog().findViewById(R.id.checkNotPaid)).setChecked(false);
        // With not-paid unchecked, applying the filter leaves only finished bills.
        filter.getDialog().findViewById(R.id.textViewFiltrar).performClick();
        idle();

        ListView list = visibleList(bills);
        assertEquals(1, list.getAdapter().getCount());
        // The adapter's item id is the local id that store returned, and the click passes that
        // same id in the id_conta extra.
        assertEquals(paid, list.getAdapter().getItemId(0));
        shadowOf(list).performItemClick(0);
        Intent detail = shadowOf(host).getNextStartedActivity();
        assertEquals(BillDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(paid, detail.getLongExtra("id_conta", 0));
    }

    @Test
    public void reversingASyncedBillFromTheListKeepsThePaymentsOfTheBillWhoseServerIdIsItsLocalId() {
        Bill bill = ApplicationController.getBillRepository().queryById(store(Bill.TYPE_RECEIVABLE, "Consultoria", true));
        BillDetailActivityTest.syncBesideABillWhoseServerIdIsItsLocalId(bill);

        Host host = Robolectric.buildActivity(Host.class).setup().get();
        idle();
        BillsFragment bills = (BillsFragment) host.getSupportFragmentManager().findFragmentByTag("bills");
        ((TabHost) bills.getView().findViewById(android.R.id.tabhost)).setCurrentTab(1);
        idle();
        ListView list = visibleList(bills);
        // Only rows laid out on screen are children, so the bill must be visible for its reverse
        // button to be pressed.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getAdapter().getItemId(i) == bill.id) list.getChildAt(i).findViewById(R.id.estornar).performClick();
        }

        // After the reversal the bill is open again. Nothing is listed under "900", while one
        // partial stays listed under the bill's own local id.
        assertEquals(false, ApplicationController.getBillRepository().queryById(bill.id).finished);
        assertEquals(0, ApplicationController.getBillPartialRepository().queryAllFromBillList(true, "900").size());
        assertEquals(1, ApplicationController.getBillPartialRepository().queryAllFromBillList(true, bill.id.toString()).size());
    }

    private static ListView visibleList(BillsFragment bills) {
        // The pager page is used as the bill type to look for.
        int page = ((ViewPager) bills.getView().findViewById(R.id.pager)).getCurrentItem();
        for (Fragment f : bills.getChildFragmentManager().getFragments()) {
            if (f instanceof BillsListFragment && f.getArguments().getInt(BillsListFragment.ARG_TYPE) == page) {
                return ((BillsListFragment) f).getListView();
            }
        }
        throw new AssertionError("no list for page " + page);
    }

    // Each bill is due on the same day with a value of 80. The paid value is 80 when finished and
    // 0 otherwise, so value and paid status always agree.
    private static long store(int type, String name, boolean finished) {
        Bill bill = new Bill();
        bill.type = type;
        bill.name = name;
        bill.dueDate = "2026-12-20";
        bill.value = 80f;
        bill.paidValue = finished ? 80f : 0f;
        bill.finished = finished;
        bill.grouped = "0";
        return ApplicationController.getBillRepository().save(bill).insertedId();
    }

    private static void idle() {
        // Moving the clock 200 ms runs delayed posts as well as those already due, which the list
        // loads and tab changes need.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }
}
