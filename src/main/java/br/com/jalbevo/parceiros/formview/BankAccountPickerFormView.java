/*
 * Form field that opens a dialog listing bank accounts from the bank account repository, with a
 * search box that filters the list as the text changes. onCreateDialogView builds the dialog and
 * subscribes to the repository's Flowable; each list it emits is delivered on the main thread and
 * placed in a new adapter. Tapping a row stores that account, shows its name as the field text and
 * closes the dialog. The subscription is disposed when the view leaves the window, and the chosen
 * account is saved in and restored from a Bundle.
 */
package br.com.jalbevo.parceiros.formview;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import br.com.jalbevo.parceiros.ApplicationController;
import br.com.jalbevo.parceiros.R;
import br.com.jalbevo.parceiros.refactor.models.BankAccount;
import br.com.jalbevo.parceiros.views.SearchEditText;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class BankAccountPickerFormView extends DialogFormView implements AdapterView.OnItemClickListener {

    private BankAccountAdapter adapter;
    private ListView listView;
    /**
     * queryBankAccounts sets this subscription and onDetachedFromWindow disposes it.
     */
    private Disposable subscription;
    private BankAccount selectedBankAccount;
    /**
     * This value is only written into the saved Bundle under the key filter.
     */
    private int filter;

    public BankAccountPickerFormView(Context context) {
        super(context);
    }

    public BankAccountPickerFormView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BankAccountPickerFormView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected View onCreateDialogView() {

        // With buttons off, onItemClick is the path that picks an account and dismisses the
        // dialog.
        hasButtons = false;

        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // attachToRoot is false, so this view supplies only layout parameters and the returned
        // view is not added to it.
        View dialogView = layoutInflater.inflate(R.layout.filterable_list_pickers, this, false);

        ImageView iconImageView = dialogView.findViewById(R.id.icon);
        iconImageView.setImageResource(R.drawable.icon_bank_account);

        TextView emptyTextView = dialogView.findViewById(R.id.empty_text);
        emptyTextView.setText(R.string.msg_empty_contas_bancarias_picker);

        listView = dialogView.findViewById(android.R.id.list);
        // The empty view shows while no adapter is set or the adapter has no rows, which includes
        // the time before the first list arrives.
        listView.setEmptyView(dialogView.findViewById(android.R.id.empty));
        listView.setOnItemClickListener(this);

        // The query starts here, and updateAdapter ignores any list delivered while the dialog is
        // not showing.
        queryBankAccounts();

        SearchEditText searchEditText = dialogView.findViewById(R.id.search_field);
        searchEditText.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {

                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {

                // The adapter is null until the first list is shown, so any typing before then is
                // not applied.
                if (adapter != null) {
                    adapter.getFilter().filter(newText);
                }

                return false;
            }
        });

        return dialogView;
    }

    /**
     * METODO RESPONSÁVEL POR CARREGAR CONTAS BANCÁRIAS NO ADAPTER.
    */
    private void queryBankAccounts() {

        Flowable<List<BankAccount>> observable =
                ApplicationController.getBankAccountRepository().queryAllAccountsNotDeletedActiveAsObservable();

        if (observable != null) {
            subscription = observable
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<List<BankAccount>>() {
                        @Override
                        public void accept(List<BankAccount> bankAccounts) throws Exception {
                            updateAdapter(bankAccounts);
                        }
                    });
        }else {
            // Without a Flowable, an empty list goes through the same path, so the empty message
            // is shown.
            updateAdapter(new ArrayList<BankAccount>());

        }
    }

    private void updateAdapter(List<BankAccount> bankAccounts) {

        // Lists arriving while the dialog is absent or hidden are dropped, and the subscription
        // keeps waiting for the next emission.
        if (dialog != null && dialog.isShowing()) {

            if (adapter == null) {

                ArrayList<BankAccount> itens = new ArrayList<>(bankAccounts);
                adapter = new BankAccountAdapter(getContext(), itens);

            } else {

                ArrayList<BankAccount> itens = new ArrayList<>(bankAccounts);
                adapter = new BankAccountAdapter(getContext(), itens);
            }

            listView.setAdapter(adapter);
        }
    }

    // ListView item selection listener
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

        // position indexes the adapter's current rows, which may be filtered, so getItem returns
        // the account the user tapped.
        setSelectedBankAccount(adapter.getItem(position));
        dialog.dismiss();
    }

    public void setSelectedBankAccount(BankAccount bankAccount) {

        // A null account is ignored, so any earlier selection and text stay in place.
        if (bankAccount != null) {
            selectedBankAccount = bankAccount;
            setText(bankAccount.getName());
        }
    }

    public BankAccount getSelectedBankAccount() { return selectedBankAccount; }

    public void setFilter(int filter) {
        this.filter = filter;
    }

    @Override
    protected void onDetachedFromWindow() {

        super.onDetachedFromWindow();

        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("instanceState", super.onSaveInstanceState());
        // The account is stored under the key price_list, which onRestoreInstanceState reads, so
        // the two keys must change together.
        bundle.putSerializable("price_list", selectedBankAccount);
        bundle.putInt("filter", filter);
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // A state that is not a Bundle goes to the superclass unchanged.
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            BankAccount bankAccount = (BankAccount) bundle.getSerializable("price_list");
            if (bankAccount != null)
                setSelectedBankAccount(bankAccount);
            // The superclass receives back exactly the Parcelable it saved in onSaveInstanceState.
            state = bundle.getParcelable("instanceState");
        }
        super.onRestoreInstanceState(state);
    }

    private class BankAccountAdapter extends ArrayAdapter<BankAccount> {

        private BankAccountAdapter(Context context, List<BankAccount> itens) {
            // simple_list_item_1 shows each account through its toString().
            super(context, android.R.layout.simple_list_item_1, itens);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are the accounts' id values rather than list positions.
            return getItem(position).id;
        }

    }
}
