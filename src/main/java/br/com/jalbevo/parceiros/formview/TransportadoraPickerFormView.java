/*
 * Shows a field for picking a shipping company from a searchable list dialog. onCreateDialogView
 * inflates the list layout, subscribes through queryTransportadoras to a repository stream of
 * companies, and passes search text to the adapter's filter. Each emission goes to updateAdapter,
 * which fills the list only while the dialog is showing. Tapping a row stores the company, writes
 * its desc_transportadora as the field text and dismisses the dialog; the subscription is disposed
 * when the view leaves the window.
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
import br.com.jalbevo.parceiros.adapter.TransportadoraAdapter;
import br.com.jalbevo.parceiros.refactor.models.Transportadora;
import br.com.jalbevo.parceiros.views.SearchEditText;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class TransportadoraPickerFormView extends
		DialogFormView implements AdapterView.OnItemClickListener {

	private ListView listView;
	private TransportadoraAdapter adapter;
	private Transportadora selectedShippingCompany;
	/**
	 * Set by setFilter and written to the saved instance state.
	 */
	private int filter;
	/**
	 * Stream subscription made in queryTransportadoras and disposed in onDetachedFromWindow.
	 */
	private Disposable subscription;

	public TransportadoraPickerFormView(Context context) {
		super(context);
	}

	public TransportadoraPickerFormView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TransportadoraPickerFormView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected View onCreateDialogView() {

		// The inherited button flag is cleared; a choice is made by tapping a row, which dismisses
		// the dialog.
		hasButtons = false;
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View dialogView = inflater.inflate(R.layout.filterable_list_pickers, this, false);

		((ImageView) dialogView.findViewById(R.id.icon)).setImageResource(R.drawable.ic_picker_general);
		((TextView) dialogView.findViewById(R.id.empty_text)).setText(R.string.msg_empty_transportadoras_picker);

		listView = (ListView) dialogView.findViewById(android.R.id.list);
		listView.setEmptyView(dialogView.findViewById(android.R.id.empty));
		listView.setOnItemClickListener(this);

		// Until the first emission reaches updateAdapter, adapter is null and the search listener
		// ignores typed text.
		queryTransportadoras();

		SearchEditText searchField = (SearchEditText) dialogView.findViewById(R.id.search_field);

		searchField.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			public boolean onQueryTextChange(String text) {
				if (adapter != null) {
					adapter.getFilter().filter(text);
				}
				return false;
			}

			public boolean onQueryTextSubmit(String text) {
				return false;
			}
		});

		return dialogView;
	}

	private void queryTransportadoras() {
		try {
			Flowable<List<Transportadora>> transportadorasFlowable = ApplicationController.getTransportadoraRepository()
					.queryAllActiveAndNotDeletedAsObservable();

			// A null stream still goes through updateAdapter, with an empty list, so the empty
			// view can show.
			if (transportadorasFlowable != null) {
				subscription = transportadorasFlowable
						.observeOn(AndroidSchedulers.mainThread())
						.subscribe(new Consumer<List<Transportadora>>() {
							@Override
							public void accept(List<Transportadora> transportadoras) {
								updateAdapter(transportadoras);
							}
						});
			} else {
				updateAdapter(new ArrayList<Transportadora>());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Emissions that arrive while the dialog is null or not showing are dropped. The adapter is
	 * created on the first kept emission, refreshed on later ones, and set on the list each time.
	 */
	private void updateAdapter(List<Transportadora> result) {
		if (dialog != null && dialog.isShowing()) {
			if (this.adapter == null) {
				this.adapter = new TransportadoraAdapter(getContext(), result);
			} else {
				adapter.refreshData(result);
			}
			listView.setAdapter(this.adapter);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

		Transportadora shippingCompany = adapter.getItem(position);
		setSelectedShippingCompany(shippingCompany);

		dialog.dismiss();
	}

	/**
	 * A null company clears the stored choice but leaves the shown text unchanged.
	 */
	public void setSelectedShippingCompany(Transportadora shippingCompany) {
		this.selectedShippingCompany = shippingCompany;
		if (selectedShippingCompany != null) {
			setText(shippingCompany.desc_transportadora);
		}
	}

	public Transportadora getSelectedShippingCompany() {
		return selectedShippingCompany;
	}

	public void setFilter(int filter) {
		this.filter = filter;
	}

	@Override protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (subscription != null && !subscription.isDisposed()) {
			subscription.dispose();
		}
	}

	/**
	 * Wraps the parent state in a Bundle together with the company (Serializable) and the filter.
	 */
	@Override protected Parcelable onSaveInstanceState() {
		Parcelable superState = super.onSaveInstanceState();
		Bundle bundle = new Bundle();
		bundle.putParcelable("instanceState", superState);
		bundle.putSerializable("shipping_company", selectedShippingCompany);
		bundle.putInt("filter", filter);
		return bundle;
	}

	/**
	 * Restores the company if one was saved, then hands super the parent state unwrapped from the
	 * Bundle rather than the Bundle itself.
	 */
	@Override protected void onRestoreInstanceState(Parcelable state) {
		if (state instanceof Bundle) {
			Bundle bundle = (Bundle)state;
			Transportadora shippingCompany = (Transportadora) bundle.getSerializable("shipping_company");
			if (shippingCompany != null) {
				setSelectedShippingCompany(shippingCompany);
			}
			state = bundle.getParcelable("instanceState");
		}
		super.onRestoreInstanceState(state);
	}
}
