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

import br.com.jalbevo.parceiros.db.EstimateRepository;
import br.com.jalbevo.parceiros.formview.PaymentConditionPickerFormView;
import br.com.jalbevo.parceiros.formview.PriceListPickerFormView;
import br.com.jalbevo.parceiros.fragment.EstimateFormFragment;
import br.com.jalbevo.parceiros.fragment.EstimateItensListFragment;
import br.com.jalbevo.parceiros.fragment.ProductPickerFragment;
import br.com.jalbevo.parceiros.refactor.models.CondicaoPagamento;
import br.com.jalbevo.parceiros.refactor.models.Estimate;
import br.com.jalbevo.parceiros.refactor.models.EstimateItem;
import br.com.jalbevo.parceiros.refactor.models.EstimateParcel;
import br.com.jalbevo.parceiros.refactor.models.PriceList;
import br.com.jalbevo.parceiros.refactor.models.Product;
import br.com.jalbevo.parceiros.util.UserUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosts the estimate form and its pickers in one container and routes each picker result back to
 * the fragment registered under the matching tag.
 */
public class EstimateDetailActivity extends AppCompatActivity implements EstimateFormFragment.OnEstimateFormCompleteListener,
                                                                         PaymentConditionPickerFormView.OnConditionPickedListener,
                                                                         PriceListPickerFormView.OnPriceListPickedListener,
                                                                         ProductPickerFragment.OnProductPickedListener, EstimateItensListFragment.OrderItemsListener {

  public static final String EXTRA_MAKE_COPY = "make_copy";
  public static final String EXTRA_ESTIMATE_ID = "pedido_id";

  private EstimateRepository estimateRepository;

  @Override
  public void onCreate(Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);

    // Same layout as the order screen: form, item list and pickers replace each other in
    // R.id.container.
    setContentView(R.layout.activity_pedido_detail);

    if (getSupportActionBar() != null) {
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    estimateRepository = ApplicationController.getEstimateRepository();

    Intent startingIntent = getIntent();
    Estimate editingEstimate;

    // An id loads the stored estimate with its items and parcels; without one, a blank estimate
    // gets empty lists so the form can add to them.
    if (startingIntent != null && startingIntent.hasExtra(EXTRA_ESTIMATE_ID)) {
      editingEstimate = estimateRepository.queryByIdFull(startingIntent.getLongExtra(EXTRA_ESTIMATE_ID, 0));
      if (startingIntent.getBooleanExtra(EXTRA_MAKE_COPY, false)) {
        editingEstimate = copyEstimate(editingEstimate);
      }
    } else {
      editingEstimate = new Estimate();
      editingEstimate.estimateItems = new ArrayList<>();
      editingEstimate.parcels = new ArrayList<>();
    }

    // On recreation the fragment manager restores the form fragment itself.
    if (savedInstanceState == null) {
      getSupportFragmentManager()
          .beginTransaction()
          .replace(R.id.container, EstimateFormFragment.newInstance(editingEstimate), "orcamento")
          .commitAllowingStateLoss();
    }
  }

  /**
   * Clears ids, sync id, dates and counters so that saving the result stores a new estimate rather
   * than updating the loaded one; the form fills the empty dates on save. The object is changed in
   * place and returned.
   */
  private Estimate copyEstimate(Estimate estimate) {
    estimate.id = null;
    estimate.syncId = null;
    estimate.id_orcamento = null;
    estimate.date = null;
    estimate.createdAt = "";
    estimate.estoque_pedido = 0;
    estimate.contas_pedido = 0;
    estimate.comissao_pedido = 0;

    // Items and parcels lose id and orderId so they are no longer linked to the source estimate.
    for (EstimateItem item : estimate.estimateItems) {
      item.id = null;
      item.orderId = null;
    }

    for (EstimateParcel parcel : estimate.parcels) {
      parcel.id = null;
      parcel.orderId = null;
    }
    return estimate;
  }

  @Override
  public void onEstimateFormComplete(Estimate estimate) {
    // Saved before any dialog, so it is stored whatever the user then does with the rating prompt.
    estimateRepository.save(estimate);
    Toast.makeText(this, "Orçamento salvo com sucesso", Toast.LENGTH_SHORT).show();

    Context context = getApplicationContext();
    SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
    boolean shouldRated = sharedPref.getBoolean("pref_should_review", false);

    // With the review flag set, the activity returns RESULT_OK and closes when the dialog is
    // cancelled. Otherwise it does both right away.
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
        // Up first leaves an open item list or picker by popping the back stack, and closes the
        // activity only when the stack is empty.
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
    // popBackStack is asynchronous, so the item list is still found under its tag below.
    fragmentManager.popBackStack();
    EstimateItensListFragment fragment = (EstimateItensListFragment)
        fragmentManager.findFragmentByTag("itens_pedido");
    if (fragment != null) {
      fragment.onProductAdded(pickedProduct);
    }
  }

  @Override
  public void onProductPickerSelected(List<Product> productList, Integer selectedProductId) {
    // FILTER_PRODUCTS opens the product picker and passes the active price list along.
    ProductPickerFragment fragment =
        ProductPickerFragment.newInstance(productList, ProductPickerFragment.FILTER_PRODUCTS, selectedProductId);
    // Added to the back stack so Up or back returns to the item list.
    getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment,
        "produto_picker").addToBackStack(null).commitAllowingStateLoss();
  }

  @Override
  public void onPriceListPicked(PriceList pickedPriceList) {
    EstimateFormFragment fragment = (EstimateFormFragment)
        getSupportFragmentManager().findFragmentByTag("orcamento");
    if (fragment != null) {
      fragment.onPriceListAdded(pickedPriceList);
    }
  }

  @Override
  public void onPaymentConditionPicked(CondicaoPagamento pickedPaymentCondition) {
    EstimateFormFragment fragment = (EstimateFormFragment)
        getSupportFragmentManager().findFragmentByTag("orcamento");
    if (fragment != null) {
      fragment.onPaymentConditionAdded(pickedPaymentCondition);
    }
  }
}
