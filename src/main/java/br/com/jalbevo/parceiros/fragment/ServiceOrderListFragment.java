/*
 * Shows a searchable list of service orders narrowed by the status flags held in statusVar. The
 * list is re-queried with those flags when the repository stream emits, when the screen resumes,
 * when the filter dialog reports new flags, and when the filter-label row reports a changed label.
 * onFilterValuesChanged replaces statusVar and rebuilds dataFilter, the labels shown in the
 * horizontal row. The observer on that row's adapter sends a changed label to
 * CheckAdapterReturnValue, which clears the matching flag in place. shareOpened is set in onStop
 * and reset in onResume, and onActivityResult reads it to decide whether to toast.
 */
package br.com.jalbevo.parceiros.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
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

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.ListFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.jalbevo.parceiros.ApplicationController;
import br.com.jalbevo.parceiros.FabCoordinator;
import br.com.jalbevo.parceiros.FilterRecyclerAdapter;
import br.com.jalbevo.parceiros.R;
import br.com.jalbevo.parceiros.ServiceOrderDetailActivity;
import br.com.jalbevo.parceiros.adapter.ServiceOrderAdapter;
import br.com.jalbevo.parceiros.db.ServiceOrderRepository;
import br.com.jalbevo.parceiros.dialog.StatusFilterDialogFragment;
import br.com.jalbevo.parceiros.model.FilterRecycleAdapterData;
import br.com.jalbevo.parceiros.refactor.models.ServiceOrder;
import br.com.jalbevo.parceiros.refactor.models.StatusClass;

