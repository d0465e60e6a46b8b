/*
 * Shows the order's items in a RecyclerView backed by OrderItemAdapter, with search filtering, a
 * product picker and a sticky layout placed just below the rows. The items arrive as a
 * Serializable ArrayList in the arguments and are sorted by id in onCreate. The same list
 * reference goes to the adapter, and onProductAdded appends to it. The host activity must
 * implement OrderItemsListener, because the picker buttons cast requireActivity() to it. Layout
 * placement uses totalFull, which CheckScreenSize returns during onViewCreated, together with the
 * 65dp row height.
 */
package br.com.jalbevo.parceiros.fragment;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.jalbevo.parceiros.ApplicationController;
import br.com.jalbevo.parceiros.R;
import br.com.jalbevo.parceiros.adapter.OrderItemAdapter;
import br.com.jalbevo.parceiros.db.ProductRepository;
import br.com.jalbevo.parceiros.refactor.models.OrderItem;
import br.com.jalbevo.parceiros.refactor.models.PriceList;
import br.com.jalbevo.parceiros.refactor.models.Product;

import com.daimajia.swipe.util.Attributes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class OrderItensListFragment extends Fragment {

    public static final String ARG_ORDER_ITEMS = "itens";
    public static final String ARG_ORDER_BLOCKED = "bloqueio";
    public static final String ARG_ORDER_LISTA = "lista";
    private RecyclerView recyclerView;
    private ArrayList<OrderItem> itens;
    private boolean isBlocked;
    private LinearLayout emptyLayout;
    /**
     * syncId of the active price list; stays null when newInstance received no list or a list
     * without syncId.
     */
    private Integer listaAtiva;
    private SharedPreferences prefs;
    private ProductRepository productRepository;
    private RelativeLayout stickyLayout;
    /**
     * totalFull is the usable screen height in pixels; defaultHeight is the 65dp row height and
     * defaultHeightSticky the 50dp sticky height, both in pixels.
     */
    int totalFull, defaultHeight = 0, defaultHeightSticky = 0;


    public OrderItensListFragment() {
        // Required empty public constructor
    }

    public static OrderItensListFragment newInstance(ArrayList<OrderItem> orderItems,
                                                     @Nullable PriceList priceList,
                                                     boolean isBlocked) {
        OrderItensListFragment fragment = new OrderItensListFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_ORDER_ITEMS, orderItems);
        args.putBoolean(ARG_ORDER_BLOCKED, isBlocked);
        // The list key is only written when a price list with a syncId exists, which is what lets
        // onCreate leave listaAtiva null.
        if (priceList != null && priceList.syncId != null)
            args.putInt(ARG_ORDER_LISTA, priceList.getSyncId());
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Resets the title to "Produto" on every resume, including after returning from the item
     * editor, which may have set "Serviço".
     */
    @Override
    public void onResume() {
        ActionBar supportActionBar = ((AppCompatActivity) requireActivity()).getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setTitle("Produto");
        }
        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getArguments();
        // An int stored with putInt comes back from getSerializable as a boxed Integer, so this
        // check passes only when newInstance stored a list id.
        if (extras != null && extras.getSerializable(ARG_ORDER_LISTA) != null) {
            listaAtiva = extras.getInt(ARG_ORDER_LISTA);
        }

        prefs = PreferenceManager.getDefaultSharedPreferences(requireContext());
        productRepository = ApplicationController.getProductRepository();
        if (extras != null) {
            isBlocked = extras.getBoolean(ARG_ORDER_BLOCKED, false);
            itens = (ArrayList<OrderItem>) extras.getSerializable(ARG_ORDER_ITEMS);

            // Sorts ascending by id. Items with a null id are placed after all saved items.
            Collections.sort(itens, new Comparator<OrderItem>() {
                @Override
                public int compare(OrderItem o1, OrderItem o2) {
                    // Example: ids 5, null, 2 sort to 2, 5, null.
                    if (o1.id == null) return o2.id == null ? 0 : 1;
                    else if (o2.id == null) return -1;
                    return o1.id.compareTo(o2.id);
                }
            });
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(
                R.layout.filterable_list_itens, container, false);

        // Converts dp to pixels for the current density; at density 2.0, 65dp becomes 130px and
        // 50dp becomes 100px.
        defaultHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 65, getResources().getDisplayMetrics());
        defaultHeightSticky = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler);
        Button buttonPicker = (Button) rootView.findViewById(R.id.buttonPicker);
        buttonPicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both picker buttons do nothing on a blocked order.
                if (!isBlocked)
                    startProdutoPickerFragment();
            }
        });

        stickyLayout = (RelativeLayout) rootView.findViewById(R.id.stickyLayout);
        emptyLayout = (LinearLayout) rootView.findViewById(R.id.emptyLayout);

        Button buttonPicker2 = (Button) rootView.findViewById(R.id.buttonPicker2);
        buttonPicker2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isBlocked)
                    startProdutoPickerFragment();
            }
        });

        setHasOptionsMenu(true);
        // The two stock display flags come from preferences and default to true when never set.
        OrderItemAdapter mAdapter = new OrderItemAdapter(requireActivity(), itens, isBlocked,
                prefs.getBoolean("parameter_min_stock", true),
                prefs.getBoolean("parameter_out_of_stock", true));
        mAdapter.setMode(Attributes.Mode.Single);
        mAdapter.setHasStableIds(true);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(mAdapter);

        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Recomputed here together with totalFull, which needs the attached activity window that
        // CheckScreenSize reads.
        defaultHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 65, getResources().getDisplayMetrics());
        defaultHeightSticky = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
        if (getView() != null) {
            totalFull = CheckScreenSize();
        }

        // Keeps the sticky and empty layouts in step with the adapter. A removal also drops the
        // entry at positionStart from itens, one element per callback.
        RecyclerView.AdapterDataObserver mObserver = new RecyclerView.AdapterDataObserver() {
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

        // The observer is registered only when the adapter already has items, so a list that
        // starts empty gets no observer and no initial layout call from here.
        if (recyclerView.getAdapter() != null && recyclerView.getAdapter().getItemCount() != 0) {
            recyclerView.getAdapter().registerAdapterDataObserver(mObserver);
            calculateHeightFunction();
        }

    }

    /**
     * Returns the display height minus the navigation bar height unless the window hides
     * navigation. For example, 1920px with a 144px bar gives 1776px.
     */
    public int CheckScreenSize() {
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int height;
        int screenHeight = metrics.heightPixels;
        Resources resources = getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        // height of the virtual navigation bar as reported by the system
        int navigationBarHeight = resources.getDimensionPixelSize(resourceId);

        // navigation bar is shown when SYSTEM_UI_FLAG_HIDE_NAVIGATION (2) is not set
        boolean hasNavBar = (getActivity().getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0;

        if (hasNavBar) {
            // navigation bar is visible, subtract its height
            height = screenHeight - navigationBarHeight;
        } else {
            // navigation bar is hidden, nothing to subtract
            height = screenHeight;
        }

        return height;
    }

    /**
     * Picks between the list view and the empty view. While the rows fit above two row heights of
     * margin, the sticky bar sits directly under the last row; otherwise it fills the parent from
     * the top.
     */
    public void calculateHeightFunction() {
        if (recyclerView.getAdapter() != null && recyclerView.getAdapter().getItemCount() != 0) {
            stickyLayout.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);

            // Example: totalFull 1776 with 130px rows gives 1516. Five rows (650) put the bar at
            // y=650 with a 50dp height. Twelve rows (1560) exceed 1516, so the bar fills the
            // parent with 8px bottom padding.
            int menosMargens = totalFull - (defaultHeight * 2);
            int rowsHeight = defaultHeight * recyclerView.getAdapter().getItemCount();

            if (rowsHeight <= menosMargens) {
                stickyLayout.setY(defaultHeight * recyclerView.getAdapter().getItemCount());
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, defaultHeightSticky);
                stickyLayout.setLayoutParams(params);
            } else {
                stickyLayout.setY(0);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                stickyLayout.setLayoutParams(params);
                stickyLayout.setPadding(0, 0, 0, 8);
            }
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
            stickyLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflate the menu; this adds items to the action bar if it is present.
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing first leaves only this fragment's menu items, whatever the activity or earlier
        // fragments added.
        menu.clear();
        inflater.inflate(R.menu.item_pedido_list, menu);

        MenuItem searchItem = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) searchItem.getActionView();

        // The search field starts expanded and stays expanded, ready for typing.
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
                // Each change filters the adapter; an empty query also re-runs the layout
                // calculation before the filter is applied.
                if (recyclerView.getAdapter() != null) {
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
        item.getItemId();
        return super.onOptionsItemSelected(item);
    }

    /**
     * Collects the products already in the order for the picker. idProduto holds either a local id
     * or a syncId, so the lookup tries the syncId first and then the id. If neither matches, null
     * is added.
     */
    private void startProdutoPickerFragment() {
        // Entries keep the order of itens, and a lookup that matches neither id still adds a null
        // slot, so the list size always equals the item count.
        List<Product> list = new ArrayList<>();
        for (OrderItem produto : itens) {
            if (produto.product == null) {
                Product novo = productRepository.queryBySyncId(produto.idProduto.intValue());
                if (novo == null) {
                    novo = productRepository.queryById(produto.idProduto);
                }
                list.add(novo);
            } else {
                list.add(produto.product);
            }
        }
        ((OrderItemsListener) requireActivity())
                .onProductPickerSelected(list, listaAtiva);
    }

    /**
     * Builds a new line from a chosen product with quantity 1 and the product's price. idProduto
     * is the syncId when one exists, else the local id, which is the order the picker lookup tries
     * them in.
     */
    public void onProductAdded(Product product) {
        OrderItem orderItem = new OrderItem();
        orderItem.product = product;
        orderItem.productDescription = product.description;
        orderItem.unitValue = product.price;
        orderItem.type = product.isService() ? OrderItem.TYPE_SERVICE : OrderItem.TYPE_PRODUCT;
        if (product.syncId != null) {
            orderItem.idProduto = (long) product.syncId.intValue();
        } else {
            orderItem.idProduto = product.id;
        }
        orderItem.soldQuantity = 1f;

        // Creates the list on first use so an order without items can still receive products.
        if (itens != null) {
            itens.add(orderItem);
        } else {
            itens = new ArrayList<>();
            itens.add(orderItem);
        }
        if (recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }


    /**
     * Implemented by the host activity. It receives the products already in the order and the
     * active price list id, which may be null.
     */
    public interface OrderItemsListener {
        void onProductPickerSelected(List<Product> produtos, Integer listaAtiva);
    }

}
