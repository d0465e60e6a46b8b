/*
 * Lists estimates in a ListFragment filtered by status, with a horizontal row of chips naming the
 * active filters. statusVar starts with all six flags set. The status dialog replaces it through
 * onFilterValuesChanged, which re-queries and rebuilds the chips. A change reported by the chip
 * adapter clears matching flags in CheckAdapterReturnValue and re-queries. An Rx subscription to
 * queryEstimates re-runs the status query on the main thread on each emission, and onResume does
 * the same. Clicking a row opens EstimateDetailActivity, the adapter's event callback requests
 * storage permissions, and share results raise a toast.
 */
package br.com.jalbevo.parceiros.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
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
import br.com.jalbevo.parceiros.EstimateDetailActivity;
import br.com.jalbevo.parceiros.FabCoordinator;
import br.com.jalbevo.parceiros.FilterRecyclerAdapter;
import br.com.jalbevo.parceiros.R;
import br.com.jalbevo.parceiros.adapter.EstimateAdapter;
import br.com.jalbevo.parceiros.db.EstimateRepository;
import br.com.jalbevo.parceiros.dialog.StatusFilterDialogFragment;
import br.com.jalbevo.parceiros.model.FilterRecycleAdapterData;
import br.com.jalbevo.parceiros.refactor.models.Estimate;
import br.com.jalbevo.parceiros.refactor.models.StatusClass;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class EstimatesListFragment extends ListFragment implements StatusFilterDialogFragment.OnFilterValuesChangedListener, EstimateAdapter.EventListener {

    /**
     * Request code for the detail screen. onActivityResult acts only on code 0, so results under
     * this code only reach super.
     */
    private static final int REQUEST_ORDER_FORM = 300;

    private View rootView;
    private EstimateRepository estimateRepository;

    /**
     * The current status filter, read by every status query: the dialog, the chips, the
     * subscription and onResume.
     */
    private StatusClass statusVar;
    /**
     * Set true in onStop and false in onResume. It is true only while the fragment has stopped and
     * not yet resumed.
     */
    private boolean shareOpened = false;

    private Disposable subscription;

    private FilterRecyclerAdapter recyclerAdapter;
    /**
     * Backing list of the chip adapter. onFilterValuesChanged clears and refills it in place, then
     * notifies the adapter.
     */
    private ArrayList<FilterRecycleAdapterData> dataFilter;
    private LinearLayout linearLayoutFilter;

    public static Fragment newInstance() {
        return new EstimatesListFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.filterable_list, container, false);

        estimateRepository = ApplicationController.getEstimateRepository();

        statusVar = new StatusClass(true, true, true,
                true, true, true);

        setHasOptionsMenu(true);

        ImageView imageIconEstimate = (ImageView) rootView.findViewById(R.id.icon);
        imageIconEstimate.setImageResource(R.drawable.ic_estimate_realy_big);
        imageIconEstimate.setColorFilter(requireContext().getResources().getColor(R.color.gray_et));

        dataFilter = new ArrayList<>();
        RecyclerView recyclerView = rootView.findViewById(R.id.recyclerView);
        linearLayoutFilter = rootView.findViewById(R.id.filter_layout_linear);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerAdapter = new FilterRecyclerAdapter(dataFilter);
        recyclerView.setAdapter(recyclerAdapter);

        // Only range-change notices that carry a payload reach this method. The payload is
        // expected to be the FilterRecycleAdapterData of the changed chip. When the adapter holds
        // no items after the change, the chip row is also hidden.
        recyclerAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {

                if(recyclerAdapter.getItemCount() > 0){
                    CheckAdapterReturnValue(payload, false);
                }
                else {
                    CheckAdapterReturnValue(payload, true);

                }
            }
        });

        TextView textViewEmpty  = (TextView) rootView.findViewById(R.id.empty_text);
        textViewEmpty.setText(R.string.msg_empty_orcamento);

        return rootView;
    }

    /**
     * Matches on substrings of the chip text built in onFilterValuesChanged. For example, "x Em
     * aberto" contains "aberto" and clears the open flag, and the other four chips work the same
     * way. Flags are only cleared here, never set back to true. The list is then re-queried with
     * the narrowed filter.
     */
    public void CheckAdapterReturnValue(Object y, boolean remove){

        FilterRecycleAdapterData data = (FilterRecycleAdapterData) y;
        if (data.getValue().contains("Atendido")){
            statusVar.setCheckDone(false);
        }
        if (data.getValue().contains("andamento")){
            statusVar.setCheckInProgress(false);
        }
        if (data.getValue().contains("Cancelado")){
            statusVar.setCheckCanceled(false);
        }
        if (data.getValue().contains("aberto")){
            statusVar.setCheckOpen(false);
        }
        if (data.getValue().contains("Agrupado")){
            statusVar.setCheckGrouped(false);
        }
        List<Estimate> ordersFiltered = estimateRepository.queryEstimatesByStatus(statusVar);
        updateAdapter(ordersFiltered);
        if (remove){
            linearLayoutFilter.setVisibility(View.GONE);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        FrameLayout fabFrame = rootView.findViewById(R.id.fabFrame);
        LinearLayout layoutMenuFab = rootView.findViewById(R.id.layoutFabSettings);

        FabCoordinator fabCoordinator = new FabCoordinator(
                fabFrame,
                layoutMenuFab,
                false,
                getActivity());
        fabCoordinator.Createfab();

        // Shown until the first emission below hides it.
        requireActivity().setProgressBarIndeterminateVisibility(true);
        // The subscription is held until onDestroy or until the view is recreated. Each emission
        // replaces the list with the estimates matching the current statusVar.
        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
        }
        subscription = estimateRepository.queryEstimates()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<Estimate>>() {
                    @Override
                    public void accept(List<Estimate> orders) {
                        // The emitted list is not shown. Each emission only serves as a signal to
                        // re-run the status query.
                        requireActivity().setProgressBarIndeterminateVisibility(false);
                        updateAdapter(estimateRepository.queryEstimatesByStatus(statusVar));
                    }
                });
    }

    /**
     * Atualiza os dados do adapter
     * Cria o adapter caso nao exista
     */
    private void updateAdapter(List<Estimate> pedidos) {
        // The first call creates the adapter, with this fragment as its EventListener. Later calls
        // hand the new list to the same instance, which the search filter also works on.
        if (getListAdapter() == null) {
            setListAdapter(new EstimateAdapter(requireActivity(), pedidos, this));
        } else {
            EstimateAdapter adapter = (EstimateAdapter) getListAdapter();
            adapter.refreshData(pedidos);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Re-reads the filtered list from the repository on every resume, so changes made while
        // another screen was on top show up.
        if (statusVar != null && !statusVar.toString().equals("")) {
            List<Estimate> ordersFiltered = estimateRepository.queryEstimatesByStatus(statusVar);
            updateAdapter(ordersFiltered);
        }

        // Paired with unregisterForContextMenu in onPause, so registration matches the resumed
        // period.
        registerForContextMenu(getListView());

        shareOpened = false;
    }

    @Override
    public void onEvent(int requestCode) {
        // requestCode is ignored: every event asks for the storage permissions.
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

        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // Marks that another screen has covered this one, such as a share chooser.
        shareOpened = true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // Results arrive before onResume, so shareOpened still holds the true set by onStop if the
        // launched screen covered this fragment. If the fragment never stopped, neither toast is
        // shown.
        if (requestCode == 0) {
            // RESULT_CANCELED and RESULT_OK both count as a successful share.
            if ((resultCode == Activity.RESULT_CANCELED || resultCode == Activity.RESULT_OK) && shareOpened) {
                Toast.makeText(getActivity(), R.string.msg_pedido_share_success, Toast.LENGTH_SHORT).show();
            } else if ((resultCode != Activity.RESULT_CANCELED && resultCode != Activity.RESULT_OK) && shareOpened) {
                Toast.makeText(getActivity(), R.string.msg_pedido_share_error, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // While the search view is open, every other menu item is hidden. They are shown again on
        // close or collapse.
        inflater.inflate(R.menu.pedidos_list, menu);
        final MenuItem searchItem = menu.findItem(R.id.action_search);
        final SearchView searchView = (SearchView) searchItem.getActionView();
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
                if (getListAdapter() != null) {
                    ((Filterable) getListAdapter()).getFilter().filter(newText);
                }
                return false;
            }
        });
        // Returning true from both callbacks lets the action view expand and collapse.
        searchItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                setItemsVisibility(menu, searchItem, true);
                return true;
            }

            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                return true;
            }
        });
        searchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setItemsVisibility(menu, searchItem, false);
            }
        });
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                setItemsVisibility(menu, searchItem, true);
                return false;
            }
        });

        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Compares items by identity: every item except exception gets the given visibility.
     */
    private void setItemsVisibility(Menu menu, MenuItem exception, boolean visible) {
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (item != exception) {
                item.setVisible(visible);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_filter:

                // Opens the dialog with the current filter. It is shown through the child fragment
                // manager, and this fragment implements OnFilterValuesChangedListener, whose
                // callback applies the choice.
                StatusFilterDialogFragment filterDialog = StatusFilterDialogFragment.newInstance(statusVar);

                filterDialog.show(getChildFragmentManager(), "filter");

                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);

        Intent intent = new Intent(getActivity(), EstimateDetailActivity.class);
        // id is the row id the list reports for the clicked position, passed as a long extra.
        intent.putExtra("pedido_id", id);

        startActivityForResult(intent, REQUEST_ORDER_FORM);
    }

    /**
     * Re-queries first, then rebuilds the chips from scratch in a fixed order: open, in progress,
     * done, canceled, grouped, one per set flag. Their text is what CheckAdapterReturnValue later
     * matches on. Example: if open and canceled are set but checkAll is not, two chips appear and
     * the row shows. With checkAll set, the chips are cleared and the row hides.
     */
    @Override
    public void onFilterValuesChanged(final StatusClass newStatusValue) {
        statusVar = newStatusValue;
        List<Estimate> ordersFiltered = estimateRepository.queryEstimatesByStatus(newStatusValue);
        updateAdapter(ordersFiltered);

        if (!newStatusValue.isCheckAll()){

            dataFilter.clear();
            if (newStatusValue.isCheckOpen()){
                FilterRecycleAdapterData data = new FilterRecycleAdapterData();
                data.setValue("x Em aberto");
                dataFilter.add(data);
            }
            if (newStatusValue.isCheckInProgress()){
                FilterRecycleAdapterData data = new FilterRecycleAdapterData();
                data.setValue("x Em andamento");
                dataFilter.add(data);

            }
            if (newStatusValue.isCheckDone()){
                FilterRecycleAdapterData data = new FilterRecycleAdapterData();
                data.setValue("x Atendido");
                dataFilter.add(data);
            }
            if (newStatusValue.isCheckCanceled()){
                FilterRecycleAdapterData data = new FilterRecycleAdapterData();
                data.setValue("x Cancelado");
                dataFilter.add(data);
            }
            if (newStatusValue.isCheckGrouped()){
                FilterRecycleAdapterData data = new FilterRecycleAdapterData();
                data.setValue("x Agrupado");
                dataFilter.add(data);
            }

                recyclerAdapter.notifyDataSetChanged();

                if (dataFilter.size() > 0){
                    linearLayoutFilter.setVisibility(View.VISIBLE);
                }
                else {
                    linearLayoutFilter.setVisibility(View.GONE);
                }
        }
        else {
            dataFilter.clear();
                recyclerAdapter.notifyDataSetChanged();
                linearLayoutFilter.setVisibility(View.GONE);
        }
    }

    public void callRequestPermission(){
        // JELLY_BEAN is API 16, where READ_EXTERNAL_STORAGE was added, so older versions ask only
        // for write. Both branches use request code 200, which onRequestPermissionsResult checks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Ask for permissions at run time
            requestPermissions(
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,  Manifest.permission.READ_EXTERNAL_STORAGE},
                    200);

        } else {
            requestPermissions(
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 200);

        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so the sum is 0 only when every
        // requested permission is granted. The second result exists only from API 16.
        if (requestCode == 200 && grantResults.length > 0 && grantResults[0]+ (grantResults.length > 1 ? grantResults[1] : 0) == 0) {

            // Shown only for request 200, so results under other request codes pass silently.
            Toast.makeText(getActivity(), R.string.msg_pedido_send_permission_success, Toast.LENGTH_LONG).show();
        }
    }
}
