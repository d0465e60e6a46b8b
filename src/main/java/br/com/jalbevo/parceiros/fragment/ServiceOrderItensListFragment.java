/*
 * Lists the items of a service order in a RecyclerView, either products or services depending on
 * the "productsOrServices" argument. onCreate sorts the argument list, which the adapter and
 * onProductAdded then share. The picker buttons send the products already in the order and the
 * active price list to the host activity through ServiceOrderItemsListener. The activity later
 * hands each chosen product back to onProductAdded. calculateHeightFunction either places the
 * sticky layout just below the rows or lets it fill the screen, and shows the empty layout when
 * there are no rows. The search view passes its text to the adapter's Filter.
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
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.jalbevo.parceiros.ApplicationController;
import br.com.jalbevo.parceiros.R;
import br.com.jalbevo.parceiros.adapter.ServiceOrderItemAdapter;
import br.com.jalbevo.parceiros.db.ProductRepository;
import br.com.jalbevo.parceiros.refactor.models.PriceList;
import br.com.jalbevo.parceiros.refactor.models.Product;
import br.com.jalbevo.parceiros.refactor.models.ServiceOrderItem;

import com.daimajia.swipe.util.Attributes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ServiceOrderItensListFragment extends Fragment {

    /**
     * Bundle key for the serialized item list; the list read back from it is sorted and appended
     * to in place.
     */
    public static final String ARG_ORDER_ITEMS = "itens";
    /**
     * Bundle key for the price list sync id; it is only written when a price list with a sync id
     * is given.
     */
    public static final String ARG_ORDER_LISTA = "lista";
    private ArrayList<ServiceOrderItem> itens;
    private RecyclerView recyclerView;
    private boolean isBlocked = false;
    private ProductRepository productRepository;
    private SharedPreferences prefs;
    /**
     * Sync id of the active price list, or null when none was passed; it is forwarded unchanged to
     * the picker listener.
     */
    private Integer listaAtiva;

    /**
     * Row height in pixels, converted from 65dp, used to estimate how tall the list is.
     */
    int defaultHeight = 0;
    int defaultHeightSticky = 0;
    int totalFull;

    private RelativeLayout stickyLayout;
    private LinearLayout emptyLayout;

    public static ServiceOrderItensListFragment newInstance(ArrayList<ServiceOrderItem> itensList, String productsOrServices, PriceList listaSelected) {
        ServiceOrderItensListFragment fragment = new ServiceOrderItensListFragment();
        Bundle args = new Bundle();
        if(listaSelected != null && listaSelected.syncId != null) args.putInt(ARG_ORDER_LISTA, listaSelected.getSyncId());
        args.putString("productsOrServices", productsOrServices);
        args.putSerializable(ARG_ORDER_ITEMS, itensList);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // The id is stored with putInt, and getSerializable returns it boxed, so the check only
        // tells whether the key is present.
        if(args != null && args.getSerializable(ARG_ORDER_LISTA) != null) listaAtiva = args.getInt(ARG_ORDER_LISTA);
        productRepository = ApplicationController.getProductRepository();
        prefs = PreferenceManager.getDefaultSharedPreferences(requireContext());
        if (args != null) {
            // The adapter keeps this same list, so sorting it here and the add in onProductAdded
            // are what the rows show.
            itens = (ArrayList) args.getSerializable(ARG_ORDER_ITEMS);
            // Sorts the argument list itself by id. Items with a null id are placed after all
            // saved items.
            Collections.sort(itens, new Comparator<ServiceOrderItem>()
            {
                @Override
                public int compare(ServiceOrderItem u1, ServiceOrderItem u2)
                {
                    if (u1.id == null) return u2.id == null ? 0 : 1;
                    if (u2.id == null) return -1;
                    return u1.id.compareTo(u2.id);
                }
            });
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.filterable_list_itens, container, false);
        // Converts dp to pixels for the current screen; at density 2.0 this gives 130 px rows and
        // a 100 px sticky bar.
        defaultHeight = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 65, getResources().getDisplayMetrics());
        defaultHeightSticky = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler);

        Button buttonPicker = (Button) rootView.findViewById(R.id.buttonPicker);
        buttonPicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker opens only while isBlocked is false.
                if(!isBlocked){
                    startProdutoPickerFragment();
                }
            }
        });
        String exibirProdutoOuServico = null;
        if(getArguments() != null) exibirProdutoOuServico = getArguments().getString("productsOrServices");
        // Only "servico" switches the button texts, empty message and icon to services; any other
        // value keeps the product layout defaults.
        if(exibirProdutoOuServico != null && exibirProdutoOuServico.equals("servico")){
            buttonPicker.setText(R.string.selecionar_servico_order_item);
            TextView emptyText = (TextView) rootView.findViewById(R.id.empty_text);
            emptyText.setText(R.string.nao_selecionar_servico_order_item);
            ImageView iconeServico = (ImageView) rootView.findViewById(R.id.icon);
            iconeServico.setImageResource(R.drawable.services_icon_tools);
            Button buttonPicker2 = (Button) rootView.findViewById(R.id.buttonPicker2);
            buttonPicker2.setText(R.string.selecionar_servico_order_item);
        }

        stickyLayout = (RelativeLayout) rootView.findViewById(R.id.stickyLayout);
        emptyLayout = (LinearLayout) rootView.findViewById(R.id.emptyLayout);

        Button buttonPicker2 = (Button) rootView.findViewById(R.id.buttonPicker2);
        buttonPicker2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!isBlocked){
                    startProdutoPickerFragment();
                }
            }
        });

        setHasOptionsMenu(true);
        String productsOrServices = getArguments().getString("productsOrServices");
        if(productsOrServices != null){
            // The adapter is created only when the type argument exists. Without it, searching,
            // height placement and the notify in onProductAdded all have no adapter to act on.
            // Both stock preferences default to true.
            ServiceOrderItemAdapter adapter = new ServiceOrderItemAdapter(getActivity(), itens, productsOrServices, prefs.getBoolean("parameter_min_stock", true), prefs.getBoolean("parameter_out_of_stock",true));
            recyclerView.setAdapter(adapter);
            adapter.setMode(Attributes.Mode.Single);
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setHasFixedSize(true);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        defaultHeight = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 65, getResources().getDisplayMetrics());
        defaultHeightSticky = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
        if (getView() != null) {
            // The window may not be measured yet here (a recreated screen measures 0), so the
            // available height is the display's. It is the limit in calculateHeightFunction.
            totalFull = getResources().getDisplayMetrics().heightPixels;
        }
        // Repositions the sticky layout whenever the adapter reports a full data change, such as
        // the notifyDataSetChanged in onProductAdded.
        RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                calculateHeightFunction();
            }
        };

        // The observer is registered only when the list already has items at view creation.
        if(recyclerView.getAdapter() != null && recyclerView.getAdapter().getItemCount() != 0) {
            recyclerView.getAdapter().registerAdapterDataObserver(observer);
            calculateHeightFunction();
        }
    }

    @Override
    public void onResume() {

        // The title is set on every resume, so it is restored after returning from the picker or
        // the item screen.
        ActionBar actionBar = ((AppCompatActivity) requireActivity()).getSupportActionBar();
        if (actionBar != null && getArguments() != null) {
            String typeShowHeaderList = getArguments().getString("productsOrServices");
            if (typeShowHeaderList != null && typeShowHeaderList.equals("servico"))
                actionBar.setTitle("Serviços");
            else
                actionBar.setTitle("Produtos");
        }
        super.onResume();
    }

    /**
     * Compares the estimated list height with the display height minus two rows. At density 2.0
     * with a 1920 px display the limit is 1920 - 260 = 1660. Twelve items give 1560, so the bar
     * sits at y = 1560 with a height of 100 px. Thirteen give 1690, so the bar moves to y = 0,
     * fills its parent, and gets 8 px of bottom padding.
     */
    public void calculateHeightFunction(){
        if(recyclerView.getAdapter() != null && recyclerView.getAdapter().getItemCount() != 0 ) {
            stickyLayout.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            if (recyclerView.getAdapter().getItemCount() * defaultHeight <= totalFull - (defaultHeight * 2)) {
                stickyLayout.setY(recyclerView.getAdapter().getItemCount() * defaultHeight);
                stickyLayout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, defaultHeightSticky));
            } else {
                stickyLayout.setY(0);
                stickyLayout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                stickyLayout.setPadding(0,0,0,8);
            }
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
            stickyLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater){
        //Inflate o componente de busca
        inflater.inflate(R.menu.item_pedido_list, menu);

        //Encontrar o componente
        MenuItem searchItem = menu.findItem(R.id.action_search);

        //Pegar o componente
        SearchView searchView = (SearchView) searchItem.getActionView();
        // Keeps the search field expanded instead of showing only an icon.
        searchView.setIconified(false);
        searchView.setIconifiedByDefault(false);
        searchView.setQueryHint("Buscar");

        //Atribuir um listener para esse componente
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                if(recyclerView.getAdapter() != null) {
                    // The adapter must implement Filterable; the filter runs on every change of
                    // the search text, including an empty one.
                    Filterable adapter = (Filterable) recyclerView.getAdapter();
                    Filter filter = adapter.getFilter();
                    filter.filter(newText);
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
     * Builds the products already in the order for the picker. When an item has no loaded Product,
     * product_id is tried first as a sync id and then as a local id (stored negated for a local
     * product, so its absolute value is used); a null result from both lookups is still added.
     */
    private void startProdutoPickerFragment() {
        List<Product> pList = new ArrayList<>();
        for (ServiceOrderItem itemPedido : itens) {
            if (itemPedido.product == null) {
                Product p = productRepository.queryBySyncId(itemPedido.product_id);
                if (p == null) {
                    p = productRepository.queryById((long) Math.abs(itemPedido.product_id.intValue()));
                }
                pList.add(p);
            } else {
                pList.add(itemPedido.product);
            }
        }

        // The host activity must implement ServiceOrderItemsListener, otherwise the cast throws
        // ClassCastException.
        if(getArguments() != null)
            ((ServiceOrderItemsListener) requireActivity()).onProductPickerSelected(pList, getArguments().getString("productsOrServices"), listaAtiva);
    }

    /**
     * Builds a new item from a picked product with quantity 1 and the product's price as the unit
     * value. product_id is set to the sync id when present, otherwise to the local id. The item is
     * marked as a service or a product from the product itself. It is appended to the shared list
     * and the adapter is notified.
     */
    public void onProductAdded(Product p) {
        ServiceOrderItem novoItem = new ServiceOrderItem();
        novoItem.product = p;
        novoItem.productDescription = p.description;
        novoItem.unitValue = p.price;
        if (p.syncId != null) novoItem.product_id = p.syncId;
        else novoItem.product_id = p.id.intValue();
        novoItem.soldQuantity = 1;
        novoItem.type = p.isService() ? ServiceOrderItem.TYPE_SERVICE : ServiceOrderItem.TYPE_PRODUCT;

        itens.add(novoItem);
        if(recyclerView.getAdapter() != null){
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Implemented by the host activity. It receives the products already in the order, the type
     * string, and the active price list sync id, which may be null.
     */
    public interface ServiceOrderItemsListener {
        void onProductPickerSelected(List<Product> pList, String productsOrService, Integer listaSelected);
    }
}
