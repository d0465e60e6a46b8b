/*
 * Edits one order line. onCreate reads an OrderItem and a blocked flag from the arguments.
 * onCreateView fills the form from the item and its product, looking the product up in the
 * repository when the item carries none. Listeners on quantity, discount and unit price write each
 * change into the same orderItem field and redraw the total through OrderItem.calculateTotalValue.
 * The save button copies every editable field back, recomputes totalValue and pops the back stack.
 * onCreate has to set orderItem before onCreateView, because onCreateView reads it without a null
 * check.
 */
package br.com.jalbevo.parceiros.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import br.com.jalbevo.parceiros.ApplicationController;
import br.com.jalbevo.parceiros.R;
import br.com.jalbevo.parceiros.formview.CurrencyInlineFormView;
import br.com.jalbevo.parceiros.formview.CurrencyInlineFormViewBr;
import br.com.jalbevo.parceiros.formview.DiscountInlineFormView;
import br.com.jalbevo.parceiros.formview.InlineTextFormView;
import br.com.jalbevo.parceiros.formview.InlineTextFormViewArea;
import br.com.jalbevo.parceiros.formview.InlineTextFormViewNumber;
import br.com.jalbevo.parceiros.formview.WidgetFormView;
import br.com.jalbevo.parceiros.refactor.models.OrderItem;
import br.com.jalbevo.parceiros.refactor.models.Product;
import br.com.jalbevo.parceiros.util.UserUtils;

import java.util.List;
import java.util.Locale;

public class OrderItemFragment extends Fragment {

    /**
     * Argument keys shared by newInstance and onCreate; both sides must use the same constant or
     * the value is not found.
     */
    private static final String ARG_ORDER_ITEM = "pedido_produto";
    private static final String ARG_ORDER_BLOCKED = "bloqueio";
    /**
     * The line being edited; every value listener and the save handler write into this object
     * rather than into a copy.
     */
    private OrderItem orderItem;
    private InlineTextFormView codigo_produto, unidadeText;
    private InlineTextFormView descricaoText;
    private DiscountInlineFormView descontoText;
    private CurrencyInlineFormView valorTotalText;
    private CurrencyInlineFormViewBr valorUnitarioText;
    private InlineTextFormViewNumber quantidadeText;
    private Spinner tipoProdutoSpinner;
    private WidgetFormView type_product_spinner_widget;
    private InlineTextFormViewArea observacaoText;
    /**
     * When true, blockAll disables the editable fields after they have been populated.
     */
    private boolean isBlocked;
    private TextView nome_produto_top;
    private TextView valor_produto_top;

    public OrderItemFragment() {
    }

    public static OrderItemFragment newInstance(OrderItem orderItem, boolean isBlocked) {
        OrderItemFragment fragment = new OrderItemFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_ORDER_BLOCKED, isBlocked);
        args.putSerializable(ARG_ORDER_ITEM, orderItem);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            isBlocked = bundle.getBoolean(ARG_ORDER_BLOCKED, false);
            // A missing item argument falls back to an empty OrderItem, so onCreateView never sees
            // a null orderItem when arguments exist.
            if (bundle.getSerializable(ARG_ORDER_ITEM) != null) {
                orderItem = (OrderItem) bundle.getSerializable(ARG_ORDER_ITEM);
            } else {
                orderItem = new OrderItem();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.fragment_item_pedido, container, false);
        setHasOptionsMenu(true);


        nome_produto_top = (TextView) rootView.findViewById(R.id.nome_produto_top);
        valor_produto_top = (TextView) rootView.findViewById(R.id.valor_produto_top);

        descricaoText = (InlineTextFormView) rootView.findViewById(R.id.descricao_produto);
        codigo_produto = (InlineTextFormView) rootView.findViewById(R.id.codigo_produto);
        unidadeText = (InlineTextFormView) rootView.findViewById(R.id.unidade_produto);
        // Unit text is capped at 6 characters; unit price and discount are capped at 15 and 5
        // below.
        unidadeText.setInputLengthFilter(6);
        observacaoText = (InlineTextFormViewArea) rootView.findViewById(R.id.observacao_produto);
        tipoProdutoSpinner = (Spinner) rootView.findViewById(R.id.tipo_produto_spinner);
        type_product_spinner_widget = (WidgetFormView) rootView.findViewById(R.id.type_product_spinner_widget);

        quantidadeText = (InlineTextFormViewNumber) rootView.findViewById(R.id.quantidade_produto);
        quantidadeText.setCustomFilter(9, 5);
        valorUnitarioText = (CurrencyInlineFormViewBr) rootView.findViewById(R.id.valor_unitario);
        valorUnitarioText.setInputLengthFilter(15);
        descontoText = (DiscountInlineFormView) rootView.findViewById(R.id.desconto);
        descontoText.setInputLengthFilter(5);
        valorTotalText = (CurrencyInlineFormView) rootView.findViewById(R.id.valor_total);
        valorTotalText.setLabelTypeFaceDark();
        valorTotalText.setTextTypeFace();

