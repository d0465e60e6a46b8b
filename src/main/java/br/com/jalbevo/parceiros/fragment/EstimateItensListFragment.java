/*
 * Shows the items of one estimate in a swipeable RecyclerView and lets the user add products to
 * it. newInstance packs the item list, the blocked flag and the price list's sync id into
 * arguments, and onCreate unpacks them and sorts the list. onCreateView builds the adapter over
 * that same list, and onViewCreated registers an observer that re-runs calculateHeightFunction
 * when the adapter reports changes. Each picker button, unless blocked, resolves every item's
 * product and hands the list to the host activity through OrderItemsListener. Products picked
 * there come back through onProductAdded, which appends to the shared list and notifies the
 * adapter; search text goes to the adapter's filter.
 */
package br.com.jalbevo.parceiros.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.jalbevo.parceiros.ApplicationController;
import br.com.jalbevo.parceiros.R;
import br.com.jalbevo.parceiros.adapter.EstimateItemAdapter;
import br.com.jalbevo.parceiros.db.ProductRepository;
import br.com.jalbevo.parceiros.refactor.models.EstimateItem;
import br.com.jalbevo.parceiros.refactor.models.PriceList;
import br.com.jalbevo.parceiros.refactor.models.Product;

import com.daimajia.swipe.util.Attributes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class EstimateItensListFragment extends Fragment {

    /**
     * Argument keys read back in onCreate. The price list key is written only when the list and
     * its sync id are both non-null.
     */
    public static final String ARG_ORDER_ITEMS = "itens";
    public static final String ARG_ORDER_LISTA = "lista";
    public static final String ARG_ORDER_BLOCKED = "bloqueio";

    private RecyclerView recyclerView;
    private LinearLayout emptyLayout;
    private RelativeLayout stickyLayout;
    /**
     * One list object is sorted in onCreate, shown by the adapter, appended to by onProductAdded
     * and shrunk by the removal observer, so each of them sees the others' changes.
     */
    private ArrayList<EstimateItem> itens;
    private ProductRepository productRepository;
    /**
     * When true, both picker buttons do nothing; the flag is also handed to the adapter.
     */
    private boolean isBlocked;

    private SharedPreferences prefs;

    /**
     * Sync id of the price list, or null when no key was written; forwarded as the selected filter
     * to onProductPickerSelected.
     */
    private Integer listaAtiva;
    /**
     * Pixel sizes used by calculateHeightFunction: defaultHeight is 65dp, taken as the height of
     * one row, defaultHeightSticky is 50dp for the sticky bar, and totalFull is the display
     * height.
     */
    int defaultHeight = 0;
    int defaultHeightSticky = 0;
    int totalFull;

    /**
     * itens must not be null, because onCreate sorts it without a check. A null price list, or one
     * with a null syncId, leaves listaAtiva null in the new fragment.
     */
    public static EstimateItensListFragment newInstance(ArrayList<EstimateItem> itens, PriceList lista, boolean isBlocked) {
        EstimateItensListFragment fragment = new EstimateItensListFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_ORDER_ITEMS, itens);
        args.putBoolean(ARG_ORDER_BLOCKED, isBlocked);
        if (lista != null && lista.syncId != null) {
            args.putInt(ARG_ORDER_LISTA, lista.getSyncId());
        }

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onResume() {
        ActionBar actionBar = ((AppCompatActivity) requireActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("Produto");
        }

        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // The id is stored with putInt. Reading it back as a Serializable yields a boxed Integer,
        // so this test only tells whether the key was written.
        if (args != null && args.getSerializable(ARG_ORDER_LISTA) != null) {
            listaAtiva = args.getInt(ARG_ORDER_LISTA);
        }

        productRepository = ApplicationController.getProductRepository();

        prefs = PreferenceManager.getDefaultSharedPreferences(requireContext());

        if (args != null) {
            isBlocked = args.getBoolean(ARG_ORDER_BLOCKED, false);
            itens = (ArrayList<EstimateItem>) args.getSerializable(ARG_ORDER_ITEMS);

            // Sorts the argument list in place by id, and the adapter is later built on this same
            // list. Items with a null id are placed after all saved items.
            Collections.sort(itens, new Comparator<EstimateItem>() {
                @Override
                public int compare(EstimateItem o1, EstimateItem o2) {
                    if (o1.id == null) {
                        return o2.id == null ? 0 : 1;
                    }

                    if (o2.id == null) {
                        return -1;
                    }

                    return o1.id.compareTo(o2.id);
                }
            });
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.filterable_list_itens, container, false);

        // Converts dp to pixels for this display. For example, at density 2.0, 65dp becomes 130px
        // and 50dp becomes 100px.
        defaultHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 65, getResources().getDisplayMetrics());
        defaultHeightSticky = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler);

        Button buttonPicker = (Button) rootView.findViewById(R.id.buttonPicker);
        buttonPicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isBlocked) {
                    startProdutoPickerFragment();
                }
            }
        });

        stickyLayout = (RelativeLayout) rootView.findViewById(R.id.stickyLayout);
        emptyLayout = (LinearLayout) rootView.findViewById(R.id.emptyLayout);

        Button buttonPicker2 = (Button) rootView.findViewById(R.id.buttonPicker2);
        buttonPicker2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isBlocked) {
                    startProdutoPickerFragment();
                }
            }
        });


        // Needed so that onCreateOptionsMenu is called for this fragment.
        setHasOptionsMenu(true);
        // The adapter shows the sorted argument list directly. Both stock flags come from the
        // default preferences and are true when unset.
        EstimateItemAdapter adapter = new EstimateItemAdapter(
            requireActivity(),
            itens,
            isBlocked,
            prefs.getBoolean("parameter_min_stock", true),
            prefs.getBoolean("parameter_out_of_stock", true)
        );
        // Stable ids let RecyclerView track rows across notifyDataSetChanged. Single mode lets
        // only one row be swiped open at a time.
        adapter.setHasStableIds(true);
        adapter.setMode(Attributes.Mode.Single);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        defaultHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 65, getResources().getDisplayMetrics());
        defaultHeightSticky = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());

        // Height of the display: the window may not be measured yet here (a recreated screen
        // measures 0), and 0 would make calculateHeightFunction always take the full-height branch.
        if (getView() != null) {
            totalFull = getResources().getDisplayMetrics().heightPixels;
        }

        // onChanged fires on notifyDataSetChanged, such as the one sent by onProductAdded.
        // onItemRangeRemoved takes the entry at positionStart out of itens here in the fragment
        // before recomputing the layout.
        RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {

            @Override
            public void onChanged() {
                super.onChanged();

                calculateHeightFunction();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                itens.remove(positionStart);
                super.onItemRangeRemoved(positionStart, itens.size());

                calculateHeightFunction();
            }
        };
        // With an empty list, neither the observer nor calculateHeightFunction runs here.
        // emptyLayout and stickyLayout then keep the visibility they were inflated with.
        if (recyclerView.getAdapter() != null && recyclerView.getAdapter().getItemCount() != 0) {
            recyclerView.getAdapter().registerAdapterDataObserver(observer);
            calculateHeightFunction();
        }
    }

    /**
     * While all rows fit on screen, places the sticky bar just below the last row; otherwise the
     * bar fills the parent from the top. reservedHeight keeps back two rows' height. Example: with
     * defaultHeight 130px and totalFull 1920px, finalHeight is 1660px. Ten items need 1300px, so
     * the bar sits at y 1300 with a height of 100px. Thirteen items need 1690px and take the
     * full-height branch.
     */
    public void calculateHeightFunction() {
        if (recyclerView.getAdapter() != null && recyclerView.getAdapter().getItemCount() != 0) {
            stickyLayout.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            int reservedHeight = defaultHeight * 2;
            int finalHeight = totalFull - reservedHeight;
            if (((recyclerView.getAdapter().getItemCount()) * defaultHeight) <= finalHeight) {
                int y = ((recyclerView.getAdapter().getItemCount()) * defaultHeight);
                stickyLayout.setY(y);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, defaultHeightSticky);
                stickyLayout.setLayoutParams(layoutParams);

            } else {
                stickyLayout.setY(0f);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                stickyLayout.setLayoutParams(layoutParams);
                stickyLayout.setPadding(0, 0, 0, 8);
            }

        } else {
            // With no adapter or no items, only the empty-state layout is shown.
            emptyLayout.setVisibility(View.VISIBLE);
            stickyLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Removes whatever items the menu already holds, so only this fragment's menu is shown.
        menu.clear();
        inflater.inflate(R.menu.item_pedido_list, menu);

        MenuItem searchItem = menu.findItem(R.id.action_search);

        SearchView searchView = (SearchView) searchItem.getActionView();
        searchView.setIconified(false);
        searchView.setIconifiedByDefault(false);
        searchView.setQueryHint("Buscar");
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {

                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                if (recyclerView.getAdapter() != null) {
                    // An empty query recomputes the sticky bar first. Filter.filter then runs
                    // asynchronously and publishes its results to the adapter later.
                    if (newText.isEmpty()) {
                        calculateHeightFunction();
                    }
                    ((Filterable) recyclerView.getAdapter()).getFilter().filter(newText);
                }
                return false;
            }
        });

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Inicia um request para escolher um produto
     * para adicionar no pedido
     */
    private void startProdutoPickerFragment() {

        // Builds one entry per item in list order, so products lines up index by index with itens.
        // The host activity must implement OrderItemsListener, or the cast below throws
        // ClassCastException.
        List<Product> products = new ArrayList<>();

        for (EstimateItem item : itens) {
            //Itens podem nao ter o produto associado
            if (item.product == null){
                // idProduto may hold a local id or a sync id (see onProductAdded), so the sync id
                // is tried first and the local id second. If neither matches, null is added.
                // The cast truncates ids outside the int range.
                Product product = productRepository.queryBySyncId((int) item.idProduto.longValue());

                if (product == null){
                    product = productRepository.queryById(item.idProduto);
                }

                products.add(product);
            } else {
                products.add(item.product);
            }
        }

       ((OrderItemsListener) requireActivity()).onProductPickerSelected(products, listaAtiva);
    }

    /**
     * Creates a new item with quantity 1 and the product's current price. idProduto prefers syncId
     * over the local id, matching the order startProdutoPickerFragment uses to look it up. Adding
     * the same product twice yields two separate items, and p must not be null.
     */
    public void onProductAdded(Product p) {
        EstimateItem ei = new EstimateItem();
        ei.product = p;
        ei.productDescription = p.description;
        ei.unitValue = p.price;

        ei.type = p.isService()? EstimateItem.TYPE_SERVICE : EstimateItem.TYPE_PRODUCT;
        if (p.syncId != null){
            ei.idProduto = p.syncId.longValue();
        } else {
            ei.idProduto = p.id;
        }

        ei.soldQuantity = 1;
        itens.add(ei);
        if (recyclerView.getAdapter() != null){
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Implemented by the host activity. It receives the current products and the price list sync
     * id, which may be null.
     */
    public interface OrderItemsListener {
        void onProductPickerSelected(List<Product> products, Integer selectedFilter);
    }
}