import com.daimajia.swipe.util.Attributes;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class ServiceOrderListFragment extends ListFragment implements StatusFilterDialogFragment.OnFilterValuesChangedListener, ServiceOrderAdapter.EventListener {
    /**
     * Request code for the detail screen; onActivityResult only acts on code 0, so results under
     * this code reach only the superclass.
     */
    private static final int REQUEST_SERVICE_ORDER_FORM = 300;
    /**
     * True from onStop until the next onResume, so it is true only while a result is delivered
     * after the fragment left the foreground.
     */
    private boolean shareOpened = false;
    private View rootView;
    private ServiceOrderRepository serviceOrderRepository;
    /**
     * Every list query passes this object; onFilterValuesChanged swaps in a new one, while
     * CheckAdapterReturnValue mutates the current one in place.
     */
    private StatusClass statusVar;
    /**
     * Disposed before each resubscription in onViewCreated and again in onDestroy, so at most one
     * subscription is active.
     */
    private Disposable subscription;

    private FilterRecyclerAdapter recycleradapter;
    private LinearLayout linearLayout;

    /**
     * The same list instance is handed to recycleradapter, so onFilterValuesChanged must clear and
     * refill it rather than replace it, then notify the adapter.
     */
    private ArrayList<FilterRecycleAdapterData> dataFilter;

    public static Fragment newInstance() {
        return new ServiceOrderListFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.filterable_list, container, false);
        serviceOrderRepository = ApplicationController.getServiceOrderRepository();

        // Every constructor flag starts true, so queries made before the dialog is first used are
        // not narrowed by it.
        statusVar = new StatusClass(true, true, true, true, true, true); // irá mudar por conta do filtro


        setHasOptionsMenu(true);
        ImageView headerIcon = (ImageView) rootView.findViewById(R.id.icon);
        headerIcon.setImageResource(R.drawable.ic_service_order);

        dataFilter = new ArrayList<FilterRecycleAdapterData>();


        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        linearLayout = (LinearLayout) rootView.findViewById(R.id.filter_layout_linear);


        LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(horizontalLayoutManager);
        recycleradapter = new FilterRecyclerAdapter(dataFilter);
        recyclerView.setAdapter(recycleradapter);


        // Only the payload overload of onItemRangeChanged is overridden; the notifyDataSetChanged
        // calls in onFilterValuesChanged reach onChanged instead, so rebuilding the labels never
        // clears flags here.
        recycleradapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, @Nullable Object payload) {
                // The count is read after the change; zero means no label is left, so the bar is
                // hidden as well.
                if (recycleradapter.getItemCount() > 0) {
                    CheckAdapterReturnValue(payload, false);
                } else {
                    CheckAdapterReturnValue(payload, true);
                }
            }
        });

        TextView emptyText = (TextView) rootView.findViewById(R.id.empty_text);
        emptyText.setText(R.string.msg_empty_ordem);


        TextView dynamicTextView = rootView.findViewById(R.id.textViewFilter);
        Typeface typeface = Typeface.createFromAsset(requireContext().getAssets(), "fonts/OpenSans-SemiBold.ttf");
        dynamicTextView.setTypeface(typeface);

        return rootView;
    }

    /**
     * Requires payload to be a non-null FilterRecycleAdapterData: a null payload makes getValue
     * throw, and any other type fails the cast. Flags are matched by substring, so for "x Em
     * andamento" only the "andamento" test matches: checkInProgress becomes false, the other flags
     * keep their values, and the list is re-queried.
     */
    public void CheckAdapterReturnValue(Object payload, boolean hideFilterBar) {

        FilterRecycleAdapterData filterData = (FilterRecycleAdapterData) payload;

        // The tests are case-sensitive substrings of the labels built in onFilterValuesChanged ("x
        // Atendido", "x Em andamento", "x Cancelado", "x Em aberto", "x Agrupado"), so a label
        // change there must keep these substrings.
        if (filterData.getValue().contains("Atendido")) {
            statusVar.setCheckDone(false);
        }

        if (filterData.getValue().contains("andamento")) {
            statusVar.setCheckInProgress(false);
        }

        if (filterData.getValue().contains("Cancelado")) {
            statusVar.setCheckCanceled(false);
        }

        if (filterData.getValue().contains("aberto")) {
            statusVar.setCheckOpen(false);
        }

        if (filterData.getValue().contains("Agrupado")) {
            statusVar.setCheckGrouped(false);
        }

        // statusVar is changed in place, so the filter dialog opened later starts from the flags
        // left after this removal.
        this.updateAdapter(serviceOrderRepository.queryServiceOrdersByStatus(statusVar));
        if (hideFilterBar) {
            linearLayout.setVisibility(View.GONE);
        }

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        FabCoordinator fabCoordinator = new FabCoordinator((FrameLayout) rootView.findViewById(R.id.fabFrame), (LinearLayout) rootView.findViewById(R.id.layoutFabSettings),false,this.getActivity());
        fabCoordinator.Createfab();


        // The indicator stays on until the first emission turns it off in accept.
        if (getActivity() != null) {
            getActivity().setProgressBarIndeterminateVisibility(true);
        }
        // This subscription lives until onDestroy or until the view is recreated. Every emission
        // reloads the list through the current status filter before handing it to updateAdapter.
        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
        }
        // The stream is observed on the main thread because accept touches the list adapter and
        // the activity.
        subscription = serviceOrderRepository.queryServiceOrders()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<ServiceOrder>>() {
                    @Override
                    public void accept(List<ServiceOrder> serviceOrders) {
                        if (getActivity() != null) {
                            getActivity().setProgressBarIndeterminateVisibility(false);
                        }
                        // The emitted list is not used; an emission only triggers a fresh
                        // status-filtered query.
                        updateAdapter(serviceOrderRepository.queryServiceOrdersByStatus(statusVar));
                    }
                });
    }

    /**
     * The first call builds the adapter in Single swipe mode, which lets one row be swiped open at
     * a time; later calls refresh the same adapter in place. Callers are the main-thread stream
     * consumer and lifecycle or UI callbacks.
     */
    private void updateAdapter(List<ServiceOrder> serviceOrders) {
        if (getListAdapter() == null) {
            ServiceOrderAdapter adapter = new ServiceOrderAdapter(requireContext(), serviceOrders, this);
            adapter.setMode(Attributes.Mode.Single);
            setListAdapter(adapter);
        } else {
            ServiceOrderAdapter adapter = (ServiceOrderAdapter) getListAdapter();
            adapter.refreshData(serviceOrders);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // statusVar is null only before onCreateView has run; otherwise the list is re-queried on
        // every return to the foreground.
        if (statusVar != null) {
            if (!statusVar.toString().equals("")) {
                this.updateAdapter(serviceOrderRepository.queryServiceOrdersByStatus(statusVar));
            }
        }
        // Paired with the unregister in onPause, so the context menu is registered only while the
        // fragment is resumed.
        registerForContextMenu(getListView());
        // reset da variável shareOpened a cada vez que a tela retorna para a lista
        shareOpened = false;
    }


    @Override
    public void onEvent(int Index) {
        callRequestPermission();
    }

    @Override
    public void onPause() {
        unregisterForContextMenu(getListView());
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        // marca que a tela saiu de primeiro plano desde o último onResume
        shareOpened = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the repository updates once the fragment is destroyed.
        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
        }
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.pedidos_list, menu);
        final MenuItem searchMenuItem = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) searchMenuItem.getActionView();
        // Both calls keep the field expanded instead of collapsing it to an icon.
        searchView.setIconified(false);
        searchView.setIconifiedByDefault(false);
        searchView.setQueryHint("Buscar");

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                // The adapter is null until the first query fills the list; text typed earlier is
                // not applied later.
                if (getListAdapter() != null) {
                    ((Filterable) getListAdapter()).getFilter().filter(newText);
                }
                // Returning false leaves the SearchView's own handling in place.
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }
        });

        searchMenuItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                // Returning true allows the action view to expand.
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                // Collapsing the search action shows the other toolbar items again.
                setItemsVisibility(menu, searchMenuItem, true);
                return true;
            }
        });


