/*
 * A form field whose dialog lists active, non-deleted cost centres with a search box, and keeps
 * the tapped entry as its selection and text. onCreateDialogView inflates the shared list layout,
 * starts the repository subscription and passes search text to the adapter's filter. Before any
 * emitted list reaches the adapter, it is copied and a "Selecione" placeholder with id 0 is put at
 * its front. The unfiltered list therefore always begins with that placeholder. The selection
 * survives instance-state saving, and the subscription is disposed on detach.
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
import br.com.jalbevo.parceiros.adapter.CostCentreAdapter;
import br.com.jalbevo.parceiros.refactor.models.CentroDeCusto;
import br.com.jalbevo.parceiros.views.SearchEditText;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class CostCentrePickerFormView extends DialogFormView implements AdapterView.OnItemClickListener {

    private ListView listView;
    private CostCentreAdapter adapter;
    private CentroDeCusto selectedCostCentre;
    private Disposable subscription;
    private int filter;

    public CostCentrePickerFormView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CostCentrePickerFormView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CostCentrePickerFormView(Context context) {
        super(context);
    }

    @Override
    protected View onCreateDialogView() {
        // Picking a row closes the dialog from onItemClick, so no buttons are wanted here.
        hasButtons = false;
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.filterable_list_pickers, this, false);

        ImageView icon = view.findViewById(R.id.icon);
        icon.setImageResource(R.drawable.ic_picker_general);

        TextView emptyText = view.findViewById(R.id.empty_text);
        emptyText.setText(R.string.msg_empty_centro_de_custo_picker);

        listView = view.findViewById(android.R.id.list);
        listView.setEmptyView(view.findViewById(android.R.id.empty));
        // The empty view covers the time before the first result is bound.
        listView.setOnItemClickListener(this);

        // Loading starts before the search listener is set. The listener tolerates a null adapter
        // until the first list is bound.
        queryCentres();

        SearchEditText searchField = view.findViewById(R.id.search_field);
        searchField.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                if (adapter != null) {
                    adapter.getFilter().filter(s);
                }

                return false;
            }
        });

        return view;
    }

    private void queryCentres() {
        // Any exception thrown while getting or subscribing to the stream is printed and
        // swallowed, so opening the dialog still succeeds.
        try {
            Flowable<List<CentroDeCusto>> observable;

            observable = ApplicationController.getCostCentreRepository().queryAllActiveAndNotDeletedAsObservable();
            // A null stream is treated as no data. updateAdapter still runs with an empty list,
            // so, if the dialog is showing, only the placeholder row appears.
            if (observable != null) {
                subscription = observable
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<List<CentroDeCusto>>() {
                            @Override
                            public void accept(List<CentroDeCusto> centros) {
                                updateAdapter(centros);
                            }
                        });
            } else {
                updateAdapter(new ArrayList<CentroDeCusto>());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void updateAdapter(List<CentroDeCusto> centros) {
        // A list that arrives while the dialog is closed is dropped.
        if (dialog != null && dialog.isShowing()) {
            if (adapter == null) {
                // The placeholder goes into a copy, so the emitted list is left untouched. For
                // example, 3 centres become 4 rows with the placeholder at index 0. The first list
                // builds the adapter and later lists refresh it with the same prefix.
                CentroDeCusto emptyCentro = new CentroDeCusto();
                emptyCentro.desc_centro_custos = "Selecione";
                emptyCentro.id= 0L;
                ArrayList<CentroDeCusto> newList = new ArrayList<>(centros);
                newList.add(0,emptyCentro);
                adapter = new CostCentreAdapter(getContext(), newList);
            } else {
                CentroDeCusto emptyCentro = new CentroDeCusto();
                emptyCentro.desc_centro_custos = "Selecione";
                emptyCentro.id= 0L;
                ArrayList<CentroDeCusto> newList = new ArrayList<>(centros);
                newList.add(0,emptyCentro);
                adapter.refreshData(newList);
            }

            listView.setAdapter(adapter);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Choosing row 0 selects the placeholder, so getSelectedCostCentre returns an object with
        // id 0 and the field shows "Selecione".
        setSelectedCostCentre(adapter.getItem(position));
        dialog.dismiss();
    }

    public void setSelectedCostCentre(CentroDeCusto costCentre) {
        selectedCostCentre = costCentre;
        // desc_centro_custos is read without a check, so the argument must be non-null.
        setText(selectedCostCentre.desc_centro_custos);
    }

    public CentroDeCusto getSelectedCostCentre() {
        return selectedCostCentre;
    }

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

        // The centre is stored under "cost_centre" through putSerializable, next to the filter.
        bundle.putSerializable("cost_centre", selectedCostCentre);
        bundle.putInt("filter", filter);
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            // Only a non-null saved centre is restored; the saved filter is not read back here.
            CentroDeCusto costCentre = (CentroDeCusto) bundle.getSerializable("cost_centre");
            if (costCentre != null) {
                setSelectedCostCentre(costCentre);
            }

            // The superclass gets back its own wrapped state; a state that is not a Bundle passes
            // through unchanged.
            state = bundle.getParcelable("instanceState");
        }

        super.onRestoreInstanceState(state);
    }
}
