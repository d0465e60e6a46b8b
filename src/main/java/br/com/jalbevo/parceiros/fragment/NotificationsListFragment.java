/*
 * Lists stored notifications from NotificationRepository in a ListFragment with a search box that
 * filters the adapter as the text changes. Data arrives two ways: a synchronous query on each
 * onResume, and an Rx stream subscribed in onViewCreated and observed on the main thread. Both go
 * through updateAdapter, which creates the NotificationAdapter once and afterwards refreshes it in
 * place. Tapping a row opens a NotificationDialogFragment, and the floating button opens
 * ShareActivity. The shareOpened flag, set in onStop and cleared in onResume, decides whether
 * share results produce a toast.
 */
package br.com.jalbevo.parceiros.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.ListFragment;

import br.com.jalbevo.parceiros.ApplicationController;
import br.com.jalbevo.parceiros.R;
import br.com.jalbevo.parceiros.ShareActivity;
import br.com.jalbevo.parceiros.adapter.NotificationAdapter;
import br.com.jalbevo.parceiros.db.NotificationRepository;
import br.com.jalbevo.parceiros.dialog.NotificationDialogFragment;
import br.com.jalbevo.parceiros.refactor.models.Notification;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.List;

public class NotificationsListFragment extends ListFragment {

    private NotificationRepository notificationRepository;
    /**
     * The inflated layout is kept so onViewCreated can find the floating button in it.
     */
    private View rootView;
    /**
     * Holds the live repository subscription; it is disposed before being replaced and again in
     * onDestroy.
     */
    private Disposable subscription;
    /**
     * Becomes true once the fragment stops, for example when ShareActivity covers it.
     * onActivityResult shows its share toasts only while this is true.
     */
    private boolean shareOpened = false;

    public static Fragment newInstance() {
        return new NotificationsListFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.filterable_list, container, false);
        this.rootView = rootView;
        notificationRepository = ApplicationController.getNotificationRepository();

        // Without this call, onCreateOptionsMenu is never invoked and the search item does not
        // appear.
        setHasOptionsMenu(true);

        ActionBar actionBar = ((AppCompatActivity) requireActivity()).getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // The icon and text belong to the empty-state view in the filterable_list layout.
        ImageView emptyIcon = rootView.findViewById(R.id.icon);
        emptyIcon.setImageResource(R.drawable.ic_picker_general);

        TextView emptyText = rootView.findViewById(R.id.empty_text);
        emptyText.setText(R.string.msg_empty_notification);

        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        rootView.findViewById(R.id.layoutFabSettings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(requireContext(), ShareActivity.class));
            }
        });

        if (getActivity() != null) {
            getActivity().setProgressBarIndeterminateVisibility(true);
        }

        try {
            // If the view is created again, the old stream is disposed first so two subscriptions
            // never feed the adapter at once.
            if (subscription != null && !subscription.isDisposed()) {
                subscription.dispose();
            }
            subscription = notificationRepository.queryNotifications()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<List<Notification>>() {
                        @Override
                        public void accept(List<Notification> notifications) {
                            // Emissions can arrive after the fragment has detached, so the spinner
                            // is touched only while an activity exists.
                            if (getActivity() != null) {
                                getActivity().setProgressBarIndeterminateVisibility(false);
                            }
                            updateAdapter(notifications);
                        }
                    });
        } catch (Exception e) {
            // Failures while subscribing are only printed; the list then depends on the query in
            // onResume.
            e.printStackTrace();
        }
    }

    private void updateAdapter(List<Notification> notificationList) {
        // The adapter is built on the first call. Later calls pass the new list to refreshData and
        // then notify, so the adapter and its filter stay the same object.
        if (getListAdapter() == null && getActivity() != null) {
            setListAdapter(new NotificationAdapter(getActivity(), notificationList));
        } else {
            NotificationAdapter adapter = (NotificationAdapter) getListAdapter();
            adapter.refreshData(notificationList);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // This synchronous reload means the list is current on every return to the screen, even
        // before the stream emits.
        List<Notification> notifications = notificationRepository.queryAllNotificationsList();
        updateAdapter(notifications);
        // Registration here is paired with unregisterForContextMenu in onPause.
        registerForContextMenu(getListView());
        shareOpened = false;
    }

    @Override
    public void onPause() {
        unregisterForContextMenu(getListView());
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Disposed here, or in onViewCreated before it is replaced, and only if still active.
        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        shareOpened = true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // For request code 0, both OK and CANCELED count as a successful share and any other
        // result code counts as an error. No toast appears unless the fragment had stopped first.
        if (requestCode == 0) {
            if ((resultCode == Activity.RESULT_CANCELED || resultCode == Activity.RESULT_OK) && shareOpened) {
                Toast.makeText(getActivity(), R.string.msg_pedido_share_success, Toast.LENGTH_SHORT).show();
            } else if (resultCode != Activity.RESULT_CANCELED && resultCode != Activity.RESULT_OK && shareOpened) {
                Toast.makeText(getActivity(), R.string.msg_pedido_share_error, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_invoices, menu);
        final MenuItem searchMenuItem = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) searchMenuItem.getActionView();
        // The search field opens already expanded and stays expanded by default.
        searchView.setIconified(false);
        searchView.setIconifiedByDefault(false);
        searchView.setQueryHint("Buscar");
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String newText) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Each keystroke is passed to the adapter's Filter. Returning false leaves any
                // further handling to the SearchView.
                if (getListAdapter() != null) {
                    ((Filterable) getListAdapter()).getFilter().filter(newText);
                }
                return false;
            }
        });
        searchMenuItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                // Collapsing the search restores the other menu items that were hidden when the
                // search opened.
                setItemsVisibility(menu, searchMenuItem, true);
                return true;
            }

            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                return true;
            }
        });
        searchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setItemsVisibility(menu, searchMenuItem, false);
            }
        });
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                setItemsVisibility(menu, searchMenuItem, true);
                return false;
            }
        });
        super.onCreateOptionsMenu(menu, inflater);
    }

    private void setItemsVisibility(Menu menu, MenuItem exception, boolean visible) {
        // Every item except `exception` is toggled, and comparison is by reference, so the search
        // item itself never changes visibility.
        for (int i = 0; i < menu.size(); ++i) {
            MenuItem item = menu.getItem(i);
            if (item != exception) item.setVisible(visible);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);

        // Position is resolved against the adapter, so after filtering it maps to the filtered row
        // the user tapped.
        Notification notification = (Notification) requireListAdapter().getItem(position);
        NotificationDialogFragment.newInstance(notification)
                .show(requireFragmentManager(), "filter");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        // PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so the sum of the first two results
        // is 0 only when both were granted.
        if (requestCode == 200 && (grantResults.length > 0) && (grantResults[0] + grantResults[1]) == 0) {
            Toast.makeText(getActivity(), R.string.msg_pedido_send_permission_success, Toast.LENGTH_LONG).show();
        }
    }
}
