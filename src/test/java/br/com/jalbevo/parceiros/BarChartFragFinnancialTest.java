/*
 * Hosts the three chart pages in a bare activity and checks the totals they write into the host's
 * shared views. Bills and orders are stored through the repositories before the activity starts,
 * so the first page computes its figures during setup. The first test reads the financial page.
 * The second moves the pager one page right with the arrow and reads the orders page. Each test
 * also stores an older record that this month's figures must leave out.
 */
package br.com.jalbevo.parceiros;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import apptest.AppTestRunner;

import java.time.LocalDate;
import java.util.ArrayList;

import br.com.jalbevo.parceiros.refactor.models.Bill;
import br.com.jalbevo.parceiros.refactor.models.BillPartial;
import br.com.jalbevo.parceiros.refactor.models.Order;

/**
 * No screen of the app hosts the chart pages (they look up a shared header and a pager_dash pager in
 * their host, and the menu button casts it to MainActivity); Host builds that header and pager.
 */
@RunWith(AppTestRunner.class)
public class BarChartFragFinnancialTest {

    /**
     * Builds in code every header view the pages find by id in their host, plus the pager they are
     * shown in.
     */
    public static class Host extends AppCompatActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout root = new FrameLayout(this);
            root.addView(withId(new UserLayout(this, null), R.id.teste));
            root.addView(withId(new UserLayout2(this, null), R.id.teste2));
            root.addView(withId(new CardView(this), R.id.cardMain));
            for (int id : new int[]{R.id.firstTextView, R.id.secondTextView, R.id.valor_receitas, R.id.valor_despesas,
                    R.id.valor_balanco, R.id.nome_pedido1, R.id.nome_pedido2, R.id.nome_pedido3}) {
                root.addView(withId(new TextView(this), id));
            }
            for (int id : new int[]{R.id.status_pedido1, R.id.status_pedido2, R.id.status_pedido3}) {
                root.addView(withId(new ImageView(this), id));
            }
            ViewPagerCustomDuration pager = withId(new ViewPagerCustomDuration(this), R.id.pager_dash);
            root.addView(pager);
            setContentView(root);
            // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the page on screen is resumed, so
            // the page being read is the one that fills the shared header.
            pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
                @Override
                public Fragment getItem(int position) {
                    // Position 0 is the financial page, 1 is the orders page, and any other
                    // position is the service-orders page. getCount keeps positions to 0, 1 and 2.
                    return position == 0 ? BarChartFragFinnancial.newInstance()
                            : position == 1 ? BarChartFragOrders.newInstance() : BarChartFragServiceOrders.newInstance();
                }

                @Override
                public int getCount() {
                    return 3;
                }
            });
        }

        /**
         * Generic, so the view comes back with its own type for addView or for a typed local such
         * as the pager.
         */
        private static <V extends android.view.View> V withId(V view, int id) {
            view.setId(id);
            return view;
        }
    }

    @Test
    public void financialPageShowsThisMonthsPaymentsOfStoredBills() {
        // Dates are stored in LocalDate's yyyy-MM-dd text form, the same form the bills and orders
        // use below.
        String today = LocalDate.now().toString();
        storePaidBill(Bill.TYPE_RECEIVABLE, "contarec", 150f, today);
        storePaidBill(Bill.TYPE_PAYABLE, "contapag", 40f, today);
        // This receivable is paid two months back, so it stays out of this month's income of 150.
        storePaidBill(Bill.TYPE_RECEIVABLE, "contarec", 25f, LocalDate.now().minusMonths(2).toString());

        Host host = Robolectric.buildActivity(Host.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("R$ 150,00", text(host, R.id.valor_receitas));
        assertEquals("-R$ 40,00", text(host, R.id.valor_despesas));
        // The balance is this month's income less its expenses: 150 − 40 = 110.
        assertEquals("R$ 110,00", text(host, R.id.valor_balanco));
        // 135 is 150 + 25 − 40, so this figure also counts the payment made two months ago.
        assertEquals("R$ 135,00", text(host, R.id.secondTextView));
    }

    @Test
    public void rightArrowTurnsToThisMonthsOrderTotals() {
        storeOrder("Atendido", 300f, LocalDate.now());
        storeOrder("Em Andamento", 80f, LocalDate.now());
        storeOrder("Em Aberto", 50f, LocalDate.now());
        // The 999 order is dated last month and must not show up in any of the totals below.
        storeOrder("Atendido", 999f, LocalDate.now().minusMonths(1));

        Host host = Robolectric.buildActivity(Host.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The arrow is not among the views Host builds, so it is found in the layout of the page
        // shown.
        host.findViewById(R.id.arrowRight).performClick();
        // Idling lets the page change and the new page's resume run before the header is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(host.getString(R.string.bar_chart_orders), text(host, R.id.firstTextView));
        assertEquals("R$ 300,00", text(host, R.id.secondTextView));
        assertEquals("R$ 80,00", text(host, R.id.valor_despesas));
        assertEquals("R$ 50,00", text(host, R.id.valor_receitas));
        // The orders figures map attended to 300, in progress to 80 and open to 50, and the
        // balance view shows their sum: 300 + 80 + 50 = 430.
        assertEquals("R$ 430,00", text(host, R.id.valor_balanco));
    }

    private static void storeOrder(String status, float total, LocalDate date) {
        Order order = new Order();
        order.status = status;
        order.totalValue = total;
        order.date = date.toString();
        // Set to empty lists so that the order is saved with no items or parcels.
        order.orderItems = new ArrayList<>();
        order.parcels = new ArrayList<>();
        ApplicationController.getOrderRepository().save(order);
    }

    private static String text(Host host, int id) {
        return ((TextView) host.findViewById(id)).getText().toString();
    }

    private static void storePaidBill(int type, String tipo, float value, String payday) {
        Bill bill = new Bill();
        bill.type = type;
        bill.name = tipo;
        bill.dueDate = payday;
        bill.payday = payday;
        bill.value = value;
        bill.paidValue = value;
        bill.finished = true;
        // The bill's inserted id is needed first, because the payment links to the bill by that
        // id.
        bill.id = ApplicationController.getBillRepository().save(bill).insertedId();
        BillPartial payment = new BillPartial();
        payment.setTipo(tipo);
        // Receivable and payable bills link their payments through different fields.
        if (type == Bill.TYPE_RECEIVABLE) payment.setId_contas_rec(bill.id); else payment.setId_conta_pag(bill.id);
        // The payment equals the bill's value, matching paidValue and finished, so the bill counts
        // as fully paid on payday.
        payment.setValor_pago(value);
        payment.setData_pagamento(payday);
        ApplicationController.getBillPartialRepository().save(payment);
    }
}
