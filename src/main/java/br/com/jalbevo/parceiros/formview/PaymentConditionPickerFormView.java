/*
 * Shows a searchable list of payment conditions inside the inherited picker dialog and keeps the
 * one the user taps. Opening the dialog builds the list and subscribes to the repository's
 * Flowable. Each emission moves to the main thread and reaches updateAdapter, which puts a
 * "Selecione" entry with id 0 at the top and fills or refreshes the adapter. A tap records the
 * choice, shows its name as the field text, notifies the hosting Context and dismisses the dialog.
 * The subscription lasts until the view is detached, and the chosen condition survives state save
 * and restore.
 */
package br.com.jalbevo.parceiros.formview;

import android.content.Context;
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
import br.com.jalbevo.parceiros.R;
import br.com.jalbevo.parceiros.adapter.PaymentConditionAdapter;
import br.com.jalbevo.parceiros.refactor.models.CondicaoPagamento;
import br.com.jalbevo.parceiros.views.SearchEditText;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class PaymentConditionPickerFormView extends DialogFormViewPickerPaymentCondition implements AdapterView.OnItemClickListener {

    /**
     * Created on the first emission that arrives while the dialog shows, and null until then; this
     * is why the search listener checks it.
     */
    private PaymentConditionAdapter adapter;
    private ListView listView;
    /**
     * Last picked or restored condition, null until one is chosen; saved under "condition".
     */
    private CondicaoPagamento selectedCondition;
    /**
     * Repository subscription, kept so onDetachedFromWindow can dispose it.
     */
    private Disposable subscription;
    /**
     * Set through setFilter and written to the saved state under "filter".
     */
    private int filter;

    public PaymentConditionPickerFormView(Context context) {
        super(context);
    }

    public PaymentConditionPickerFormView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PaymentConditionPickerFormView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected View onCreateDialogView() {
        // Turns off the inherited hasButtons flag; picking and closing both happen in onItemClick
        // instead.
        hasButtons = false;

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The false argument uses this view only for layout params and does not attach the result,
        // since the dialog hosts it.
        View customView = inflater.inflate(R.layout.filterable_list_pickers, this, false);

        ((ImageView) customView.findViewById(R.id.icon)).setImageResource(R.drawable.ic_picker_general);
        ((TextView) customView.findViewById(R.id.empty_text)).setText(R.string.msg_empty_pedidos_condicao_pagamento_picker);

        listView = (ListView) customView.findViewById(android.R.id.list);
        // The empty view stands in for the list while the adapter has no rows.
        listView.setEmptyView(customView.findViewById(android.R.id.empty));
        listView.setOnItemClickListener(this);
        // Starts the repository subscription; rows arrive later through updateAdapter.
        queryConditions();

        SearchEditText searchView = (SearchEditText)customView.findViewById(R.id.search_field);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                if (adapter != null) {
                    // Each keystroke goes through the adapter's Filter, and returning false keeps
                    // the SearchView's default handling.
                    adapter.getFilter().filter(newText);
                }
                return false;
            }
        });

        return customView;
    }



    /**
     * When the repository returns no Flowable, an empty list still goes through updateAdapter, so
     * the list shows only the placeholder row.
     */
    private void queryConditions() {

        Flowable<List<CondicaoPagamento>> observable = ApplicationController.getCondicaoPagamentoRepository()
                .queryAllActiveAndNotDeletedAsObservable();

        if (observable != null) {
            // observeOn moves every emission to the main thread, because updateAdapter changes the
            // ListView and its adapter.
            this.subscription = observable
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<List<CondicaoPagamento>>() {
                        @Override
                        public void accept(List<CondicaoPagamento> condicaoPagamentoList) {
                            updateAdapter(condicaoPagamentoList);
                        }
                    });

        } else {
            updateAdapter(new ArrayList<CondicaoPagamento>());
        }
    }

    /**
     * Runs once per emission and only while the dialog is showing, so an emission that arrives at
     * any other time is dropped. Both branches copy the incoming list before inserting the
     * placeholder at index 0, which leaves the emitted list untouched. For example, an emission of
     * 3 conditions gives 4 rows: row 0 is "Selecione" with id 0, and rows 1 to 3 hold the
     * conditions in emission order.
     */
    private void updateAdapter(List<CondicaoPagamento> condicaoPagamentoList) {

        if (dialog != null && dialog.isShowing()) {

            if (adapter == null) {

                CondicaoPagamento condicaoPagamento = new CondicaoPagamento();
                condicaoPagamento.setNome_condicao("Selecione");
                condicaoPagamento.setId(0L);


                List<CondicaoPagamento> newCondicaoList = new ArrayList<>(condicaoPagamentoList);

                newCondicaoList.add(0, condicaoPagamento);

                adapter = new PaymentConditionAdapter(getContext(), newCondicaoList);


            } else {

                CondicaoPagamento condicaoPagamento = new CondicaoPagamento();
                condicaoPagamento.setNome_condicao("Selecione");
                condicaoPagamento.setId(0L);

                List<CondicaoPagamento> newCondicaoList = new ArrayList<>(condicaoPagamentoList);

                newCondicaoList.add(0, condicaoPagamento);


                // Later emissions reuse the existing adapter instead of building a new one.
                adapter.refreshData(newCondicaoList);
            }

            // Set again on every emission; on the first pass this attaches the newly created
            // adapter.
            listView.setAdapter(adapter);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes the adapter, so row 0 picks the id-0 placeholder just like a real
        // condition. The hosting Context must implement OnConditionPickedListener, or the cast
        // that follows throws ClassCastException.
        setSelectedCondition(adapter.getItem(position));

        ((OnConditionPickedListener) getContext()).onPaymentConditionPicked(adapter.getItem(position));
        dialog.dismiss();
    }

    /**
     * The argument must not be null, because its nome_condicao is read at once to set the field
     * text.
     */
    public void setSelectedCondition(CondicaoPagamento condicaoPagamento) {
        this.selectedCondition = condicaoPagamento;
        setText(selectedCondition.nome_condicao);
    }

    public CondicaoPagamento getSelectedCondition() {
        return selectedCondition;
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Disposing on detach keeps emissions from reaching an adapter whose dialog is gone, and
        // the isDisposed check avoids disposing twice.
        if (this.subscription != null && !this.subscription.isDisposed()) {
            subscription.dispose();
        }
    }

    /**
     * Must be implemented by the Context that hosts this view, because onItemClick casts that
     * Context to it.
     */
    public interface OnConditionPickedListener {
        void onPaymentConditionPicked(CondicaoPagamento condicaoPagamento);
    }

    @Override
    public boolean performClick() {
        // Reports the click as handled whatever the inherited performClick returns.
        super.performClick();
        return true;
    }

    public void setFilter(int filter) {
        this.filter = filter;
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // Wraps the inherited state in a Bundle next to the chosen condition and the filter;
        // CondicaoPagamento goes in as a Serializable.
        final Bundle output = new Bundle();
        output.putParcelable("instanceState", super.onSaveInstanceState());
        output.putSerializable("condition", selectedCondition);
        output.putInt("filter",this.filter);
        return output;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Only a Bundle is unwrapped, and any other Parcelable goes to super unchanged. Super must
        // receive the inner state, because that is the type it saved.
        if (state instanceof Bundle) {
            Bundle stateInput = (Bundle) state;
            CondicaoPagamento condicaoPagamento = (CondicaoPagamento) stateInput.getSerializable("condition");
            // A null saved condition leaves the field text as it is, since setSelectedCondition
            // cannot take null.
            if (condicaoPagamento != null) {
                setSelectedCondition(condicaoPagamento);
            }
            state = stateInput.getParcelable("instanceState");
        }
        super.onRestoreInstanceState(state);
    }
}
