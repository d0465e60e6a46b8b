/*
 * Shows one service order in an editable form and turns the form back into that order on save.
 * onCreate takes the order from the fragment arguments, or builds an empty one. onCreateView binds
 * the views, and populateViews fills them and wires the listeners. calculateTotalOrder recomputes
 * the product, service and order totals from the shared item list whenever the discount changes or
 * the fragment resumes. Parcels come from two places: the InstallmentsServiceOrderActivity result,
 * or setValues when a payment condition is picked. saveOrdemServico validates the form, copies it
 * into the same serviceOrder object and passes it to the host activity, which onAttach requires to
 * implement OnServiceOrderFormCompleteListener.
 */
package br.com.jalbevo.parceiros.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import br.com.jalbevo.parceiros.activity.InstallmentsServiceOrderActivity;
import br.com.jalbevo.parceiros.db.CondicaoPagamentoRepository;
import br.com.jalbevo.parceiros.db.ListaPrecoProdutoRepository;
import br.com.jalbevo.parceiros.formview.ClientPickerFormView;
import br.com.jalbevo.parceiros.formview.CurrencyDialogFormView;
import br.com.jalbevo.parceiros.formview.CurrencyInlineFormView;
import br.com.jalbevo.parceiros.formview.DateDialogFormView;
import br.com.jalbevo.parceiros.formview.InlineTextFormView;
import br.com.jalbevo.parceiros.formview.InlineTextFormViewArea;
import br.com.jalbevo.parceiros.formview.PaymentConditionPickerFormView;
import br.com.jalbevo.parceiros.formview.PriceListPickerFormView;
import br.com.jalbevo.parceiros.formview.TimePickerFormView;
import br.com.jalbevo.parceiros.formview.WidgetFormView;
import br.com.jalbevo.parceiros.refactor.models.CondicaoPagamento;
import br.com.jalbevo.parceiros.refactor.models.PriceList;
import br.com.jalbevo.parceiros.refactor.models.PriceListProducts;
import br.com.jalbevo.parceiros.refactor.models.Product;
import br.com.jalbevo.parceiros.refactor.models.ServiceOrder;
import br.com.jalbevo.parceiros.refactor.models.ServiceOrderItem;
import br.com.jalbevo.parceiros.refactor.models.ServiceOrderParcel;
import br.com.jalbevo.parceiros.util.DateUtils;
import br.com.jalbevo.parceiros.util.NDSpinner;
import br.com.jalbevo.parceiros.util.TimeUtils;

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
 * Implementing InlineTextFormView.OnValueChangeListener lets the discount field register this
 * fragment directly, so every discount edit reaches onValueChanged and the totals are recomputed.
 */
public class ServiceOrderFormFragment extends Fragment implements InlineTextFormView.OnValueChangeListener {

    /**
     * Argument key under which newInstance stores the Serializable order; onCreate reads the order
     * back under the same key.
     */
    public static final String ARG_SERVICE_ORDER = "ordem_servico";
    /**
     * The host activity, set in onAttach; saveOrdemServico hands the finished order to it.
     */
    private OnServiceOrderFormCompleteListener listener;
    /**
     * Formats parcel due dates as year-month-day text in setValues; it is created in onCreate,
     * before any parcel can be generated.
     */
    private DateFormat targetFormat;

    /**
     * Contract the host activity must fulfil; onAttach refuses any context that does not implement
     * it.
     */
    public interface OnServiceOrderFormCompleteListener {
        void onServiceOrderFormComplete(ServiceOrder serviceOrder);
    }

    /**
     * The single model instance the form reads from and writes to; its orderItems list is also
     * handed to the item list fragment, and the totals are recomputed from it.
     */
    private ServiceOrder serviceOrder;

    private NDSpinner statusSpinner;
    private Spinner serviceType;
    private ClientPickerFormView clientePicker;
    private PriceListPickerFormView priceListPicker;
    private TextView nome_conta_top;
    /**
     * These wrapper widgets are only touched by disableViews, which turns them off together with
     * their spinners when the order is locked.
     */
    private WidgetFormView statusWidget;
    private WidgetFormView typeWidget;

    // Botoes componentes adcionar itens
    private View servicosView;
    private View produtosView;

    // Icone adicionar itens
    private TextView produtosSummary;
    private TextView servicosSummary;

    /**
     * Tapping this layout opens the installments activity, and installmentsQuantity shows how many
     * parcels the order currently holds.
     */
    private LinearLayout installmentsLayout;
    private TextView installmentsQuantity;

    // Totais
    private CurrencyDialogFormView totalProdutosText;
    private CurrencyDialogFormView totalServicosText;
    private CurrencyDialogFormView totalOrdemText;
    private CurrencyInlineFormView descontoText;

    // Dados do Serviço
    private InlineTextFormView referenciasText;
    private DateDialogFormView dataEntregaText;
    private InlineTextFormView garantiaText;
    private DateDialogFormView dataRealizacaoText;
    private TimePickerFormView horaRealizacaoText;
    private InlineTextFormView equipamentoText;
    private InlineTextFormView problemaText;
    private InlineTextFormViewArea observacoesText;
    private InlineTextFormView laudoText;

    private Button buttonSalvar;
    /**
     * Root view of the form, kept so disableViews can find the touch layer and give the lock toast
     * a context.
     */
    private View baseContainer;

    /**
     * Both repositories come from ApplicationController in onCreate. repo resolves price lists and
     * product prices; CPrepo resolves payment conditions by id.
     */
    private ListaPrecoProdutoRepository repo;
    private CondicaoPagamentoRepository CPrepo;

