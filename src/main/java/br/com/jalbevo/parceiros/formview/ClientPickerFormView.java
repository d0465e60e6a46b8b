/*
 * A form field whose dialog lists clients from the repository with a search box, and keeps the
 * tapped client as its selection and text. onCreateDialogView inflates the list layout and can
 * show an add action that opens ClientDetailActivity. It then starts a repository subscription and
 * passes search text to the adapter's filter. Each list the repository emits arrives on the main
 * thread and builds or refreshes the adapter, but only while the dialog is showing. setFilter and
 * setActionVisible are read when the dialog view is built, so they must be called before that. The
 * selection and filter survive instance-state saving, and the subscription is disposed when the
 * view is detached.
 */
package br.com.jalbevo.parceiros.formview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import br.com.jalbevo.parceiros.ApplicationController;
import br.com.jalbevo.parceiros.ClientDetailActivity;
import br.com.jalbevo.parceiros.R;
import br.com.jalbevo.parceiros.adapter.ClientPickerAdapter;
import br.com.jalbevo.parceiros.db.ClientRepository;
import br.com.jalbevo.parceiros.refactor.models.Client;
import br.com.jalbevo.parceiros.views.SearchEditText;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.List;

public class ClientPickerFormView extends DialogFormView implements AdapterView.OnItemClickListener {

    /**
     * queryClients compares these filter modes against filter. The field starts at 0, which
     * matches none of them, so it behaves like SHOW_ALL.
     */
    public static int SHOW_ALL = 1;
    public static int SHOW_FORNECEDORES = 2;
    public static int SHOW_CLIENTES = 3;

    private ListView listView;
    private ClientPickerAdapter adapter;
    private Client selectedClient;
    /**
     * Holds the stream started by queryClients. It is reassigned each time the dialog view is
     * built and disposed in onDetachedFromWindow.
     */
    private Disposable subscription;
    private int filter;
    /**
     * Only onCreateDialogView reads this, so a change has no effect on a dialog view that is
     * already built.
     */
    private boolean isActionVisible = false;
    /**
     * Assigned only when isActionVisible is true at dialog creation; otherwise it stays null.
     */
    private TextView actionAdd;

    public ClientPickerAdapter getAdapter() {
        return adapter;
    }

    public ListView getListView() {
        return listView;
    }

    public TextView getActionAdd() {
        return actionAdd;
    }

    public int getFilter() {
        return filter;
    }

    public ClientPickerFormView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ClientPickerFormView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClientPickerFormView(Context context) {
        super(context);
    }

    public boolean isActionVisible() {
        return isActionVisible;
    }

    public Disposable getSubscription() {
        return subscription;
    }

    @Override
    protected View onCreateDialogView() {
        // Picking a row closes the dialog from onItemClick, so this picker sets hasButtons to
        // false.
        hasButtons = false;
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The inflater gets this as the parent for layout parameters but does not attach the view;
        // it is returned to the caller instead.
        View view = inflater.inflate(R.layout.filterable_list_pickers, this, false);

        ImageView icon = view.findViewById(R.id.icon);
        icon.setImageResource(R.drawable.ic_clients);

        TextView emptyText = view.findViewById(R.id.empty_text);
        emptyText.setText(R.string.msg_empty_clientes_picker);

        listView = view.findViewById(android.R.id.list);
        // The ListView shows this empty view while the adapter is unset or empty, which includes
        // the time before the first query result arrives.
        listView.setEmptyView(view.findViewById(android.R.id.empty));
        listView.setOnItemClickListener(this);

        // The header that holds the add action is made visible only in this branch.
        if (isActionVisible) {
            view.findViewById(R.id.header).setVisibility(View.VISIBLE);
            actionAdd = view.findViewById(R.id.actionAdd);

            if (actionAdd != null) {
                actionAdd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        getContext().startActivity(new Intent(getContext(), ClientDetailActivity.class));
                    }
                });
            }
        }

        // Results arrive asynchronously, so the adapter may still be null when the user starts
        // typing in the search field set up below.
        queryClients();

        SearchEditText searchField = view.findViewById(R.id.search_field);
        searchField.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // the adapter only exists once the first query result has arrived
                if (adapter != null) {
                    adapter.getFilter().filter(s);
                }
                return false;
            }
        });

        return view;
    }

    private void queryClients() {
        ClientRepository clienteRepository = ApplicationController.getClientRepository();
        io.reactivex.Flowable<List<Client>> observable;

        // SHOW_FORNECEDORES and SHOW_CLIENTES query by a registry-type string. Any other value,
        // including SHOW_ALL and the default 0, queries every client that is not deleted.
        if (filter == SHOW_FORNECEDORES) {
            observable = clienteRepository.queryAllClientsByRegistryType("Fornecedor");
        } else if (filter == SHOW_CLIENTES) {
            observable = clienteRepository.queryAllClientsByRegistryType("Cliente");
        } else {
            observable = clienteRepository.queryAllClientsNotDeleted();
        }

        // Results are moved to the main thread because updateAdapter touches the dialog and the
        // ListView.
        subscription = observable
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<Client>>() {
                    @Override
                    public void accept(List<Client> clientes) {
                        updateAdapter(clientes);
                    }
                });
    }

    private void updateAdapter(List<Client> clientes) {
        // A list that arrives while the dialog is closed is dropped and not kept for later.
        if (dialog != null && dialog.isShowing()) {
            if (adapter == null) {
                // The third argument is true only in SHOW_CLIENTES mode. Later emissions reuse
                // this adapter through refreshData.
                adapter = new ClientPickerAdapter(getContext(), clientes, filter == SHOW_CLIENTES);
            } else {
                adapter.refreshData(clientes);
            }

            // setAdapter runs on every accepted emission, including after refreshData, so the list
            // stays bound to the same adapter object.
            listView.setAdapter(adapter);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position comes from the ListView, so it indexes the adapter's current rows.
        setSelectedClient(adapter.getItem(position));
        dialog.dismiss();
    }

    /**
     * A null argument clears the text; otherwise the field shows the client's name.
     */
    public void setSelectedClient(Client cliente) {
        selectedClient = cliente;
        if (selectedClient != null) {
            setText(selectedClient.name);
        } else {
            setText(null);
        }
    }

    public void setActionVisible(boolean actionVisible) {
        isActionVisible = actionVisible;
    }

    public Client getSelectedClient() {
        return selectedClient;
    }

    public void setFilter(int filter) {
        this.filter = filter;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // This guard means a stream that never started, or was already disposed, is not disposed
        // again.
        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // The superclass state is wrapped under "instanceState" so onRestoreInstanceState can
        // unwrap it. The selected Client goes in through putSerializable.
        Bundle bundle = new Bundle();
        bundle.putParcelable("instanceState", super.onSaveInstanceState());

        bundle.putSerializable("cliente", selectedClient);
        bundle.putInt("filter", filter);
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            // The selection is restored only when a non-null client was saved, so a saved null
            // leaves the current text as it is.
            Client cliente = (Client) bundle.getSerializable("cliente");
            if (cliente != null) {
                setSelectedClient(cliente);
            }

            // If the key is missing, the filter falls back to SHOW_ALL.
            filter = bundle.getInt("filter", SHOW_ALL);

            // The superclass must receive its own wrapped state, not the bundle. A state that is
            // not a Bundle is passed through unchanged.
            state = bundle.getParcelable("instanceState");
        }

        super.onRestoreInstanceState(state);
    }
}
