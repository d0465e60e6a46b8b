/*
 * Form field whose dialog lists financial categories of the type given to setTypeCategory, with a
 * search box that filters the list by the typed text. onCreateDialogView builds the dialog and
 * subscribes to the repository's query for that type; each emitted list gets a placeholder row
 * named Selecione with id 0 at the front and goes into one adapter that is reused. Picking a row
 * stores it, shows its name and closes the dialog. The selection survives state saving through a
 * Bundle, and the subscription is disposed when the view is detached.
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
import br.com.jalbevo.parceiros.adapter.FinancialCategoryAdapter;
import br.com.jalbevo.parceiros.refactor.models.FinancialCategory;
import br.com.jalbevo.parceiros.views.SearchEditText;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class CategoriaFinanceiraPickerFormView extends DialogFormView implements AdapterView.OnItemClickListener {

    private FinancialCategoryAdapter adapter;
    private ListView listView;
    private Disposable subscription;
    private FinancialCategory selectedCategory;
    private int filter;
    /**
     * queryCategories reads this when the dialog view is built, so setTypeCategory must be called
     * before that; if it is not, null is passed to queryAllByType.
     */
    private String type;

    public CategoriaFinanceiraPickerFormView(Context context) {
        super(context);
    }

    public CategoriaFinanceiraPickerFormView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CategoriaFinanceiraPickerFormView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected View onCreateDialogView() {

        // With buttons off, onItemClick is the path that picks a category and closes the dialog.
        hasButtons = false;

        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View dialogView = layoutInflater.inflate(R.layout.filterable_list_pickers, this, false);

        ImageView iconImageView = dialogView.findViewById(R.id.icon);
        iconImageView.setImageResource(R.drawable.ic_picker_general);

        TextView emptyTextView = dialogView.findViewById(R.id.empty_text);
        emptyTextView.setText(R.string.msg_empty_pedidos_condicao_pagamento_picker);

        listView = dialogView.findViewById(android.R.id.list);
        listView.setEmptyView(dialogView.findViewById(android.R.id.empty));
        listView.setOnItemClickListener(this);

        // The query uses the current type, and updateAdapter ignores lists that arrive while the
        // dialog is not showing.
        queryCategories();

        SearchEditText searchEditText = dialogView.findViewById(R.id.search_field);
        searchEditText.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {

                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {

                if (adapter != null) {
                    // Until the first list creates the adapter, the search text is not applied.
                    adapter.getFilter().filter(newText);
                }

                return false;
            }
        });

        return dialogView;
    }

    private void queryCategories() {

        Flowable<List<FinancialCategory>> queryCategories =
                ApplicationController.getFinancialCategoryRepository().queryAllByType(type);

        if (queryCategories != null) {
            subscription = queryCategories
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<List<FinancialCategory>>() {
                        @Override
                        public void accept(List<FinancialCategory> categories) throws Exception {

                            updateAdapter(categories);
                        }
                    });
        }else  {
           // Without a Flowable, an empty list still passes through updateAdapter and gets the
           // placeholder row.
           updateAdapter(new ArrayList<FinancialCategory>());
        }
    }

    private void updateAdapter(List<FinancialCategory> categories) {

        if (dialog != null && dialog.isShowing()) {

            // The first accepted list creates the adapter; later lists reuse it through
            // refreshData, and both paths prepend the placeholder.
            if (adapter == null) {
                // The placeholder is a real FinancialCategory at index 0, so choosing it stores an
                // object with id 0 and name Selecione as the selection, not null.
                FinancialCategory itemNULL = new FinancialCategory();
                itemNULL.name = "Selecione";
                itemNULL.id = 0L;

                ArrayList<FinancialCategory> itens = new ArrayList<>(categories);
                itens.add(0, itemNULL);

                adapter = new FinancialCategoryAdapter(getContext(), itens);

            } else {
                FinancialCategory itemNULL = new FinancialCategory();
                itemNULL.name = "Selecione";
                itemNULL.id = 0L;

                ArrayList<FinancialCategory> itens = new ArrayList<>(categories);
                itens.add(0, itemNULL);

                // refreshData receives a list that already includes the placeholder at the front.
                adapter.refreshData(itens);
            }

            listView.setAdapter(adapter);
        }
    }

    // ListView item selection listener
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Before any filtering, position 0 is the placeholder and position n is the (n-1)th
        // category from the query.
        setSelectedCategory(adapter.getItem(position));
        dialog.dismiss();
    }

    public void setSelectedCategory(FinancialCategory selectedCategory) {
        this.selectedCategory = selectedCategory;
        // name is read without a null check, so the category passed in must not be null.
        setText(selectedCategory.name);
    }

    public void setTypeCategory(String type) {
        this.type = type;
    }

    public FinancialCategory getSelectedCategory() {
        return selectedCategory;
    }

    public void setFilter(int filter) {
        this.filter = filter;
    }

    @Override
    protected void onDetachedFromWindow() {

        super.onDetachedFromWindow();

        // Disposing stops query results from reaching updateAdapter after the view is gone.
        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("instanceState", super.onSaveInstanceState());
        // The category is stored under the key category, which onRestoreInstanceState reads back,
        // so the two keys must stay the same.
        bundle.putSerializable("category", selectedCategory);
        bundle.putInt("filter", filter);
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            FinancialCategory category = (FinancialCategory) bundle.getSerializable("category");
            if (category != null)
                setSelectedCategory(category);
            // The superclass receives back exactly the Parcelable it saved, taken out of the
            // Bundle.
            state = bundle.getParcelable("instanceState");
        }
        super.onRestoreInstanceState(state);
    }

    @Override
    public boolean performClick() {
        // The parent's click handling runs, then the click is reported as handled whatever the
        // parent returned.
        super.performClick();

        return true;
    }
}
