/*
 * Shows the invoice list and keeps it in sync with the local repository. When the view is created,
 * it builds a FaturasRequestV2 from the database, context, last sync date and a lenient Jackson
 * mapper. It then subscribes to the repository's invoice query on the main thread, and each
 * emitted list hides the progress indicator and goes to updateAdapter. onResume also loads the
 * non-deleted invoices through that same method. The menu's search view filters the adapter as the
 * text changes, and tapping a row opens the detail screen. Adapter events trigger a
 * storage-permission request.
 */
package br.com.jalbevo.parceiros.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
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

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.ListFragment;

import br.com.jalbevo.parceiros.ApplicationController;
import br.com.jalbevo.parceiros.FabCoordinator;
import br.com.jalbevo.parceiros.InvoiceDetailActivity;
import br.com.jalbevo.parceiros.R;
import br.com.jalbevo.parceiros.adapter.InvoicesAdapter;
import br.com.jalbevo.parceiros.db.InvoicesRepository;
import br.com.jalbevo.parceiros.network.FaturasRequestV2;
import br.com.jalbevo.parceiros.refactor.models.Invoice;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.List;

public class InvoicesListFragment extends ListFragment implements InvoicesAdapter.EventListener {

    /**
     * Request code for the detail screen. onActivityResult acts only on request code 0, so results
     * returned under this code produce no toast.
     */
    private static final int REQUEST_INVOICE = 1200;

    private View rootView;
    /**
     * Holds the live repository query. It is disposed before a new subscription is made and again
     * in onDestroy, so at most one query feeds the adapter.
     */
    private Disposable subscription;
    /**
     * Set to true in onStop and reset in onResume. onActivityResult shows share toasts only while
     * it is true, that is, only if the fragment was stopped after it last resumed.
     */
    private boolean sharedOpened = false;

    private InvoicesRepository invoicesRepository;
    private String dateLastSync;
    private ObjectMapper mapper;

    public static Fragment newInstance() {
        return new InvoicesListFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.filterable_list, container, false);

        // Is null when "sync-date" has never been stored; it is passed on as is.
        dateLastSync = PreferenceManager.getDefaultSharedPreferences(requireContext()).getString("sync-date", null);
        invoicesRepository = ApplicationController.getInvoicesRepository();

