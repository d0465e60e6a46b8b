/*
 * Hosts the order form for creating, editing or copying an order, and routes picker results back
 * into the form fragments. onCreate loads the order named by the intent, or builds an empty one,
 * and places OrderFormFragment in the container under the tag "pedido". When the form reports
 * completion, the order is saved here and the activity finishes with RESULT_OK. Product picking
 * swaps the container to ProductPickerFragment on the back stack; a pick pops back and hands the
 * product to the fragment tagged "itens_pedido". Price list and payment condition picks are
 * forwarded to the "pedido" fragment.
 */
package br.com.jalbevo.parceiros;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import br.com.jalbevo.parceiros.db.OrderRepository;
import br.com.jalbevo.parceiros.formview.PaymentConditionPickerFormView;
import br.com.jalbevo.parceiros.formview.PriceListPickerFormView;
import br.com.jalbevo.parceiros.fragment.OrderFormFragment;
import br.com.jalbevo.parceiros.fragment.OrderItensListFragment;
import br.com.jalbevo.parceiros.fragment.ProductPickerFragment;
import br.com.jalbevo.parceiros.refactor.models.CondicaoPagamento;
import br.com.jalbevo.parceiros.refactor.models.Order;
import br.com.jalbevo.parceiros.refactor.models.OrderItem;
import br.com.jalbevo.parceiros.refactor.models.OrderParcel;
import br.com.jalbevo.parceiros.refactor.models.PriceList;
import br.com.jalbevo.parceiros.refactor.models.Product;
import br.com.jalbevo.parceiros.util.DateUtils;
import br.com.jalbevo.parceiros.util.UserUtils;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

public class OrderDetailActivity extends AppCompatActivity implements OrderFormFragment.OnOrderFormCompleteListener,
                                                                      PaymentConditionPickerFormView.OnConditionPickedListener,
                                                                      PriceListPickerFormView.OnPriceListPickedListener,
                                                                      ProductPickerFragment.OnProductPickedListener, OrderItensListFragment.OrderItemsListener {

  /**
   * Boolean extra, read only when EXTRA_ORDER_ID is also present; true turns the loaded order into
   * an unsaved copy before the form sees it.
   */
  public static final String EXTRA_MAKE_COPY = "make_copy";
  /**
   * Long extra with the stored order id; its presence alone selects edit mode over a new, empty
   * order.
   */
  public static final String EXTRA_ORDER_ID = "pedido_id";

  private OrderRepository orderRepository;

  @Override
  public void onCreate(Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_pedido_detail);

    if (getSupportActionBar() != null) {
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    orderRepository = ApplicationController.getOrderRepository();

    Intent startingIntent = getIntent();
    Order editingOrder;

    if (startingIntent != null && startingIntent.hasExtra(EXTRA_ORDER_ID)) {
      editingOrder = orderRepository.queryByIdFull(startingIntent.getLongExtra(EXTRA_ORDER_ID, 0));
      boolean should_copy = startingIntent.getBooleanExtra(EXTRA_MAKE_COPY, false);

      if (should_copy) {
        editingOrder = copyOrder(editingOrder);
      }
    } else {
      // A new order gets empty item and parcel lists, so the form starts with lists to add to
      // rather than null.
      editingOrder = new Order();
      editingOrder.orderItems = new ArrayList<>();
      editingOrder.parcels = new ArrayList<>();
    }

    // Only on first creation: after recreation the FragmentManager restores the fragment itself,
    // and replacing it again would throw away its edited state.
    if (savedInstanceState == null) {
      getSupportFragmentManager()
          .beginTransaction()
          .replace(R.id.container, OrderFormFragment.newInstance(editingOrder), "pedido")
          .commitAllowingStateLoss();
    }
  }

  /**
   * Mutates the loaded order in place and returns the same instance. It clears the order's ids,
   * sync id and creation stamp, zeroes the three counters, then clears the id and owning-order id
   * on every item and parcel. The copy keeps its content but carries no stored identifiers.
   */
  private Order copyOrder(Order order) {
    order.date = DateUtils.toTimestamp(GregorianCalendar.getInstance());
    order.id = null;
    order.id_pedido = null;
    order.syncId = 0;
    order.date = null;
    order.createdAt = "";
    order.estoque_pedido = 0;
    order.contas_pedido = 0;
    order.comissao_pedido = 0;

    for (OrderItem item : order.orderItems) {
      item.id = null;
      item.orderId = null;
    }

    for (OrderParcel parcel: order.parcels) {
      parcel.id = null;
      parcel.orderId = null;
    }
    return order;
  }

  @Override
  public void onOrderFormComplete(Order order) {
    // The save runs before any dialog, so the order is stored even while the review dialog stays
    // open.
    orderRepository.save(order);
    Toast.makeText(this, "Pedido salvo com sucesso", Toast.LENGTH_SHORT).show();

    Context context = getApplicationContext();
    SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
    boolean shouldRated = sharedPref.getBoolean("pref_should_review", false);

    // With this preference on (default false), RESULT_OK and finish come only from the dialog's
    // cancel listener; with it off, the activity closes right away.
    if (shouldRated) {
        AlertDialog reviewDialog = UserUtils.GenerateDialogView(this);

        reviewDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
          @Override
          public void onCancel(DialogInterface dialog) {
            setResult(Activity.RESULT_OK);
            finish();
          }
        });

        reviewDialog.show();
    } else {
      setResult(Activity.RESULT_OK);
      finish();
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        // An empty back stack means the form itself is showing, so Up closes the activity;
        // otherwise Up leaves the product picker and returns to the form.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
          finish();
        } else {
          getSupportFragmentManager().popBackStack();
        }
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }
  }

  @Override
  public void onProductPicked(Product pickedProduct) {
    FragmentManager fragmentManager = getSupportFragmentManager();
    // Leaves the picker that onProductPickerSelected pushed, before the item list receives the
    // product.
    fragmentManager.popBackStack();
    OrderItensListFragment fragment = (OrderItensListFragment)
        fragmentManager.findFragmentByTag("itens_pedido");
    fragment.onProductAdded(pickedProduct);
  }

  @Override
  public void onProductPickerSelected(List<Product> productList,
      Integer selectedProductId) {
    // FILTER_PRODUCTS opens the product picker and passes the current selection along.
    ProductPickerFragment fragment =
        ProductPickerFragment.newInstance(productList,
            ProductPickerFragment.FILTER_PRODUCTS, selectedProductId);
    // addToBackStack lets Up, Back and onProductPicked return to the form by popping this
    // transaction.
    getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment,
        "produto_picker").addToBackStack(null).commitAllowingStateLoss();
  }

  @Override
  public void onPriceListPicked(PriceList pickedPriceList) {
    // Looks the form up by the same tag onCreate added it under.
    OrderFormFragment fragment = (OrderFormFragment)
        getSupportFragmentManager().findFragmentByTag("pedido");
    fragment.onPriceListAdded(pickedPriceList);
  }

  @Override
  public void onPaymentConditionPicked(CondicaoPagamento pickedPaymentCondition) {
    OrderFormFragment fragment = (OrderFormFragment)
        getSupportFragmentManager().findFragmentByTag("pedido");
    fragment.onPaymentConditionAdded(pickedPaymentCondition);
  }
}
