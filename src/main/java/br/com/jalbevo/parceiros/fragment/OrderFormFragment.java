/*
 * Edits a sales order in an Android fragment. It takes an Order from its arguments, or starts a
 * blank one, fills the form widgets from it in onCreateView, and recalculates totals as freight
 * and discount change. On save it copies the widgets back into the same order and hands it to the
 * host activity's OnOrderFormCompleteListener. The order field is the shared state: the item list
 * screen, the installments activity and the price list and payment condition callbacks all read or
 * replace parts of it. Orders whose accounts or stock were already posted are shown read-only and
 * cannot be saved.
 */
package br.com.jalbevo.parceiros.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import br.com.jalbevo.parceiros.ApplicationController;
import br.com.jalbevo.parceiros.R;
import br.com.jalbevo.parceiros.activity.InstallmentsActivity;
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
import br.com.jalbevo.parceiros.refactor.models.Order;
import br.com.jalbevo.parceiros.refactor.models.OrderItem;
import br.com.jalbevo.parceiros.refactor.models.OrderParcel;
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
 * The freight and discount fields register this fragment as their value listener, so every edit to
 * them runs onValueChanged and refreshes the order total. The host activity must implement
 * OnOrderFormCompleteListener, or onAttach throws.
 */
public class OrderFormFragment extends Fragment implements InlineTextFormView.OnValueChangeListener {

    /**
     * Bundle key under which newInstance stores the serializable order and onCreate reads it back.
     */
    public static final String ARG_ORDER = "pedido";
    private ClientPickerFormView clientePicker;
    private TextView produtosSummary;
    private CurrencyDialogFormView totalProdutosText;
    private CurrencyInlineFormView freteText;
    private CurrencyInlineFormView descontoText;
    private CurrencyInlineFormView totalPedidoText;
    private InlineTextFormView prazoEntregaDate;
    private InlineTextFormView referenciasText;
    private InlineTextFormViewArea observacoesText;
    private View produtosView;
    private Button buttonSalvar;
    private NDSpinner statusSpinner;
    private TextView nome_conta_top;
    private View baseContainer;
    /**
     * Loaded only inside saveOrder, so it stays null until the first save attempt.
     */
    SharedPreferences globalPrefs;

    private PriceListPickerFormView priceListPicker;

    /**
     * Set in onAttach from the host activity. saveOrder is the only caller, and it calls it after
     * validation passes.
     */
    private OnOrderFormCompleteListener listener;

    /**
     * The last toast shown by the touch guards. Each guard cancels it before showing a new one, so
     * repeated touches replace the message instead of queuing several.
     */
    private Toast customtoast;
    /**
     * Freight modalities built in onCreateView. The spinner adapter, the initial selection and
     * saveOrder all match against this same list. Code 9 is the entry that hides the carrier
     * picker.
     */
    private ArrayList<ModalidadeFrete> lista;
    private Spinner modalidadeSpinner;
    private LinearLayout installmentsLayout;
    private TextView installmentsQuantity;
    /**
     * The single order being edited. Widgets are filled from it on creation and written back into
     * it by saveOrder, which passes this same object to the listener.
     */
    private Order order;
    private ListaPrecoProdutoRepository LPrepo;
    private CondicaoPagamentoRepository CPrepo;
    private PaymentConditionPickerFormView paymentConditionPickerFormView;
    /**
     * Formats parcel due dates in setValues as year-month-day, for example 2-digit month and day
     * after a 4-digit year.
     */
    private DateFormat targetFormat;
    /**
     * Empty while the order is editable. populateViews stores the block message here, and
     * validateForm refuses to save while it is non-empty.
     */
    private String blockedView = "";
    private View fragment_pedido_form_installments_separator;
    private TransportadoraPickerFormView transportadoraPickerFormView;
    private WidgetFormView modalidadeSpinnerWidget;
    /**
     * True when the loaded order's status is "Agrupado". The status listener uses it once to keep
     * the grouped label on the first real selection, then clears it.
     */
    private boolean isGrouped = false;
    private WidgetFormView statusSpinnerWidget;
    /**
     * Set to false once by the status listener and never set back to true, so only one selection
     * event per fragment instance takes that path.
     */
    private boolean isFallbackBehaviour = true;

