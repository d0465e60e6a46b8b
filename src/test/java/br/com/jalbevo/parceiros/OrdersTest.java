package br.com.jalbevo.parceiros;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.ListFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.pushtorefresh.storio3.sqlite.queries.Query;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.function.BooleanSupplier;

import apptest.AppTestRunner;
import br.com.jalbevo.parceiros.fragment.OrdersListFragment;
import br.com.jalbevo.parceiros.network.ClientesRequestV2;
import br.com.jalbevo.parceiros.network.CondicaoPagamentoRequestV2;
import br.com.jalbevo.parceiros.network.DemoLogin;
import br.com.jalbevo.parceiros.network.ProdutosRequestV2;
import br.com.jalbevo.parceiros.refactor.models.Order;
import br.com.jalbevo.parceiros.refactor.models.OrderItem;
import br.com.jalbevo.parceiros.refactor.models.OrderParcel;
import br.com.jalbevo.parceiros.refactor.models.Product;

/** Orders: the form with its pickers, items and installments; the list's copy and e-mail. */
@RunWith(AppTestRunner.class)
public class OrdersTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        DemoLogin.logIn(context);
        ObjectMapper mapper = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        android.database.sqlite.SQLiteDatabase sql = ApplicationController.getDatabaseOpenHelper().getWritableDatabase();
        new ClientesRequestV2(ApplicationController.getDatabase(), context, sql, null, mapper);
        new ProdutosRequestV2(ApplicationController.getDatabase(), context, sql, false, null, mapper);
        new CondicaoPagamentoRequestV2(ApplicationController.getDatabase(), context, sql, null, mapper);
    }

    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(condition.getAsBoolean());
    }

    /** Opens a picker row's dialog, waits for its list and taps the row at position. */
    static void pick(Activity activity, int viewId, int position) throws InterruptedException {
        activity.findViewById(viewId).performClick();
        ListView list = ((AlertDialog) ShadowAlertDialog.getLatestDialog()).findViewById(android.R.id.list);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > position);
        list.performItemClick(null, position, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** From the item list, opens the product picker and taps the product described so. */
    static void addProduct(AppCompatActivity activity, String description) throws InterruptedException {
        activity.findViewById(R.id.buttonPicker).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListFragment picker = (ListFragment) activity.getSupportFragmentManager().findFragmentByTag("produto_picker");
        waitUntil(() -> picker.getListAdapter() != null && picker.getListAdapter().getCount() > 0);
        for (int i = 0; i < picker.getListAdapter().getCount(); i++) {
            if (description.equals(((Product) picker.getListAdapter().getItem(i)).description)) {
                picker.getListView().performItemClick(null, i, 0);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Product product(String description) {
        return ApplicationController.getDatabase().get().object(Product.class).withQuery(Query.builder()
                .table("products").where("description=?").whereArgs(description).build()).prepare().executeAsBlocking();
    }

    static List<Order> orders() {
        return ApplicationController.getDatabase().get().listOfObjects(Order.class)
                .withQuery(Query.builder().table("orders").orderBy("_id").build()).prepare().executeAsBlocking();
    }

    /** Fills a new order through its form: a client, the keyboard twice, the mouse, "3x sem juros". */
    static OrderDetailActivity newOrder(Intent intent) throws InterruptedException {
        OrderDetailActivity activity = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
        pick(activity, R.id.cliente_pedido, 0);
        activity.findViewById(R.id.produtos_pedido).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        addProduct(activity, "Teclado USB ABNT2");
        addProduct(activity, "Mouse óptico");
        RecyclerView rows = activity.findViewById(R.id.recycler);
        waitUntil(() -> rows.findViewHolderForAdapterPosition(0) != null);
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.inc_quantidade_button).performClick();
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        pick(activity, R.id.condicao_pagamento_pedido, 2); // "3x sem juros" after the "Selecione" row
        activity.findViewById(R.id.buttonSalvar).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void newOrderWithTwoItemsAndAConditionIsSavedWithItsTotalsAndInstallments() throws Exception {
        OrderDetailActivity activity = newOrder(null);

        assertEquals("Pedido salvo com sucesso", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        Order order = ApplicationController.getOrderRepository().queryByIdFull(orders().get(0).id);
        float expected = 2 * product("Teclado USB ABNT2").price + product("Mouse óptico").price;
        assertEquals(expected, order.valueProducts, 0.001);
        assertEquals(expected, order.totalValue, 0.001);
        assertEquals(2, order.orderItems.size());
        assertEquals(3, order.parcels.size());
        for (OrderParcel parcel : order.parcels) {
            assertEquals(Math.round(expected / 3 * 100) / 100f, parcel.valorParcela, 0.001);
        }
    }

    @Test
    public void orderWithoutClientIsRefused() {
        OrderDetailActivity activity = Robolectric.buildActivity(OrderDetailActivity.class).setup().get();
        activity.findViewById(R.id.buttonSalvar).performClick();

        assertEquals("Selecione um cliente", ShadowToast.getTextOfLatestToast());
        assertEquals(0, orders().size());
    }

    /** No screen of the app opens the order list; it is hosted here in a bare activity. */
    @Test
    public void listCopiesAnOrderIntoANewOneAndMailsItsItems() throws Exception {
        newOrder(null);
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, OrdersListFragment.newInstance()).commitNow();
        ListView list = host.findViewById(android.R.id.list);
        waitUntil(() -> list.getChildCount() == 1);

        list.getChildAt(0).findViewById(R.id.copy).performClick();
        Intent copy = shadowOf(host).getNextStartedActivity();
        assertTrue(copy.getBooleanExtra(OrderDetailActivity.EXTRA_MAKE_COPY, false));
        Robolectric.buildActivity(OrderDetailActivity.class, copy).setup().get().findViewById(R.id.buttonSalvar).performClick();
        List<Order> orders = orders();
        assertEquals(2, orders.size());
        Order copied = ApplicationController.getOrderRepository().queryByIdFull(orders.get(1).id);
        assertEquals(orders.get(0).totalValue, copied.totalValue, 0.001);
        assertEquals(2, copied.orderItems.size());
        assertEquals(3, copied.parcels.size());
        assertEquals(2, ApplicationController.getOrderRepository().queryByIdFull(orders.get(0).id).orderItems.size());

        shadowOf(host.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        list.getChildAt(0).findViewById(R.id.mail).performClick();
        waitUntil(() -> shadowOf(host).peekNextStartedActivity() != null);
        Intent mail = shadowOf(host).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        String text = mail.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("Teclado USB ABNT2") && text.contains("Mouse óptico"));
    }
}
