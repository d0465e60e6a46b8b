/*
 * Shows ProductFormFragment either for an existing product named by the intent or for a new
 * product with default fields, and saves the result when the form reports completion.
 * UserUtils.isMainProductEditActive gates the save. Without that permission the form stays open
 * and a long toast explains the refusal.
 */
package br.com.jalbevo.parceiros;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import br.com.jalbevo.parceiros.db.ProductRepository;
import br.com.jalbevo.parceiros.fragment.ProductFormFragment;
import br.com.jalbevo.parceiros.refactor.models.Product;
import br.com.jalbevo.parceiros.util.UserUtils;

public class ProductDetailActivity extends AppCompatActivity
    implements ProductFormFragment.OnProductFormCompleteListener {

  public static final String EXTRA_PRODUCT_ID = "produto_id";

  private ProductRepository productRepository;
  /**
   * Last refusal toast, kept so a repeated submit can cancel it instead of queuing another behind
   * it.
   */
  private Toast customtoast;

  @Override
  protected void onCreate(Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_produto_detail);
    productRepository = ApplicationController.getProductRepository();

    if (getSupportActionBar() != null) {
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    Intent startingIntent = getIntent();
    Product editingProduct;

    if (startingIntent != null && startingIntent.hasExtra(EXTRA_PRODUCT_ID)) {

      Long productId = startingIntent.getLongExtra(EXTRA_PRODUCT_ID, 0);
      editingProduct = productRepository.queryById(productId);
    } else {
      // New products start active, not variant and without a parent, with maximum and stock as
      // zero written with six decimals.
      editingProduct = new Product();
      editingProduct.status_produto = "Ativo";
      editingProduct.produto_variado = 0;
      editingProduct.id_produto_parent = 0;
      editingProduct.maximo_produto = "0.000000";
      editingProduct.estoque_produto = "0.000000";
    }

    // Added only on first creation; on recreation the FragmentManager restores the form with its
    // state.
    if (savedInstanceState == null) {
      getSupportFragmentManager()
          .beginTransaction()
          .replace(R.id.container, ProductFormFragment.newInstance(editingProduct), "produto")
          .commitAllowingStateLoss();
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        // No fragment back stack is used here, so Up closes the activity directly.
        finish();
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }
  }

  @Override
  public void onProductFormComplete(Product product) {
    // The product is saved and RESULT_OK returned only with edit permission; otherwise nothing is
    // saved and the activity stays open.
    if (UserUtils.isMainProductEditActive(getBaseContext())) {
      productRepository.save(product);
      Toast.makeText(this, "Produto salvo com sucesso", Toast.LENGTH_SHORT).show();
      setResult(Activity.RESULT_OK);
      finish();
    } else {
      if (customtoast != null) {
        customtoast.cancel();
      }
      customtoast = Toast.makeText(getBaseContext(), "Você não tem permissão para alterar produtos" +
                                                     " entre em contato com o seu administrador.", Toast.LENGTH_LONG);
      customtoast.show();
    }
  }
}
