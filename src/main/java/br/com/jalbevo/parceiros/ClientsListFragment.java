/*
 * Lists clients or providers from the "clients" table through a live StorIO query whose results
 * are pushed into a ClientAdapter on the main thread. The type argument, read in onCreate, selects
 * the empty-list text, the registry type in the query and the adapter's client flag; rows marked
 * 'Ambos' appear in both lists. The subscription is opened in onViewCreated and again in onResume,
 * each time disposing the previous one, and it is finally disposed in onDestroy. Tapping a row
 * opens ClientDetailActivity for that row's id, and doFilter passes search text to the adapter's
 * filter.
 */
package br.com.jalbevo.parceiros;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.ListFragment;

import br.com.jalbevo.parceiros.adapter.ClientAdapter;
import br.com.jalbevo.parceiros.refactor.models.Client;

import com.daimajia.swipe.util.Attributes;
import com.pushtorefresh.storio3.sqlite.queries.Query;

import io.reactivex.BackpressureStrategy;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class ClientsListFragment extends ListFragment {

    /**
     * These are the allowed values of the type argument, and they equal the registry types used in
     * the query. Any value other than TYPE_CLIENT is treated as a provider.
     */
    public static final String TYPE_CLIENT = "Cliente";
    public static final String TYPE_PROVIDER = "Fornecedor";

    public static final String ARG_TYPE = "type";

    private static final int REQUEST_CLIENT_FORM = 500;

    /**
     * Set only from the arguments in onCreate, defaulting to TYPE_CLIENT when the key is absent;
     * newInstance always supplies it.
     */
    private String type;

    /**
     * Holds the single live query. Each place that opens a new one disposes the old one first, so
     * only one stream ever updates the adapter.
     */
    private Disposable subscription;

    public static Fragment newInstance(String type) {
        Fragment fragment = new ClientsListFragment();
        Bundle arguments = new Bundle();
        arguments.putString(ARG_TYPE, type);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.filterable_list_clients, container, false);
        ((ImageView) view.findViewById(R.id.icon)).setImageResource(R.drawable.ic_clients);
        TextView emptyText = (TextView) view.findViewById(R.id.empty_text);
        emptyText.setText(R.string.msg_empty_clientes);

        // onCreateView runs after onCreate, so type is already set here. Any type other than
        // TYPE_CLIENT gets the providers message.
        emptyText.setText(type.equals(TYPE_CLIENT)? R.string.msg_empty_clientes: R.string.msg_empty_fornecedores);

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            type = getArguments().getString(ARG_TYPE, TYPE_CLIENT);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Any type other than TYPE_CLIENT maps to "Fornecedor", so the text put into the SQL is
        // only ever one of these two literals.
        String tipoCP = "Cliente";
        if (!type.equals(TYPE_CLIENT)) {
            tipoCP = "Fornecedor";
        }

        // Selects rows that are not deleted and have the chosen registry type or 'Ambos'. For
        // example, a provider list returns 'Fornecedor' and 'Ambos' rows, sorted by name.
        Query query = Query.builder()
                .table("clients")
                .where("deleted=0  AND (type_registry='" + tipoCP + "' OR  type_registry='Ambos')")
                .orderBy("name ASC")
                .build();

        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
        }
        // The flowable emits the current result and emits again when StorIO reports changes to the
        // table. observeOn moves the adapter updates onto the UI thread.
        subscription = ApplicationController.getDatabase().get()
                .listOfObjects(Client.class)
                .withQuery(query)
                .prepare()
                .asRxFlowable(BackpressureStrategy.MISSING)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<Client>>() {
                    @Override
                    public void accept(List<Client> clientes) {
                        if(getActivity() != null){
                            getActivity().setProgressBarIndeterminateVisibility(false);
                        }
                        // Copies the emitted list so the adapter gets its own mutable list.
                        updateAdapter(new ArrayList<>(clientes));
                    }
                });
    }

    /**
     * The first emission creates the adapter, in Single swipe mode so only one row can be open at
     * a time. Later emissions refresh that adapter in place instead of setting a new one, which
     * would reset the list.
     */
    private void updateAdapter(final List<Client> clientes) {
        ClientAdapter adapter;

        if (getListAdapter() == null) {
            adapter = new ClientAdapter(requireActivity(), clientes, type.equals(TYPE_CLIENT));
            adapter.setMode(Attributes.Mode.Single);
            setListAdapter(adapter);
        } else {
            adapter = (ClientAdapter) getListAdapter();
            adapter.refreshData(clientes);
        }

        adapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Registered here and unregistered in onPause, so the context menu is active only while
        // the fragment is resumed.
        registerForContextMenu(getListView());

        // subscribing to data updates
        String tipoCP = "Cliente";
        if (!type.equals(TYPE_CLIENT)) {
            tipoCP = "Fornecedor";
        }

        // This repeats the query from onViewCreated. Because onResume follows onViewCreated on
        // first display, that first subscription is disposed almost immediately and replaced by
        // this one.
        Query query = Query.builder()
                .table("clients")
                .where("deleted=0  AND (type_registry='" + tipoCP + "' OR  type_registry='Ambos')")
                .orderBy("name ASC")
                .build();

        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
        }

        subscription = ApplicationController.getDatabase().get()
                .listOfObjects(Client.class)
                .withQuery(query)
                .prepare()
                .asRxFlowable(BackpressureStrategy.MISSING)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<Client>>() {
                    @Override
                    public void accept(List<Client> clientes) {
                        if(getActivity() != null){
                            getActivity().setProgressBarIndeterminateVisibility(false);
                        }
                        updateAdapter(new ArrayList<>(clientes));
                    }
                });

        hideKeyboard();
    }

    /**
     * The keyboard is hidden only when some view in the activity has focus and a window token;
     * otherwise nothing happens.
     */
    private void hideKeyboard(){
        if(getActivity() != null) {
            if (getActivity().getCurrentFocus() != null && getActivity().getCurrentFocus().getWindowToken() != null) {
                if (getActivity() != null) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
                    }
                }
            }
        }

    }

    @Override
    public void onPause() {
        // The subscription stays active after pausing and keeps updating the adapter until
        // onDestroy disposes it.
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
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);

        Intent intent = new Intent(getActivity(), ClientDetailActivity.class);
        intent.putExtra(ClientDetailActivity.EXTRA_CLIENT_ID, id);
        startActivityForResult(intent, REQUEST_CLIENT_FORM);
    }

    /**
     * Does nothing until the first emission has created the adapter; it then casts the adapter to
     * Filterable and filters it by the text given.
     */
    public void doFilter(String query) {
        if (getListAdapter() != null) {
            ((Filterable) getListAdapter()).getFilter().filter(query);
        }
    }
}