/**
 * Ao clicar no botão para fazer a pesquisa, os outros ícones são invisibilizados da toolbar para dar espaço ao Edit Text
 */
        searchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setItemsVisibility(menu, searchMenuItem, false);
            }
        });

        // Ao fechar a pesquisa, os ícones são reapresentados.
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                setItemsVisibility(menu, searchMenuItem, true);
                return false;
            }
        });

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_filter) {
            // The dialog starts from the current statusVar, including any flags already cleared by
            // removing labels.
            StatusFilterDialogFragment filterDialogFragment = StatusFilterDialogFragment.newInstance(statusVar);
            filterDialogFragment.show(getChildFragmentManager(), "filter");
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void setItemsVisibility(Menu menu, MenuItem exception, boolean visible) {
        // The search item is skipped by reference comparison, so only the other items change
        // visibility.
        for (int i = 0; i < menu.size(); ++i) {
            MenuItem item = menu.getItem(i);
            if (item != exception) {
                item.setVisible(visible);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 0 is the only request handled here; the detail screen uses
        // REQUEST_SERVICE_ORDER_FORM (300).
        if (requestCode == 0) {
            // RESULT_CANCELED and RESULT_OK both count as success. Toasts appear
            // only if the fragment went through onStop since the last onResume. This works because
            // onActivityResult arrives before onResume resets the flag.
            if (resultCode == Activity.RESULT_CANCELED || resultCode == Activity.RESULT_OK) {
                // o toast só é exibido se a tela passou por onStop
                if (shareOpened) {
                    Toast.makeText(getActivity(), R.string.msg_os_share_success, Toast.LENGTH_SHORT).show();
                }
            } else if (shareOpened) {
                Toast.makeText(getActivity(), R.string.msg_os_share_error, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        Intent serviceOrderIntent = new Intent(getActivity(), ServiceOrderDetailActivity.class);
        // The id is whatever the adapter's getItemId returns for the clicked row.
        serviceOrderIntent.putExtra("ordem_servico_id", id);
        startActivityForResult(serviceOrderIntent, REQUEST_SERVICE_ORDER_FORM);
    }

    @Override
    public void onFilterValuesChanged(StatusClass status) {
        // Later label removals mutate this new object, not the one the dialog was opened with.
        statusVar = status;
        this.updateAdapter(serviceOrderRepository.queryServiceOrdersByStatus(status));

        // When checkAll is set, no labels are shown and the bar is hidden.
        if (!status.isCheckAll()) {
            dataFilter.clear();


            // Labels are added in a fixed order: open, in progress, done, canceled, grouped. With
            // only open and done set, the row holds "x Em aberto" then "x Atendido" and the bar is
            // shown.
            if (status.isCheckOpen()) {
                FilterRecycleAdapterData filter = new FilterRecycleAdapterData();
                filter.setValue("x Em aberto");
                dataFilter.add(filter);
            }

            if (status.isCheckInProgress()) {
                FilterRecycleAdapterData filter = new FilterRecycleAdapterData();
                filter.setValue("x Em andamento");
                dataFilter.add(filter);
            }

            if (status.isCheckDone()) {
                FilterRecycleAdapterData filter = new FilterRecycleAdapterData();
                filter.setValue("x Atendido");
                dataFilter.add(filter);
            }

            if (status.isCheckCanceled()) {
                FilterRecycleAdapterData filter = new FilterRecycleAdapterData();
                filter.setValue("x Cancelado");
                dataFilter.add(filter);
            }

            if (status.isCheckGrouped()) {
                FilterRecycleAdapterData filter = new FilterRecycleAdapterData();
                filter.setValue("x Agrupado");
                dataFilter.add(filter);
            }
            recycleradapter.notifyDataSetChanged();

            // If checkAll is off and no individual flag is set, dataFilter stays empty and the bar
            // is hidden.
            if (dataFilter.size() > 0) {
                linearLayout.setVisibility(View.VISIBLE);
            } else {
                linearLayout.setVisibility(View.GONE);
            }
        } else {
            dataFilter.clear();
            recycleradapter.notifyDataSetChanged();
            linearLayout.setVisibility(View.GONE);
        }
    }

    public void callRequestPermission() {
        // Request code 200 must match the check in onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) requestPermissions(new String[]
                        {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                200);
        else requestPermissions(new String[]
                {Manifest.permission.WRITE_EXTERNAL_STORAGE}, 200);
    }

    @Override
    public void onRequestPermissionsResult(int permission,
                                           java.lang.String[] permissions,
                                           int[] grantResults) {

        if (permission == 200) {
            // An empty result array or any denied permission shows no toast.
            if (grantResults.length > 0) {
                // PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so a sum of 0 means every
                // requested permission was granted. The second result exists only from API 16.
                if (grantResults[0] + (grantResults.length > 1 ? grantResults[1] : 0) == 0) {
                    Toast.makeText(getActivity(), R.string.msg_pedido_send_permission_success, Toast.LENGTH_LONG).show();
                }
            }
        }
    }
}
