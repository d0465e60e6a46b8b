/*
 * Shows a searchable list of products, services or both that the host activity picks from, leaving
 * out items already picked. newInstance stores the picked list, a filter mode and an optional
 * price-list code in the arguments. onActivityCreated reads them, turns the mode into a type
 * string and subscribes to the repository query. Each emission has the picked items removed and
 * reaches updateAdapter on the main thread, which also reapplies any search text. A tap is handed
 * to the host's OnProductPickedListener, the add menu item opens ProductDetailActivity, and
 * onDestroy disposes the subscription.
 */
package br.com.jalbevo.parceiros.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.ListFragment;

import br.com.jalbevo.parceiros.ApplicationController;
import br.com.jalbevo.parceiros.ProductDetailActivity;
import br.com.jalbevo.parceiros.R;
import br.com.jalbevo.parceiros.adapter.ProductPickerAdapter;
import br.com.jalbevo.parceiros.db.ProductRepository;
import br.com.jalbevo.parceiros.refactor.models.Product;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class ProductPickerFragment extends ListFragment {

    public static final String ARG_PRICE_LIST = "lista";
    public static final String ARG_FILTER = "filter";
    private static final String ARG_PRODUCTS = "produtos";

    public static final int FILTER_PRODUCTS = 0;
    public static final int FILTER_SERVICES = 1;
    public static final int FILTER_BOTH = 2;

    private static final int REQUEST_PRODUCT_FORM = 600;

    private List<Product> pickedProducts;
    private Disposable subscription;
    private SearchView searchView;
    private String type;

    /**
     * The products list is cast to ArrayList for the Bundle, so it must be an ArrayList or null,
     * or the cast throws ClassCastException. When codLista is null no ARG_PRICE_LIST key is
     * written, so the later get returns null and the query gets a null price list.
     */
    public static ProductPickerFragment newInstance(List<Product> products, int filter, Integer codLista){

        ProductPickerFragment fragment = new ProductPickerFragment();
        Bundle args = new Bundle();
        if (codLista != null)
            args.putInt(ARG_PRICE_LIST, codLista);
        args.putSerializable(ARG_PRODUCTS, (ArrayList) products);
        args.putInt(ARG_FILTER, filter);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        ProductRepository productRepository = ApplicationController.getProductRepository();

        // Used when there are no arguments, so a bare fragment lists products only.
        int filter = FILTER_PRODUCTS;
        if (getArguments() != null) {
            pickedProducts = (List<Product>) getArguments().getSerializable(ARG_PRODUCTS);
            getArguments().getSerializable("productsOrServices");
            filter = getArguments().getInt(ARG_FILTER);
        }

        // no filter - both products and services
        type = (filter == FILTER_BOTH ? null
                : filter == FILTER_SERVICES ? ProductsListFragment.TYPE_SERVICE : ProductsListFragment.TYPE_PRODUCT);

        // Drops an earlier subscription so that a repeated call never leaves two streams updating
        // the same adapter.
        if (subscription != null && !subscription.isDisposed())
            subscription.dispose();

        subscription = productRepository.queryAllProductsNotDeleted(type, (Integer)getArguments().get(ARG_PRICE_LIST))
                .map(productList -> {

                    // hide products that were already picked
                    List<Product> filteredList = new ArrayList<>(productList);
                    // Works on a copy, so the emitted list is not changed. removeAll compares with
                    // Product.equals, so a row is hidden when it equals any picked product.
                    filteredList.removeAll(pickedProducts);

                    return filteredList;

                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::updateAdapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.filterable_list_pickers_no_filter, container, false);
        setHasOptionsMenu(true);

        ImageView icon = v.findViewById(R.id.icon);
        icon.setImageResource(R.drawable.empty_product_icon);

        TextView emptyText = v.findViewById(R.id.empty_text);
        emptyText.setText(R.string.msg_empty_produtos);

        return v;
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);

        // host activity needs to implement OnProductPickedListener
        ((OnProductPickedListener) requireActivity()).onProductPicked((Product) getListAdapter().getItem(position));

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Removes items that other menu contributors added before this fragment's menu is
        // inflated, so only the picker's menu shows.
        menu.clear();
        inflater.inflate(R.menu.produtos_list, menu);
        searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setIconified(false);
        searchView.setIconifiedByDefault(false);
        searchView.setQueryHint("Buscar");
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextChange(String query) {
                // The adapter is null until the first emission. Text typed before then is still
                // applied, because updateAdapter reads the SearchView query.
                if (getListAdapter() != null) {
                    Filter f = ((Filterable) getListAdapter()).getFilter();
                    f.filter(query);
                }
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String arg0) {
                return false;
            }
        });
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (subscription != null && !subscription.isDisposed())
            subscription.dispose();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.action_add_produto) {

            Intent intent = new Intent(getActivity(), ProductDetailActivity.class);
            // Opens an empty product form, with no produto_id extra.
            startActivityForResult(intent, REQUEST_PRODUCT_FORM);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * The first emission builds the adapter. Its flag is true only for TYPE_PRODUCT, so it is
     * false for services and for mode both (type null; the constant is the receiver, so a null
     * type does not throw). Later emissions call refreshData on the same adapter.
     */
    private void updateAdapter(List<Product> products){

        ProductPickerAdapter adapter;

        if (getListAdapter() == null){

            adapter = new ProductPickerAdapter(requireActivity(), products, ProductsListFragment.TYPE_PRODUCT.equals(type));
            setListAdapter(adapter);
        }
        else {

            adapter = (ProductPickerAdapter) getListAdapter();
            adapter.refreshData(products);
        }

        // A non-empty query is run again over the new data so the list stays narrowed. For
        // example, with "ca" typed, fresh rows are filtered by "ca" rather than shown whole;
        // otherwise the adapter is just notified.
        if (searchView != null && searchView.getQuery() != null && !searchView.getQuery().toString().isEmpty())
            adapter.getFilter().filter(searchView.getQuery().toString());
        else
            adapter.notifyDataSetChanged();
    }

    /**
     * Callback the host activity must implement to receive the chosen product.
     */
    public interface OnProductPickedListener{
        void onProductPicked(Product product);
    }
}
