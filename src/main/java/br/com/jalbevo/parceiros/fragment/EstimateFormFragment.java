/*
 * Edits a single Estimate held in orc, which is either read from the fragment arguments or created
 * empty in onCreate. In onCreateView, setupViewsById binds the widgets, populateViews copies orc
 * into them and wires the listeners, and setupInstallments guards the installment controls.
 * Freight and discount edits call back through onValueChanged, which recomputes the order total.
 * Price-list and payment-condition choices arrive through the public onPriceListAdded and
 * onPaymentConditionAdded methods, which reprice the items or rebuild the installments.
 * Installments can also come back from InstallmentsEstimateActivity, and saveOrder copies every
 * widget back into orc and passes it to the host activity's listener.
 */
package br.com.jalbevo.parceiros.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import br.com.jalbevo.parceiros.ApplicationController;
import br.com.jalbevo.parceiros.R;
import br.com.jalbevo.parceiros.activity.InstallmentsEstimateActivity;
import br.com.jalbevo.parceiros.db.CondicaoPagamentoRepository;
import br.com.jalbevo.parceiros.db.ListaPrecoProdutoRepository;
import br.com.jalbevo.parceiros.formview.ClientPickerFormView;
import br.com.jalbevo.parceiros.formview.CurrencyDialogFormView;
import br.com.jalbevo.parceiros.formview.CurrencyInlineFormView;
import br.com.jalbevo.parceiros.formview.InlineTextFormView;
import br.com.jalbevo.parceiros.formview.InlineTextFormViewArea;
import br.com.jalbevo.parceiros.formview.PaymentConditionPickerFormView;
import br.com.jalbevo.parceiros.formview.PriceListPickerFormView;
import br.com.jalbevo.parceiros.formview.TransportadoraPickerFormView;
import br.com.jalbevo.parceiros.formview.WidgetFormView;
import br.com.jalbevo.parceiros.model.ModalidadeFrete;
import br.com.jalbevo.parceiros.refactor.models.CondicaoPagamento;
import br.com.jalbevo.parceiros.refactor.models.Estimate;
import br.com.jalbevo.parceiros.refactor.models.EstimateItem;
import br.com.jalbevo.parceiros.refactor.models.EstimateParcel;
import br.com.jalbevo.parceiros.refactor.models.PriceList;
import br.com.jalbevo.parceiros.refactor.models.PriceListProducts;
import br.com.jalbevo.parceiros.refactor.models.Product;
import br.com.jalbevo.parceiros.refactor.models.ServiceOrder;
import br.com.jalbevo.parceiros.util.DateUtils;
import br.com.jalbevo.parceiros.util.NDSpinner;
import br.com.jalbevo.parceiros.util.UserUtils;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

/**
 * Implements OnValueChangeListener so the freight and discount fields can register this fragment
 * and trigger a total recalculation when they change.
 */
public class EstimateFormFragment extends Fragment implements InlineTextFormView.OnValueChangeListener
{
    /**
     * Set in onAttach from the host context. saveOrder hands it the filled estimate, and it is the
     * only way the result leaves this fragment.
     */
    private OnEstimateFormCompleteListener listener;
    
    /**
     * Bundle key that newInstance writes the estimate under and onCreate reads it back from.
     */
    public static final String ARG_ORDER = "pedido";
    
    private InlineTextFormView prazoEntregaDate;
    private InlineTextFormView validade;
    private InlineTextFormViewArea observacoesText;
    private InlineTextFormView referenciasText;
    private CurrencyInlineFormView descontoText;
    private CurrencyInlineFormView totalPedidoText;
    private ClientPickerFormView clientePicker;
    private PriceListPickerFormView priceListPicker;
    private TransportadoraPickerFormView transportadoraPickerFormView;
    private PaymentConditionPickerFormView paymentConditionPickerFormView;
    private TextView nome_conta_top;
    private TextView produtosSummary;
    private View produtosView;
    private NDSpinner statusSpinner;
    private Spinner modalidadeSpinner;
    private CurrencyInlineFormView freteText;
    private CurrencyDialogFormView totalProdutosText;
    private Button buttonSalvar;
    
    private Toast customtoast;
    
    /**
     * The estimate being edited. populateViews reads every widget's starting value from it, and
     * saveOrder writes the widget values back into the same object before passing it on.
     */
    private Estimate orc;
    
    /**
     * yyyy-MM-dd pattern. setValues uses it to format the due date of each generated installment.
     */
    private DateFormat targetFormat;
    
    private TextView installmentsQuantity;
    private LinearLayout installmentsLayout;
    
    /**
     * Freight modes shown by the freight spinner. The adapter is built over this list in the same
     * order, so the listener can index it by spinner position. The entry with code 9 hides the
     * carrier picker.
     */
    private ArrayList<ModalidadeFrete> lista;
    
    private View fragment_pedido_form_installments_separator;
    
    SharedPreferences globalPrefs;
    
    private View baseContainer;
    /**
     * Empty means the estimate is editable. populateViews stores a lock message here when accounts
     * or stock were already generated, and validateForm then shows that message instead of letting
     * the save go ahead.
     */
    private String blockedView = "";
    
    /**
     * True while the loaded status is "Agrupado". The first styled status callback uses it to show
     * the grouped label and then clears it, so later picks are styled by their row text.
     */
    private boolean isGrouped = false;
    /**
     * Starts true so that the status spinner's first selection callback only clears it and applies
     * no styling.
     */
    private boolean isFallbackBehaviour = true;
    