        setHasOptionsMenu(true);
        ActionBar actionBar = ((AppCompatActivity) requireActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // Makes parsing lenient: unknown JSON properties are ignored, and single-quoted strings
        // and backslash escapes of any character are accepted.
        mapper = new ObjectMapper();
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        mapper.configure(JsonParser.Feature.ALLOW_BACKSLASH_ESCAPING_ANY_CHARACTER, true);
        mapper.configure(JsonParser.Feature.ALLOW_SINGLE_QUOTES, true);

        ImageView iconEmpty = (ImageView) rootView.findViewById(R.id.icon);
        iconEmpty.setImageResource(R.drawable.ic_picker_general);

        TextView textViewEmpty = (TextView) rootView.findViewById(R.id.empty_text);
        textViewEmpty.setText(R.string.msg_empty_fatura);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        new FabCoordinator((FrameLayout) rootView.findViewById(R.id.fabFrame), (LinearLayout) rootView.findViewById(R.id.layoutFabSettings), Boolean.valueOf(false), getActivity()).Createfab();

        if(getActivity()!=null)
            getActivity().setProgressBarIndeterminateVisibility(true);

        // Any exception while building the request or subscribing is printed and swallowed. In
        // that case accept never runs, so the progress indicator shown above stays on.
        try {
            new FaturasRequestV2(ApplicationController.getDatabase(), requireContext(), dateLastSync, mapper);

            // If the view is recreated while the fragment instance survives, the earlier query is
            // ended here so two subscriptions never update the same adapter.
            if (subscription != null && !subscription.isDisposed()) {
                subscription.dispose();
            }
            subscription = invoicesRepository.queryInvoices()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<List<Invoice>>() {
                        @Override
                        public void accept(List<Invoice> invoices) {
                            // An emission can arrive after the fragment has detached, so the
                            // activity is checked first.
                            if(getActivity()!=null)
                                getActivity().setProgressBarIndeterminateVisibility(false);

                            updateAdapter(invoices);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The first call creates the adapter and registers this fragment as its EventListener. Later
     * calls push the new list into the existing adapter and notify it, so the ListView keeps the
     * same adapter instance.
     */
    private void updateAdapter(List<Invoice> invoices){
        if (getListAdapter() == null && getActivity() != null) {
            setListAdapter(new InvoicesAdapter(getActivity(), invoices, this));
        } else {
            ((InvoicesAdapter) getListAdapter()).refreshData(invoices);
            ((InvoicesAdapter) getListAdapter()).notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads synchronously on each resume. Emissions from queryInvoices also go through
        // updateAdapter, so whichever list arrives last is the one shown.
        updateAdapter(invoicesRepository.queryAllInvoicesNotDeleted());
        // Paired with unregisterForContextMenu in onPause, so the list is registered only while
        // the fragment is resumed.
        registerForContextMenu(getListView());
        sharedOpened = false;
    }

    @Override
    public void onEvent(int typeEvent) {
        // Every adapter event leads to the same permission request; typeEvent is not read.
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
        sharedOpened = true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    	// Only request code 0 is handled. RESULT_OK or RESULT_CANCELED gives the success toast,
    	// and any other result code gives the error toast, in both cases only when sharedOpened is
    	// true.
    	if(requestCode == 0){
        	if ((resultCode == Activity.RESULT_CANCELED || resultCode == Activity.RESULT_OK) && sharedOpened) {
    			Toast.makeText(getActivity(), R.string.msg_pedido_share_success,Toast.LENGTH_SHORT).show();
        	}
        	else if ((resultCode != Activity.RESULT_CANCELED) && (resultCode != Activity.RESULT_OK) && sharedOpened) {
    			Toast.makeText(getActivity(), R.string.msg_pedido_share_error,Toast.LENGTH_SHORT).show();
        	}
    	}
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_invoices, menu);

        final MenuItem menuItem = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) menuItem.getActionView();
        // Together, these two calls keep the search field expanded from the start instead of
        // collapsing it to an icon.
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
                // Filtering is skipped until the adapter exists. The cast requires the adapter to
                // implement Filterable.
                if (getListAdapter() != null) {
                    ((Filterable) getListAdapter()).getFilter().filter(newText);
                }
                return false;
            }
        });
        // Returning true lets the item expand and collapse. On collapse, the other menu items are
        // shown again.
        menuItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                setItemsVisibility(menu, menuItem, true);
                return true;
            }
        });
        // Opening the search hides every other menu item, and closing it restores them. onClose
        // returns false so SearchView still runs its own close handling.
        searchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setItemsVisibility(menu, menuItem, false);
            }
        });
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                setItemsVisibility(menu, menuItem, true);
                return false;
            }
        });
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Every item except the one passed in is changed. For example, with search plus two other
     * items, opening the search hides those two and leaves search visible.
     */
    private void setItemsVisibility(Menu menu, MenuItem exception, boolean visible) {
        for (int i = 0; i < menu.size(); ++i) {
            MenuItem item = menu.getItem(i);
            if (item != exception) item.setVisible(visible);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        Intent intent = new Intent(getActivity(), InvoiceDetailActivity.class);
        // The row id supplied by the adapter is sent as the long extra "fatura_id".
        intent.putExtra("fatura_id", id);
        startActivityForResult(intent, REQUEST_INVOICE);
    }


    public void callRequestPermission() {
        // READ_EXTERNAL_STORAGE was added at API 16, so it is requested only from that level up.
        // Both branches use request code 200, which onRequestPermissionsResult checks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 200);
        } else {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 200);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch(requestCode){
            case 200:
                // An empty result array, which Android returns when the request is interrupted,
                // shows nothing.
                if(grantResults.length>0){
                    // PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so the sum is 0 only
                    // when every result returned (at most two) is granted. For example, 0 + (-1) = -1
                    // shows no toast.
                    if(grantResults[0]+(grantResults.length>1?grantResults[1]:0)==0)
                        Toast.makeText(getActivity(), R.string.msg_pedido_send_permission_success,Toast.LENGTH_LONG).show();
                }
        }
    }
}
