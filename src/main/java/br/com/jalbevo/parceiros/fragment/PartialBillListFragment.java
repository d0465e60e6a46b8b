/*
 * Lists the partial payments of one bill as swipeable rows. newInstance stores the bill in a
 * static field and puts its id and a receipt flag in the arguments. onActivityCreated subscribes
 * to the repository stream for that bill, and each emission builds a new BillPartialAdapter. The
 * options menu swipes every row open for deletion. The context menu deletes one partial through
 * deletePartial, which also lowers the bill's paid value.
 */
package br.com.jalbevo.parceiros.fragment;

import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import androidx.fragment.app.ListFragment;

import br.com.jalbevo.parceiros.ApplicationController;
import br.com.jalbevo.parceiros.R;
import br.com.jalbevo.parceiros.adapter.BillPartialAdapter;
import br.com.jalbevo.parceiros.db.BillPartialRepository;
import br.com.jalbevo.parceiros.refactor.models.Bill;
import br.com.jalbevo.parceiros.refactor.models.BillPartial;

import com.daimajia.swipe.util.Attributes;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.List;

public class PartialBillListFragment extends ListFragment {
    /**
     * Static and set by newInstance; each instance keeps the bill that was current when it was
     * constructed. An instance the system recreates without it reloads the bill by the id in its
     * arguments.
     */
    public static Bill ContaAltera;
    /**
     * The initializer runs when the instance is constructed, so it picks up whatever ContaAltera
     * holds at that moment.
     */
    private Bill contaAltera = ContaAltera;
    private BillPartialRepository billPartialRepository;
    private Disposable subscription;
    private BillPartialAdapter adapter;

    public static PartialBillListFragment newInstance(String idReferencia, boolean isRecebimento, Bill conta) {
        // Must run before the fragment is constructed below, or the new instance's field would
        // copy the previous bill.
        ContaAltera = conta;
        Bundle args = new Bundle();
        args.putString("idReferencia", idReferencia);
        // The id is stored as a Serializable and read back with a cast to Long when the bill has
        // to be reloaded.
        args.putSerializable("idConta", conta.getId());
        // Stored as "true" or "false" and read with Boolean.valueOf; any other text reads as
        // false.
        args.putString("isRecebimento", String.valueOf(isRecebimento));
        PartialBillListFragment fragment = new PartialBillListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.view_list, container, false);
        setHasOptionsMenu(true);
        billPartialRepository = ApplicationController.getBillPartialRepository();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getListView().setDivider(null);
    }

    private void updateAdapter(List<BillPartial> contas) {
        // A new adapter is built on every emission, and each one receives the bill and the
        // fragment's arguments.
        adapter = new BillPartialAdapter(requireActivity(), contas,contaAltera,getArguments());
        // Multiple mode lets several rows stay swiped open at once, which openAllDeleteSwipe
        // depends on.
        adapter.setMode(Attributes.Mode.Multiple);
        setListAdapter(adapter);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Bundle args = getArguments();
        // Drops any earlier subscription so only one stream feeds the adapter.
        if (subscription != null && !subscription.isDisposed())
            subscription.dispose();
        // Without arguments no query is made and the list stays empty.
        if (args != null) {
            if (contaAltera == null) contaAltera = ApplicationController.getBillRepository().queryById((Long) args.getSerializable("idConta"));
            subscription = billPartialRepository.queryAllObservableFromBill(Boolean.valueOf(args.getString("isRecebimento")), contaAltera.syncId,contaAltera.getId())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<List<BillPartial>>() {
                        @Override
                        public void accept(List<BillPartial> contas) {
                            updateAdapter(contas);
                        }
                    });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        registerForContextMenu(getListView());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (subscription != null && !subscription.isDisposed())
            subscription.dispose();
    }

    @Override
    public void onPause() {
        unregisterForContextMenu(getListView());
        super.onPause();
    }

    @Override
    public void onStop() {
        unregisterForContextMenu(getListView());
        super.onStop();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clears the items already in the menu so only this fragment's bill menu is shown.
        menu.clear();
        inflater.inflate(R.menu.item_bill_partial_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_delete_item:
                openAllDeleteSwipe();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    private void openAllDeleteSwipe() {
        if (adapter == null)
            return;
        // Opens the swipe layout of every row, using the row count from the list view's own
        // adapter.
        for (int i = 0; i < getListView().getAdapter().getCount(); i++) {
            adapter.openItem(i);
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        requireActivity().getMenuInflater().inflate(R.menu.partial_context, menu);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Context item callbacks go to every fragment, so only the one visible to the user handles
        // the delete.
        if (getUserVisibleHint()) {
            AdapterView.AdapterContextMenuInfo info =
                    (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
            switch (item.getItemId()) {
                case R.id.action_delete_partial_account:
                    // info.id is the row id reported by the adapter, used here as the partial's
                    // repository id.
                    deletePartial(info.id);
                    return true;
                default:
                    break;
            }
        }
        return super.onContextItemSelected(item);
    }

    /**
     * Deletes the row, reopens the bill unsynced with its paid value lowered, and stores it, as the
     * row's swipe delete does. For example, 100 paid minus a 30 partial leaves 70. Any exception is printed and swallowed, and steps done before
     * it stay applied.
     */
    private void deletePartial(final Long id) {
        try {
            BillPartial toDelete = billPartialRepository.queryById(id);
            billPartialRepository.deleteBillsById(toDelete.id);
            contaAltera.sync = false;
            contaAltera.finished = false;
            contaAltera.paidValue = contaAltera.paidValue - toDelete.getValor_pago();
            ApplicationController.getBillRepository().save(contaAltera);
            // The list is refreshed right away from a non-observable query, without waiting for
            // the stream.
            final Bundle args = getArguments();
            if (args != null)
                updateAdapter(billPartialRepository.queryAllFromBill(Boolean.valueOf(args.getString("isRecebimento")), contaAltera.syncId,contaAltera.getId()));
            // A background thread posts the success toast to the UI thread and then sleeps for 300
            // ms.
            new Thread() {
                public void run() {
                    try {
                        requireActivity().runOnUiThread(new Runnable() {
                            public void run() {
                                Toast.makeText(getActivity(), R.string.msg_conta_parcial_delete_success, Toast.LENGTH_LONG).show();
                            }
                        });
                        Thread.sleep(300);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