    /**
     * Repository for price-list and product lookups, used by populateViews to preselect the stored
     * list and by onPriceListAdded to reprice the items.
     */
    private ListaPrecoProdutoRepository LPrepo;
    /**
     * Repository for payment conditions, used by populateViews to preselect the stored condition
     * when it exists locally.
     */
    private CondicaoPagamentoRepository CPrepo;
    
    private WidgetFormView modalidadeSpinnerWidget;
    private WidgetFormView statusSpinnerWidget;
    
    /**
     * Puts the estimate into the arguments as a Serializable under ARG_ORDER. A null estimate
     * leaves nothing to read, so onCreate takes its branch that builds an empty estimate.
     */
    public static EstimateFormFragment newInstance(Estimate orc)
    {
        EstimateFormFragment fragment = new EstimateFormFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_ORDER, orc);
        fragment.setArguments(args);
        return fragment;
    }
    
    /**
     * Loads the stored installments that belong to the given estimate id from the local parcel
     * repository.
     */
    private List<EstimateParcel> queryInstallments(Long orderId)
    {
        return ApplicationController.getEstimateParcelRepository().queryAllFromOrder(orderId);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        LPrepo = ApplicationController.getListaPrecoProdutoRepository();
        CPrepo = ApplicationController.getCondicaoPagamentoRepository();
        
        Bundle args = getArguments();
        
        // With no estimate in the arguments, a fresh one is built with empty item and parcel
        // lists, so the later size() calls and loops over them do not meet null.
        if (args != null && args.getSerializable(ARG_ORDER) != null)
        {
            orc = (Estimate) this.getArguments().getSerializable(ARG_ORDER);
            // Only an estimate that already has an id has stored installments. A new one keeps
            // whatever parcels it arrived with.
            if (orc != null && orc.id != null)
            {
                orc.setParcels(queryInstallments(orc.getId()));
            }
        }
        
        else
        {
            orc = new Estimate();
            orc.estimateItems = new ArrayList<>();
            orc.parcels = new ArrayList<>();
        }
        
        targetFormat = new SimpleDateFormat("yyyy-MM-dd", new Locale("PT", "BR"));
    }
    
    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        
        // The host must implement OnEstimateFormCompleteListener. Any other context makes
        // attaching throw IllegalArgumentException, so saveOrder always has a listener to call
        // once the fragment is attached.
        if (context instanceof OnEstimateFormCompleteListener)
        {
            this.listener = (OnEstimateFormCompleteListener) context;
        }
        else
        {
            throw new IllegalArgumentException("Activity deve implementar interface OnOrderFormCompleteListener");
        }
    }
    
    @Override
    public void onResume()
    {
        // The title is reset on every resume. The total is also recomputed from the current items
        // each time the fragment returns to the foreground, for example after the back stack pops
        // the items list fragment.
        AppCompatActivity activity = (AppCompatActivity) requireActivity();
        ActionBar actionBar = activity.getSupportActionBar();
        
        if (actionBar != null)
        {
            actionBar.setTitle("Orçamento");
        }
        
        super.onResume();
        calculateTotalOrder();
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The order of steps matters here. lista must be filled before populateViews builds the
        // freight spinner adapter from it, and setupViewsById must bind the fields before
        // populateViews and setupInstallments use them.
        View view = inflater.inflate(R.layout.fragment_orcamento_form, container, false);
        
        // modalidade de frete
        lista = new ArrayList<>();
        // Codes are compared by value elsewhere: 9 hides the carrier picker, and saveOrder stores
        // the code of the entry whose name matches the spinner's selected item.
        lista.add(new ModalidadeFrete("Sem Frete", 9));
        lista.add(new ModalidadeFrete("Remetente", 0));
        lista.add(new ModalidadeFrete("Destinatário", 1));
        
        // Kept so that disableViews and the touch listeners can reach the lock container and a
        // context for their toasts.
        baseContainer = view;
        
        setHasOptionsMenu(true);
        
        // Ações de grupo
        if (orc.status != null)
        {
            if (orc.status.equals("Agrupado"))
            {
                isGrouped = true;
            }
        }
        
        setupViewsById(view);
        populateViews();
        setupInstallments();
        return view;
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        
        AppCompatActivity activity = (AppCompatActivity) requireActivity();
        ActionBar actionBar = activity.getSupportActionBar();
        
        if (actionBar != null)
        {
            actionBar.setElevation(0);
        }
        
        // Registered once the view exists, so text typed or picked in the client picker is
        // mirrored into the header name.
        clientePicker.addTextWatcher(textWatcherNomeConta);
        
        totalProdutosText.setTextTypeFace();
        totalProdutosText.setLabelTypeFaceDark();
        
        if (orc.status != null)
        {
            if (orc.status.equals("Agrupado"))
            {
                isGrouped = true;
            }
        }
    }
    
    /**
     * Binds every widget field from the inflated layout. The two date fields are capped at 20
     * characters and the reference field at 100, and the section label gets a bold font loaded
     * from the app assets.
     */
    private void setupViewsById(View view)
    {
        clientePicker = view.findViewById(R.id.cliente_pedido);
        clientePicker.setHint("Selecione");
        clientePicker.setHasTitle(false);
        clientePicker.setActionVisible(true);
        priceListPicker = view.findViewById(R.id.lista_preco_pedido);
        statusSpinner = view.findViewById(R.id.status_spinner);
        modalidadeSpinner = view.findViewById(R.id.transportadora_spinner);
        modalidadeSpinnerWidget = view.findViewById(R.id.transportadora_spinner_widget);
        statusSpinnerWidget = view.findViewById(R.id.status_spinner_widget);
        nome_conta_top = view.findViewById(R.id.nome_conta_top);
        produtosView = view.findViewById(R.id.produtos_pedido);
        produtosSummary = view.findViewById(R.id.produtos_summary);
        totalProdutosText = view.findViewById(R.id.total_produtos);
        fragment_pedido_form_installments_separator = view.findViewById(R.id.fragment_pedido_form_installments_separator);
        freteText = view.findViewById(R.id.frete_pedido);
        buttonSalvar = view.findViewById(R.id.buttonSalvar);
        descontoText = view.findViewById(R.id.desconto_pedido);
        totalPedidoText = view.findViewById(R.id.total_pedido);
        totalPedidoText.setTextTypeFace();
        totalPedidoText.setLabelTypeFaceDark();
        installmentsLayout = view.findViewById(R.id.fragment_pedido_form_installments);
        installmentsQuantity = view.findViewById(R.id.fragment_pedido_form_installments_quantity_text_view);
        transportadoraPickerFormView = view.findViewById(R.id.transportadora_pedido);
        paymentConditionPickerFormView = view.findViewById(R.id.condicao_pagamento_pedido);
        prazoEntregaDate = view.findViewById(R.id.prazo_entrega);
        prazoEntregaDate.setInputLengthFilter(20);
        validade = view.findViewById(R.id.validade);
        validade.setInputLengthFilter(20);
        observacoesText = view.findViewById(R.id.observacoes);
        referenciasText = view.findViewById(R.id.referencia_text);
        referenciasText.setInputLengthFilter(100);
        
        TextView detalhesLabel = view.findViewById(R.id.detalhesLabel);
        Typeface tf = Typeface.createFromAsset(requireContext().getAssets(), "fonts/OpenSans-Bold.ttf");
        detalhesLabel.setTypeface(tf);
    }
    
    /**
     * Wires the save, header, and products click listeners, then copies orc into every widget. It
     * finishes by recomputing the totals, showing the installment count, and locking the form when
     * accounts or stock were already generated.
     */
    private void populateViews()
    {
        View.OnClickListener salvarClickListener = new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The keyboard is hidden before the save, so the soft keyboard does not stay over
                // the host screen once the listener takes over.
                hideKeyboard();
                saveOrder();
            }
        };
        
        buttonSalvar.setOnClickListener(salvarClickListener);
        
        // The header name works as a shortcut that opens the same client picker.
        nome_conta_top.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                clientePicker.performClick();
            }
        });
        
        View.OnClickListener produtosClickListener = new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Opens the item list over the same item list reference. The list is marked locked
                // when either contas_pedido or estoque_pedido equals 1; for example, contas 0 and
                // estoque 1 gives bloqueado true. The transaction goes on the back stack so that
                // Back returns here.
                if (orc.estimateItems == null)
                    orc.estimateItems = new ArrayList<>();
                
                boolean gerouContas = (orc.contas_pedido != null && orc.contas_pedido == 1);
                boolean gerouEstoque = (orc.estoque_pedido != null && orc.estoque_pedido == 1);
                
                boolean bloqueado = gerouContas || gerouEstoque;
                EstimateItensListFragment itensFragment = EstimateItensListFragment.newInstance((ArrayList<EstimateItem>) orc.estimateItems, priceListPicker.getSelectedPriceList(), bloqueado);
                // commitAllowingStateLoss lets the replace go through even after the activity has
                // saved its state, at the cost that the transaction may be lost if that state is
                // restored.
                requireActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container, itensFragment, "itens_pedido").addToBackStack(null).commitAllowingStateLoss();
            }
        };
        
        produtosView.setOnClickListener(produtosClickListener);
        
        // A client object takes precedence and fills both the picker and the header. Without one,
        // a non-empty free-text name is shown in both places instead.
        if (orc.client != null)
        {
            clientePicker.setSelectedClient(orc.client);
            nome_conta_top.setText(orc.client.name);
        }
        
        else if (orc.clientName != null && !orc.clientName.isEmpty())
        {
            clientePicker.setText(orc.clientName);
            nome_conta_top.setText(orc.clientName);
        }
        
        clientePicker.setFilter(ClientPickerFormView.SHOW_CLIENTES);
        
        // A non-zero stored list id is looked up locally and the first match is preselected. If
        // nothing matches, the picker stays unchanged. A null or 0 id shows the default list
        // label.
        if (orc.listapreco_produtos != null && orc.listapreco_produtos != 0)
        {
            List<PriceList> priceLists = LPrepo.queryPriceListProductId(orc.listapreco_produtos);
            if (priceLists.size() > 0)
            {
                priceListPicker.setSelectedPriceList(priceLists.get(0));
            }
        }
        
        else
        {
            priceListPicker.setText("Lista padrão");
        }
        
        priceListPicker.setFilter(0);
        
        if (orc.condicao_pagamento_id != null && orc.condicao_pagamento_id != 0)
        {
            // A condição de pagamento só é selecionada se encontrá-la no banco local
            if (CPrepo.queryPricePaymentConditionId(orc.condicao_pagamento_id).size() > 0)
            {
                paymentConditionPickerFormView.setSelectedCondition(CPrepo.queryPricePaymentConditionId(orc.condicao_pagamento_id).get(0));
            }
        }
        
        else
        {
            paymentConditionPickerFormView.setText("Selecione");
        }
        
        if (orc.validade != null)
        {
            validade.setText(orc.validade);
        }
        
        paymentConditionPickerFormView.setFilter(0);
        
        setupStatusSpinner();
        setupModalidadeFreteSpinner();
        
        // This first value is only a placeholder. The calculateTotalOrder call below overwrites it
        // with the sum of the item totals.
        totalProdutosText.setCurrentValue(orc.totalValue);
        
        // Freight and discount are set only when they are positive, so a zero value leaves the
        // field at its default. After this point, edits to either field call onValueChanged.
        if (orc.fare > 0.0f)
        {
            freteText.setCurrentValue(orc.fare);
        }
        
        freteText.setOnValueChangeListener(this);
        
        if (orc.discount > 0.0f)
        {
            descontoText.setCurrentValue(orc.discount);
        }
        
        descontoText.setOnValueChangeListener(this);
        // The stored total is shown until calculateTotalOrder below recomputes it from the items,
        // freight, and discount.
        totalPedidoText.setCurrentValue(orc.totalValue);
        
        if (!TextUtils.isEmpty(orc.carrier))
        {
            transportadoraPickerFormView.setText(orc.carrier);
        }
        
        if (!TextUtils.isEmpty(orc.deliveryTime))
        {
            prazoEntregaDate.setText(orc.deliveryTime);
        }
        
        if (!TextUtils.isEmpty(orc.observation))
        {
            observacoesText.setText(orc.observation);
        }
        
        if (!TextUtils.isEmpty(orc.reference))
        {
            referenciasText.setText(orc.reference);
        }
        
        produtosSummary.setText("0");
        
        // The summary shows the number of items, for example "3" for three items, and stays at "0"
        // for an empty list.
        if (orc.estimateItems.size() > 0)
        {
            produtosSummary.setText(String.valueOf(orc.estimateItems.size()));
        }
        
        calculateTotalOrder();
        populateInstallments();
        
        // The block applies only when both flags are non-null and 0 or 1. A non-empty blockedView
        // makes validateForm refuse every save.
        if (orc.contas_pedido != null && orc.contas_pedido == 1 && orc.estoque_pedido != null && orc.estoque_pedido == 0)
        {
            // The three branches cover accounts only, stock only, and both. Each one stores the
            // same text that the toast shows, so validateForm can repeat it when a save is
            // attempted.
            blockedView = "Edição Bloqueada\nvocê já lançou contas desse orçamento.";
            disableViews("Edição Bloqueada\nvocê já lançou contas desse orçamento.");
        }
        
        else if (orc.estoque_pedido != null && orc.estoque_pedido == 1 && orc.contas_pedido != null && orc.contas_pedido == 0)
        {
            blockedView = "Edição Bloqueada\nvocê já lançou estoque desse orçamento.";
            disableViews("Edição Bloqueada\nvocê já lançou estoque desse orçamento.");
        }
        
        else if (orc.estoque_pedido != null && orc.estoque_pedido == 1 && orc.contas_pedido != null && orc.contas_pedido == 1)
        {
            blockedView = "Edição Bloqueada\nvocê já lançou contas e estoque desse orçamento.";
            disableViews("Edição Bloqueada\nvocê já lançou contas e estoque desse orçamento.");
        }
    }
    
    /**
     * Shows the number of installments currently held in orc, for example "4" for four parcels.
     * Both branches of the conditional produce the plain count.
     */
    private void populateInstallments()
    {
        List<EstimateParcel> parcels = orc.getParcels();
        int installments = parcels.size();
        installmentsQuantity.setText(installments == 0 ? "0" : Integer.toString(installments));
    }
    
    /**
     * Disables the individual inputs and adds a touch listener on the lock container that shows
     * the lock message on every touch. Returning false lets the touch carry on to normal handling.
     * The products row stays clickable, but the list it opens is already marked locked.
     */
    private void disableViews(String message)
    {
        clientePicker.setEnabled(false);
        statusSpinner.setEnabled(false);
        statusSpinner.setClickable(false);
        modalidadeSpinner.setEnabled(false);
        modalidadeSpinner.setClickable(false);
        modalidadeSpinnerWidget.setEnabled(false);
        modalidadeSpinnerWidget.setClickable(false);
        statusSpinnerWidget.setEnabled(false);
        statusSpinnerWidget.setClickable(false);
        produtosSummary.setEnabled(false);
        totalProdutosText.setEnabled(false);
        freteText.setEnabled(false);
        descontoText.setEnabled(false);
        totalPedidoText.setEnabled(false);
        installmentsLayout.setEnabled(false);
        installmentsQuantity.setEnabled(false);
        transportadoraPickerFormView.setEnabled(false);
        prazoEntregaDate.setEnabled(false);
        observacoesText.setEnabled(false);
        referenciasText.setEnabled(false);
        paymentConditionPickerFormView.setEnabled(false);
        
        ViewGroup viewGroup = baseContainer.findViewById(R.id.click_view_pedidos);
        viewGroup.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // The previous toast is cancelled first, so repeated touches replace the message
                // instead of queueing a line of toasts.
                if (customtoast != null)
                {
                    customtoast.cancel();
                }
                
                customtoast = Toast.makeText(baseContainer.getContext(), message, Toast.LENGTH_SHORT);
                customtoast.show();
                v.performClick();
                return false;
            }
        });
    }
    
    private void setupInstallments()
    {
        // A touch on the condition picker while the total text is exactly "R$ 0.00" shows a toast
        // and returns true, which consumes the event so the picker does not open. Any other total
        // returns false and lets the picker handle the touch.
        paymentConditionPickerFormView.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                if (totalPedidoText.getText().equals("R$ 0.00"))
                {
                    if (customtoast != null)
                    {
                        customtoast.cancel();
                    }
                    
                    customtoast = Toast.makeText(baseContainer.getContext(), "Não é possível alterar a condição de pagamento para uma venda com valor de R$0.00", Toast.LENGTH_SHORT);
                    customtoast.show();
                    v.performClick();
                    return true;
                }
                return false;
            }
        });
        
        // Opens the installment editor unless the total text is exactly "R$ 0.00". The editor
        // receives the total as text, the estimate id, the current parcels, and the selected
        // condition, and its result comes back to onActivityResult under request code 1.
        installmentsLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (totalPedidoText.getText().equals("R$ 0.00"))
                {
                    Toast.makeText(getContext(), "Não é possível gerar parcela para venda com valor de R$0.00", Toast.LENGTH_SHORT).show();
                    return;
                }
                
                Intent intent = new Intent(getActivity(), InstallmentsEstimateActivity.class);
                intent.putExtra("totalValue", totalPedidoText.getText());
                intent.putExtra("orderId", orc.getId());
                intent.putExtra("localParcels", (Serializable) orc.getParcels());
                intent.putExtra("paymentCondition", paymentConditionPickerFormView.getSelectedCondition());
                startActivityForResult(intent, 1);
                requireActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });
    }
    
    /**
     * Accepts only request code 1 with RESULT_OK. It replaces the parcels with the
     * "orderParcelList" extra and refreshes the count. These parcels live only in orc until the
     * estimate itself is saved, which is what the toast tells the user.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (requestCode == 1 && resultCode == Activity.RESULT_OK)
        {
            if (data.getExtras() != null)
            {
                orc.setParcels((ArrayList<EstimateParcel>) data.getExtras().get("orderParcelList"));
            }
            
            populateInstallments();
            Toast.makeText(getContext(), "Parcelas salvo com sucesso, salve o orçamento para concluir", Toast.LENGTH_LONG).show();
        }
    }
    
    @Override
    public void onPause()
    {
        hideKeyboard();
        super.onPause();
    }
    
    /**
     * Called by the freight and discount fields, so every change to either field recomputes the
     * order total.
     */
    @Override
    public void onValueChanged()
    {
        calculateTotalOrder();
    }
    
    /**
     * Recomputes each item's totalValue with EstimateItem.calculateTotalValue and writes it back
     * into the item, then sums those values and shows the sum. For example, item totals of 10.50
     * and 4.50 show 15.00, and an empty list shows 0.
     */
    private float calculateTotalProducts()
    {
        float totalProducts = 0.0f;
        
        for (EstimateItem item : orc.estimateItems)
        {
            item.totalValue = EstimateItem.calculateTotalValue(item);
            totalProducts += item.totalValue;
        }
        
        totalProdutosText.setCurrentValue(totalProducts);
        
        return totalProducts;
    }
    
    /**
     * Copies only non-empty text into the header, so clearing the picker leaves the last name
     * shown.
     */
    TextWatcher textWatcherNomeConta = new TextWatcher()
    {
        @Override
        public void beforeTextChanged(CharSequence constraint, int start, int before, int count)
        {
        }
        
        @Override
        public void onTextChanged(CharSequence constraint, int start, int before, int count)
        {
        }
        
        @Override
        public void afterTextChanged(Editable editable)
        {
            if (editable != null && !editable.toString().isEmpty())
            {
                nome_conta_top.setText(editable.toString());
            }
        }
    };
    
    /**
     * Computes products plus freight minus discount and floors the result at zero. For example,
     * products 100 with freight 15 and discount 20 gives 95. A discount of 150 would give -35, so
     * 0 is shown instead.
     */
    private void calculateTotalOrder()
    {
        float totalProducts = calculateTotalProducts();
        float discount = descontoText.getCurrentValue();
        float fare = freteText.getCurrentValue();
        float totalOrder = (totalProducts + fare) - discount;
        
        if (totalOrder > 0)
        {
            totalPedidoText.setCurrentValue(totalOrder);
        }
        else
        {
            totalPedidoText.setCurrentValue(0);
        }
    }
    
    /**
     * The adapter lists ServiceOrder.Status.ALL. The listener styles the spinner and writes the
     * chosen status into orc. The initial selection first moves to position 0 and then to the
     * position of orc.status.
     */
    private void setupStatusSpinner()
    {
        final ArrayAdapter<String> orcamentoArrayAdapter = new ArrayAdapter<>(requireActivity(), R.layout.spinner_right_aligned_indicator, ServiceOrder.Status.ALL);
        
        orcamentoArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        statusSpinner.setAdapter(orcamentoArrayAdapter);
        
        statusSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l)
            {
                // The first callback after setup only clears isFallbackBehaviour and leaves the
                // styling alone. Later callbacks with a row view restyle the spinner and write the
                // chosen text into orc.status.
                if (!isFallbackBehaviour && view != null)
                {
                    // Runs only while the loaded status is grouped. It relabels the row with the
                    // grouped text and applies the purple style, then clears isGrouped so that the
                    // next pick falls through to the text-based branches.
                    if (isGrouped && (orc.status != null && orc.status.equals("Agrupado")))
                    {
                        TextView tv = view.findViewById(R.id.text1);
                        tv.setText(R.string.grouped_label);
                        View v = adapterView.findViewById(R.id.text1);
                        v.setBackgroundResource(R.drawable.background_border_indicator_purple_spinner);
                        tv = view.findViewById(R.id.text1);
                        tv.setTextColor(requireContext().getResources().getColor(R.color.text_sales_second));
                        isGrouped = false;
                        orc.status = "Agrupado";
                    }
                    
                    else if (((TextView) view.findViewById(R.id.text1)).getText().equals("Cancelado"))
                    {
                        isGrouped = false;
                        orc.status = "Cancelado";
                        
                        View v = adapterView.findViewById(R.id.text1);
                        v.setBackgroundResource(R.drawable.background_border_indicator_red_spinner);
                        
                        TextView tv = view.findViewById(R.id.text1);
                        tv.setTextColor(requireContext().getResources().getColor(R.color.isDanger));
                    }
                    
                    else if (((TextView) view.findViewById(R.id.text1)).getText().equals("Em Andamento"))
                    {
                        isGrouped = false;
                        orc.status = "Em Andamento";
                        
                        View v = adapterView.findViewById(R.id.text1);
                        v.setBackgroundResource(R.drawable.background_border_indicator_yellow_spinner);
                        
                        TextView tv = view.findViewById(R.id.text1);
                        tv.setTextColor(requireContext().getResources().getColor(R.color.text_color_in_progress));
                    }
                    
                    else if (((TextView) view.findViewById(R.id.text1)).getText().equals("Atendido"))
                    {
                        isGrouped = false;
                        orc.status = "Atendido";
                        
                        View v = adapterView.findViewById(R.id.text1);
                        v.setBackgroundResource(R.drawable.background_border_indicator_green_spinner);
                        
                        TextView tv = view.findViewById(R.id.text1);
                        tv.setTextColor(requireContext().getResources().getColor(R.color.text_color_attended));
                    }
                    
                    else if (((TextView) view.findViewById(R.id.text1)).getText().equals("Em Aberto") || ((TextView) view.findViewById(R.id.text1)).getText().equals("Agrupado"))
                    {
                        isGrouped = false;
                        orc.status = "Em Aberto";
                        TextView tv = view.findViewById(R.id.text1);
                        tv.setText(R.string.aberto_pedido_os);
                        View v = adapterView.findViewById(R.id.text1);
                        v.setBackgroundResource(R.drawable.background_border_indicator_grey_spinner);
                        tv = view.findViewById(R.id.text1);
                        tv.setTextColor(requireContext().getResources().getColor(R.color.text_color_open));
                    }
                }
                
                else
                {
                    // The first callback only clears the flag. Any later callback that arrives
                    // without a row view moves the selection back to position 0 and then to
                    // orc.status.
                    if (isFallbackBehaviour)
                    {
                        isFallbackBehaviour = false;
                    }
                    
                    else
                    {
                        statusSpinner.setSelected(false);
                        statusSpinner.setSelection(0, true);
                        statusSpinner.setSelection(orcamentoArrayAdapter.getPosition(orc.status), true);
                    }
                }
            }
            
            @Override
            public void onNothingSelected(AdapterView<?> adapterView)
            {
            }
        });
        
        statusSpinner.setSelected(false);
        statusSpinner.setSelection(0, true);
        statusSpinner.setSelection(orcamentoArrayAdapter.getPosition(orc.status), true);
    }
    
    private void setupModalidadeFreteSpinner()
    {
        final ArrayAdapter<ModalidadeFrete> modalidadeFreteAdapter = new ArrayAdapter<>(requireActivity(), R.layout.spinner_right_aligned, lista);
        modalidadeFreteAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        modalidadeSpinner.setAdapter(modalidadeFreteAdapter);
        
        // Preselects the entry whose code equals the stored modality parsed as an integer. For
        // example, "1" selects "Destinatário" at position 2. A non-numeric value makes
        // Integer.valueOf throw NumberFormatException.
        if (orc.carrierModalidade != null)
        {
            for (ModalidadeFrete modalidade : lista)
            {
                if (modalidade.getCodigo_modalidade().equals(Integer.valueOf(orc.carrierModalidade)))
                {
                    modalidadeSpinner.setSelection(modalidadeFreteAdapter.getPosition(modalidade));
                }
            }
        }
        
        modalidadeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l)
            {
                ModalidadeFrete modalidadeFrete = lista.get(position);
                // Code 9 hides the carrier picker and its separator and clears the chosen carrier
                // and its text. Any other code shows the picker and enables it again.
                if (modalidadeFrete.getCodigo_modalidade().equals(9))
                {
                    transportadoraPickerFormView.setEnabled(false);
                    transportadoraPickerFormView.setVisibility(View.GONE);
                    fragment_pedido_form_installments_separator.setVisibility(View.GONE);
                    transportadoraPickerFormView.setSelectedShippingCompany(null);
                    transportadoraPickerFormView.setText("");
                }
                
                else
                {
                    fragment_pedido_form_installments_separator.setVisibility(View.VISIBLE);
                    transportadoraPickerFormView.setVisibility(View.VISIBLE);
                    transportadoraPickerFormView.setEnabled(true);
                }
            }
            
            @Override
            public void onNothingSelected(AdapterView<?> adapterView)
            {
            }
        });
    }
    
    /**
     * Stops if validateForm fails. Otherwise it copies the vendor from the login preferences and
     * every widget value into orc, resets the deleted and sync flags, fills the empty date fields,
     * and passes orc to the listener. Nothing is stored here.
     */
    private void saveOrder()
    {
        if (!validateForm())
        {
            return;
        }
        
        globalPrefs = UserUtils.getLoginPreferences(requireActivity().getBaseContext());
        
        // Reads the vendor name from the name_token preference, which is null when that key is
        // missing.
        orc.vendor = globalPrefs.getString("name_token", null);
        
        // Parses id_token as the vendor id, so "42" becomes 42. A missing key leaves vendorId as
        // it was, and a non-numeric value throws inside the try, is printed, and also leaves
        // vendorId unchanged.
        try
        {
            if (globalPrefs.getString("id_token", null) != null)
            {
                if (globalPrefs.getString("id_token", null) != null)
                {
                    orc.vendorId = Integer.valueOf(globalPrefs.getString("id_token", ""));
                }
                
                else
                {
                    orc.vendorId = null;
                }
            }
        }
        
        catch (Exception e)
        {
            e.printStackTrace();
        }
        
        // Stores both the client object and the picker text. client_id prefers the client's
        // syncId, falls back to its local id narrowed to int, and keeps its old value when there
        // is no client.
        orc.client = clientePicker.getSelectedClient();
        orc.clientName = clientePicker.getText();
        
        if (clientePicker.getSelectedClient() != null && clientePicker.getSelectedClient().syncId != null)
        {
            orc.client_id = clientePicker.getSelectedClient().syncId;
        }
        
        else if (clientePicker.getSelectedClient() != null && clientePicker.getSelectedClient().id != null)
        {
            orc.client_id = clientePicker.getSelectedClient().id.intValue();
        }
        
        // The amounts are read from the display fields, which calculateTotalOrder keeps up to date
        // with the items, freight, and discount.
        orc.valueProducts = totalProdutosText.getCurrentValue();
        orc.fare = freteText.getCurrentValue();
        orc.validade = validade.getText();
        orc.discount = descontoText.getCurrentValue();
        orc.totalValue = totalPedidoText.getCurrentValue();
        orc.carrier = transportadoraPickerFormView.getText();
        
        // A selected list with a non-zero id overwrites listapreco_produtos, and the default list
        // stores 0 (a null would leave the key out of the PUT and the server's old list would come
        // back with the next sync). With no selection the stored list is kept.
        if (priceListPicker.getSelectedPriceList() != null && priceListPicker.getSelectedPriceList().getId() != 0)
        {
            orc.listapreco_produtos = priceListPicker.getSelectedPriceList().getSyncId();
        }
        
        else if (priceListPicker.getSelectedPriceList() != null)
        {
            orc.listapreco_produtos = 0;
        }
        
        // The selected carrier's syncId is stored as text. With no carrier selected, "0" is stored
        // instead.
        if (transportadoraPickerFormView.getSelectedShippingCompany() != null)
        {
            orc.carrierId = String.valueOf(transportadoraPickerFormView.getSelectedShippingCompany().syncId);
        }
        
        else
        {
            orc.carrierId = "0";
        }
        
        // Matches the spinner's selected item text against each mode name and stores the matching
        // code as text. With no match, the old carrierModalidade stays.
        for (ModalidadeFrete modalidadeFrete : lista)
        {
            if (modalidadeFrete.getNome_modalidade().equals(modalidadeSpinner.getSelectedItem().toString()))
            {
                orc.carrierModalidade = String.valueOf(modalidadeFrete.getCodigo_modalidade());
            }
        }
        
        orc.deliveryTime = prazoEntregaDate.getText();
        orc.observation = observacoesText.getText();
        orc.reference = referenciasText.getText();
        orc.deleted = false;
        orc.sync = false;
        
        // The two date fields are filled only when empty, so later saves keep the values set on
        // the first save.
        if (TextUtils.isEmpty(orc.createdAt))
        {
            orc.createdAt = DateUtils.format3.format(new Date());
        }
        
        if (TextUtils.isEmpty(orc.date))
        {
            orc.date = DateUtils.toTimestamp(GregorianCalendar.getInstance());
        }
        
        // Guarantees that the listener receives a non-null parcel list.
        if (orc.parcels == null)
        {
            orc.parcels = new ArrayList<>();
        }
        
        if (listener != null)
        {
            listener.onEstimateFormComplete(orc);
        }
    }
    
    /**
     * A client is required, either as a picked object or as typed text. The lock check runs
     * second, so a locked estimate with no client shows "Selecione um cliente" first.
     */
    private boolean validateForm()
    {
        if (clientePicker.getSelectedClient() == null && clientePicker.getText().isEmpty())
        {
            showErrorMessage();
            return false;
        }
        
        if (!blockedView.equals(""))
        {
            showErrorMessageValidation((blockedView));
            return false;
        }
        
        return true;
    }
    
    /**
     * Uses the client picker's window token to close the soft keyboard. Without an activity or an
     * input service, it does nothing.
     */
    private void hideKeyboard()
    {
        if (getActivity() != null)
        {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null)
            {
                imm.hideSoftInputFromWindow(clientePicker.getWindowToken(), 0);
            }
        }
    }
    
    private void showErrorMessage()
    {
        Toast.makeText(getActivity(), "Selecione um cliente", Toast.LENGTH_SHORT).show();
    }
    
    private void showErrorMessageValidation(String message)
    {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }
    
    /**
     * A list with a non-zero id reprices each item from that list by product id, taken from
     * idProduto or else product.syncId. If the product is not in the list, the item falls back to
     * the product's base price. List id 0 applies base prices to every item. Both paths then
     * recompute the totals.
     */
    public void onPriceListAdded(PriceList priceList)
    {
        if (orc.estimateItems != null && orc.estimateItems.size() > 0 && priceList.getId() != 0)
        {
            
            for (EstimateItem item : orc.estimateItems)
            {
                List<PriceListProducts> priceProduct;
                
                if (item.idProduto != null)
                {
                    priceProduct = LPrepo.queryPriceByProductIdAndListId(String.valueOf(item.idProduto), priceList.syncId);
                }
                
                else
                {
                    priceProduct = LPrepo.queryPriceByProductIdAndListId(String.valueOf(item.product.syncId), priceList.syncId);
                }
                
                if (priceProduct.size() > 0)
                {
                    // The list price is stored as text and parsed with Float.parseFloat, which
                    // expects a dot decimal such as "12.50".
                    item.unitValue = Float.parseFloat(priceProduct.get(0).valor_produto);
                }
                
                else
                {
                    List<Product> product;
                    
                    if (item.idProduto != null)
                    {
                        product = LPrepo.queryProductId(item.idProduto);
                    }
                    
                    else
                    {
                        product = LPrepo.queryProductId(item.product.syncId.longValue());
                    }
                    
                    // If the product is not found either, the item keeps its current unit price.
                    if (product.size() > 0)
                    {
                        item.unitValue = product.get(0).price;
                    }
                }
            }
            
            calculateTotalOrder();
        }
        
        else if (priceList.getId() == 0)
        {
            for (EstimateItem item : orc.estimateItems)
            {
                List<Product> product;
                
                if (item.idProduto != null)
                {
                    product = LPrepo.queryProductId(item.idProduto);
                }
                
                else
                {
                    product = LPrepo.queryProductId(item.product.syncId.longValue());
                }
                
                if (product.size() > 0)
                {
                    item.unitValue = product.get(0).price;
                }
            }
            
            calculateTotalOrder();
        }
    }
    
    /**
     * A condition with a non-zero id shows its installment count, stores its syncId, discards the
     * current parcels, and generates new ones. Id 0 clears the condition and the parcels and shows
     * "0".
     */
    public void onPaymentConditionAdded(CondicaoPagamento paymentCondition)
    {
        if (!paymentCondition.getId().equals(0L))
        {
            Integer installments = paymentCondition.getQtde_parcelas();
            installmentsQuantity.setText(String.valueOf(paymentCondition.getQtde_parcelas()));
            orc.setCondicao_pagamento_id(paymentCondition.syncId);
            // The parcel list must be empty before setValues, because that method inserts each
            // parcel at index i.
            orc.parcels = new ArrayList<>();
            setValues(installments, paymentCondition);
        }
        
        else
        {
            installmentsQuantity.setText("0");
            orc.setCondicao_pagamento_id(null);
            orc.parcels = new ArrayList<>();
        }
    }
    
    /**
     * Splits the displayed total into equal installments according to the condition's interest
     * type. It then dates each installment from today: the first after the first-payment offset in
     * days, each later one after a further interval.
     */
    private void setValues(Integer installments, CondicaoPagamento paymentCondition)
    {
        String value = this.totalPedidoText.getText();
        // Strips R, $, dots, commas, and whitespace, then reads the remaining digits as cents. For
        // example, "R$ 1.234,56" becomes "123456", which is 1234.56. An empty text counts as 0.
        value = value.equals("") ? "0" : value.replaceAll("[R$,.\\s]", "");
        Double amount = Double.parseDouble(value) / 100;
        Double installmentValue = null;
        
        // Type 1 adds the rate once per installment. For example, 300 over 3 at "2.00" gives 100 ×
        // 102 = 10200, rounded and divided by 100, which is 102.0 each.
        if (paymentCondition.getTipo_juros().equals(1) && !paymentCondition.getJuros_parcelas().equals("0.00"))
        {
            installmentValue = (Math.round((amount / installments) * (100 + Double.valueOf(paymentCondition.getJuros_parcelas()))) / 100.0d);
        }
        
        else if (paymentCondition.getTipo_juros().equals(2) && !paymentCondition.getJuros_parcelas().equals("0.00"))
        {
            // Type 2 compounds the rate over the number of installments. For example, 300 over 3
            // at "2.00" gives 100 × 1.02³ = 106.1208, which rounds to 106.12 each.
            installmentValue = (Math.round((amount / installments) * (Math.pow(((100 + Double.valueOf(paymentCondition.getJuros_parcelas())) / 100), installments)) * 100) / 100.0d);
        }
        
        else
        {
            // Without interest, every installment gets the same amount rounded to cents. For
            // example, 100 over 3 gives 33.33 each.
            installmentValue = (Math.round((amount / installments) * 100) / 100.0d);
        }
        
        // The calendar starts at the current moment. Each installment adds days to the previous
        // installment's date, so a first offset of 30 and an interval of 30 give dates 30, 60, and
        // 90 days out.
        Calendar cal = Calendar.getInstance(new Locale("PT", "BR"));
        
        for (int i = 0; i < installments; i++)
        {
            EstimateParcel parcel = new EstimateParcel();
            // Converts the Double to Float through its string form.
            parcel.setValorParcela(Float.valueOf(String.valueOf(installmentValue)));
            
            if (i == 0)
            {
                cal.add(Calendar.DAY_OF_MONTH, paymentCondition.getPrimeira_parcela_pagamento());
            }
            
            else
            {
                cal.add(Calendar.DAY_OF_MONTH, paymentCondition.getIntervalo_pagamento());
            }
            
            parcel.setDataParcelas(targetFormat.format(cal.getTime()));
            parcel.setFormOfPayment(paymentCondition.getForma_pagamento());
            // Inserting at index i appends in order, because the list was emptied just before this
            // method was called.
            orc.parcels.add(i, parcel);
        }
    }
    
    /**
     * Implemented by the host activity, which receives the filled estimate when the user saves.
     */
    public interface OnEstimateFormCompleteListener
    {
        void onEstimateFormComplete(Estimate estimate);
    }
}
