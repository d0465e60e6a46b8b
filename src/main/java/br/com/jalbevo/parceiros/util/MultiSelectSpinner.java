/*
 * Shows a form field that opens a dialog listing company users with checkboxes, a search filter
 * and a select-all row. Users load from the repository's observable onto the main thread, and the
 * adapter is built from them and the current selection. The dialog's save and cancel buttons both
 * pass the adapter's selection to OnCompleteListener and close the dialog, and only save updates
 * the field's text. The subscription is disposed when the dialog is dismissed.
 */
package br.com.jalbevo.parceiros.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.SearchView;

import br.com.jalbevo.parceiros.ApplicationController;
import br.com.jalbevo.parceiros.R;
import br.com.jalbevo.parceiros.adapter.CompanyUsersPickerAdapter;
import br.com.jalbevo.parceiros.formview.DialogFormView;
import br.com.jalbevo.parceiros.refactor.models.CompanyUsers;
import br.com.jalbevo.parceiros.views.SearchEditText;

import com.daimajia.swipe.SwipeLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class MultiSelectSpinner extends DialogFormView {
    ArrayList<CompanyUsers> items = null;
    /**
     * This is the starting selection given to the adapter, and setItemsSelected replaces it before
     * the dialog opens.
     */
    List<CompanyUsers> itemsSelected = new ArrayList<>();

    private CompanyUsersPickerAdapter adapter;
    private ListView listView;
    private AppCompatCheckBox checkAll;
    private SwipeLayout checkAllLayout;
    private View separator;
    private Disposable subscription;
    /**
     * Set only when the user taps the select-all row. The checkbox listener forwards a change to
     * the adapter only when this flag is set, so calling setChecked from code, as updateAdapter
     * does, does not select or clear every row.
     */
    private boolean cameFromAll = false;

    private OnCompleteListener listener;

    public MultiSelectSpinner(Context context) {
        super(context);
    }

    public MultiSelectSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View onCreateDialogView() {
        hasButtons = false;
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.filterable_list_invited, this, false);

        ImageView imageView = view.findViewById(R.id.icon);
        imageView.setImageResource(R.drawable.ic_clients);

        Button buttonSalvar = view.findViewById(R.id.buttonSalvar);
        Button buttonCancelar = view.findViewById(R.id.buttonCancelar);

        checkAll = view.findViewById(R.id.checkAll);
        checkAllLayout = view.findViewById(R.id.checkAllLayout);
        separator = view.findViewById(R.id.separator);

        // The checkbox is toggled through its row, and the tap is marked with cameFromAll before
        // the checked state changes.
        checkAllLayout.setOnClickListener(null);
        checkAllLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                cameFromAll = true;
                if (checkAll.isChecked()) {
                    checkAll.setChecked(false);
                } else {
                    checkAll.setChecked(true);
                }
            }

        });

        checkAll.setOnCheckedChangeListener(null);
        checkAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (cameFromAll) {
                    cameFromAll = false;
                    if (adapter != null) {
                        adapter.performClickAll(b);
                    }
                }
            }

        });

        buttonCancelar.setOnClickListener(null);
        buttonCancelar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancel still reports the current selection, but with ignored set to true and
                // without changing the field's text.
                getSelectedItems(true);
            }
        });

        buttonSalvar.setOnClickListener(null);
        buttonSalvar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getSelectedItems(false);
            }
        });

        setRoundedBody();

        TextView textView = view.findViewById(R.id.empty_text);
            textView.setText(R.string.msg_empty_users_picker);

        listView = view.findViewById(android.R.id.list);

        listView.setEmptyView(view.findViewById(android.R.id.empty));

        // The query starts while the view is being built, but updateAdapter only fills the list
        // once the dialog is showing.
        queryUsers();

        SearchEditText searchView = view.findViewById(R.id.search_field);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // The select-all row is hidden while a filter is typed, so select-all is only
                // offered on the full, unfiltered list.
                if (newText.length() != 0) {
                    checkAllLayout.setVisibility(View.INVISIBLE);
                    separator.setVisibility(View.INVISIBLE);
                } else {
                    checkAllLayout.setVisibility(View.VISIBLE);
                    separator.setVisibility(View.VISIBLE);
                }
                if (adapter != null) {
                    adapter.getFilter().filter(newText);
                }
                return false;
            }
        });
        return view;
    }

    @Override
    protected void onDialogCreated(Dialog dialog) {
        super.onDialogCreated(dialog);

        // Disposing on dismiss stops a late emission from touching a dialog that has closed.
        // cancel() in getSelectedItems also leads here.
        dialog.setOnDismissListener((DialogInterface d) -> {
            if (subscription != null && !subscription.isDisposed()) {
                subscription.dispose();
            }
        });
    }

    private void queryUsers() {
        subscription =  ApplicationController.getCompanyUserRepository()
                .queryAllUsersObservable(getContext())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((users) -> {
                    updateAdapter(users);
                });
    }

    public void setSelectedIndex (Integer count) {
        if (checkAll.isChecked()) {
            setText("Todos");
        } else if (count > 0) {
            setText(count.toString());
        } else {
            setText("");
        }
    }

    public void setSelectedIndexInitial (boolean allSelected) {
        if (allSelected) {
            setText("Todos");
        } else if (itemsSelected != null && itemsSelected.size() > 0) {
            setText(String.valueOf(itemsSelected.size()));
        } else {
            setText("");
        }
    }

    public void setOnCompleteListener(OnCompleteListener listener) {
        this.listener = listener;
    }

    private void updateAdapter (List<CompanyUsers> initialList) {
        // Select-all is judged by size alone, so 3 selected out of 3 loaded checks it, and an
        // empty selection with an empty list also checks it.
        if (itemsSelected != null && initialList != null && itemsSelected.size() == initialList.size()) {
            checkAll.setChecked(true);
        }
        // Both branches build a new adapter from the loaded list, the current selection and the
        // checkbox.
        if (dialog != null && dialog.isShowing()) {
            if (adapter == null) {
                adapter = new CompanyUsersPickerAdapter(getContext() , initialList, itemsSelected, checkAll);
            } else {
                adapter = new CompanyUsersPickerAdapter(getContext() , initialList, itemsSelected, checkAll);
            }
            listView.setAdapter(adapter);
        }
    }

    public void setItemsSelected(List<CompanyUsers> itemsSelected) {
        this.itemsSelected = itemsSelected;
    }

    public CompanyUsersPickerAdapter getAdapter() {
        return this.adapter;
    }

    public void clearConstraints() {
        cameFromAll = false;
    }

    /**
     * Returns false before the dialog view has been built.
     */
    public boolean isCheckAllSelected() {
        if (checkAll != null) {
            return checkAll.isChecked();
        } else {
            return false;
        }
    }

    /**
     * Needs the adapter, listener and dialog to be set, which means the dialog must be open with
     * users loaded.
     */
    public List<CompanyUsers> getSelectedItems(boolean ignore) {
        if (!ignore) {
            setSelectedIndex(adapter.getAllSelected().size());
        }
        listener.onCompleteListener(adapter.getAllSelected(), ignore);
        dialog.cancel();
        return adapter.getAllSelected();
    }

    public interface OnCompleteListener {
        public abstract void onCompleteListener(List<CompanyUsers> items, boolean ignored);
    }
}
