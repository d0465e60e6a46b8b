/*
 * Lists products or services of one type, chosen by the ARG_TYPE argument, using a swipeable
 * ProductAdapter. onViewCreated subscribes to the repository query for that type, and onResume
 * subscribes again, each time disposing the previous subscription. Emissions arrive on the main
 * thread, turn off the activity's progress indicator and go to updateAdapter. Tapping a row opens
 * ProductDetailActivity for its id, and doFilter lets a parent such as ProductsFragment apply
 * search text. The context menu is registered while the fragment is resumed.
 */
package br.com.jalbevo.parceiros.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.ListFragment;

import br.com.jalbevo.parceiros.ApplicationController;
import br.com.jalbevo.parceiros.ProductDetailActivity;
import br.com.jalbevo.parceiros.R;
import br.com.jalbevo.parceiros.adapter.ProductAdapter;
import br.com.jalbevo.parceiros.db.ProductRepository;
import br.com.jalbevo.parceiros.refactor.models.Product;

import com.daimajia.swipe.util.Attributes;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class ProductsListFragment extends ListFragment {

    private static final int REQUEST_PRODUCT_FORM = 600;
	
	public static final String ARG_TYPE = "type";
	public static final String TYPE_PRODUCT = "Produto";
	public static final String TYPE_SERVICE = "Servico";

    private Disposable subscription;
    private ProductRepository productRepository;
	private String type;

    public static Fragment newInstance(String type){
        ProductsListFragment fragment = new ProductsListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TYPE, type);
        fragment.setArguments(args);

        return fragment;
    }

    public ProductsListFragment() {}

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

		if (getArguments() != null) {

            // A missing key falls back to TYPE_PRODUCT.
            type = getArguments().getString(ARG_TYPE, TYPE_PRODUCT);
		}
    }

	private void updateAdapter(List<Product> items){

		ProductAdapter mAdapter;

		if (getListAdapter() == null){
			// The flag is true only for products. Single mode in the swipe library lets one row be
			// swiped open at a time.
			mAdapter = new ProductAdapter(requireActivity(), items, type.equals(TYPE_PRODUCT));
			mAdapter.setMode(Attributes.Mode.Single);
			setListAdapter(mAdapter);
		}
		else{
			mAdapter = (ProductAdapter) getListAdapter();
			mAdapter.refreshData(items);
		}

		// Notifies after both creation and refreshData, so the list redraws on every emission.
		mAdapter.notifyDataSetChanged();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.filterable_list_products, container, false);

        productRepository = ApplicationController.getProductRepository();

        // Turns the progress indicator on here. The first emission of the query turns it off.
        if (getActivity() != null)
            getActivity().setProgressBarIndeterminateVisibility(true);

        ImageView iconImageView = v.findViewById(R.id.icon);
        iconImageView.setImageResource(type.equals(TYPE_PRODUCT) ? R.drawable.background_picker_product_big
                : R.drawable.services_icon_tools);

        TextView emptyText = v.findViewById(R.id.empty_text);
        emptyText.setText(type.equals(TYPE_PRODUCT) ? R.string.msg_empty_produtos : R.string.msg_empty_servicos);

        hideKeyboard();
		return v;
	}

    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        // Normalizes the type: TYPE_PRODUCT stays as it is and any other value, for example
        // "Servico", becomes TYPE_SERVICE.
        String type = this.type.equals(ProductsListFragment.TYPE_PRODUCT) ? TYPE_PRODUCT : TYPE_SERVICE;

        if (subscription != null && !subscription.isDisposed())
            subscription.dispose();
        // Passes null as the price list, unlike the picker, which can restrict the query to one
        // list.
        subscription = productRepository.queryAllProductsNotDeleted(type, null)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(products -> {

                    if (getActivity() != null)
                        getActivity().setProgressBarIndeterminateVisibility(false);
                    // Hands the adapter its own copy of the emitted list.
                    updateAdapter(new ArrayList<>(products));
                });
    }

	@Override
	public void onResume() {
		super.onResume();

		// Paired with unregisterForContextMenu in onPause.
		registerForContextMenu(getListView());

        final String type = this.type.equals(ProductsListFragment.TYPE_PRODUCT) ? TYPE_PRODUCT : TYPE_SERVICE;
        if (subscription != null && !subscription.isDisposed())
            subscription.dispose();
        // Replaces the subscription from onViewCreated. On first display both lifecycle calls run,
        // and the second disposes the first.
        subscription = productRepository.queryAllProductsNotDeleted(type, null)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(products -> {

                                        if (getActivity() != null)
                                        getActivity().setProgressBarIndeterminateVisibility(false);
                                        updateAdapter(new ArrayList<>(products));
                                });

        hideKeyboard();
	}

    private void hideKeyboard() {

        // Returns early when there is no activity or no focused view with a window token, because
        // hideSoftInputFromWindow needs that token.
        if (getActivity() == null || (getActivity().getCurrentFocus() == null ||
                getActivity().getCurrentFocus().getWindowToken() == null))
            return;

        if (getActivity() != null) {
            InputMethodManager inputManager = (InputMethodManager) getActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputManager != null) {
                inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus()
                                .getWindowToken(),
                        0);
            }
        }

    }
	
	@Override
	public void onPause() {
		unregisterForContextMenu(getListView());
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

        if (subscription != null && !subscription.isDisposed())
            subscription.dispose();
	}
	
	@Override
	public void onListItemClick(@NonNull ListView l, @NonNull View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		
		Intent intent = new Intent(getActivity(), ProductDetailActivity.class);
		// id is the row id from the adapter, sent as a long under produto_id so the detail screen
		// opens that item.
		intent.putExtra("produto_id", id);
		startActivityForResult(intent, REQUEST_PRODUCT_FORM);
	}
	
	/**
	 * Does nothing before the first emission has created the adapter. A query passed then is not
	 * kept, and later emissions show the unfiltered list.
	 */
	public void doFilter(String query){
		
		if (getListAdapter() != null) {
			
			Filter f = ((Filterable) getListAdapter()).getFilter();
			f.filter(query);
		}
		
	}
}
