/*
 * Shows the partner's redemptions as a searchable list with status-filter chips and
 * pull-to-refresh. onCreateView sets up the repository, the JSON mapper, the chip bar and the
 * refresh gesture. onViewCreated subscribes to the repository so each emission is pushed into the
 * list adapter through updateAdapter. A refresh may renew the partner token, always runs a network
 * fetch, and then reloads the list from the repository. The filter dialog reports back through
 * onFilterValuesChanged, which rebuilds the chips in the horizontal RecyclerView from statusVar.
 */
package br.com.jalbevo.parceiros.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filterable;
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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import br.com.jalbevo.parceiros.ApplicationController;
import br.com.jalbevo.parceiros.FilterRecyclerAdapter;
import br.com.jalbevo.parceiros.OnTaskCompleted;
import br.com.jalbevo.parceiros.OrderDetailActivity;
import br.com.jalbevo.parceiros.R;
import br.com.jalbevo.parceiros.ShareActivity;
import br.com.jalbevo.parceiros.adapter.RedemptionAdapter;
import br.com.jalbevo.parceiros.db.RedemptionRepository;
import br.com.jalbevo.parceiros.dialog.StatusFilterDialogFragment;
import br.com.jalbevo.parceiros.model.FilterRecycleAdapterData;
import br.com.jalbevo.parceiros.model.TokenParceiro;
import br.com.jalbevo.parceiros.network.AsyncTaskRedemptions;
import br.com.jalbevo.parceiros.network.AsyncTaskTokenParceiros;
import br.com.jalbevo.parceiros.network.RedemptionsRequestV2;
import br.com.jalbevo.parceiros.refactor.models.Redemption;
import br.com.jalbevo.parceiros.refactor.models.StatusClass;
import br.com.jalbevo.parceiros.util.DateUtils;
import br.com.jalbevo.parceiros.util.UserUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class RedemptionListFragment extends ListFragment implements StatusFilterDialogFragment.OnFilterValuesChangedListener {

    /**
     * Built in onCreateView and configured to be lenient: it ignores unknown JSON properties and
     * accepts single quotes and any backslash escape. The refresh task and the request in
     * onViewCreated both use it, so onCreateView must run first.
     */
    private ObjectMapper mapper;

    private RedemptionRepository redemptionRepository;
    private SwipeRefreshLayout pullToRefresh;
    /**
     * Holds the repository subscription. It is replaced in onViewCreated and disposed in
     * onDestroy.
     */
    private Disposable subscription;
    /**
     * Created on the thread that builds the fragment, so delayed refresh work runs there.
     * onDestroy clears its queue.
     */
    private final Handler refreshHandler = new Handler();
    /**
     * The current status selection. It starts with all six constructor flags true, and is replaced
     * wholesale by onFilterValuesChanged and edited by chip changes.
     */
    private StatusClass statusVar;

    /**
     * True after onStop and false again after onResume. onActivityResult uses it to show share
     * toasts only when this screen was actually covered by another activity.
     */
    private boolean shareOpened = false;
    /**
     * Request code for the order detail screen. onActivityResult only acts on code 0, so results
     * sent back under this code do nothing there.
     */
    private static final int REQUEST_ORDER_FORM = 300;
    private FilterRecyclerAdapter recyclerAdapter;
    private LinearLayout linearLayoutFilter;
    /**
     * Backs recyclerAdapter as a shared list: it is mutated in place and followed by a notify
     * call, never reassigned.
     */
    private ArrayList<FilterRecycleAdapterData> dataFilter;

    /**
     * @return A new instance of fragment RedemptionListFragment.
     */
    public static Fragment newInstance() {
        return new RedemptionListFragment();
    }

    public RedemptionListFragment() {
// Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.filterable_list, container, false);
        redemptionRepository = ApplicationController.getRedemptionRepository();
        statusVar = new StatusClass(true, true, true, true, true, true);

        // Without this flag the options menu callbacks below would never be called for this
        // fragment.
        setHasOptionsMenu(true);

        mapper = new ObjectMapper();
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        mapper.configure(JsonParser.Feature.ALLOW_BACKSLASH_ESCAPING_ANY_CHARACTER, true);
        mapper.configure(JsonParser.Feature.ALLOW_SINGLE_QUOTES, true);

        ((ImageView) v.findViewById(R.id.icon)).setImageResource(R.drawable.ic_service_order);

        LinearLayout linearLayoutFabSettings = (LinearLayout) v.findViewById(R.id.layoutFabSettings);
        linearLayoutFabSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(requireContext(), ShareActivity.class));
            }
        });

        pullToRefresh = (SwipeRefreshLayout) v.findViewById(R.id.pullToRefresh);
        pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The refresh work starts 1000 ms after the gesture, and the spinner stays visible
                // meanwhile.
                refreshHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // When no sync date is stored, the parse below runs on an empty string
                        // before the empty check is reached.
                        String lastSync = UserUtils.getFromPrefsEmptyReturn(requireContext(), "partner_token_last_sync_date");

                        Calendar lastSyncCal = Calendar.getInstance();
                        lastSyncCal.setTime(DateUtils.parseTimestampFull(lastSync));

                        Calendar currentCal = Calendar.getInstance();

                        long diffInMillis = currentCal.getTimeInMillis() - lastSyncCal.getTimeInMillis();

                        // For example, a last sync at 10:00 and a current time of 10:45 give
                        // 2,700,000 ms, or 45 minutes. That is over 40, so the token is renewed.
                        // At 10:30 the difference is 30 minutes and the token step is skipped.
                        long diff = TimeUnit.MILLISECONDS.toMinutes(diffInMillis);

                        if (lastSync.equals("") || diff > 40) {

                            // When the token response status is "200", the username and password
                            // already in preferences are saved again. Note that setVars below
                            // receives the password before the username.
                            AsyncTaskTokenParceiros async = new AsyncTaskTokenParceiros(new OnTaskCompleted() {
                                @Override
                                public void onTaskCompleted(Object result) {

                                    if (result != null) {

                                        final TokenParceiro token = (TokenParceiro) result;

                                        if (token.getStatus().equals("200")) {
                                            String username = UserUtils.getFromPrefsEmptyReturn(requireContext(), "username");
                                            String password = UserUtils.getFromPrefsEmptyReturn(requireContext(), "password");

                                            UserUtils.saveOnPrefs(requireContext(), username, password);
                                        }
                                    }
                                }
                            });

                            async.setVars(requireContext(), UserUtils.getFromPrefsEmptyReturn(requireContext(), "password"),
                                    UserUtils.getFromPrefsEmptyReturn(requireContext(), "username"));
                            async.execute();

                        }

                        // This fetch runs on every refresh whether or not the token step ran, and
                        // it is not chained after that task, so the two run independently. On
                        // completion the list is reloaded synchronously from the repository.
                        AsyncTaskRedemptions async = new AsyncTaskRedemptions(new OnTaskCompleted() {
                            @Override
                            public void onTaskCompleted(Object result) {
                                updateAdapter(redemptionRepository.queryRedemptionsList());
                            }
                        });

                        async.setVars(requireContext(), mapper, pullToRefresh);
                        async.execute();
                    }
                }, 1000);
            }
        });

        dataFilter = new ArrayList<>();
        RecyclerView recyclerView = (RecyclerView) v.findViewById(R.id.recyclerView);
        linearLayoutFilter = (LinearLayout) v.findViewById(R.id.filter_layout_linear);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerAdapter = new FilterRecyclerAdapter(dataFilter);
        recyclerView.setAdapter(recyclerAdapter);
        // Only onItemRangeChanged is overridden, so only change notifications carrying a payload
        // reach CheckAdapterReturnValue; notifyDataSetChanged goes to onChanged and is ignored.
        // The payload is cast to FilterRecycleAdapterData. forceHide is true once the adapter has
        // no chips left.
        recyclerAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                if (recyclerAdapter.getItemCount() > 0) {
                    CheckAdapterReturnValue(payload, false);
                } else {
                    CheckAdapterReturnValue(payload, true);
                }
            }
        });

        TextView tv = (TextView) v.findViewById(R.id.empty_text);
        tv.setText(R.string.msg_empty_redemption);

        ListView listView = (ListView) v.findViewById(android.R.id.list);
        View emptyView = v.findViewById(android.R.id.empty);
        listView.setEmptyView(emptyView);

        return v;
    }

    /**
     * Clears the status flag whose keyword appears in the chip text. For example, "x Em andamento"
     * contains "andamento", so the in-progress flag becomes false. The keywords must match the
     * chip labels built in onFilterValuesChanged. This only edits statusVar and the bar
     * visibility; the list itself is not refiltered here.
     */
    private void CheckAdapterReturnValue(Object payload, boolean forceHide) {
        FilterRecycleAdapterData data = (FilterRecycleAdapterData) payload;
        if (data.getValue().contains("Atendido")) {
            statusVar.setCheckDone(false);
        }
        if (data.getValue().contains("andamento")) {
            statusVar.setCheckInProgress(false);
        }
        if (data.getValue().contains("Cancelado")) {
            statusVar.setCheckCanceled(false);
        }
        if (data.getValue().contains("aberto")) {
            statusVar.setCheckOpen(false);
        }
        if (data.getValue().contains("Agrupado")) {
            statusVar.setCheckGrouped(false);
        }
        if (forceHide) {
            linearLayoutFilter.setVisibility(View.GONE);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (getActivity() != null) {
            getActivity().setProgressBarIndeterminateVisibility(true);
        }

        // Relies on mapper and redemptionRepository set in onCreateView. Any exception is only
        // printed, which leaves the list without a subscription.
        try {
            RedemptionsRequestV2 request = new RedemptionsRequestV2(requireContext(), mapper);
            // Disposing the old subscription stops a recreated view from having two streams both
            // writing into the adapter.
            if (subscription != null && !subscription.isDisposed()) {
                subscription.dispose();
            }
            // Emissions are moved to the main thread because they touch views. Each one hides the
            // progress indicator and replaces the list data.
            subscription = redemptionRepository.queryRedemptions()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<List<Redemption>>() {
                        @Override
                        public void accept(List<Redemption> items) {

                            if (getActivity() != null) {
                                getActivity().setProgressBarIndeterminateVisibility(false);
                            }

                            updateAdapter(items);
                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateAdapter(List<Redemption> redemptions) {

        // A null or empty list hides the whole swipe container, so the list's empty view can be
        // seen instead.
        if (redemptions != null && redemptions.size() > 0) {
            pullToRefresh.setVisibility(View.VISIBLE);
        } else {
            pullToRefresh.setVisibility(View.GONE);
        }


        // The first call creates the adapter. Later calls reuse it, replace its data and notify
        // it, which keeps search filtering on the same adapter instance.
        if (getListAdapter() == null && getActivity() != null) {
            RedemptionAdapter adapter = new RedemptionAdapter(getActivity(), redemptions);
            setListAdapter(adapter);
        } else {
            RedemptionAdapter adapter = (RedemptionAdapter) getListAdapter();
            adapter.refreshData(redemptions);
            adapter.notifyDataSetChanged();
        }

        // Ends the spinner only after the new data is applied, covering both a pull-to-refresh and
        // a repository emission.
        if (pullToRefresh.isRefreshing()) {
            pullToRefresh.setRefreshing(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (statusVar != null) {
            if (!statusVar.toString().equals("")) {
                // Reloads from the repository on each resume, so changes made on the detail or
                // share screens appear on return.
                updateAdapter(redemptionRepository.queryRedemptionsList());
            }
        }

        // Paired with the unregister in onPause, so context-menu registration lasts only while the
        // fragment is resumed.
        registerForContextMenu(getListView());

        shareOpened = false;
    }

    @Override
    public void onPause() {
        unregisterForContextMenu(getListView());
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A refresh still waiting to start is dropped with the screen.
        refreshHandler.removeCallbacksAndMessages(null);
        if (subscription != null) {
            if (!subscription.isDisposed()) {
                subscription.dispose();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        shareOpened = true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For code 0, RESULT_OK and RESULT_CANCELED both show the success toast and any other
        // result code shows the error toast, in both cases only when shareOpened is set.
        switch (requestCode) {
            case 0:
                if (resultCode == Activity.RESULT_CANCELED || resultCode == Activity.RESULT_OK) {
                    if (shareOpened) {
                        Toast.makeText(getActivity(), R.string.msg_pedido_share_success, Toast.LENGTH_SHORT).show();
                    }
                } else if (!(resultCode == Activity.RESULT_CANCELED) && !(resultCode == Activity.RESULT_OK)) {
                    if (shareOpened) {
                        Toast.makeText(getActivity(), R.string.msg_pedido_share_error, Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {


        inflater.inflate(R.menu.resgates_list, menu);

        final MenuItem searchItem = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) searchItem.getActionView();

        // The search box starts expanded with its hint visible, instead of as an icon.
        searchView.setIconified(false);
        searchView.setIconifiedByDefault(false);
        searchView.setQueryHint("Buscar");

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                Filterable adapter;
                if (getListAdapter() != null) {
                    adapter = (Filterable) getListAdapter();
                    // Each keystroke re-runs the adapter's filter. Returning false leaves any
                    // default handling in place.
                    adapter.getFilter().filter(s);
                }

                return false;
            }
        });

        // While searching, the other menu items are hidden. Collapsing or closing the search
        // restores them.
        searchItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem menuItem) {
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem menuItem) {
                setItemsVisibility(menu, searchItem, true);
                return true; // Return true to collapse action view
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
     * Toggles every menu item except the search item itself. For example, with three items, two
     * change visibility.
     */
    private void setItemsVisibility(Menu menu, MenuItem exception, boolean visible) {
        for (int i = 0; i < menu.size(); ++i) {
            MenuItem item = menu.getItem(i);
            if (item != exception) item.setVisible(visible);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_filter) {
            // The dialog is shown as a child fragment. This fragment implements its listener
            // interface, and selections come back through onFilterValuesChanged.
            StatusFilterDialogFragment.newInstance(statusVar).show(getChildFragmentManager(), "filter");
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onListItemClick(ListView listView, View view, int position, long id) {
        super.onListItemClick(listView, view, position, id);
        Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
        // The id is the list adapter's row id for the tapped position, sent to the detail screen
        // as "pedido_id".
        intent.putExtra("pedido_id", id);
        startActivityForResult(intent, REQUEST_ORDER_FORM);
    }

    @Override
    public void onFilterValuesChanged(StatusClass status) {
        // When everything is selected, the chips are cleared and the bar is hidden. Otherwise one
        // chip is added per selected status, in the fixed order open, in progress, done, canceled,
        // grouped. For example, open and done produce two chips and a visible bar. The list rows
        // themselves are not filtered here.
        statusVar = status;
        if (!statusVar.isCheckAll()) {
            dataFilter.clear();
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
            recyclerAdapter.notifyDataSetChanged();
            if (dataFilter.size() > 0) {
                linearLayoutFilter.setVisibility(View.VISIBLE);
            } else {
                linearLayoutFilter.setVisibility(View.GONE);
            }
        } else {
            dataFilter.clear();
            recyclerAdapter.notifyDataSetChanged();
            linearLayoutFilter.setVisibility(View.GONE);
        }
    }
}