    private PaymentConditionPickerFormView paymentConditionPickerFormView;

    /**
     * Stores the order in the arguments bundle so it comes back when the fragment is recreated; a
     * null order leads onCreate to start an empty one.
     */
    public static ServiceOrderFormFragment newInstance(ServiceOrder serviceOrder) {
        ServiceOrderFormFragment fragment = new ServiceOrderFormFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_SERVICE_ORDER, serviceOrder);
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * An empty string means the order is editable; any other value is the lock message, shown by
     * the touch layer and by validateForm when saving is refused.
     */
    private String blockedView = "";
    /**
     * True while the order carries the grouped status; the status spinner listener keeps that
     * status on the first pick and then clears the flag, so later picks change the status.
     */
    private boolean isGrouped = false;
    /**
     * Swallows the first selection event the status spinner reports after setup, so that
     * programmatic selection does not overwrite the stored status.
     */
    private boolean isFallbackBehaviour = true;

    /**
     * Runs before onCreateView, so the repositories and serviceOrder are ready when populateViews
     * reads them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        repo = ApplicationController.getListaPrecoProdutoRepository();
        CPrepo = ApplicationController.getCondicaoPagamentoRepository();

        Bundle args = getArguments();

        // Without arguments, or without an order in them, a new order gets empty item and parcel
        // lists, because populateViews and the total calculations iterate these lists directly.
        if (args != null && args.getSerializable(ARG_SERVICE_ORDER) != null) {
            this.serviceOrder = (ServiceOrder) args.getSerializable(ARG_SERVICE_ORDER);
        } else {
            this.serviceOrder = new ServiceOrder();
            serviceOrder.orderItems = new ArrayList<>();
            serviceOrder.parcels = new ArrayList<>();
        }
        // Uses the Brazilian Portuguese locale; the pattern has only digits, so the locale does
        // not change the date text.
        targetFormat = new SimpleDateFormat("yyyy-MM-dd", new Locale("PT", "BR"));


    }

    /**
     * Fails fast with IllegalArgumentException if the host does not implement the callback, so
     * saveOrdemServico always has a listener once the fragment is attached.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (!(context instanceof OnServiceOrderFormCompleteListener)) {
            throw new IllegalArgumentException("Activity deve implementar interface OnServiceOrderFormCompleteListener");
        }

        this.listener = (OnServiceOrderFormCompleteListener) context;
    }
    /**
     * Recomputes the totals on every resume, for example after the item list fragment is popped
     * off the back stack with items added, removed or changed.
     */
    @Override
    public void onResume() {
        ActionBar actionBar = ((AppCompatActivity) requireActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("Ordem de serviço");
        }
        super.onResume();
        calculateTotalOrder();
    }