    /**
     * Stores the order in the argument bundle, which onCreate reads. Passing null makes onCreate
     * start a new empty order, because the null check there fails.
     */
    public static OrderFormFragment newInstance(Order order) {
        OrderFormFragment fragment = new OrderFormFragment();

    Bundle args = new Bundle();
    args.putSerializable(ARG_ORDER, order);
    fragment.setArguments(args);

        return fragment;
    }

    /**
     * A saved order (non-null id) gets its parcels reloaded from the parcel repository, replacing
     * any that came in the argument. An order without an id keeps its parcels as passed. With no
     * argument, a new order gets empty item and parcel lists, so later size() calls and loops over
     * them have lists to work on.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LPrepo = ApplicationController.getListaPrecoProdutoRepository();
        CPrepo = ApplicationController.getCondicaoPagamentoRepository();
        Bundle args = getArguments();
        if (args != null && args.getSerializable(ARG_ORDER) != null) {
            order = (Order) args.getSerializable(ARG_ORDER);
            if(order != null && order.id != null){
                order.setParcels(queryInstallments(order.getId()));
            }
        } else {
            order = new Order();
            order.orderItems = new ArrayList<>();
            order.parcels = new ArrayList<>();
        }
        targetFormat = new SimpleDateFormat("yyyy-MM-dd", new Locale("PT", "BR"));
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof OnOrderFormCompleteListener) {
            listener = (OnOrderFormCompleteListener) context;
        } else {
            throw new IllegalArgumentException("Activity deve implementar interface OnOrderFormCompleteListener");
        }
    }

    @Override
    public void onResume() {
        AppCompatActivity activity = (AppCompatActivity) requireActivity();
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("Venda");
        }

        super.onResume();
        calculateTotalOrder();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_pedido_form, container, false);
        lista = new ArrayList<>();
        // "Sem Frete" sits at position 0, so a new order, or one whose carrierModalidade matches
        // no code, shows no freight and the carrier picker hidden.
        lista.add(new ModalidadeFrete("Sem Frete", 9));
        lista.add(new ModalidadeFrete("Remetente", 0));
        lista.add(new ModalidadeFrete("Destinatário", 1));

        baseContainer = rootView;
        setHasOptionsMenu(true);
        // Checked here, before populateViews installs the status listener that reads isGrouped.
        if (order.status != null) {
            if (order.status.equals("Agrupado")) {
                isGrouped = true;
            }
        }
        setupViewsById(rootView);
        populateViews();
        setupInstallments();
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AppCompatActivity activity = (AppCompatActivity) requireActivity();
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setElevation(0);
        }
        clientePicker.addTextWatcher(textWatcherNomeConta);
        totalProdutosText.setTextTypeFace();
        totalProdutosText.setLabelTypeFaceDark();
        if (order.status != null) {
            if (order.status.equals("Agrupado")) {
                isGrouped = true;
            }
        }
    }



    /**
     * Looks up every form widget and sets the fixed picker options. The input filters cap the
     * delivery time at 20 characters and the reference at 100.
     */
    private void setupViewsById(@NonNull View view) {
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
        observacoesText = view.findViewById(R.id.observacoes);
        referenciasText = view.findViewById(R.id.referencia_text);
        referenciasText.setInputLengthFilter(100);
        TextView detalhesLabel = view.findViewById(R.id.detalhesLabel);
    }


