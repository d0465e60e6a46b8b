/*
 * Shows a partner's referred clients in a vertical list, with a status filter, a row of removable
 * filter chips and a summary label above the list. onCreate reads the arguments from newInstance,
 * and onCreateView turns them into the shared status selection statusVar and builds the views.
 * onViewCreated subscribes to the repository's stream and starts a network refresh; onResume
 * queries again with the current selection. Every path that loads rows ends in updateAdapter,
 * which fills the list and rebuilds the label from activeFilter through UpdateFilterLabel. The
 * filter dialog, chip removals and the search box each change statusVar or the list adapter's
 * filter, and onDestroy disposes the stream and cancels pending tasks.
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import br.com.jalbevo.parceiros.ApplicationController;
import br.com.jalbevo.parceiros.FilterClientsIndicationRecyclerAdapter;
import br.com.jalbevo.parceiros.MainActivity;
import br.com.jalbevo.parceiros.OnBackPressed;
import br.com.jalbevo.parceiros.OnTaskCompleted;
import br.com.jalbevo.parceiros.R;
import br.com.jalbevo.parceiros.ShareActivity;
import br.com.jalbevo.parceiros.adapter.ClientsIndicationAdapter;
import br.com.jalbevo.parceiros.db.ClientsIndicationRepository;
import br.com.jalbevo.parceiros.dialog.StatusClientsFilterDialogFragment;
import br.com.jalbevo.parceiros.dto.ClientsIndicationDto;
import br.com.jalbevo.parceiros.model.FilterRecycleAdapterData;
import br.com.jalbevo.parceiros.model.TokenParceiro;
import br.com.jalbevo.parceiros.network.AsyncTaskClientsIndicationRequest;
import br.com.jalbevo.parceiros.network.AsyncTaskTokenParceiros;
import br.com.jalbevo.parceiros.refactor.models.Dashboard;
import br.com.jalbevo.parceiros.refactor.models.StatusClassClientsIndication;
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

public class LeadsAndTrialListFragment extends Fragment implements StatusClientsFilterDialogFragment.OnFilterValuesChangedListener, OnBackPressed {

    /**
     * Bundle keys shared by newInstance and onCreate; the two must agree, or onCreate silently
     * keeps its defaults.
     */
    private static final String ARG_FILTER = "dashboard_filtered";
    private static final String ARG_FILTER_ACTIVE = "dashboard_filter";
    private static final String ARG_FILTER_DATA = "dashboard_data";

    /**
     * Set true in onStop and false in onResume, so onActivityResult only shows a toast when the
     * fragment was stopped in between, such as by another activity covering it.
     */
    private boolean shareOpened = false;
    /**
     * Chooses a single-status selection rather than the broad one in onCreateView; also turns off
     * the drawer and shows the up arrow.
     */
    private boolean isFiltered = false;
    /**
     * Selects the summary label text in UpdateFilterLabel. The default 7 matches no explicit
     * branch there, so it falls through to the total-leads label.
     */
    private int activeFilter = 7;

    /**
     * Factory that puts every value into the arguments Bundle so the values survive fragment
     * recreation. A null activeFilter is stored as null, so getSerializable returns null in
     * onCreate and activeFilter keeps its default 7.
     */
    public static Fragment newInstance(boolean isFiltered, Integer activeFilter, Dashboard dashboard) {
        LeadsAndTrialListFragment instance = new LeadsAndTrialListFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_FILTER, isFiltered);
        args.putSerializable(ARG_FILTER_ACTIVE, activeFilter);
        args.putSerializable(ARG_FILTER_DATA, dashboard);
        instance.setArguments(args);
        return instance;
    }

    private TextView coordinatorTitle;
    private ClientsIndicationRepository clientIndicationRepository;
    private NestedScrollView nestedScroll;
    private RecyclerView recyclerViewMain;

    private LinearLayout linearLayoutFilter;
    private FilterClientsIndicationRecyclerAdapter recyclerAdapter;
    private LinearLayout emptyLayout;
    private AsyncTaskClientsIndicationRequest runner;
    private AsyncTaskTokenParceiros tokenTask;
    private Disposable subscription;
    private SwipeRefreshLayout pullToRefresh;
    /**
     * Backing list handed to the chip adapter; onFilterValuesChanged clears and refills it in
     * place and then notifies the adapter, so the list instance must not be replaced.
     */
    private ArrayList<FilterRecycleAdapterData> dataFilter;
    private ObjectMapper mapper;

    private Dashboard dashboardMain;

    private ActionBar actionBar;

    /**
     * Registered on the main list adapter only when updateAdapter first creates it, so
     * notifyDataSetChanged calls keep the empty-state layout in step.
     */
    private RecyclerView.AdapterDataObserver dataSetObserver;


    /**
     * Current status selection shared by every repository query here; CheckAdapterReturnValue
     * mutates it in place and onFilterValuesChanged replaces it.
     */
    private StatusClassClientsIndication statusVar;

    @Override
    public void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);

        // Each key is tested with getSerializable first, so a missing or null entry leaves the
        // field default instead of reading false or 0.
        if (getArguments() != null && getArguments().getSerializable(ARG_FILTER) != null) {
            isFiltered = getArguments().getBoolean(ARG_FILTER);
        }

        if (getArguments() != null && getArguments().getSerializable(ARG_FILTER_ACTIVE) != null) {
            activeFilter = getArguments().getInt(ARG_FILTER_ACTIVE);
        }

        if (getArguments() != null && getArguments().getSerializable(ARG_FILTER_DATA) != null) {
            dashboardMain = (Dashboard) getArguments().get(ARG_FILTER_DATA);
        }

        // Fetched once here and used later for the title and the up arrow; it is null when the
        // activity has no support action bar, hence the null checks.
        actionBar = ((AppCompatActivity) requireActivity()).getSupportActionBar();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.filterable_list_leads_and_trial, container, false);
        setHasOptionsMenu(true);

        clientIndicationRepository = ApplicationController.getClientIndicationRepository();

        // Builds the initial selection from activeFilter: 3, 2 and 1 each pick one status flag,
        // any other value picks the fallback flag, and an unfiltered start enables several flags
        // at once.
        if (isFiltered) {
            if (activeFilter == 3) {
                statusVar = new StatusClassClientsIndication(false, true, false, false, false, false);
            } else if (activeFilter == 2) {
                statusVar = new StatusClassClientsIndication(false, false, true, false, false, false);
            } else if (activeFilter == 1) {
                statusVar = new StatusClassClientsIndication(false, false, false, false, true, false);
            } else {
                statusVar = new StatusClassClientsIndication(false, false, false, true, false, false);
            }
        } else {
            statusVar = new StatusClassClientsIndication(true, true, true, true, true, false);
        }

        // Lenient Jackson settings (unknown fields ignored, single quotes and any backslash escape
        // accepted); the mapper is handed to the request task in pullToRefreshAction.
        mapper = new ObjectMapper();
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        mapper.configure(JsonParser.Feature.ALLOW_BACKSLASH_ESCAPING_ANY_CHARACTER, true);
        mapper.configure(JsonParser.Feature.ALLOW_SINGLE_QUOTES, true);

        // The MainActivity cast means this fragment must be hosted by MainActivity whenever it is
        // opened filtered.
        if (isFiltered) {
            ((MainActivity)requireActivity()).enabledDrawer(false);
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
        }

        updateActionBarTitle();

        emptyLayout = (LinearLayout) view.findViewById(R.id.emptyLayout);
        pullToRefresh = (SwipeRefreshLayout) view.findViewById(R.id.pullToRefresh);
        pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pullToRefreshAction();
            }
        });

        coordinatorTitle = (TextView) view.findViewById(R.id.coordinatorTitle);
        // Needs coordinatorTitle bound just above; branches 9, 12 and 24 read recyclerViewMain,
        // which has no adapter yet, so they show 0 here.
        UpdateFilterLabel();

        dataFilter = new ArrayList<>();

        nestedScroll = view.findViewById(R.id.nestedScroll);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);

        linearLayoutFilter = (LinearLayout) view.findViewById(R.id.filter_layout_linear);

        // Horizontal list of filter chips fed from dataFilter.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerAdapter = new FilterClientsIndicationRecyclerAdapter(dataFilter);
        recyclerView.setAdapter(recyclerAdapter);

        LinearLayout layout = (LinearLayout) view.findViewById(R.id.layoutFabSettings);
        // Opens the share screen with startActivity.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(requireContext(), ShareActivity.class));
            }
        });

        // A chip adapter reporting a range change with a payload passes that payload on as the
        // removed chip. When no chips remain, the handler takes the all-removed path.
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

        TextView textView = (TextView) view.findViewById(R.id.empty_text);
        textView.setText(R.string.msg_empty_leads);

        recyclerViewMain = (RecyclerView) view.findViewById(R.id.recyclerViewMain);

        // Created here but registered only later, in updateAdapter, because the main list has no
        // adapter until the first rows arrive.
        dataSetObserver = new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                updateEmptyView();
            }
        };

        return view;
    }

    /**
     * Shows the empty layout when the list has no adapter yet or zero rows, and hides it
     * otherwise.
     */
    private void updateEmptyView() {
        if ((recyclerViewMain.getAdapter() == null) || (recyclerViewMain.getAdapter().getItemCount() == 0)) {
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Refreshes the partner token when stale and always re-requests the indications, then reloads
     * the list from the local repository.
     */
    private void pullToRefreshAction() {

        // Posting with zero delay queues the work on the calling thread's looper, so it runs after
        // the current lifecycle call or refresh gesture returns.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                String dateStr = UserUtils.getFromPrefsEmptyReturn(requireContext(), "partner_token_last_sync_date");
                Calendar lastSync = Calendar.getInstance();
                lastSync.setTime(DateUtils.parseTimestampFull(dateStr));

                long differenceMilis = Calendar.getInstance().getTimeInMillis() - lastSync.getTimeInMillis();

                // toMinutes truncates, so the token is refreshed only after more than 40 whole
                // minutes. For example, a sync 45 minutes ago gives 45 > 40 and refreshes, while
                // 40 minutes 59 seconds gives 40 and does not.
                if (TimeUnit.MILLISECONDS.toMinutes(differenceMilis) > 40) {

                    tokenTask = new AsyncTaskTokenParceiros(
                            new OnTaskCompleted() {
                                @Override
                                public void onTaskCompleted(Object result) {
                                    // Only a result whose status string equals "200" makes the
                                    // callback save the stored login and password again through
                                    // UserUtils.saveOnPrefs.
                                    if (result != null && ((TokenParceiro) result).getStatus().equals("200")) {
                                        UserUtils.saveOnPrefs(
                                                requireContext(),
                                                UserUtils.getFromPrefsEmptyReturn(
                                                        requireContext(),
                                                        "tknp_login_parceiro"
                                                ),
                                                UserUtils.getFromPrefsEmptyReturn(
                                                        requireContext(),
                                                        "tknp_password_parceiro"
                                                )
                                        );
                                    }
                                }
                            }
                    );

                    // setVars receives the password before the login, the reverse of the
                    // saveOnPrefs call above; keep this argument order as the task expects.
                    tokenTask.setVars(
                            requireContext(),
                            UserUtils.getFromPrefsEmptyReturn(requireContext(), "tknp_password_parceiro"),
                            UserUtils.getFromPrefsEmptyReturn(requireContext(), "tknp_login_parceiro")
                    );
                    tokenTask.execute();
                }

                // Runs whether or not the token task started, and independently of it. On
                // completion it queries the repository with the current statusVar instead of using
                // the task's result.
                runner = new AsyncTaskClientsIndicationRequest(
                        new OnTaskCompleted() {
                            @Override
                            public void onTaskCompleted(Object result) {
                                updateAdapter(clientIndicationRepository.queryAllClientsIndication(statusVar));
                            }
                        }
                );

                runner.setVars(requireContext(), mapper, pullToRefresh);
                runner.execute();
            }
        }, 0);
    }

    /**
     * Sets the header text from activeFilter. Values 0, 1, 2 and the fallback use the dashboard
     * totals passed in the arguments, with a singular form only when the total is exactly 1, and
     * leave the text unchanged when that total is null. Values 9, 12 and 24 count the rows in the
     * main list adapter.
     */
    private void UpdateFilterLabel() {
        if (activeFilter == 0) {
            if (dashboardMain.total_clientes != null) {
                if (dashboardMain.total_clientes == 1) {
                    coordinatorTitle.setText(getString(R.string.vctem).concat(" ").concat(dashboardMain.total_clientes.toString()).concat("\ncliente ativo"));
                } else {
                    coordinatorTitle.setText(requireContext().getResources().getString(R.string.vctem).concat(" ").concat(dashboardMain.total_clientes.toString()).concat("\ncliente ativos"));
                }
            }
        } else if (activeFilter == 1) {
            if (dashboardMain.total_contatados != null) {
                if (dashboardMain.total_contatados == 1) {
                    coordinatorTitle.setText(getString(R.string.vctem).concat(" ").concat(dashboardMain.total_contatados.toString()).concat("\ncliente contatado"));
                } else {
                    coordinatorTitle.setText(getString(R.string.vctem).concat(" ").concat(dashboardMain.total_contatados.toString()).concat("\nclientes contatados"));
                }
            }
        } else if (activeFilter == 2) {
            if (dashboardMain.total_trials != null) {
                if (dashboardMain.total_trials == 1) {
                    coordinatorTitle.setText(getString(R.string.vctem).concat(" ").concat(dashboardMain.total_trials.toString()).concat("\ncliente trial"));
                } else {
                    coordinatorTitle.setText(getString(R.string.vctem).concat(" ").concat(dashboardMain.total_trials.toString()).concat("\nclientes trials"));
                }
            }
        } else if (activeFilter == 9) {
            // 9 is the multi-status case; it shows the number of rows currently loaded, so it is
            // only accurate after updateAdapter has run.
            coordinatorTitle.setText(
                    getString(R.string.totalde)
                            .concat(" ")
                            .concat(String.valueOf(recyclerViewMain.getAdapter() != null ? recyclerViewMain.getAdapter().getItemCount() : 0))
                            .concat(" indicações")
            );
        } else if (activeFilter == 12) {
            coordinatorTitle.setText(
                    getString(R.string.possuitotalde)
                            .concat(" ")
                            .concat(String.valueOf(recyclerViewMain.getAdapter() != null ? recyclerViewMain.getAdapter().getItemCount() : 0))
                            .concat(" indicações")
            );
        } else if (activeFilter == 24) {
            coordinatorTitle.setText(
                    getString(R.string.possuitotalde)
                            .concat(" ")
                            .concat(String.valueOf(recyclerViewMain.getAdapter() != null ? recyclerViewMain.getAdapter().getItemCount() : 0))
                            .concat(" indicações bloqueadas")
            );
        } else {
            // Reached for 3, for the default 7 and for any value not listed above.
            if (dashboardMain.total_leads != null) {
                if (dashboardMain.total_leads == 1) {
                    coordinatorTitle.setText(getString(R.string.vctem).concat(" ").concat(dashboardMain.total_leads.toString()).concat("\ncliente indicado"));
                } else {
                    coordinatorTitle.setText(getString(R.string.vctem).concat(" ").concat(dashboardMain.total_leads.toString()).concat("\nclientes indicados"));
                }
            }
        }
    }

    /**
     * Handles removal of a filter chip. The payload's text is matched by substring against each
     * status name, and every matching flag is cleared from statusVar before the list is queried
     * again.
     */
    private void CheckAdapterReturnValue(Object payload, boolean noChipsLeft) {
        FilterRecycleAdapterData d = (FilterRecycleAdapterData) payload;

        // Substring checks keep the chip texts from onFilterValuesChanged working; for example "x
        // Bloqueados" contains "Bloqueado" and clears the blocked flag.
        if (d.getValue().contains("Leads")) {
            statusVar.setCheckLeads(false);
        }

        if (d.getValue().contains("Trials")) {
            statusVar.setCheckTrials(false);
        }

        if (d.getValue().contains("Clientes")) {
            statusVar.setCheckClients(false);
        }

        if (d.getValue().contains("Contatados")) {
            statusVar.setCheckContacted(false);
        }

        if (d.getValue().contains("Bloqueado")) {
            statusVar.setCheckBlocked(false);
        }

        // Queries with the already mutated statusVar so the list reflects the removal at once.
        List<ClientsIndicationDto> clients = clientIndicationRepository.queryClientsByStatus(statusVar);
        updateAdapter(clients);

        // With no chips left the chip bar is hidden and the label switches to the count form of
        // branch 12.
        if (noChipsLeft) {
            isFiltered = true;
            activeFilter = 12;
            UpdateFilterLabel();
            linearLayoutFilter.setVisibility(View.GONE);
        } else {
            //Reset label main
            int filters = 0;
            // As in onFilterValuesChanged, each remaining flag overwrites activeFilter, so the
            // last set flag in the order leads, trials, clients, contacted, blocked decides the
            // label unless more than one remains.
            if (statusVar.isCheckLeads()) {
                filters++;
                isFiltered = true;
                activeFilter = 3;
                UpdateFilterLabel();
            }
            if (statusVar.isCheckTrials()) {
                filters++;
                isFiltered = true;
                activeFilter = 2;
                UpdateFilterLabel();
            }
            if (statusVar.isCheckClients()) {
                filters++;
                isFiltered = true;
                activeFilter = 0;
                UpdateFilterLabel();
            }
            if (statusVar.isCheckContacted()) {
                filters++;
                isFiltered = true;
                activeFilter = 1;
                UpdateFilterLabel();
            }
            if (statusVar.isCheckBlocked()) {
                filters++;
                isFiltered = true;
                activeFilter = 24;
                UpdateFilterLabel();
            }

            //Mais de 1 filtro, usar label total indicações
            if (filters > 1) {
                isFiltered = true;
                activeFilter = 9;
                UpdateFilterLabel();
            }
        }

    }

    @Override
    public void onBackPressed() {
        // commitAllowingStateLoss lets the removal go through even after the activity has saved
        // its state, at the cost of losing this transaction if the state is restored.
        requireFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (getActivity() != null) {
            // The indeterminate spinner stays on until the first emission of the stream below
            // turns it off.
            getActivity().setProgressBarIndeterminateVisibility(true);
        }

        // Stays subscribed until onDestroy or until the view is recreated, and receives every
        // change to the stored indications.
        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
        }
        // The flow is built with statusVar as it is now; later filter changes go through direct
        // queries, not a new subscription.
        subscription = clientIndicationRepository
                .queryAllClientsIndicationFlow(statusVar)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<ClientsIndicationDto>>() {
                    @Override
                    public void accept(List<ClientsIndicationDto> clientsIndicationResultRows) {
                        if (getActivity() != null) {
                            getActivity().setProgressBarIndeterminateVisibility(false);
                        }
                        updateAdapter(clientsIndicationResultRows);
                    }
                });
        // Starts a network refresh every time the view is created, in addition to the stream.
        pullToRefreshAction();
    }

    /**
     * The single sink for every row source: the stream, the refresh callback, chip removal,
     * onResume and the filter dialog.
     */
    private void updateAdapter(List<ClientsIndicationDto> rows) {
        // Nested scrolling is turned off for an empty list so the surrounding scroll view does not
        // scroll an empty area.
        if (rows.size() == 0) {
            nestedScroll.setNestedScrollingEnabled(false);
        } else {
            nestedScroll.setNestedScrollingEnabled(true);
        }

        // The adapter is created once, with the first rows, together with its layout manager and
        // the empty-view observer; later calls only swap data.
        if (recyclerViewMain.getAdapter() == null && getActivity() != null) {
            LinearLayoutManager llm = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
            recyclerViewMain.setLayoutManager(llm);

            ClientsIndicationAdapter adapter = new ClientsIndicationAdapter(getActivity(), rows);
            recyclerViewMain.setAdapter(adapter);
            recyclerViewMain.getAdapter().registerAdapterDataObserver(dataSetObserver);
        } else {
            // refreshData followed by notifyDataSetChanged fires the observer's onChanged, which
            // updates the empty view.
            ClientsIndicationAdapter adapter = ((ClientsIndicationAdapter) recyclerViewMain.getAdapter());
            adapter.refreshData(rows);
            adapter.notifyDataSetChanged();
        }
        // Stops the pull-to-refresh spinner on every path, including loads not started by a pull.
        pullToRefresh.setRefreshing(false);
        // Rebuilt last because branches 9, 12 and 24 read the adapter's row count, which has just
        // changed.
        UpdateFilterLabel();
    }


    @Override
    public void onResume() {
        super.onResume();

        // Reloads the list from the repository with the current selection whenever the fragment
        // returns to the foreground.
        if (statusVar != null && !statusVar.toString().equals("")) {
            List<ClientsIndicationDto> clients = clientIndicationRepository.queryClientsByStatus(statusVar);
            updateAdapter(clients);
        }

        // Runs onFilterValuesChanged again, which rebuilds the chips and the label for the current
        // selection and queries the list once more.
        onFilterValuesChanged(statusVar);
        // Clears the flag that onStop set.
        shareOpened = false;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Stops the flow and the pending requests from calling back into a destroyed fragment.
        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
        }

        // Cancelling both tasks keeps their callbacks, which call requireContext and touch views,
        // from running after the fragment is gone.
        if (runner != null && !runner.isCancelled()) {
            runner.cancel(true);
        }
        if (tokenTask != null && !tokenTask.isCancelled()) {
            tokenTask.cancel(true);
        }
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Marks that the fragment left the foreground; onActivityResult reads this flag.
        shareOpened = true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 0 is handled. RESULT_OK or RESULT_CANCELED give the success toast, and
        // any other result code gives the error toast, both only when shareOpened is true.
        if (requestCode == 0) {
            if ((resultCode == Activity.RESULT_CANCELED || resultCode == Activity.RESULT_OK) && shareOpened) {
                Toast.makeText(getActivity(), R.string.msg_pedido_share_success, Toast.LENGTH_SHORT).show();
            } else if (resultCode != Activity.RESULT_CANCELED && resultCode != Activity.RESULT_OK && shareOpened) {
                Toast.makeText(getActivity(), R.string.msg_pedido_share_error, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_leads, menu);

        final MenuItem searchItem = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) searchItem.getActionView();

        // Expands the search field at once instead of showing only its icon.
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
                // Filters the main adapter through its Filterable interface on each keystroke.
                // Before the first load there is no adapter, and typing has no effect.
                if (recyclerViewMain.getAdapter() != null) {
                    ((Filterable) recyclerViewMain.getAdapter()).getFilter().filter(newText);
                }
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
                // Collapsing or closing the search shows every other menu item again; opening it
                // hides them, so the search field gets the toolbar width.
                setItemsVisibility(menu, searchItem, true);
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
     * Changes visibility for every item in the menu except the given one, compared by identity.
     */
    private void setItemsVisibility(Menu menu, MenuItem exception, boolean visible) {
        for (int i = 0; i < menu.size(); ++i) {
            MenuItem item = menu.getItem(i);
            if (item != exception) item.setVisible(visible);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // Opens the status filter dialog with the current selection. This fragment implements
            // the dialog's listener interface, and changes come back through
            // onFilterValuesChanged.
            case R.id.action_filter:
                FragmentManager fm = getChildFragmentManager();
                StatusClientsFilterDialogFragment dialogFragment = StatusClientsFilterDialogFragment.newInstance(statusVar);
                dialogFragment.show(fm, "filter");
                return true;
            // Pops the child fragment manager's back stack, not the activity's.
            case R.id.home:
                getChildFragmentManager().popBackStack();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Fixed title, set only when the activity has a support action bar.
     */
    private void updateActionBarTitle() {
        if (actionBar != null) {
            actionBar.setTitle("Suas Indicações");
        }
    }

    @Override
    public void onFilterValuesChanged(StatusClassClientsIndication clientsIndicationType) {
        // Replaces the shared selection first, so later queries and chip removals work on the
        // dialog's choice.
        statusVar = clientsIndicationType;
        List<ClientsIndicationDto> clients = clientIndicationRepository.queryClientsByStatus(clientsIndicationType);
        updateAdapter(clients);

        // With isCheckAll unset, one chip is built per checked status, and the label follows the
        // last checked status, or the total-count form when two or more are checked. With nothing
        // checked no chips appear and activeFilter keeps its previous value.
        if (!clientsIndicationType.isCheckAll()) {
            int filters = 0;
            // Clearing before refilling keeps chips from repeating across calls, since onResume
            // calls this method on every return.
            dataFilter.clear();

            if (clientsIndicationType.isCheckLeads()) {
                filters++;
                isFiltered = true;
                activeFilter = 3;
                UpdateFilterLabel();
                FilterRecycleAdapterData d = new FilterRecycleAdapterData();
                d.setValue("x Leads");
                dataFilter.add(d);
            }

            if (clientsIndicationType.isCheckTrials()) {
                filters++;
                isFiltered = true;
                activeFilter = 2;
                UpdateFilterLabel();
                FilterRecycleAdapterData d = new FilterRecycleAdapterData();
                d.setValue("x Trials");
                dataFilter.add(d);
            }

            if (clientsIndicationType.isCheckClients()) {
                filters++;
                isFiltered = true;
                activeFilter = 0;
                UpdateFilterLabel();
                FilterRecycleAdapterData d = new FilterRecycleAdapterData();
                d.setValue("x Clientes");
                dataFilter.add(d);
            }

            if (clientsIndicationType.isCheckContacted()) {
                filters++;
                isFiltered = true;
                activeFilter = 1;
                UpdateFilterLabel();
                FilterRecycleAdapterData d = new FilterRecycleAdapterData();
                d.setValue("x Contatados");
                dataFilter.add(d);
            }

            if (clientsIndicationType.isCheckBlocked()) {
                filters++;
                isFiltered = true;
                activeFilter = 24;
                UpdateFilterLabel();
                FilterRecycleAdapterData d = new FilterRecycleAdapterData();
                d.setValue("x Bloqueados");
                dataFilter.add(d);
            }

            // Notifies the chip adapter of the whole list; only the range-change callback is
            // handled above, so this does not trigger chip-removal logic.
            recyclerAdapter.notifyDataSetChanged();

            if (dataFilter.size() > 0) {
                linearLayoutFilter.setVisibility(View.VISIBLE);
            } else {
                linearLayoutFilter.setVisibility(View.GONE);
            }

            //Mais de 1 filtro, usar label total indicações
            if (filters > 1) {
                // For example, leads and blocked checked set activeFilter to 3 and then 24;
                // filters is 2, so it ends at 9.
                isFiltered = true;
                activeFilter = 9;
                UpdateFilterLabel();
            }
        } else {
            // The all-statuses case has no chips and uses the count form of branch 12.
            dataFilter.clear();
            recyclerAdapter.notifyDataSetChanged();
            linearLayoutFilter.setVisibility(View.GONE);
            isFiltered = true;
            activeFilter = 12;
            UpdateFilterLabel();
        }
    }
}