        InlineTextFormView estoqueAtualText = (InlineTextFormView) rootView.findViewById(R.id.estoqueAtual);
        final String[] tipos = getResources().getStringArray(R.array.tipos_produto);
        // The type spinner shows the labels of R.array.tipos_produto; a product type is later
        // selected by finding its label text in this adapter, so the resource label from
        // Product.Tipo.getStringRes must match an array entry exactly.
        final ArrayAdapter<String> tiposAdapter = new ArrayAdapter<>(requireActivity(), R.layout.spinner_right_aligned_disabled, tipos);
        tiposAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        tipoProdutoSpinner.setAdapter(tiposAdapter);

        // Two paths lead to the same filling: use the product already attached to the item, or
        // else query the repository and attach the first match.
        if (orderItem.product != null) {
            if (orderItem.product.unit != null) {
                unidadeText.setText(orderItem.product.unit);
            }
            if (orderItem.product.observation != null) {
                observacaoText.setText(orderItem.product.observation);
            }
            if (orderItem.product.code != null) {
                codigo_produto.setText(orderItem.product.code);
            }
            if (orderItem.product.type != null) {
                String tipoLabel = getString(Product.Tipo.getStringRes(orderItem.product.type));
                tipoProdutoSpinner.setSelection(tiposAdapter.getPosition(tipoLabel));

                ActionBar supportActionBar = ((AppCompatActivity) requireActivity()).getSupportActionBar();
                if (supportActionBar != null) {
                    // The title depends on comparing the resolved label with the literal
                    // "Produto"; any other label, including one from a changed resource string,
                    // gives "Serviço".
                    if (tipoLabel.equals("Produto")) {
                        supportActionBar.setTitle("Produto");
                    } else {
                        supportActionBar.setTitle("Serviço");
                    }
                }
            }
            // Stock is shown whenever a product exists, independent of whether its type is set.
            estoqueAtualText.setText(orderItem.product.estoque_produto);
        } else {
            // Only the first result is used; with an empty result orderItem.product stays null and
            // the product fields keep their layout defaults.
            List<Product> products = ApplicationController.getProductRepository().queryProductBy(orderItem);
            if (products.size() > 0) {
                orderItem.product = products.get(0);
            }
            if (orderItem.product != null) {
                if (orderItem.product.unit != null) {
                    unidadeText.setText(orderItem.product.unit);
                }
                if (orderItem.product.observation != null) {
                    observacaoText.setText(orderItem.product.observation);
                }
                if (orderItem.product.code != null) {
                    codigo_produto.setText(orderItem.product.code);
                }
                if (orderItem.product.type != null) {
                    String tipoLabel = getString(Product.Tipo.getStringRes(orderItem.product.type));
                    tipoProdutoSpinner.setSelection(tiposAdapter.getPosition(tipoLabel));

                    ActionBar supportActionBar = ((AppCompatActivity) requireActivity()).getSupportActionBar();
                    if (supportActionBar != null) {
                        if (tipoLabel.equals("Produto")) {
                            supportActionBar.setTitle("Produto");
                        } else {
                            supportActionBar.setTitle("Serviço");
                        }
                    }
                }
                estoqueAtualText.setText(orderItem.product.estoque_produto);
            }
        }

        // Code, unit, observation and type are read-only on every path, blocked or not; isBlocked
        // only affects the fields in blockAll.
        disableByDefault();

        estoqueAtualText.setFocusable(false);
        estoqueAtualText.setEditTextTouchListener("Campo somente leitura");
        estoqueAtualText.setClickListener();
        estoqueAtualText.setLabelTypeFaceDisabled();

