/*
 * Shows a searchable list of price lists inside the inherited dialog and keeps the one the user
 * taps. Building the dialog view subscribes to the repository's Flowable. updateAdapter puts a
 * "Lista padrão" entry with id 0 ahead of each emitted list and creates or refreshes the adapter.
 * A tap stores the choice, shows its nome_lista as the field text, tells the hosting Context and
 * closes the dialog. The subscription is disposed on detach, and the selection is kept across
 * state save and restore.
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
import br.com.jalbevo.parceiros.adapter.PriceListAdapter;
import br.com.jalbevo.parceiros.refactor.models.PriceList;
import br.com.jalbevo.parceiros.views.SearchEditText;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class PriceListPickerFormView extends DialogFormView implements AdapterView.OnItemClickListener {

    /**
     * Null until the first emission arrives while the dialog is open; the search listener skips
     * filtering until then.
     */
    private PriceListAdapter adapter;
    private ListView listView;
    /**
     * Picked or restored price list, or null before any choice; saved under "price_list".
     */
    private PriceList selectedPriceList;
    /**
     * Held only so that detaching the view can dispose it.
     */
    private Disposable subscription;
    /**
     * Stored by setFilter and saved under "filter".
     */
    private int filter;

    public PriceListPickerFormView(Context context) {
        super(context);
    }

    public PriceListPickerFormView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PriceListPickerFormView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected View onCreateDialogView() {
        // Clears the inherited hasButtons flag; a row tap does the picking and closing.
        hasButtons = false;

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with this view supplying layout params but left unattached, because the dialog
        // hosts the result.
        View customView = inflater.inflate(R.layout.filterable_list_pickers, this, false);

        ((ImageView) customView.findViewById(R.id.icon)).setImageResource(R.drawable.ic_picker_general);
        ((TextView) customView.findViewById(R.id.empty_text)).setText(R.string.msg_empty_pedidos_lista_preco_picker);

        listView = (ListView) customView.findViewById(android.R.id.list);
        // Shown in place of the list whenever the adapter has no rows.
        listView.setEmptyView(customView.findViewById(android.R.id.empty));
        listView.setOnItemClickListener(this);
        // Rows reach the list later, through updateAdapter.
        queryPriceLists();

        SearchEditText searchView = (SearchEditText)customView.findViewById(R.id.search_field);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // The adapter's filter runs on every keystroke once the adapter exists. Returning
                // false keeps the SearchView's default handling.
                if (adapter != null) {
                    adapter.getFilter().filter(newText);
                }
                return false;
            }
        });

        return customView;
    }



    /**
     * A null Flowable from the repository still goes through updateAdapter with an empty list, so
     * only the default entry appears.
     */
    private void queryPriceLists() {

        Flowable<List<PriceList>> observable = ApplicationController.getListaPrecoRepository()
                .queryAllActiveAndNotDeletedAsObservable();

        if(observable != null){
            // Emissions are moved to the main thread before updateAdapter touches the ListView.
            this.subscription = observable
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<List<PriceList>>() {
                        @Override
                        public void accept(List<PriceList> priceListList) {
                            updateAdapter(priceListList);
                        }
                    });

        } else {
            updateAdapter( new ArrayList<PriceList>());
        }
    }

    /**
     * Acts only while the dialog is showing, and any emission outside that window is discarded.
     * Each branch copies the incoming list and inserts the default entry at index 0, so the
     * emitted list is never modified. For example, 2 emitted price lists become 3 rows: "Lista
     * padrão" with id 0 first, then the two lists in emission order.
     */
    private void updateAdapter(List<PriceList> priceListList) {

        if(dialog != null && dialog.isShowing()){

            if(adapter == null) {
                PriceList defaultPriceList = new PriceList();
                defaultPriceList.setNome_lista("Lista padrão");
                defaultPriceList.setId(0L);

                List<PriceList> newPriceList = new ArrayList<>(priceListList);
                newPriceList.add(0,defaultPriceList);

                adapter = new PriceListAdapter(getContext(), newPriceList);


            } else {
                PriceList defaultPriceList = new PriceList();
                defaultPriceList.setNome_lista("Lista padrão");
                defaultPriceList.setId(0L);

                List<PriceList> newPriceList = new ArrayList<>(priceListList);
                newPriceList.add(0,defaultPriceList);
                // After the first emission the same adapter is refreshed instead of being
                // replaced.
                adapter.refreshData(newPriceList);
            }

            // Reattached on every emission, which is what first installs the adapter on the
            // ListView.
            listView.setAdapter(adapter);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Row 0 yields the id-0 default entry like any other item. The hosting Context must
        // implement OnPriceListPickedListener, or the cast that follows throws ClassCastException.
        setSelectedPriceList(adapter.getItem(position));

        ((OnPriceListPickedListener)getContext()).onPriceListPicked(adapter.getItem(position));
        dialog.dismiss();
    }

    /**
     * The argument must not be null, because nome_lista is read from it right away to set the
     * field text.
     */
    public void setSelectedPriceList(PriceList priceList){
        this.selectedPriceList = priceList;
        setText(selectedPriceList.nome_lista);
    }

    public PriceList getSelectedPriceList() {
        return selectedPriceList;
    }

    public void setFilter(int filter) {
        this.filter = filter;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Stops emissions once the view leaves the window; the isDisposed check avoids a second
        // dispose.
        if(this.subscription != null && !this.subscription.isDisposed()){
            subscription.dispose();
        }
    }

    /**
     * The hosting Context has to implement this, because onItemClick casts that Context to it.
     */
    public interface OnPriceListPickedListener {
        void onPriceListPicked(PriceList priceList);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // Puts the inherited state, the chosen price list as a Serializable, and the filter into
        // one Bundle.
        final Bundle output = new Bundle();
        output.putParcelable("instanceState", super.onSaveInstanceState());
        output.putSerializable("price_list", selectedPriceList);
        output.putInt("filter",this.filter);
        return output;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Unwraps only a Bundle and passes its inner state to super; any other Parcelable reaches
        // super as it came.
        if (state instanceof Bundle) {
            Bundle stateInput = (Bundle) state;
            PriceList priceList = (PriceList) stateInput.getSerializable("price_list");
            // When no price list was saved, the field text is left alone, since
            // setSelectedPriceList cannot take null.
            if (priceList != null) {
                setSelectedPriceList(priceList);
            }
            state = stateInput.getParcelable("instanceState");
        }
        super.onRestoreInstanceState(state);
    }
}
