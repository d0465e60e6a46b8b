/*
 * Shows the order list filtered by a StatusClass of status flags, with a horizontal strip of
 * removable chips for the statuses in the active filter. onCreateView builds the views and starts
 * with every flag set. onViewCreated subscribes to the repository's order stream, and each
 * emission runs a fresh status query and refreshes the list adapter on the main thread. The filter
 * dialog reports back through onFilterValuesChanged, which replaces statusVar, queries again and
 * rebuilds the chips. Removing a chip clears its flag through the adapter observer and queries
 * again, while search text and adapter events drive filtering and permission requests.
 */
package br.com.jalbevo.parceiros.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filterable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.ListFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.jalbevo.parceiros.ApplicationController;
import br.com.jalbevo.parceiros.FabCoordinator;
import br.com.jalbevo.parceiros.FilterRecyclerAdapter;
import br.com.jalbevo.parceiros.OrderDetailActivity;
import br.com.jalbevo.parceiros.R;
import br.com.jalbevo.parceiros.adapter.OrderAdapter;
import br.com.jalbevo.parceiros.db.OrderRepository;
import br.com.jalbevo.parceiros.dialog.StatusFilterDialogFragment;
import br.com.jalbevo.parceiros.model.FilterRecycleAdapterData;
import br.com.jalbevo.parceiros.refactor.models.Order;
import br.com.jalbevo.parceiros.refactor.models.StatusClass;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class OrdersListFragment extends ListFragment implements StatusFilterDialogFragment.OnFilterValuesChangedListener, OrderAdapter.EventListener {
    /**
     * Request code passed when opening the order detail screen from a list row.
     */
    private static final int REQUEST_ORDER_FORM = 300;
    private OrderRepository orderRepository;
    private Disposable subscription;
    private StatusClass statusVar;
    private View rootView;
    private FilterRecyclerAdapter recyclerAdapter;
    private ArrayList<FilterRecycleAdapterData> dataFilter;
    private LinearLayout linearLayoutFilter;
    /**
     * Set true in onStop and reset in onResume, so it is true only if the fragment stopped while
     * another screen was in front; onActivityResult shows its share toasts only then.
     */
    private boolean shareOpened = false;

    public static Fragment newInstance() {
        return new OrdersListFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.filterable_list, container, false);

        orderRepository = ApplicationController.getOrderRepository();
        // All six flags start true, so the first query is not narrowed. This one object is shared
        // by the repository queries, the filter dialog and chip removal.
        statusVar = new StatusClass(true, true, true, true, true, true);
        setHasOptionsMenu(true);

        ((ImageView) rootView.findViewById(R.id.icon))
                .setImageResource(R.drawable.ic_shopping_cart_small);


        dataFilter = new ArrayList<>();
        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        linearLayoutFilter = rootView.findViewById(R.id.filter_layout_linear);
        // Horizontal layout so the filter chips sit in one scrolling row.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerAdapter = new FilterRecyclerAdapter(dataFilter);
        recyclerView.setAdapter(recyclerAdapter);

        // Only the payload form of onItemRangeChanged is overridden, so this fires only when
        // FilterRecyclerAdapter notifies a range change with a payload, which
        // CheckAdapterReturnValue casts to the removed chip's data. hideLayout is true when no
        // chips remain; for example, removing the last chip leaves a count of 0 and the strip is
        // hidden.
        recyclerAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                Boolean hideLayout = (recyclerAdapter.getItemCount() > 0 ? false : true);
                CheckAdapterReturnValue(payload,hideLayout);
            }
        });

        ((TextView) rootView.findViewById(R.id.empty_text))
                .setText(R.string.msg_empty_pedido);

        return rootView;
    }

    /**
     * Clears the flag whose label the removed chip's text contains, then queries again. For
     * example, "x Em andamento" contains "andamento", so only setCheckInProgress(false) runs. A
     * payload that is not a FilterRecycleAdapterData throws ClassCastException, and a null payload
     * throws NullPointerException at getValue.
     */
    public void CheckAdapterReturnValue(Object object,boolean hide) {
        FilterRecycleAdapterData data = (FilterRecycleAdapterData) object;

        if (data.getValue().contains("Atendido"))
            statusVar.setCheckDone(false);
        if (data.getValue().contains("andamento"))
            statusVar.setCheckInProgress(false);
        if (data.getValue().contains("Cancelado"))
            statusVar.setCheckCanceled(false);
        if (data.getValue().contains("aberto"))
            statusVar.setCheckOpen(false);
        if (data.getValue().contains("Agrupado"))
            statusVar.setCheckGrouped(false);

        // The query runs whether or not the strip is hidden, so the list always matches the flags
        // that are left.
        updateAdapter(orderRepository.queryOrdersByStatus(statusVar));
        if(hide)
            linearLayoutFilter.setVisibility(View.GONE);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        FabCoordinator coordinator = new FabCoordinator((FrameLayout)rootView.findViewById(R.id.fabFrame),
                (LinearLayout)rootView.findViewById(R.id.layoutFabSettings), false, getActivity());
        coordinator.Createfab();

        // The indeterminate progress indicator stays on until the first emission arrives.
        if (getActivity() != null)
            getActivity().setProgressBarIndeterminateVisibility(true);

        // Disposes any earlier subscription so a recreated view does not keep two streams
        // refreshing the same adapter.
        if (subscription != null && !subscription.isDisposed())
            subscription.dispose();
        subscription = orderRepository.queryOrders()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<Order>>() {
                    @Override
                    public void accept(List<Order> orders) {
                        if (getActivity() != null)
                            getActivity().setProgressBarIndeterminateVisibility(false);
                        // The emitted list is not used directly; the emission only signals a
                        // change, and the rows come from a new query with the current statusVar.
                        updateAdapter(orderRepository.queryOrdersByStatus(statusVar));
                    }
                });
    }

    /**
     * The first call with an attached activity creates the OrderAdapter; every later call reuses
     * it, swapping in the new rows with refreshData and redrawing.
     */
    private void updateAdapter(List<Order> orders) {
        if (getListAdapter() == null && getActivity() != null) {
            setListAdapter(new OrderAdapter(getActivity(), orders,this));
        } else {
            OrderAdapter adapter = (OrderAdapter) getListAdapter();
            adapter.refreshData(orders);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Queries again on every resume so the list reflects the repository's current rows under
        // the current filter.
        if (statusVar != null && !statusVar.toString().equals(""))
            updateAdapter(orderRepository.queryOrdersByStatus(statusVar));

        // Registered here and unregistered in onPause, so the context menu is registered only
        // while the fragment is resumed.
        registerForContextMenu(getListView());
        shareOpened = false;
    }

    @Override
    public void onEvent(int identificadorDoPedido) {
        callRequestPermission();
    }

    @Override
    public void onPause() {
        unregisterForContextMenu(getListView());
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the order stream with the fragment so emissions stop calling updateAdapter.
        if (subscription != null && !subscription.isDisposed())
            subscription.dispose();
    }

    @Override
    public void onStop() {
        super.onStop();
        shareOpened = true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only request code 0 is handled. If the fragment stopped in between, RESULT_OK or
        // RESULT_CANCELED shows the success toast and any other code shows the error toast;
        // otherwise nothing is shown.
        if (requestCode == 0) {
            if ((resultCode == Activity.RESULT_CANCELED || resultCode == Activity.RESULT_OK) && shareOpened) {
                Toast.makeText(getActivity(), R.string.msg_pedido_share_success, Toast.LENGTH_SHORT).show();
            } else if (resultCode != Activity.RESULT_CANCELED && resultCode != Activity.RESULT_OK && shareOpened)
                Toast.makeText(getActivity(), R.string.msg_pedido_share_error, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.pedidos_list, menu);
        final MenuItem searchItem = menu.findItem(R.id.action_search);
        final SearchView actionView = (SearchView) searchItem.getActionView();
        // The search field is shown expanded instead of as an icon.
        actionView.setIconified(false);
        actionView.setIconifiedByDefault(false);
        actionView.setQueryHint("Buscar");
        actionView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Each keystroke filters through the list adapter's Filterable implementation.
                // Returning false leaves the SearchView's default handling in place.
                if (getListAdapter() != null)
                    ((Filterable) getListAdapter()).getFilter().filter(s);
                return false;
            }
        });

        searchItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                // The other menu items are hidden while search is open and shown again on collapse
                // or close.
                setItemsVisibility(menu, searchItem, true);
                return true;
            }
        });

        actionView.setOnSearchClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setItemsVisibility(menu, searchItem, false);
            }
        });

        // close listener
        actionView.setOnCloseListener(new SearchView.OnCloseListener() {

            @Override
            public boolean onClose() {
                setItemsVisibility(menu, searchItem, true);
                return false;
            }
        });
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Sets the visibility of every item in the menu except the given item, which keeps its state.
     */
    private void setItemsVisibility(Menu menu, MenuItem exception, boolean visible) {
        for (int i = 0; i < menu.size(); ++i) {
            MenuItem item = menu.getItem(i);
            if (item != exception)
                item.setVisible(visible);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_filter:
                // The dialog opens on the current flags and is a child fragment; its result comes
                // back through onFilterValuesChanged.
                StatusFilterDialogFragment.newInstance(statusVar).show(getChildFragmentManager(), "filter");
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        Intent pedidoForm = new Intent(getActivity(), OrderDetailActivity.class);
        pedidoForm.putExtra("pedido_id", id);
        startActivityForResult(pedidoForm, REQUEST_ORDER_FORM);
    }


    @Override
    public void onFilterValuesChanged(StatusClass status) {
        statusVar = status;
        updateAdapter(orderRepository.queryOrdersByStatus(status));


        // Chips are shown only for a partial selection. When isCheckAll is true, the strip is
        // emptied and hidden.
        if (!status.isCheckAll()) {
            dataFilter.clear();
            // Chips are added one per set flag, in a fixed order. For example, with only open and
            // canceled set, the strip shows "x Em aberto" then "x Cancelado".
            if (statusVar.isCheckOpen()) {
                FilterRecycleAdapterData chip = new FilterRecycleAdapterData();
                chip.setValue("x Em aberto");
                dataFilter.add(chip);
            }
            if (statusVar.isCheckInProgress()) {
                FilterRecycleAdapterData chip = new FilterRecycleAdapterData();
                chip.setValue("x Em andamento");
                dataFilter.add(chip);
            }

            if (statusVar.isCheckDone()) {
                FilterRecycleAdapterData chip = new FilterRecycleAdapterData();
                chip.setValue("x Atendido");
                dataFilter.add(chip);
            }

            if (statusVar.isCheckCanceled()) {
                FilterRecycleAdapterData chip = new FilterRecycleAdapterData();
                chip.setValue("x Cancelado");
                dataFilter.add(chip);
            }

            if (statusVar.isCheckGrouped()) {
                FilterRecycleAdapterData chip = new FilterRecycleAdapterData();
                chip.setValue("x Agrupado");
                dataFilter.add(chip);
            }
            // notifyDataSetChanged reaches an observer's onChanged, not onItemRangeChanged, so
            // rebuilding the chips does not run CheckAdapterReturnValue.
            recyclerAdapter.notifyDataSetChanged();
            if (dataFilter.size() > 0)
                linearLayoutFilter.setVisibility(View.VISIBLE);
            else {
                linearLayoutFilter.setVisibility(View.GONE);
            }
        } else {
            dataFilter.clear();
            recyclerAdapter.notifyDataSetChanged();
            linearLayoutFilter.setVisibility(View.GONE);
        }
    }



    public void callRequestPermission() {

        // From API 16 both read and write storage are requested, and before that only write. The
        // request code 200 must match the check in onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            requestPermissions(
                    new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE},
                    200);
        else
            requestPermissions(
                    new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    200);
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 200) {
            // An empty result array, as from an interrupted request, shows nothing.
            if (grantResults.length > 0) {
                // PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so the sum is 0 only when
                // every permission was granted. For example, [0, -1] sums to -1 and no toast is
                // shown.
                int PermissionSum = 0;

                for (int i : grantResults)
                    PermissionSum += i;

                if (PermissionSum == PackageManager.PERMISSION_GRANTED)
                    Toast.makeText(getActivity(), R.string.msg_pedido_send_permission_success, Toast.LENGTH_LONG).show();
            }
        }

    }
}