        quantidadeText.setOnValueChangeListener(new InlineTextFormViewNumber.OnValueChangeListener() {
            @Override
            public void onValueChanged() {
                // Empty or unparseable text throws NumberFormatException from Float.valueOf and
                // leaves 0, so clearing the field makes the total use quantity 0; "2.5" gives 2.5.
                float value = 0;
                try {
                    value = Float.valueOf(quantidadeText.getText());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                orderItem.soldQuantity = value;
                valorTotalText.setCurrentValue(OrderItem.calculateTotalValue(orderItem));
            }
        });

        Button buttonSalvar = (Button) rootView.findViewById(R.id.buttonSalvar);
        // Copies description, quantity, discount and unit price from the form into orderItem,
        // recomputes totalValue from them, then closes this screen.
        buttonSalvar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                orderItem.productDescription = descricaoText.getText();
                float quantity;
                try {
                    // An empty quantity is read as "0" and any parse failure also gives 0, so the
                    // saved quantity is never left unset.
                    quantity = Float.valueOf(quantidadeText.getText().isEmpty() ? "0" : quantidadeText.getText());
                } catch (NumberFormatException e) {
                    quantity = 0;
                }
                orderItem.soldQuantity = quantity;
                // An empty discount field is stored as 0.
                orderItem.discount = Float.valueOf(descontoText.getText().isEmpty() ? "0" : descontoText.getText());
                orderItem.unitValue = valorUnitarioText.getCurrentValue();
                orderItem.totalValue = OrderItem.calculateTotalValue(orderItem);
                requireFragmentManager().popBackStack();
            }
        });

        // Same pattern as the quantity listener: unparseable text becomes 0 before the total is
        // recalculated.
        descontoText.setOnValueChangeListener(new InlineTextFormView.OnValueChangeListener() {
            @Override
            public void onValueChanged() {
                float value = 0;
                try {
                    value = Float.valueOf(descontoText.getText());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                orderItem.discount = value;
                valorTotalText.setCurrentValue(OrderItem.calculateTotalValue(orderItem));
            }
        });
        // Besides updating unitValue and the total, mirrors the typed price into the header line
        // at the top of the screen.
        valorUnitarioText.setOnValueChangeListener(new InlineTextFormView.OnValueChangeListener() {
            @Override
            public void onValueChanged() {
                valor_produto_top.setText(valorUnitarioText.getText());
                orderItem.unitValue = valorUnitarioText.getCurrentValue();
                valorTotalText.setCurrentValue(OrderItem.calculateTotalValue(orderItem));
            }
        });

        // Runs after the listeners are attached and after disableByDefault, so it sets the field
        // values last.
        populateViews();

        // Bloqueia todos os campos, caso seja necessário.
        if (isBlocked) {
            blockAll();
        }

        // Runs after blockAll, so whether the unit price can be edited depends only on
        // UserUtils.isProductEditActive, even for a blocked order.
        valorUnitarioText.setEnabled(UserUtils.isProductEditActive(getContext()));
        return rootView;
    }

    /**
     * Makes the fields that come from the product catalogue read-only. Each one shows a "Campo
     * somente leitura" toast when touched instead of accepting input.
     */
    private void disableByDefault() {

        type_product_spinner_widget.setEnabled(false);
        tipoProdutoSpinner.setFocusableInTouchMode(false);
        type_product_spinner_widget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getActivity(), "Campo somente leitura", Toast.LENGTH_SHORT).show();
            }
        });


        tipoProdutoSpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Toast.makeText(getActivity(), "Campo somente leitura", Toast.LENGTH_SHORT).show();
                // Returning true consumes every touch, so the spinner never opens its dropdown and
                // the selection set in onCreateView stays.
                return true;
            }
        });


        tipoProdutoSpinner.setClickable(false);
        codigo_produto.setEditTextTouchListener("Campo somente leitura");
        codigo_produto.setFocusable(false);
        codigo_produto.setClickListener();
        codigo_produto.setLabelTypeFaceDisabled();

        unidadeText.setEditTextTouchListener("Campo somente leitura");
        unidadeText.setFocusable(false);
        unidadeText.setClickListener();
        unidadeText.setLabelTypeFaceDisabled();

        // Observation uses the no-argument touch listener and keeps its normal label typeface,
        // unlike code and unit.
        observacaoText.setEditTextTouchListener();
        observacaoText.setFocusable(false);
        observacaoText.setClickListener();

    }


    /**
     * Disables the five user-editable fields of a blocked order; the unit price may be enabled
     * again at the end of onCreateView.
     */
    private void blockAll() {
        descricaoText.setEnabled(false);
        quantidadeText.setEnabled(false);
        valorUnitarioText.setEnabled(false);
        descontoText.setEnabled(false);
        valorTotalText.setEnabled(false);
    }


    /**
     * Writes the item's current values into the form. The description prefers
     * orderItem.productDescription and falls back to the product's description, filling both the
     * field and the header.
     */
    private void populateViews() {
        Product product = orderItem.product;
        if (!TextUtils.isEmpty(orderItem.productDescription)) {
            descricaoText.setText(orderItem.productDescription);
            nome_produto_top.setText(orderItem.productDescription);
        } else if (product != null && !TextUtils.isEmpty(product.description)) {
            descricaoText.setText(product.description);
            nome_produto_top.setText(product.description);
        }

        // A quantity of 0 or less leaves the field empty instead of showing "0.0".
        if (orderItem.soldQuantity > 0) {
            quantidadeText.setText(String.valueOf(orderItem.soldQuantity));
        }

        // Unit price is always written, so a new item shows 0 rather than an empty field.
        valorUnitarioText.setCurrentValue(orderItem.unitValue);

        if (orderItem.discount > 0) {
            // Formatted with the pt-BR locale and two decimals, so 12.5 appears as "12,50".
            descontoText.setText(String.format(new Locale("pt", "BR"), "%.02f", orderItem.discount));
        }

        // The total is computed from the item's stored values, not read from totalValue.
        valorTotalText.setCurrentValue(OrderItem.calculateTotalValue(orderItem));

    }
}