    /**
     * Wires the click handlers, fills each widget from the order, then computes totals. The edit
     * block is applied last, so disableViews acts on widgets that already hold the order's values.
     */
    private void populateViews() {

        buttonSalvar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                saveOrder();
            }
        });
        nome_conta_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clientePicker.performClick();
            }
        });
        // Opens the item list in place of this fragment and adds it to the back stack, so Back
        // returns here and onResume recalculates totals. The order's own list is passed, and the
        // cast requires it to be an ArrayList.
        produtosView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(order.orderItems == null){
                    order.orderItems = new ArrayList<OrderItem>();
                }
                // True when either flag equals 1. For example, contas_pedido 1 and estoque_pedido
                // null still gives true, while two null flags give false.
                boolean financialMovement = (order.contas_pedido != null && order.contas_pedido == 1) || (order.estoque_pedido != null && order.estoque_pedido == 1);
                OrderItensListFragment fragment = OrderItensListFragment.newInstance((ArrayList<OrderItem>) order.orderItems, priceListPicker.getSelectedPriceList(), financialMovement);
                requireActivity().getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.container, fragment, "itens_pedido")
                        .addToBackStack(null)
                        .commitAllowingStateLoss();

            }
        });
        // A full client object takes priority. Failing that, only the stored name is shown. With
        // neither, the picker keeps its "Selecione" hint.
        if (order.client != null) {

            clientePicker.setSelectedClient(order.client);
            nome_conta_top.setText(order.client.name);

        } else if (order.clientName != null && !order.clientName.isEmpty()) {

            clientePicker.setText(order.clientName);
            nome_conta_top.setText(order.clientName);

        }

            clientePicker.setFilter(ClientPickerFormView.SHOW_CLIENTES);

         // Null, 0 and an id with no matching list all show the "Lista padrão" text without
         // selecting a PriceList object. saveOrder depends on that difference.
         if (order.listapreco_produtos != null && order.listapreco_produtos != 0) {

             List<PriceList> priceLists = LPrepo.queryPriceListProductId(order.listapreco_produtos);
             if (priceLists.size() > 0) {

                 priceListPicker.setSelectedPriceList(priceLists.get(0));

             } else {

                 priceListPicker.setText("Lista padrão");
             }

        } else {

             priceListPicker.setText("Lista padrão");

         }

        priceListPicker.setFilter(0);

        // When the stored condition id matches nothing, the picker is left as it is, showing
        // neither a condition nor "Selecione".
        if (order.condicao_pagamento_id != null && order.condicao_pagamento_id != 0) {

            if (CPrepo.queryPricePaymentConditionId(order.condicao_pagamento_id).size() > 0) {

                paymentConditionPickerFormView.setSelectedCondition(CPrepo.queryPricePaymentConditionId(order.condicao_pagamento_id).get(0));

            }

        } else {
            paymentConditionPickerFormView.setText("Selecione");
        }
        paymentConditionPickerFormView.setFilter(0);
        setupStatusSpinner();
        setupModalidadeFreteSpinner();
        // This first shows the stored order total, but calculateTotalOrder below overwrites it
        // with the sum of the items.
        totalProdutosText.setCurrentValue(order.totalValue);
        // Freight and discount are set only when positive, so zero leaves each widget at its
        // default. The value listeners are registered after these initial values are set.
        if(order.fare > 0){
            freteText.setCurrentValue(order.fare);
        }
        freteText.setOnValueChangeListener(this);
        if(order.discount > 0) {
            descontoText.setCurrentValue(order.discount);
        }
        descontoText.setOnValueChangeListener(this);
        totalPedidoText.setCurrentValue(order.totalValue);
        if (!TextUtils.isEmpty(order.carrier)) {
            transportadoraPickerFormView.setText(order.carrier);
        }


        if(!TextUtils.isEmpty(order.deliveryTime)){
            prazoEntregaDate.setText(order.deliveryTime);
        }
        if(!TextUtils.isEmpty(order.observation)){
            observacoesText.setText(order.observation);
        }
        if(!TextUtils.isEmpty(order.reference)){
            referenciasText.setText(order.reference);
        }
        // Shows the item count, starting at "0" for an empty list.
        produtosSummary.setText("0");
        if (order.orderItems.size() > 0){
            produtosSummary.setText(String.valueOf(order.orderItems.size()));
        }
        calculateTotalOrder();
        populateInstallments();
        // Editing is blocked once accounts or stock have been posted for the order (flag value 1).
        // A block needs both flags to be non-null. blockedView keeps the message so that
        // validateForm refuses to save.
        if (order.contas_pedido != null && order.contas_pedido == 1 && order.estoque_pedido != null && order.estoque_pedido == 0) {
            blockedView = "Edição Bloqueada\nvocê já lançou contas desse pedido.";
            disableViews("Edição Bloqueada\nvocê já lançou contas desse pedido.");
        } else if (order.estoque_pedido != null && order.estoque_pedido == 1 && order.contas_pedido != null && order.contas_pedido == 0) {
            blockedView = "Edição Bloqueada\nvocê já lançou estoque desse pedido.";
            disableViews("Edição Bloqueada\nvocê já lançou estoque desse pedido.");
        } else if (order.estoque_pedido != null && order.estoque_pedido == 1 && order.contas_pedido != null && order.contas_pedido == 1) {
            blockedView = "Edição Bloqueada\nvocê já lançou contas e estoque desse pedido.";
            disableViews("Edição Bloqueada\nvocê já lançou contas e estoque desse pedido.");
        }
    }

    /**
     * Shows the parcel count. getParcels must return a non-null list here, which onCreate and the
     * payment condition callbacks keep true.
     */
    private void populateInstallments(){
        int size = order.getParcels().size();
        installmentsQuantity.setText( size == 0 ? "0" : Integer.toString(size));
    }

    /**
     * Turns off the form widgets and adds a touch guard to the click_view_pedidos container. The
     * guard shows the block message on each touch event and returns false, so the touch is still
     * delivered. Saving is not disabled here; validateForm stops it through blockedView.
     */
    private void disableViews(final String message) {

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
        transportadoraPickerFormView.setEnabled(false);
        prazoEntregaDate.setEnabled(false);
        observacoesText.setEnabled(false);
        referenciasText.setEnabled(false);
        paymentConditionPickerFormView.setEnabled(false);
        ViewGroup viewGroup = baseContainer.findViewById(R.id.click_view_pedidos);
        viewGroup.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (customtoast != null) {
                    customtoast.cancel();
                }
                customtoast = Toast.makeText(baseContainer.getContext(), message, Toast.LENGTH_SHORT);
                customtoast.show();
                v.performClick();
                return false;            }
        });
    }

    /**
     * Parcels already stored for the given order id, used by onCreate to replace the ones in the
     * argument.
     */
    private List<OrderParcel> queryInstallments(Long orderId) {
        return ApplicationController.getOrderParcelRepository().queryAllFromOrder(orderId);
    }



    /**
     * Both guards compare the total's display text with "R$ 0.00", so they depend on the currency
     * widget formatting a zero total exactly that way. The payment condition guard returns true to
     * consume the touch, which stops the picker from opening. The installments click uses request
     * code 1, which onActivityResult matches.
     */
    private void setupInstallments() {
        paymentConditionPickerFormView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                if (totalPedidoText.getText().equals("R$ 0.00")) {
                    if (customtoast != null) {
                        customtoast.cancel();
                    }
                    customtoast = Toast.makeText(baseContainer.getContext(), "Não é possível alterar a condição de pagamento para uma venda com valor de R$0.00", Toast.LENGTH_SHORT);
                    customtoast.show();
                    v.performClick();
                    return true;
                }
                return false;            }
        });
        installmentsLayout.setOnClickListener(v -> {
            if (totalPedidoText.getText().equals("R$ 0.00")) {
                Toast.makeText(getContext(), "Não é possível gerar parcela para venda com valor de R$0.00", Toast.LENGTH_SHORT).show();
                return;
            }
            final Intent intent = new Intent(getActivity(), InstallmentsActivity.class);
            // The total goes as display text, not a number. The order id is null for an order that
            // was never saved. The current parcels and the selected condition let the activity
            // start from the form's state.
            intent.putExtra("totalValue", totalPedidoText.getText());
            intent.putExtra("orderId", order.getId());
            intent.putExtra("localParcels", (Serializable) order.getParcels());
            intent.putExtra("paymentCondition", paymentConditionPickerFormView.getSelectedCondition());
            startActivityForResult(intent, 1);
            requireActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (requestCode == 1) {
                if (resultCode == Activity.RESULT_OK) {
                    if (data.getExtras() != null) {
                        order.setParcels((ArrayList<OrderParcel>) data.getExtras().get("orderParcelList"));
                    }
                    populateInstallments();
                    Toast.makeText(getContext(), "Parcelas salvo com sucesso, salve a venda para concluir", Toast.LENGTH_LONG).show();
                }
            }
    }

    @Override
    public void onPause() {
        hideKeyboard();
        super.onPause();
    }

    @Override
    public void onValueChanged() {
        calculateTotalOrder();
    }

    /**
     * Recomputes each item's totalValue before discount and sums the results. Item discounts are
     * summed separately. For example, items worth 50 and 30 with item discounts 5 and 0 give 80
     * for products. Because the discount sum is above zero, the order discount field is set to 5
     * and locked, and its listener is removed.
     */
    private float calculateTotalProducts() {
        float total = 0;
        double discountPriceTotalTemp = 0;
        for (OrderItem item : order.orderItems) {
            item.totalValue = OrderItem.calculateTotalValueWithoutDiscount(item);
            total += item.totalValue;
            discountPriceTotalTemp += OrderItem.calculateTotalDiscountValue(item);
        }
        totalProdutosText.setCurrentValue(total);

        if (discountPriceTotalTemp > 0) {
            descontoText.removeOnValueChangeListener();
            descontoText.setCurrentValue(Double.valueOf(discountPriceTotalTemp).floatValue());
            descontoText.setEditTextTouchListener("Edição bloqueada : Desconto aplicado por item do pedido");
            descontoText.setFocusable(false);
            descontoText.setClickListener("Edição bloqueada : Desconto aplicado por item do pedido");
            descontoText.setLabelTypeFaceDisabled();
            descontoText.setTextTypeFaceDisabled();
        }
        return total;
    }

    /**
     * total = products + freight − discount, clamped at zero. For example, 80 + 10 − 5 gives 85,
     * while 20 + 0 − 30 gives −10 and shows 0.
     */
    private void calculateTotalOrder() {
        float valueProducts = calculateTotalProducts();
        float valueDiscount = descontoText.getCurrentValue();
        float valueFare = freteText.getCurrentValue();
        float totalValueTemp = valueProducts + valueFare - valueDiscount;
        if(totalValueTemp > 0){
            totalPedidoText.setCurrentValue(totalValueTemp);
        } else {
            totalPedidoText.setCurrentValue(0);
        }
    }

    /**
     * Fills the spinner with ServiceOrder.Status.ALL. The listener maps the shown text to
     * order.status and colors the indicator. The closing calls select position 0 and then the
     * position of order.status. ArrayAdapter.getPosition returns -1 when the status is null or not
     * in the list.
     */
    private void setupStatusSpinner() {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(requireActivity(),  R.layout.spinner_right_aligned_indicator, ServiceOrder.Status.ALL);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        statusSpinner.setAdapter(adapter);
        statusSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // The first selection event after setup only clears isFallbackBehaviour and leaves
                // order.status untouched. Later events that arrive without an item view put the
                // spinner back on order.status.
                if (!isFallbackBehaviour && selectedItemView != null && getContext() != null) {
                    // A grouped order keeps "Agrupado" and relabels the selected view with
                    // grouped_label only on this first real selection. Clearing isGrouped sends
                    // later selections to the plain status branches.
                    if (isGrouped && order.status != null && order.status.equals("Agrupado")) {
                        TextView tvSelected = selectedItemView.findViewById(R.id.text1);
                        tvSelected.setText(R.string.grouped_label);
                        parentView.findViewById(R.id.text1).setBackgroundResource(R.drawable.background_border_indicator_purple_spinner);
                        ((TextView) selectedItemView.findViewById(R.id.text1)).setTextColor(getContext().getResources().getColor(R.color.text_sales_second));

                        isGrouped = false;
                        order.status = "Agrupado";
                    } else if (((TextView) selectedItemView.findViewById(R.id.text1)).getText().equals("Cancelado")) {
                        isGrouped = false;
                        order.status = "Cancelado";
                        parentView.findViewById(R.id.text1).setBackgroundResource(R.drawable.background_border_indicator_red_spinner);
                        ((TextView) selectedItemView.findViewById(R.id.text1)).setTextColor(getContext().getResources().getColor(R.color.isDanger));
                    } else if (((TextView) selectedItemView.findViewById(R.id.text1)).getText().equals("Em Andamento")) {
                        isGrouped = false;
                        order.status = "Em Andamento";
                        parentView.findViewById(R.id.text1).setBackgroundResource(R.drawable.background_border_indicator_yellow_spinner);
                        ((TextView) selectedItemView.findViewById(R.id.text1)).setTextColor(getContext().getResources().getColor(R.color.text_color_in_progress));
                    } else if (((TextView) selectedItemView.findViewById(R.id.text1)).getText().equals("Atendido")) {
                        isGrouped = false;
                        order.status = "Atendido";
                        parentView.findViewById(R.id.text1).setBackgroundResource(R.drawable.background_border_indicator_green_spinner);
                        ((TextView) selectedItemView.findViewById(R.id.text1)).setTextColor(getContext().getResources().getColor(R.color.text_color_attended));
                    } else if (((TextView) selectedItemView.findViewById(R.id.text1)).getText().equals("Em Aberto") || ((TextView) selectedItemView.findViewById(R.id.text1)).getText().equals("Agrupado")) {
                        isGrouped = false;
                        order.status = "Em Aberto";
                        TextView tvSelected = selectedItemView.findViewById(R.id.text1);
                        tvSelected.setText(R.string.aberto_pedido_os);
                        parentView.findViewById(R.id.text1).setBackgroundResource(R.drawable.background_border_indicator_grey_spinner);
                        ((TextView) selectedItemView.findViewById(R.id.text1)).setTextColor(getContext().getResources().getColor(R.color.text_color_open));
                    }
                } else {
                    if(isFallbackBehaviour){
                        isFallbackBehaviour = false;
                    } else {
                        statusSpinner.setSelected(false);
                        statusSpinner.setSelection(0, true);
                        statusSpinner.setSelection(adapter.getPosition(order.status), true);

                    }
                }

                }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });

        statusSpinner.setSelected(false);
        statusSpinner.setSelection(0, true);
        statusSpinner.setSelection(adapter.getPosition(order.status), true);

        }

    /**
     * Selects the entry whose code equals the stored carrierModalidade. The string is parsed with
     * Integer.valueOf, which throws NumberFormatException when it is not numeric. The selection is
     * made before the listener is attached.
     */
    private void setupModalidadeFreteSpinner() {
        ArrayAdapter<ModalidadeFrete> adapter = new ArrayAdapter<>(requireActivity(),R.layout.spinner_right_aligned, lista);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        modalidadeSpinner.setAdapter(adapter);
        if (order.carrierModalidade != null) {
            for (ModalidadeFrete i : lista) {
                if (i.getCodigo_modalidade().equals(Integer.valueOf(order.carrierModalidade))) {
                    modalidadeSpinner.setSelection(adapter.getPosition(i));
                }
            }
        }
        modalidadeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // Code 9 hides and clears the carrier picker. saveOrder then writes carrierId "0"
                // and the empty carrier text.
                if (lista.get(position).getCodigo_modalidade().equals(9)) {
                    transportadoraPickerFormView.setEnabled(false);
                    transportadoraPickerFormView.setVisibility(View.GONE);
                    fragment_pedido_form_installments_separator.setVisibility(View.GONE);
                    transportadoraPickerFormView.setSelectedShippingCompany(null);
                    transportadoraPickerFormView.setText("");
                } else {
                    fragment_pedido_form_installments_separator.setVisibility(View.VISIBLE);
                    transportadoraPickerFormView.setVisibility(View.VISIBLE);
                    transportadoraPickerFormView.setEnabled(true);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });
    }

    /**
     * Validation runs first. Every field is then copied into the order, and the same object goes
     * to the listener. A vendor id that cannot be parsed is printed and caught, and vendorId keeps
     * its previous value. For example, "42" becomes 42, while "abc" throws NumberFormatException.
     */
    private void saveOrder() {
        if (!validateForm()) return;

        globalPrefs = UserUtils.getLoginPreferences(requireActivity().getBaseContext());
        order.vendor = globalPrefs.getString("name_token",null);
        try {
            if (globalPrefs.getString("id_token",null) != null){
                order.vendorId = Integer.valueOf(globalPrefs.getString("id_token", ""));
            } else {
                order.vendorId = null;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        // client_id prefers the client's syncId and falls back to the local id. With no selected
        // client, client_id keeps its previous value while clientName takes the typed text.
        order.client = clientePicker.getSelectedClient();
        order.clientName = clientePicker.getText();
        if (clientePicker.getSelectedClient() != null && clientePicker.getSelectedClient().syncId != null) {
            order.client_id = clientePicker.getSelectedClient().syncId;
        }
        else if (clientePicker.getSelectedClient() != null && clientePicker.getSelectedClient().id != null) {
            order.client_id = clientePicker.getSelectedClient().id.intValue();
        }
        order.valueProducts = totalProdutosText.getCurrentValue();
        order.fare = freteText.getCurrentValue();
        order.discount = descontoText.getCurrentValue();
        order.totalValue = totalPedidoText.getCurrentValue();
        order.carrier = transportadoraPickerFormView.getText();
        // A non-default list is written, and the default list (id 0) stores 0: a null would leave
        // the key out of the PUT, and the server's old list would come back with the next sync.
        if (priceListPicker.getSelectedPriceList() != null && priceListPicker.getSelectedPriceList().getId() != 0) {
            order.listapreco_produtos = priceListPicker.getSelectedPriceList().getSyncId();
        } else if (priceListPicker.getSelectedPriceList() != null) {
            order.listapreco_produtos = 0;
        }
        // "0" marks no carrier, including after code 9 cleared the picker.
        if(transportadoraPickerFormView.getSelectedShippingCompany() != null && transportadoraPickerFormView.getSelectedShippingCompany().syncId != null){
            order.carrierId = String.valueOf(transportadoraPickerFormView.getSelectedShippingCompany().syncId);
        } else {
            order.carrierId = "0";
        }
        // The selected item's toString is compared with each modality name. When none match,
        // carrierModalidade keeps its previous value.
        for (ModalidadeFrete i : lista) {
            if (i.getNome_modalidade().equals(modalidadeSpinner.getSelectedItem().toString())) {
                order.carrierModalidade = String.valueOf(i.getCodigo_modalidade());

            }
        }
        order.deliveryTime = prazoEntregaDate.getText();
        order.observation = observacoesText.getText();
        order.reference = referenciasText.getText();
        // sync = false marks the order as changed locally and pending upload.
        order.deleted = false;
        order.sync = false;
        // Creation time and order date are filled only when empty, so saving an existing order
        // again keeps its original values.
        if(TextUtils.isEmpty(order.createdAt)){
            order.createdAt = DateUtils.format3.format(new Date());

        }
        if(TextUtils.isEmpty(order.date)){
            order.date = DateUtils.toTimestamp(GregorianCalendar.getInstance());
        }
        if (order.parcels == null) {
            order.parcels = new ArrayList<>();
        }

        if(listener != null) {
            listener.onOrderFormComplete(order);
        }
    }

    /**
     * A client is required, either a selected object or typed text. A blocked order fails next
     * with its stored message.
     */
    private boolean validateForm() {

        if (clientePicker.getSelectedClient() == null && clientePicker.getText().isEmpty()) {
            showErrorMessage();
            return false;
        } else if (!blockedView.equals("")) {
            showErrorMessageValidation(blockedView);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Any view attached to the window can supply the token, and the client picker is used.
     */
    private void hideKeyboard() {
        if (getActivity() != null) {
            InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputManager != null) {
                inputManager.hideSoftInputFromWindow(clientePicker.getWindowToken(), 0);
            }
        }
    }

    private void showErrorMessage() {
        Toast.makeText(getActivity(), "Selecione um cliente", Toast.LENGTH_SHORT).show();
    }

    private void showErrorMessageValidation(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * For a list other than the default (id not 0), each item's unit price comes from that list,
     * looked up by idProduto or, failing that, by product.syncId. When the list has no price, the
     * product's base price is used, and an item with neither keeps its price. The default list (id
     * 0) resets every item to its base price. List prices are parsed with Float.parseFloat, so
     * "12.50" gives 12.5.
     */
    public void onPriceListAdded(PriceList priceList) {

        if (order.orderItems != null && order.orderItems.size() > 0 && priceList.getId() != 0) {
            for (OrderItem orderItem : order.orderItems) {
                List<PriceListProducts> listProdutoPrice;
                List<Product> produtos;
                if(orderItem.idProduto != null) {
                     listProdutoPrice = LPrepo.queryPriceByProductIdAndListId(String.valueOf(orderItem.idProduto), priceList.syncId);
                } else {
                     listProdutoPrice = LPrepo.queryPriceByProductIdAndListId(String.valueOf(orderItem.product.syncId), priceList.syncId);
                }
                if (listProdutoPrice.size() > 0) {
                    orderItem.unitValue = Float.parseFloat(listProdutoPrice.get(0).valor_produto);
                    } else {
                    if(orderItem.idProduto != null) {
                        produtos = LPrepo.queryProductId(orderItem.idProduto);
                    } else {
                        produtos = LPrepo.queryProductId(Long.valueOf(orderItem.product.syncId));
                    }
                    if (produtos.size() > 0) {
                        orderItem.unitValue = produtos.get(0).price;
                    }
                }
            }
            calculateTotalOrder();
        } else if (priceList.getId() == 0) {
            for (OrderItem orderItem : order.orderItems) {
                List<Product> produtos;
                if(orderItem.idProduto != null) {
                    produtos = LPrepo.queryProductId(orderItem.idProduto);
                } else {
                    produtos = LPrepo.queryProductId(Long.valueOf(orderItem.product.syncId));
                }
                if (produtos.size() > 0) {
                    orderItem.unitValue = produtos.get(0).price;
                }
            }
            calculateTotalOrder();
        }
    }

    /**
     * A condition with id 0 means none: it clears the stored condition and empties the parcels.
     * Any other condition stores its syncId and replaces the parcels with new ones built by
     * setValues from the current total.
     */
    public void onPaymentConditionAdded(CondicaoPagamento selectedCondition) {
        if (!selectedCondition.getId().equals(0L)) {
            installmentsQuantity.setText(String.valueOf(selectedCondition.getQtde_parcelas()));
            Integer qtdeParcelas = selectedCondition.getQtde_parcelas();
            order.setCondicao_pagamento_id(selectedCondition.syncId);
            order.parcels = new ArrayList<>();
            setValues(qtdeParcelas, selectedCondition);
        } else {
            installmentsQuantity.setText("0");
            order.setCondicao_pagamento_id(null);
            order.parcels = new ArrayList<>();
        }
    }

    /**
     * The displayed total is parsed by stripping R, $, commas, dots and whitespace, then dividing
     * by 100. For example, "R$ 1,234.56" becomes 123456 and then 1234.56, which assumes two
     * decimals are shown. Each branch rounds the parcel value to cents, and the rounding remainder
     * is not spread. For example, 100 in 3 parcels gives 33.33 each, which totals 99.99.
     */
    private void setValues(Integer qtdeParcelas, CondicaoPagamento condicaoPagamento) {

        Double totalPedidoTextStringDouble = Double.parseDouble(
                totalPedidoText.getText().equals("") ? "0" : totalPedidoText.getText().replaceAll("[R$,.\\s]", "")) / 100;
        double valorParcela;
        // Interest type 1 adds the rate once to every parcel. For example, 300 in 3 parcels at
        // "2.00" gives 100 × 102 = 10200, which is divided by 100 to give 102.00.
        if (condicaoPagamento.getTipo_juros().equals(1) && !condicaoPagamento.getJuros_parcelas().equals("0.00")) {
            Double juros_par = 100 + Double.valueOf(condicaoPagamento.getJuros_parcelas());
            valorParcela = Math.round((totalPedidoTextStringDouble / qtdeParcelas) * juros_par);
            valorParcela = valorParcela / 100;
        } else if (condicaoPagamento.getTipo_juros().equals(2) && !condicaoPagamento.getJuros_parcelas().equals("0.00")) {
            Double juros_par;
            juros_par = 100 + Double.valueOf(condicaoPagamento.getJuros_parcelas());
            juros_par = juros_par / 100;
            valorParcela = Math.round((totalPedidoTextStringDouble / qtdeParcelas) * (Math.pow(juros_par, qtdeParcelas)) * 100);
            valorParcela = valorParcela / 100;

        } else {

            valorParcela = Math.round((totalPedidoTextStringDouble / qtdeParcelas) * 100);
            valorParcela = valorParcela / 100;
        }
        // Due dates build on one another from today. The first parcel adds the first-payment days,
        // and each later one adds the interval. With 30 and 30, three parcels fall due 30, 60 and
        // 90 days from now.
        Calendar calendar = GregorianCalendar.getInstance(new Locale("PT", "BR"));
        for (int i = 0; i < qtdeParcelas; i++) {
            OrderParcel parcel = new OrderParcel();
            parcel.setValorParcela(Float.valueOf(String.valueOf(valorParcela)));
            if (i == 0) {
                calendar.add(Calendar.DAY_OF_MONTH, condicaoPagamento.getPrimeira_parcela_pagamento());
            } else {
                calendar.add(Calendar.DAY_OF_MONTH, condicaoPagamento.getIntervalo_pagamento());
            }
            parcel.setDataParcelas(targetFormat.format(calendar.getTime()));
            parcel.setFormOfPayment(condicaoPagamento.getForma_pagamento());
            // The list was emptied by the caller, so inserting at index i is the same as appending
            // in order.
            order.parcels.add(i, parcel);
        }

    }

    /**
     * Copies non-empty client text into the header. Clearing the picker leaves the last name shown
     * there.
     */
    TextWatcher textWatcherNomeConta = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s != null && !s.toString().isEmpty()) nome_conta_top.setText(s.toString());

        }
    };

    /**
     * The host receives the filled order and handles it from there. Nothing in this fragment
     * stores the order.
     */
    public interface OnOrderFormCompleteListener {
        void onOrderFormComplete(Order order);
    }

}
