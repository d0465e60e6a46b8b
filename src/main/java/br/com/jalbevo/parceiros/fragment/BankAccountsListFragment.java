/*
 * Shows the bank accounts not marked deleted in a list that an RxJava subscription to the
 * repository keeps current, rebuilding the adapter for each list delivered on the main thread.
 * Tapping a row opens the detail activity with that account's id, and the create menu item opens
 * it with no id. A long-press context menu soft-deletes an account unless it is already synced.
 * The search box filters whatever adapter is current. The single subscription field is replaced in
 * onViewCreated and onResume, and disposed in onDestroy.
 */
package br.com.jalbevo.parceiros.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Filterable;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.ListFragment;

import br.com.jalbevo.parceiros.ApplicationController;
import br.com.jalbevo.parceiros.BankAccountDetailActivity;
import br.com.jalbevo.parceiros.R;
import br.com.jalbevo.parceiros.db.BankAccountRepository;
import br.com.jalbevo.parceiros.refactor.models.BankAccount;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.List;

public class BankAccountsListFragment extends ListFragment {
	/**
	 * Request code sent with every launch of the detail screen, both to edit an existing account
	 * and to create a new one.
	 */
	private static final int REQUEST_BANK_ACCOUNT_FORM = 900;

	/**
	 * Each place that resubscribes disposes the previous subscription first, so at most one stream
	 * updates the list at a time.
	 */
	private Disposable subscription;
	private BankAccountRepository bankAccountRepository;

	public static BankAccountsListFragment newInstance() {
		return new BankAccountsListFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View rootView = inflater.inflate(R.layout.view_list, container, false);

		// The repository is fetched here so it is already set when onViewCreated and onResume
		// subscribe to it.
		bankAccountRepository = ApplicationController.getBankAccountRepository();

		// Without this call, onCreateOptionsMenu and onOptionsItemSelected are never called for
		// this fragment.
		setHasOptionsMenu(true);

		final ActionBar actionBar = ((AppCompatActivity) requireActivity()).getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
		}

		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The indeterminate progress shown here is turned off by the first list the subscription
		// delivers.
		requireActivity().setProgressBarIndeterminateVisibility(true);
		if (subscription != null && !subscription.isDisposed())
			subscription.dispose();
		subscription = bankAccountRepository.queryAllAccountsNotDeletedAsObservable()
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Consumer<List<BankAccount>>() {
					@Override
					public void accept(List<BankAccount> accounts) {
						requireActivity().setProgressBarIndeterminateVisibility(false);
						updateAdapter(accounts);
					}
				});
	}

	/**
	 * A new adapter is built for each emitted list instead of updating the old one, so any search
	 * filter acts on the adapter that exists when the text is typed.
	 */
	private void updateAdapter(List<BankAccount> accounts) {
		BankAccountAdapter adapter = new BankAccountAdapter(getActivity(), accounts);
		setListAdapter(adapter);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Registered on resume and unregistered on pause, so long-press menus are only offered
		// while the fragment is resumed.
		registerForContextMenu(getListView());
		// Drop the previous subscription so only one stays active
		if (subscription != null && !subscription.isDisposed())
			subscription.dispose();
		subscription = bankAccountRepository.queryAllAccountsNotDeletedAsObservable()
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Consumer<List<BankAccount>>() {
					@Override
					public void accept(List<BankAccount> accounts) {
						requireActivity().setProgressBarIndeterminateVisibility(false);
						updateAdapter(accounts);
					}
				});
	}

	@Override
	public void onPause() {
		unregisterForContextMenu(getListView());
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (subscription != null && !subscription.isDisposed())
			subscription.dispose();
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		Intent intent = new Intent(getActivity(), BankAccountDetailActivity.class);
		// The id comes from BankAccountAdapter.getItemId, so it is the account's id and not the
		// row position.
		intent.putExtra("conta_id", id);
		startActivityForResult(intent, REQUEST_BANK_ACCOUNT_FORM);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		MenuInflater inflater = requireActivity().getMenuInflater();
		inflater.inflate(R.menu.bank_accounts_context, menu);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Context item selections can reach other fragments as well. This one acts only while it
		// is visible and otherwise passes the item on.
		if (getUserVisibleHint()) {
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

			switch (item.getItemId()) {
				case R.id.action_delete_bank_account:
					deleteBankAccount(info.id);
					return true;
			}
		}

		return super.onContextItemSelected(item);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.bank_accounts_list, menu);
		final SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
		searchView.setIconified(false);
		searchView.setIconifiedByDefault(false);
		searchView.setQueryHint("Buscar");
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			public boolean onQueryTextSubmit(String textSearch) {
				return false;
			}

			public boolean onQueryTextChange(String newText) {
				// Before the first emission there is no adapter, so text typed then filters
				// nothing. ArrayAdapter's filter matches against each account's toString text.
				if (getListAdapter() != null) {
					((Filterable) getListAdapter()).getFilter().filter(newText);
				}
				return false;
			}
		});
		super.onCreateOptionsMenu(menu, inflater);
	}

    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				requireActivity().finish();
				break;

			case R.id.action_create_bank_account:
				Intent intent = new Intent(getActivity(), BankAccountDetailActivity.class);
				startActivityForResult(intent, REQUEST_BANK_ACCOUNT_FORM);
				break;

			// The search item needs no action here because its SearchView handles input.
			case R.id.action_search:
				break;

			default:
				return super.onOptionsItemSelected(item);
		}

		return true;
	}

	/**
	 * Soft delete: sets the deleted flag and saves, so the account no longer matches the
	 * not-deleted query. An account that is already synced is refused with an error toast and left
	 * unchanged.
	 */
	private void deleteBankAccount(Long accountId) {
		BankAccountRepository bankAccountRepository = ApplicationController.getBankAccountRepository();

		BankAccount account = bankAccountRepository.queryById(accountId);
		if (account.alreadySync()) {
			Toast.makeText(getActivity(), R.string.msg_conta_bancaria_delete_error, Toast.LENGTH_LONG).show();
			return;
		}
		account.deleted = true;
		bankAccountRepository.save(account);

		Toast.makeText(getActivity(), R.string.msg_conta_bancaria_delete_success, Toast.LENGTH_LONG).show();
	}

	private class BankAccountAdapter extends ArrayAdapter<BankAccount> {

		private BankAccountAdapter(Context context, List<BankAccount> accounts) {
			// simple_list_item_1 shows each account's toString text as the row label.
			super(context, android.R.layout.simple_list_item_1, accounts);
		}

		@Override
		public long getItemId(int position) {
			return getItem(position).id;
		}
	}
}