    /**
     * Binds every view before calling populateViews, which reads and disables them, and then
     * setupInstallments wires the installments click.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ordem_servico_form, container, false);
        setHasOptionsMenu(true);

        // Sets isGrouped before populateViews builds the status spinner, so the first handled
        // selection keeps the grouped status instead of replacing it.
        if(serviceOrder.status != null) {
            if (serviceOrder.status.equals("Agrupado")) {
                isGrouped = true;
            }
        }

        nome_conta_top = view.findViewById(R.id.nome_conta_top);

        clientePicker = view.findViewById(R.id.cliente_ordem);
        clientePicker.setHint("Selecione");
        clientePicker.setHasTitle(false);
        clientePicker.setActionVisible(true);

        priceListPicker = view.findViewById(R.id.lista_preco_os);

        statusSpinner = view.findViewById(R.id.status_spinner);
        statusWidget = view.findViewById(R.id.status_spinner_widget);
        serviceType = view.findViewById(R.id.service_order_type_spinner);
        typeWidget = view.findViewById(R.id.type_spinner_widget);

        servicosView = view.findViewById(R.id.servicos_pedido);
        produtosView = view.findViewById(R.id.produtos_pedido);

        produtosSummary = view.findViewById(R.id.produtos_summary);
        servicosSummary = view.findViewById(R.id.servicos_summary);

        totalProdutosText = view.findViewById(R.id.total_produtos);
        totalServicosText = view.findViewById(R.id.total_servicos);
        descontoText = view.findViewById(R.id.desconto_ordem);
        TextView detalhesLabel = view.findViewById(R.id.detalhesLabel);
        totalOrdemText = view.findViewById(R.id.total_ordem);
        // Only the order total gets this styling here; onViewCreated applies the same styling to
        // the product and service totals.
        totalOrdemText.setTextTypeFace();
        totalOrdemText.setLabelTypeFaceDark();

        referenciasText = view.findViewById(R.id.referencias);
        // Limits the reference to 100 characters, and the warranty text below to 25.
        referenciasText.setInputLengthFilter(100);
        referenciasText.setHintText("Preencher");
        dataEntregaText = view.findViewById(R.id.data_entrega);
        dataEntregaText.setHintText("Selecione");
        garantiaText = view.findViewById(R.id.garantia_ordem);
        garantiaText.setInputLengthFilter(25);
        garantiaText.setHintText("Preencher");
        dataRealizacaoText = view.findViewById(R.id.data_realizacao);
        dataRealizacaoText.setHintText("Selecione");
        horaRealizacaoText = view.findViewById(R.id.hora_realizacao);
        horaRealizacaoText.setHintText("Selecione");
        buttonSalvar = view.findViewById(R.id.buttonSalvar);

        equipamentoText = view.findViewById(R.id.equipamento);
        equipamentoText.setHintText("Preencher");
        problemaText = view.findViewById(R.id.problema);
        problemaText.setHintText("Preencher");
        observacoesText = view.findViewById(R.id.observacoes);
        laudoText = view.findViewById(R.id.laudo);
        laudoText.setHintText("Preencher");

        installmentsLayout = view.findViewById(R.id.fragment_ordem_form_installments);
        installmentsQuantity = view.findViewById(R.id.fragment_ordem_form_installments_quantity_text_view);

        paymentConditionPickerFormView = view.findViewById(R.id.condicao_pagamento_os);

        baseContainer = view;

        // populateViews also calls calculateTotalOrder and may lock the form, so every field must
        // already be bound at this point.
        populateViews();
        setupInstallments();

        return view;
    }
    /**
     * The client-name watcher is attached here, after populateViews has already written the
     * initial name into the header and the picker.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AppCompatActivity activity = (AppCompatActivity) requireActivity();
        ActionBar actionBar = activity.getSupportActionBar();
        if(actionBar != null){
            actionBar.setElevation(0);
        }

        clientePicker.addTextWatcher(textWatcherNomeConta);

        totalServicosText.setTextTypeFace();
        totalServicosText.setLabelTypeFaceDark();
        totalProdutosText.setTextTypeFace();
        totalProdutosText.setLabelTypeFaceDark();

        if(serviceOrder.status != null) {
            if (serviceOrder.status.equals("Agrupado")) {
                isGrouped = true;
            }
        }
    }
    private void populateViews() {
        // Hides the keyboard before saving, so a pending edit in a focused field does not leave
        // the soft keyboard open over the next screen.
        buttonSalvar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                saveOrdemServico();
            }
        });

        // Tapping the client name at the top opens the same client picker as the field below it.
        nome_conta_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clientePicker.performClick();
            }
        });

        // Opens the item list filtered to services, using the selected price list. The transaction
        // joins the back stack, so Back returns here and onResume recomputes the totals.
        // commitAllowingStateLoss commits even after the state has been saved.
        servicosView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Makes sure the list exists, because the item list fragment receives this list
                // and adds to it.
                if (serviceOrder.orderItems == null) {
                    serviceOrder.orderItems = new ArrayList<>();
                }
                Fragment fragment = ServiceOrderItensListFragment.newInstance((ArrayList) serviceOrder.orderItems, "servico", priceListPicker.getSelectedPriceList());
                requireActivity().getSupportFragmentManager().beginTransaction()
                        .replace(R.id.container, fragment, "itens_pedido")
                        .addToBackStack(null)
                        .commitAllowingStateLoss();
            }
        });

        // Same flow as the services button, but the item list is filtered to products.
        produtosView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (serviceOrder.orderItems == null) {
                    serviceOrder.orderItems = new ArrayList<>();
                }
                Fragment fragment = ServiceOrderItensListFragment.newInstance((ArrayList) serviceOrder.orderItems, "produto", priceListPicker.getSelectedPriceList());
                requireActivity().getSupportFragmentManager().beginTransaction()
                        .replace(R.id.container, fragment, "itens_pedido")
                        .addToBackStack(null)
                        .commitAllowingStateLoss();
            }
        });

        // A stored id of 0 or null means the default list. Any other id is selected only if the
        // list is stored locally.
        if (serviceOrder.listapreco_produtos != null && serviceOrder.listapreco_produtos !=0) {
            List<PriceList> priceLists = repo.queryPriceListProductId(serviceOrder.listapreco_produtos);
            // When no stored list matches the id, the picker is left untouched and shows neither
            // the list nor the default label.
            if (priceLists.size() > 0) {
                priceListPicker.setSelectedPriceList(priceLists.get(0));
            }
        } else {
            priceListPicker.setText("Lista padrão");
        }
        priceListPicker.setFilter(0);

        // Prefers the full client object, then a stored name alone, such as a client typed but
        // never picked; with neither, only the hint is shown.
        if (serviceOrder.client != null) {
            clientePicker.setSelectedClient(serviceOrder.client);
            nome_conta_top.setText(serviceOrder.client.name);
        }else if (serviceOrder.clientName != null && !serviceOrder.clientName.isEmpty()) {
            clientePicker.setText(serviceOrder.clientName);
            nome_conta_top.setText(serviceOrder.clientName);
        }else clientePicker.setHint("Selecione");
        clientePicker.setFilter(ClientPickerFormView.SHOW_CLIENTES);
        setupStatusSpinner();
        setupServiceTypeSpinner();
        // These stored totals are shown briefly; calculateTotalOrder later in this method replaces
        // them with values computed from the items.
        totalProdutosText.setCurrentValue(serviceOrder.valueProducts);
        totalServicosText.setCurrentValue(serviceOrder.valueServices);

        // A zero or negative stored discount leaves the field at its default, and
        // calculateTotalOrder then subtracts whatever value the field holds.
        if(serviceOrder.discount > 0){
            descontoText.setCurrentValue(serviceOrder.discount);
        }
        // From here on, each discount edit calls onValueChanged, which reruns calculateTotalOrder.
        descontoText.setOnValueChangeListener(this);
        // Moves the cursor to the end of the discount text when the field gains focus, so typing
        // continues after the existing digits.
        descontoText.getEditText().setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b){
                    descontoText.getEditText().setSelection(descontoText.getEditText().getText().length());
                }
            }
        });

        if(serviceOrder.totalValue > 0) {
            totalOrdemText.setCurrentValue(serviceOrder.totalValue);
        }else {
            totalOrdemText.setCurrentValue(0);
        }

        // A null or zero condition id means no condition; otherwise the picker gets the first
        // condition the repository returns for that id.
        if (serviceOrder.condicao_pagamento_id == null || serviceOrder.condicao_pagamento_id == 0) {
            paymentConditionPickerFormView.setText("Selecione");
        } else {
            paymentConditionPickerFormView.setSelectedCondition(CPrepo.queryPricePaymentConditionId(serviceOrder.condicao_pagamento_id).get(0));
        }
        paymentConditionPickerFormView.setFilter(0);

        // Each text field is set only when the stored value is non-empty, so its hint stays
        // visible otherwise.
        if (!TextUtils.isEmpty(serviceOrder.reference)) {
            referenciasText.setText(serviceOrder.reference);
        }

        // Stored dates are converted to display text by DateUtils.fromTimestampFull;
        // saveOrdemServico converts them back with DateUtils.toTimestamp.
        if (!TextUtils.isEmpty(serviceOrder.dateDelivery)) {
            dataEntregaText.setText(DateUtils.fromTimestampFull(serviceOrder.dateDelivery));
        }

        if (!TextUtils.isEmpty(serviceOrder.warranty)) {
            garantiaText.setText(serviceOrder.warranty);
        }

        if (!TextUtils.isEmpty(serviceOrder.dateRealization)) {
            // The text 0000-00-00 marks an order with no realization date, and it is shown as an
            // empty field; saveOrdemServico can write that marker back.
            if (!serviceOrder.dateRealization.equals("0000-00-00")) {
                dataRealizacaoText.setText(DateUtils.fromTimestampFull(serviceOrder.dateRealization));
            }else{
                dataRealizacaoText.setText(null);
            }
        }

        if (!TextUtils.isEmpty(serviceOrder.timeRealization)) {
            horaRealizacaoText.setText(TimeUtils.fromTimestamp(serviceOrder.timeRealization));
        }

        if (!TextUtils.isEmpty(serviceOrder.equipment)) {
            equipamentoText.setText(serviceOrder.equipment);
        }

        if (!TextUtils.isEmpty(serviceOrder.problem)) {
            problemaText.setText(serviceOrder.problem);
        }

        if (!TextUtils.isEmpty(serviceOrder.receipt)) {
            observacoesText.setText(serviceOrder.receipt);
        }

        if (!TextUtils.isEmpty(serviceOrder.technicalReport)) {
            laudoText.setText(serviceOrder.technicalReport);
        }
        // Both counters start at "0" and are overwritten only when items exist. For example, items
        // of type product, service and product show 2 products and 1 service.
        produtosSummary.setText("0");
        servicosSummary.setText("0");
        int cont = 0;
        if (serviceOrder.orderItems.size() > 0){
            for (ServiceOrderItem item : serviceOrder.orderItems) {
                if (item.type == ServiceOrderItem.TYPE_PRODUCT){
                    cont++;
                }
            }
            produtosSummary.setText(String.valueOf(cont));
        }
        if (serviceOrder.orderItems.size() > 0){
            // The counter is reset, so the service count does not include the products counted
            // above.
            cont = 0;
            for (ServiceOrderItem item : serviceOrder.orderItems) {
                if (item.type == ServiceOrderItem.TYPE_SERVICE){
                    cont++;
                }
            }
            servicosSummary.setText(String.valueOf(cont));
        }
        // Totals are computed from the items before the lock is applied, so locked orders still
        // show up-to-date totals.
        calculateTotalOrder();
        populateInstallments();

        // Orders with accounts or stock already posted are locked. The chain below replaces the
        // message, so when both flags are 1 the combined text wins. A non-empty blockedView also
        // makes validateForm refuse saving.
        if(serviceOrder.contas_pedido != null && serviceOrder.contas_pedido == 1) {
            blockedView = "Edição Bloqueada\nvocê já lançou contas dessa ordem de serviço.";
            // Every disableViews call installs a new touch listener that holds the message it was
            // given, so the last call in this method decides which lock text the toast shows.
            disableViews(blockedView);
        } else if(serviceOrder.estoque_pedido != null && serviceOrder.estoque_pedido == 1) {
            blockedView = "Edição Bloqueada\nvocê já lançou estoque dessa ordem de serviço.";
            disableViews(blockedView);
        }
        if(serviceOrder.contas_pedido != null && serviceOrder.contas_pedido == 1
                && serviceOrder.estoque_pedido != null && serviceOrder.estoque_pedido == 0) {
            blockedView = "Edição Bloqueada\nvocê já lançou contas dessa ordem de serviço.";
            disableViews(blockedView);
        }else  if(serviceOrder.estoque_pedido != null && serviceOrder.estoque_pedido == 1
                && serviceOrder.contas_pedido != null && serviceOrder.contas_pedido == 0) {
            blockedView = "Edição Bloqueada\nvocê já lançou estoque dessa ordem de serviço.";
            disableViews(blockedView);
        } else if(serviceOrder.estoque_pedido != null && serviceOrder.estoque_pedido == 1
                && serviceOrder.contas_pedido != null && serviceOrder.contas_pedido == 1){
            blockedView = "Edição Bloqueada\nvocê já lançou contas e estoque dessa ordem de serviço.";
            disableViews(blockedView);
        }

    }
    /**
     * Copies the client picker text into the header name. Empty text is ignored, so clearing the
     * picker keeps the last name shown at the top.
     */
    TextWatcher textWatcherNomeConta = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }
        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s != null && !s.toString().isEmpty()) {
                nome_conta_top.setText(s.toString());
            }
        }
    };
    /**
     * Shows the current parcel count, for example "3" after three parcels are generated. It reads
     * getParcels, so the parcel list must not be null.
     */
    private void populateInstallments() {
        int installmentsCounter = serviceOrder.getParcels() .size();
        installmentsQuantity.setText(installmentsCounter == 0 ? "0" : Integer.toString(installmentsCounter));
    }

    /**
     * Opens the installments screen with request code 1, passing the displayed total, the order
     * id, the current parcels and the selected condition; onActivityResult takes the edited
     * parcels back.
     */
    private void setupInstallments() {
        installmentsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A zero total is detected from the displayed currency text, not from the numeric
                // value. In that case only a toast is shown and no activity starts.
                if(totalOrdemText.getText().equals("R$ 0.00")){
                    Toast.makeText(getContext(), "Não é possível gerar parcela para venda com R$0.00", Toast.LENGTH_SHORT).show();
                }else {
                    Intent intent = new Intent(getActivity(), InstallmentsServiceOrderActivity.class);
                    intent.putExtra("totalValue", totalOrdemText.getText());
                    intent.putExtra("orderId", serviceOrder.id);
                    intent.putExtra("localParcels", (Serializable) serviceOrder.parcels);
                    intent.putExtra("paymentCondition", paymentConditionPickerFormView.getSelectedCondition());
                    // Request code 1 must match the check in onActivityResult, or the returned
                    // parcels are ignored.
                    startActivityForResult(intent, 1);
                    requireActivity().overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
                }
            }
        });
    }

    /**
     * The adapter lists ServiceOrder.Status.ALL. The listener restyles the selected label and
     * writes the chosen status into serviceOrder.status, and the calls at the end select the
     * stored status when the spinner is first shown.
     */
    private void setupStatusSpinner() {
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(
                requireActivity(),
                R.layout.spinner_right_aligned_indicator,
                ServiceOrder.Status.ALL
        );

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        statusSpinner.setAdapter(adapter);

        statusSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The first selection event after setup only clears isFallbackBehaviour. Only later
                // events, with a live view and context, change the status.
                if (!isFallbackBehaviour && view != null && getContext() != null) {

                    // Picks on an order that is not grouped follow the selected label. For a
                    // grouped order, whatever row is picked, the grouped label, purple styling and
                    // "Agrupado" status are restored once, and isGrouped is cleared so the next
                    // pick is honoured.
                    if (!isGrouped || serviceOrder.status == null || !serviceOrder.status.equals("Agrupado")) {
                        // Matches on the text of the selected row, so these literals must equal
                        // the strings in ServiceOrder.Status.ALL.
                        if (((TextView) view.findViewById(R.id.text1)).getText().equals("Cancelado")) {
                            parent.findViewById(R.id.text1).setBackgroundResource(R.drawable.background_border_indicator_red_spinner);
                            ((TextView) view.findViewById(R.id.text1)).setTextColor(getContext().getResources().getColor(R.color.isDanger));

                            isGrouped = false;
                            serviceOrder.status = "Cancelado";

                        } else if (((TextView) view.findViewById(R.id.text1)).getText().equals("Em Andamento")) {
                            parent.findViewById(R.id.text1).setBackgroundResource(R.drawable.background_border_indicator_yellow_spinner);
                            ((TextView) view.findViewById(R.id.text1)).setTextColor(getContext().getResources().getColor(R.color.text_color_in_progress));

                            isGrouped = false;
                            serviceOrder.status = "Em Andamento";

                        } else if (((TextView) view.findViewById(R.id.text1)).getText().equals("Atendido")) {
                            parent.findViewById(R.id.text1).setBackgroundResource(R.drawable.background_border_indicator_green_spinner);
                            ((TextView) view.findViewById(R.id.text1)).setTextColor(getContext().getResources().getColor(R.color.text_color_attended));

                            isGrouped = false;
                            serviceOrder.status = "Atendido";

                        } else if (((TextView) view.findViewById(R.id.text1)).getText().equals("Em Aberto") ||
                                ((TextView) view.findViewById(R.id.text1)).getText().equals("Agrupado")) {
                            ((TextView) view.findViewById(R.id.text1)).setText(R.string.aberto_pedido_os);
                            parent.findViewById(R.id.text1).setBackgroundResource(R.drawable.background_border_indicator_grey_spinner);
                            ((TextView) view.findViewById(R.id.text1)).setTextColor(getContext().getResources().getColor(R.color.text_color_open));

                            isGrouped = false;
                            serviceOrder.status = "Em Aberto";
                        }
                    } else {
                        ((TextView) view.findViewById(R.id.text1)).setText(R.string.grouped_label);
                        parent.findViewById(R.id.text1).setBackgroundResource(R.drawable.background_border_indicator_purple_spinner);
                        ((TextView) view.findViewById(R.id.text1)).setTextColor(getContext().getResources().getColor(R.color.text_sales_second));

                        isGrouped = false;
                        serviceOrder.status = "Agrupado";
                    }
                } else if (isFallbackBehaviour){
                    isFallbackBehaviour = false;
                } else {
                    statusSpinner.setSelected(false);
                    statusSpinner.setSelection(0, true);
                    statusSpinner.setSelection(adapter.getPosition(serviceOrder.status), true);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Initial selection: the first row and then the stored status's position. The first event
        // these cause is consumed by the isFallbackBehaviour branch.
        statusSpinner.setSelected(false);
        statusSpinner.setSelection(0, true);
        statusSpinner.setSelection(adapter.getPosition(serviceOrder.status), true);

    }

    /**
     * Maps the stored code to a label: "OS" selects the service order label, any other non-null
     * code selects the quote label, and null defaults to service order. saveOrdemServico maps the
     * label back to "OS" or "ORC".
     */
    private void setupServiceTypeSpinner() {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(
                requireActivity(),
                R.layout.spinner_right_aligned,
                new String[] {"Ordem de serviço", "Orçamento"}
        );


        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        serviceType.setAdapter(adapter);
        if(serviceOrder.tipo_servico != null) {
            serviceType.setSelection(adapter.getPosition(serviceOrder.tipo_servico.equals("OS") ? "Ordem de serviço" : "Orçamento"));
        }else serviceType.setSelection(adapter.getPosition("Ordem de serviço"));

    }

    /**
     * The toast last shown by the lock layer; it is cancelled before each new one, so repeated
     * touches do not queue up messages.
     */
    private Toast customtoast;
    /**
     * Disables every input of the form and hooks the click_view_ordem layer, so any touch on a
     * locked order shows the lock message.
     */
    private void disableViews(String blockMessage){
        clientePicker.setEnabled(false);
        priceListPicker.setEnabled(false);
        paymentConditionPickerFormView.setEnabled(false);
        statusSpinner.setEnabled(false);
        statusSpinner.setClickable(false);
        statusWidget.setEnabled(false);
        statusWidget.setClickable(false);
        serviceType.setEnabled(false);
        serviceType.setClickable(false);
        typeWidget.setEnabled(false);
        typeWidget.setClickable(false);
        servicosView.setEnabled(false);
        produtosView.setEnabled(false);
        produtosSummary.setEnabled(false);
        servicosSummary.setEnabled(false);
        totalProdutosText.setEnabled(false);
        totalServicosText.setEnabled(false);
        descontoText.setEnabled(false);
        totalOrdemText.setEnabled(false);
        referenciasText.setEnabled(false);
        dataEntregaText.setEnabled(false);
        garantiaText.setEnabled(false);
        dataRealizacaoText.setEnabled(false);
        horaRealizacaoText.setEnabled(false);
        equipamentoText.setEnabled(false);
        problemaText.setEnabled(false);
        observacoesText.setEnabled(false);
        laudoText.setEnabled(false);

        ViewGroup view = (ViewGroup) baseContainer.findViewById(R.id.click_view_ordem);
        // Returning false lets the touch continue to the disabled views underneath. A toast is
        // made for every touch event, each replacing the previous one.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(customtoast != null){
                    customtoast.cancel();
                }
                customtoast = Toast.makeText(baseContainer.getContext(), blockMessage, Toast.LENGTH_SHORT);
                customtoast.show();
                v.performClick();
                return false;
            }

        });
    }

    /**
     * Hides the keyboard when the fragment pauses, for example when it is replaced by the item
     * list or the installments screen.
     */
    @Override
    public void onPause() {
        hideKeyboard();
        super.onPause();
    }


    /**
     * Called by the discount field whenever its value changes, as registered in populateViews.
     */
    @Override
    public void onValueChanged() {
        calculateTotalOrder();
    }

    /**
     * Recomputes each product item's totalValue with ServiceOrderItem.calculateTotalValue and
     * writes it back into the item, then shows and returns the sum. For example, products of 10.00
     * and 5.50 give 15.50.
     */
    private float calculateTotalProducts() {
        float total = 0;

        for (ServiceOrderItem item : serviceOrder.orderItems) {
            if(item.isProduct()){
                item.totalValue = ServiceOrderItem.calculateTotalValue(item);

                total += item.totalValue;
            }
        }

        System.out.println("total de produtos" +total);
        totalProdutosText.setCurrentValue(total);

        return total;
    }

    /**
     * Same as calculateTotalProducts, but for service items, and it updates the service total
     * field.
     */
    private float calculateTotalServices() {
        float total = 0;

        for (ServiceOrderItem item : serviceOrder.orderItems) {
            if (item.isService()) {
                item.totalValue = ServiceOrderItem.calculateTotalValue(item);

                total += item.totalValue;
            }
        }

        System.out.println("total de serviços" +total);
        totalServicosText.setCurrentValue(total);

        return total;
    }

    /**
     * Order total is products plus services minus the discount field's current value, never below
     * zero. For example, 100 + 50 - 30 shows 120, while a discount of 200 shows 0.
     */
    private void calculateTotalOrder() {
        float totalOrder = calculateTotalProducts() + calculateTotalServices();

        totalOrder -= descontoText.getCurrentValue();

        if(totalOrder > 0) {
            totalOrdemText.setCurrentValue(totalOrder);
        }else {
            totalOrdemText.setCurrentValue(0);
        }
    }

    /**
     * Handles the installments screen (request code 1). It replaces the parcels with the
     * "orderParcelList" extra, refreshes the count, and tells the user the parcels persist only
     * after the order is saved.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            if (data.getExtras() != null) {
                serviceOrder.setParcels((ArrayList<ServiceOrderParcel>) data.getExtras().get("orderParcelList"));
            }
            populateInstallments();
            Toast.makeText(getContext(), "Parcelas salvo com sucesso, salve a ordem de serviço para concluir", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * After validation, copies every field into serviceOrder, clears the deleted and sync flags,
     * fills first-save defaults and passes the same object to the listener. Nothing is stored
     * here; persisting is left to the listener.
     */
    private void saveOrdemServico() {
        if (!validateForm()) {
            return;
        }

        // Turns the selected label back into the stored code; any label other than the service
        // order one becomes "ORC".
        serviceOrder.tipo_servico = serviceType.getSelectedItem().equals("Ordem de serviço") ? "OS" : "ORC";

        // Keeps both the picked client and the picker text, so a typed name without a picked
        // client is still saved as clientName.
        serviceOrder.client = clientePicker.getSelectedClient();
        serviceOrder.clientName = clientePicker.getText();

        // client_id prefers the client's syncId and falls back to the local id. When neither is
        // present, the previous client_id stays.
        if (clientePicker.getSelectedClient() != null && clientePicker.getSelectedClient().syncId != null) {
            serviceOrder.client_id = clientePicker.getSelectedClient().syncId;
        } else if (clientePicker.getSelectedClient() != null && clientePicker.getSelectedClient().id != null) {
            serviceOrder.client_id = clientePicker.getSelectedClient().id.intValue();
        }

        // Totals are read from the display widgets, which calculateTotalOrder keeps in line with
        // the items and the discount.
        serviceOrder.valueProducts = totalProdutosText.getCurrentValue();
        serviceOrder.valueServices = totalServicosText.getCurrentValue();
        serviceOrder.totalValue = totalOrdemText.getCurrentValue();
        serviceOrder.discount = descontoText.getCurrentValue();

        serviceOrder.reference = referenciasText.getText();
        serviceOrder.dateDelivery = DateUtils.toTimestamp(dataEntregaText.getText());
        serviceOrder.warranty = garantiaText.getText();

        // Three cases: a filled field is parsed; an empty field over a stored 0000-00-00 becomes
        // the current date; any other empty field stores 0000-00-00.
        if(dataRealizacaoText.getText() != null && !dataRealizacaoText.getText().equals("")) {
            serviceOrder.dateRealization = DateUtils.toTimestamp(dataRealizacaoText.getText());
        }else if (serviceOrder.dateRealization != null && serviceOrder.dateRealization.equals("0000-00-00")){
            serviceOrder.dateRealization = DateUtils.toTimestamp(java.util.Calendar.getInstance());
        }else serviceOrder.dateRealization = "0000-00-00";

        serviceOrder.timeRealization = TimeUtils.toTimestamp(horaRealizacaoText.getText());
        serviceOrder.equipment = equipamentoText.getText();
        serviceOrder.problem = problemaText.getText();
        serviceOrder.receipt = observacoesText.getText();
        serviceOrder.technicalReport = laudoText.getText();

        serviceOrder.deleted = false;
        serviceOrder.sync = false;

        // A non-default list is written, and the default list (id 0) stores 0: a null would leave
        // the key out of the PUT, and the server's old list would come back with the next sync.
        if (priceListPicker.getSelectedPriceList() != null && priceListPicker.getSelectedPriceList().getId() != 0) {
            // The check uses the local id to spot the default list, but the value stored is the
            // list's syncId. A null selection leaves the stored value unchanged.
            serviceOrder.listapreco_produtos = priceListPicker.getSelectedPriceList().getSyncId();
        } else if (priceListPicker.getSelectedPriceList() != null) {
            serviceOrder.listapreco_produtos = 0;
        }

        // createdAt and dateOrder are set only on the first save, so editing an order keeps its
        // original creation and order dates.
        if (TextUtils.isEmpty(serviceOrder.createdAt)) {
            serviceOrder.createdAt = DateUtils.format3.format(new Date());
        }

        if (TextUtils.isEmpty(serviceOrder.dateOrder)) {
            serviceOrder.dateOrder = DateUtils.toTimestamp(GregorianCalendar.getInstance());
        }

        // Guarantees non-null lists for the listener, even if the items or parcels were cleared
        // elsewhere.
        if (serviceOrder.orderItems == null) {
            serviceOrder.orderItems = new ArrayList<>();
        }

        if (serviceOrder.parcels == null) {
            serviceOrder.parcels = new ArrayList<>();
        }
        if(listener != null) {
            listener.onServiceOrderFormComplete(serviceOrder);
        }
    }

    /**
     * The client check runs before the lock check, so a locked order with no client shows the
     * client message first.
     */
    private boolean validateForm() {
        if(clientePicker.getSelectedClient() == null && clientePicker.getText().isEmpty()) {
            showErrorMessage();
            return false;
        }
        if(!blockedView.equals("")) {
            showErrorMessageValidation(blockedView);
            return false;
        }
        return true;
    }

    /**
     * A condition with id 0 means none: the condition and parcels are cleared and the count shows
     * 0. Otherwise the condition's syncId is stored and the parcels are rebuilt from the current
     * total by setValues. Later total changes do not rebuild them.
     */
    public void onPaymentConditionAdded(CondicaoPagamento paymentCondition) {

        if(!paymentCondition.getId().equals(0L)){
        installmentsQuantity.setText(String.valueOf(paymentCondition.getQtde_parcelas()));
        Integer qtdParcelas = paymentCondition.getQtde_parcelas();
        serviceOrder.setCondicao_pagamento_id(paymentCondition.syncId);
        serviceOrder.parcels = new ArrayList<>();
        setValues(qtdParcelas,paymentCondition);
        }else{
            installmentsQuantity.setText("0");
            serviceOrder.setCondicao_pagamento_id(null);
            serviceOrder.parcels = new ArrayList<>();
        }
    }

    /**
     * Any view's window token identifies the window, so the client picker's token serves to close
     * the keyboard for the whole form.
     */
    private void hideKeyboard() {
        if (getActivity() == null) {
            return;
        }

        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(clientePicker.getWindowToken(), 0);
        }
    }

    private void showErrorMessage() {
        Toast.makeText(getActivity(), "Selecione um cliente", Toast.LENGTH_SHORT).show();
    }

    private void showErrorMessageValidation(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Reprices every item for the chosen list. For a non-default list, the list price for the
     * item's product is used if the repository has one, else the product's base price. For the
     * default list (id 0), every item takes its base price. Then the totals are recomputed.
     */
    public void onPriceListAdded(PriceList priceList) {
        if (serviceOrder.orderItems != null && serviceOrder.orderItems.size() > 0 && priceList.getId() != 0) {
            for (ServiceOrderItem item : serviceOrder.orderItems) {

                List<PriceListProducts> listPPs;

                // The product id comes from product_id when set, otherwise from the attached
                // product's syncId.
                if (item.product_id != null) {
                    listPPs = repo.queryPriceByProductIdAndListId(String.valueOf(item.product_id), priceList.syncId);
                } else {
                    listPPs = repo.queryPriceByProductIdAndListId(String.valueOf(item.product.syncId), priceList.syncId);
                }

                if (listPPs.size() > 0) {
                    // List prices are stored as text and parsed here. An item whose product is
                    // found neither in the list nor among products keeps its current unit value.
                    item.unitValue = Float.parseFloat(listPPs.get(0).valor_produto);
                } else {
                    List<Product> products;

                    if (item.product_id != null) {
                        products = repo.queryProductId((long) item.product_id.intValue());
                    } else {
                        products = repo.queryProductId((long) item.product.syncId.intValue());
                    }

                    if (products.size() > 0) {
                        item.unitValue = products.get(0).price;
                    }
                }
            }
            calculateTotalOrder();
        } else if (priceList.getId() == 0){
            for (ServiceOrderItem item : serviceOrder.orderItems) {
                List<Product> products;

                if (item.product_id != null) {
                    products = repo.queryProductId((long) item.product_id.intValue());
                } else {
                    products = repo.queryProductId((long) item.product.syncId.intValue());
                }

                if (products.size() > 0) {
                    item.unitValue = products.get(0).price;
                }


            }
            calculateTotalOrder();
        }
    }
    private void setValues(Integer numeroParcelas, CondicaoPagamento condicaoPagamento){
        // Derives the amount from the displayed total by removing R, $, commas, dots and spaces,
        // then dividing by 100. For example, "R$ 1.234,56" becomes 123456 and then 1234.56, which
        // assumes two decimal digits are shown.
        Double valueToParcel = Double.parseDouble(totalOrdemText.getText().equals("")? "0" : totalOrdemText.getText().replaceAll("[R$,.\\s]", ""))/100;

        Double valorParcelaCentavos, valorParcela;


        // Interest type 1 with a non-zero rate: round((total/n) * (rate + 100)) gives cents. For
        // example, 300 in 3 parcels at rate 2.00 gives 100 * 102 = 10200 cents, so each parcel is
        // 102.00.
        if(condicaoPagamento.getTipo_juros().equals(1) && !condicaoPagamento.getJuros_parcelas().equals("0.00")){
            valorParcelaCentavos = Double.valueOf(Math.round((valueToParcel / numeroParcelas) * (Double.valueOf(condicaoPagamento.getJuros_parcelas()) + 100)));
            valorParcela = valorParcelaCentavos/100;
        }else if(condicaoPagamento.getTipo_juros().equals(2) && !condicaoPagamento.getJuros_parcelas().equals("0.00")){
            // Interest type 2: the per-parcel base is multiplied by ((rate + 100)/100) to the
            // power n, in cents. For example, 300 in 3 parcels at 1.00 gives 100 * 1.030301 * 100,
            // rounded to 10303, so each parcel is 103.03.
            valorParcelaCentavos = Double.valueOf(Math.round((valueToParcel / numeroParcelas) * (Math.pow((Double.valueOf(condicaoPagamento.getJuros_parcelas()) + 100) / 100, numeroParcelas)) * 100));
            valorParcela = valorParcelaCentavos/100;
        }else {
            // Without interest, each parcel is total/n rounded to cents, and every parcel gets the
            // same value. For example, 100.00 in 3 parcels gives three parcels of 33.33.
            valorParcelaCentavos = Double.valueOf(Math.round((valueToParcel / numeroParcelas)*100));
            valorParcela = valorParcelaCentavos/100;
        }

        // Due dates count from today. The first parcel falls primeira_parcela_pagamento days
        // ahead, and each later one intervalo_pagamento days after the previous one. For example,
        // 30 and 30 give today+30, today+60 and today+90.
        Calendar dueDate = Calendar.getInstance(new Locale("PT", "BR"));

        for (int i = 0; i < numeroParcelas; i++) {
            ServiceOrderParcel parcel = new ServiceOrderParcel();
            // The Double is converted to Float through its string form, and every parcel gets the
            // same value.
            parcel.setValorParcela(Float.valueOf(String.valueOf(valorParcela)));
            if (i == 0) {
                dueDate.add(Calendar.DAY_OF_MONTH, condicaoPagamento.getPrimeira_parcela_pagamento());
                parcel.setDataParcelas(targetFormat.format(dueDate.getTime()));
                parcel.setFormOfPayment(condicaoPagamento.getForma_pagamento());
            } else {
                dueDate.add(Calendar.DAY_OF_MONTH, condicaoPagamento.getIntervalo_pagamento());
                parcel.setDataParcelas(targetFormat.format(dueDate.getTime()));
                parcel.setFormOfPayment(condicaoPagamento.getForma_pagamento());
            }
            // onPaymentConditionAdded empties the list before calling this method, so inserting at
            // index i appends the parcels in order.
            serviceOrder.parcels.add(i, parcel);
        }

    }
}
