/*
 * Shows one kind of bill, expense or income, as a swipeable list. The kind comes from the fragment
 * arguments and is chosen through newInstance. The data arrives from an observable repository
 * query that starts in onViewCreated and is disposed in onDestroy or when the view is created
 * again. A parent fragment can narrow the list in two ways: by text, through the adapter's Filter,
 * or by status class, which is stored and then applied every time the query emits. Tapping a row
 * opens BillDetailActivity through the parent fragment.
 */
package br.com.jalbevo.parceiros.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.ListFragment;

import br.com.jalbevo.parceiros.ApplicationController;
import br.com.jalbevo.parceiros.BillDetailActivity;
import br.com.jalbevo.parceiros.R;
import br.com.jalbevo.parceiros.adapter.BillAdapter;
import br.com.jalbevo.parceiros.db.BillRepository;
import br.com.jalbevo.parceiros.refactor.models.Bill;
import br.com.jalbevo.parceiros.refactor.models.BillStatusClass;

import com.daimajia.swipe.util.Attributes;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.List;

/**
 * Fragment independente para view
 * */
public class BillsListFragment extends ListFragment {


    /**
     * Argument key and the two values it can hold. They are mapped to Bill.TYPE_PAYABLE (expense)
     * and Bill.TYPE_RECEIVABLE (income) whenever the repository is queried.
     */
    public static final String ARG_TYPE = "type";
    public static final int TYPE_EXPENSE = 0;
    public static final int TYPE_INCOME = 1;

    /**
     * Stays 0, which is TYPE_EXPENSE, when no arguments were set.
     */
    private int type;

    private BillRepository billRepository;
    /**
     * The live query. It is replaced each time the view is created and released in onDestroy.
     */
    private Disposable subscription;
    /**
     * Null means no status filter. Once doFilter(BillStatusClass) sets it, it stays in force for
     * every later emission of the query.
     */
    private BillStatusClass statusClass; //Guarda o filtro selecionado

    /**
     * Método estático para instanciar o Fragmento
     */
    public static BillsListFragment newInstance(int type) {
        BillsListFragment fragment = new BillsListFragment();

        Bundle args = new Bundle();
        args.putInt(ARG_TYPE, type);

        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // A missing key also falls back to expense.
            type = getArguments().getInt(ARG_TYPE, TYPE_EXPENSE);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The repository is fetched in this method because onViewCreated, which runs right after
        // it, subscribes through billRepository.
        View view = inflater.inflate(R.layout.custom_list, container, false);

        //Referência ao repositório
        billRepository = ApplicationController.getBillRepository();

        ImageView icon = view.findViewById(R.id.icon);
        icon.setImageResource(R.drawable.financeiro_background);

        TextView emptyText = view.findViewById(R.id.empty_text);
        // The empty-state message follows the bill kind: the despesa text for expenses and the
        // receita text for income.
        emptyText.setText((type == TYPE_EXPENSE) ? R.string.msg_empty_despesa : R.string.msg_empty_receita);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Dispose any earlier subscription before subscribing again, so a recreated view does not
        // leave two listeners updating the same adapter.
        if (subscription != null && !subscription.isDisposed())
            subscription.dispose();
        //Assina a consulta respectiva ao tipo
        subscription = billRepository.queryBillsByTypeAndStatusClassAsObservable((type == TYPE_EXPENSE) ? Bill.TYPE_PAYABLE : Bill.TYPE_RECEIVABLE, statusClass)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<Bill>>() {
                    @Override
                    public void accept(List<Bill> bills) throws Exception {
                        // The activity may already be gone when a late emission arrives, so the
                        // progress indicator is only hidden when one is attached.
                        if (getActivity() != null) {
                            getActivity().setProgressBarIndeterminateVisibility(false);
                        }

                        // With no status filter the emitted list is shown as it is. With a filter,
                        // the emission only triggers a new synchronous query that has the stored
                        // status class applied. The type test there is written the other way round
                        // but picks the same type.
                        if (statusClass == null) {
                            updateAdapter(bills);
                        } else {
                            //Recarrega a consulta preservando o filtro selecionado
                            updateAdapter(billRepository.queryBillsByTypeAndStatusClass((type != TYPE_EXPENSE) ? Bill.TYPE_RECEIVABLE : Bill.TYPE_PAYABLE, statusClass));
                        }
                    }
                });

    }

    /**
     * Função local para atualizar o adapter
     */
    private void updateAdapter(List<Bill> bills) {
        // The first call builds the adapter in Single swipe mode. Later calls keep that adapter,
        // swap its data through refreshData and then redraw it.
        if (getListAdapter() == null) {
            BillAdapter adapter = new BillAdapter(requireActivity(), bills, ApplicationController.getBillPartialRepository());
            adapter.setMode(Attributes.Mode.Single);
            setListAdapter(adapter);

        } else {
            BillAdapter adapter = (BillAdapter) getListAdapter();
            adapter.refreshData(bills);
            adapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        Intent intent = new Intent(getActivity(), BillDetailActivity.class);
        // The row id from the adapter is sent as "id_conta". The result goes to the parent
        // fragment under REQUEST_BILL_UPDATE, and nothing is started when there is no parent.
        intent.putExtra("id_conta", id);

        if (getParentFragment() != null)
            getParentFragment().startActivityForResult(intent, BillsFragment.REQUEST_BILL_UPDATE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // On RESULT_OK the adapter is only redrawn; the repository is not queried again.
        if (resultCode == Activity.RESULT_OK) {
            BillAdapter adapter = (BillAdapter) this.getListAdapter();
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * Função chamada a partir do fragmento pai para realizar o filtro das listas
     */
    public void doFilter(String query) {
        // Text filtering is handed to the adapter's Filter. A call made before the first data has
        // arrived does nothing.
        if (this.getListAdapter() != null)
            ((Filterable) this.getListAdapter()).getFilter().filter(query);
    }

    public void doFilter(BillStatusClass billStatusClass) {
        //Salva o filtro selecionado
        this.statusClass = billStatusClass;
        // The status class is kept even when no adapter exists yet, so the first emission handled
        // in onViewCreated already applies it.
        if (this.getListAdapter() != null) {
            int billType = (type == TYPE_EXPENSE) ? Bill.TYPE_PAYABLE : Bill.TYPE_RECEIVABLE;
            updateAdapter(billRepository.queryBillsByTypeAndStatusClass(billType, billStatusClass));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (subscription != null && !subscription.isDisposed())
            subscription.dispose();
    }

}
