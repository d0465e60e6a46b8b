/*
 * Hosts the service order form for creating, editing or copying a service order, reusing the order
 * detail layout, and routes picker results back into the form fragments. onCreate loads the
 * service order named by the intent, or builds an empty one, then places ServiceOrderFormFragment
 * in the container under the tag "ordem_servico". When the form completes, the service order is
 * saved and the activity finishes with RESULT_OK. The product picker replaces the form on the back
 * stack in one of three filter modes, and a pick pops back and hands the product to the fragment
 * tagged "itens_pedido". Fragment lookups skip the call when no fragment carries the tag.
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

import br.com.jalbevo.parceiros.db.ServiceOrderRepository;
import br.com.jalbevo.parceiros.formview.PaymentConditionPickerFormView;
import br.com.jalbevo.parceiros.formview.PriceListPickerFormView;
import br.com.jalbevo.parceiros.fragment.ProductPickerFragment;
import br.com.jalbevo.parceiros.fragment.ServiceOrderFormFragment;
import br.com.jalbevo.parceiros.fragment.ServiceOrderItensListFragment;
import br.com.jalbevo.parceiros.refactor.models.CondicaoPagamento;
import br.com.jalbevo.parceiros.refactor.models.PriceList;
import br.com.jalbevo.parceiros.refactor.models.Product;
import br.com.jalbevo.parceiros.refactor.models.ServiceOrder;
import br.com.jalbevo.parceiros.refactor.models.ServiceOrderItem;
import br.com.jalbevo.parceiros.refactor.models.ServiceOrderParcel;
import br.com.jalbevo.parceiros.util.DateUtils;
import br.com.jalbevo.parceiros.util.UserUtils;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

public class ServiceOrderDetailActivity extends AppCompatActivity implements ServiceOrderFormFragment.OnServiceOrderFormCompleteListener,
																			 PaymentConditionPickerFormView.OnConditionPickedListener,
																			 PriceListPickerFormView.OnPriceListPickedListener,
																			 ProductPickerFragment.OnProductPickedListener, ServiceOrderItensListFragment.ServiceOrderItemsListener {

	/**
	 * Boolean extra, read only alongside EXTRA_SERVICE_ORDER_ID; true turns the loaded service
	 * order into an unsaved copy.
	 */
	public static final String EXTRA_MAKE_COPY = "make_copy";
	/**
	 * Long extra with the stored service order id; its presence alone selects edit mode over a
	 * new, empty service order.
	 */
	public static final String EXTRA_SERVICE_ORDER_ID = "ordem_servico_id";

	private ServiceOrderRepository serviceOrderRepository;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_pedido_detail);

		if(getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}

		serviceOrderRepository = ApplicationController.getServiceOrderRepository();

		Intent startingIntent = getIntent();
		ServiceOrder editingServiceOrder;

		if (startingIntent != null && startingIntent.hasExtra(EXTRA_SERVICE_ORDER_ID)) {
			editingServiceOrder = serviceOrderRepository.queryByIdFull(startingIntent.getLongExtra(EXTRA_SERVICE_ORDER_ID, 0));
			boolean shouldCopy = startingIntent.getBooleanExtra(EXTRA_MAKE_COPY, false);
			if (shouldCopy) {
				editingServiceOrder = copyServiceOrder(editingServiceOrder);
				editingServiceOrder.id = null;
				editingServiceOrder.serviceOrderId = null;
			}
		} else {
			// A new service order gets empty item and parcel lists, so the form starts with lists
			// to add to rather than null.
			editingServiceOrder = new ServiceOrder();
			editingServiceOrder.orderItems = new ArrayList<>();
			editingServiceOrder.parcels = new ArrayList<>();
		}

		// Only on first creation: after recreation the FragmentManager restores the fragment, and
		// replacing it again would discard its edited state.
		if (savedInstanceState == null) {
			getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.container, ServiceOrderFormFragment.newInstance(editingServiceOrder), "ordem_servico")
				.commitAllowingStateLoss();
		}
	}

	/**
	 * Mutates the loaded service order in place and returns the same instance. It clears the ids,
	 * sync id and creation stamp, zeroes the three counters, and clears the id and owning-order id
	 * on every item and parcel, so the copy keeps its content without stored identifiers.
	 */
	private ServiceOrder copyServiceOrder(ServiceOrder order) {
		order.dateOrder = DateUtils.toTimestamp(GregorianCalendar.getInstance());
		order.id = null;
		order.serviceOrderId = null;
		order.syncId = null;
		order.dateOrder = null;
		order.createdAt = "";
		order.estoque_pedido = 0;
		order.contas_pedido = 0;
		order.comissao_pedido = 0;

		for (ServiceOrderItem item: order.orderItems) {
			item.id = null;
			item.orderId = null;
		}

		for (ServiceOrderParcel parcel: order.parcels) {
			parcel.id = null;
			parcel.orderId = null;
		}

		return order;
	}

	@Override
	public void onServiceOrderFormComplete(ServiceOrder order) {

		// The save runs before any dialog, so the service order is stored even while the review
		// dialog stays open.
		serviceOrderRepository.save(order);
		Toast.makeText(this, "Ordem de serviço salva com sucesso", Toast.LENGTH_SHORT).show();

		Context context = getApplicationContext();
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
		boolean shouldRated = sharedPref.getBoolean("pref_should_review", false);

		// With this preference on (default false), RESULT_OK and finish come only from the
		// dialog's cancel listener; with it off, the activity closes right away.
		if (shouldRated) {
			AlertDialog dialogBuilder = UserUtils.GenerateDialogView(this);
			dialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					setResult(Activity.RESULT_OK);
					finish();
				}
			});
			dialogBuilder.show();
		} else {
			setResult(Activity.RESULT_OK);
			finish();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
			case android.R.id.home:
				// An empty back stack means the form is showing, so Up closes the activity;
				// otherwise Up leaves the product picker for the form.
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
		// Leaves the picker pushed by onProductPickerSelected before the item list receives the
		// product.
		fragmentManager.popBackStack();
		ServiceOrderItensListFragment fragment = (ServiceOrderItensListFragment)
			fragmentManager.findFragmentByTag("itens_pedido");
		// Null when no fragment carries the tag, and then the picked product is dropped.
		if (fragment != null) {
			fragment.onProductAdded(pickedProduct);
		}
	}

	@Override
	public void onProductPickerSelected(List<Product> productList, String productOption, Integer selectedProductId) {

		ProductPickerFragment fragment = null;

		// picker mode: 0 = products, 1 = services, 2 = any other option
		switch(productOption) {
			// Matched on the exact strings "produto" and "servico"; any other value opens the
			// combined list, and a null option makes the switch throw. Only the product mode
			// passes selectedProductId on; services and the combined list get no selection.
			case "produto":
				fragment = ProductPickerFragment.newInstance(productList,
																											ProductPickerFragment.FILTER_PRODUCTS, selectedProductId);
				break;
			case "servico":
				fragment = ProductPickerFragment.newInstance(productList,
																											ProductPickerFragment.FILTER_SERVICES, null);
				break;
			default:
				fragment = ProductPickerFragment.newInstance(productList,
																											ProductPickerFragment.FILTER_BOTH, null);
				break;
		}

		// addToBackStack lets Up, Back and onProductPicked return to the form by popping.
		getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment,
																													 "produto_picker")
															 .addToBackStack(null).commitAllowingStateLoss();
	}

	@Override
	public void onPriceListPicked(PriceList pickedPriceList) {

		// Looks the form up by the tag onCreate used, and skips the forward if it is absent.
		ServiceOrderFormFragment fragment = (ServiceOrderFormFragment)
			getSupportFragmentManager().findFragmentByTag("ordem_servico");
		if (fragment != null) {
			fragment.onPriceListAdded(pickedPriceList);
		}
	}

	@Override
	public void onPaymentConditionPicked(CondicaoPagamento pickedPaymentCondition) {

		ServiceOrderFormFragment fragment = (ServiceOrderFormFragment)
			getSupportFragmentManager().findFragmentByTag("ordem_servico");
		if (fragment != null) {
			fragment.onPaymentConditionAdded(pickedPaymentCondition);
		}
	}

}
