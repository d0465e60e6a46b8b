/*
 * Shows one estimate line item for viewing and editing. It takes the item and a blocked flag from
 * the fragment arguments. It fills the product fields either from the item's attached product or
 * from the first repository match. Those product fields are then made read-only. Edits to
 * quantity, discount and unit value are written straight into the item, and the displayed total is
 * recalculated. The save button copies the current field values into the item and pops the back
 * stack.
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
import br.com.jalbevo.parceiros.refactor.models.EstimateItem;
import br.com.jalbevo.parceiros.refactor.models.Product;
import br.com.jalbevo.parceiros.util.UserUtils;

import java.util.List;
import java.util.Locale;

public class EstimateItemFragment extends Fragment {

    /**
     * Shared by every listener and the save button; EstimateItem.calculateTotalValue reads it, so
     * each field's value must be stored here before the total is recomputed.
     */
    private EstimateItem orderItem;

    private DiscountInlineFormView descontoText;
    private CurrencyInlineFormView valorTotalText;
    private TextView nome_produto_top, valor_produto_top;
    private InlineTextFormView descricaoText, codigo_produto, unidadeText;
    private Spinner tipoProdutoSpinner;
    private WidgetFormView type_product_spinner_widget;
    private InlineTextFormViewNumber quantidadeText;
    private CurrencyInlineFormViewBr valorUnitarioText;
    private InlineTextFormViewArea observacaoText;

    private static final String ARG_ORDER_BLOCKED = "bloqueio";

    /**
     * Stays false when the fragment has no arguments.
     */
    private boolean isBlocked;

    private static final String ARG_ORDER_ITEM = "pedido_produto";


    /**
     * Packs the item and the blocked flag into the arguments bundle so onCreate can read them
     * back, including when the fragment is recreated.
     */
    public static EstimateItemFragment newInstance(EstimateItem orderItem, boolean block) {
        EstimateItemFragment fragment = new EstimateItemFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_ORDER_BLOCKED, block);
        args.putSerializable(ARG_ORDER_ITEM, orderItem);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // A missing item falls back to a new EstimateItem, so orderItem is non-null for the rest
        // of the lifecycle.
        if (args != null && args.getSerializable(ARG_ORDER_ITEM) != null) {
            orderItem = (EstimateItem) args.getSerializable(ARG_ORDER_ITEM);
        } else {
            orderItem = new EstimateItem();
        }
        if (args != null) {
            isBlocked = args.getBoolean(ARG_ORDER_BLOCKED, false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_item_pedido, container, false);
        setHasOptionsMenu(true);

        nome_produto_top = (TextView) view.findViewById(R.id.nome_produto_top);
        valor_produto_top = (TextView) view.findViewById(R.id.valor_produto_top);
        descricaoText = (InlineTextFormView) view.findViewById(R.id.descricao_produto);
        codigo_produto = (InlineTextFormView) view.findViewById(R.id.codigo_produto);
        unidadeText = (InlineTextFormView) view.findViewById(R.id.unidade_produto);
        unidadeText.setInputLengthFilter(6);
        observacaoText = (InlineTextFormViewArea) view.findViewById(R.id.observacao_produto);
        tipoProdutoSpinner = (Spinner) view.findViewById(R.id.tipo_produto_spinner);
        type_product_spinner_widget = (WidgetFormView) view.findViewById(R.id.type_product_spinner_widget);
        quantidadeText = (InlineTextFormViewNumber) view.findViewById(R.id.quantidade_produto);
        quantidadeText.setCustomFilter(9, 5);
        valorUnitarioText = (CurrencyInlineFormViewBr) view.findViewById(R.id.valor_unitario);
        valorUnitarioText.setInputLengthFilter(15);
        descontoText = (DiscountInlineFormView) view.findViewById(R.id.desconto);
        descontoText.setInputLengthFilter(5);
        // Hidden, yet still read: its text feeds the total and the saved discount.
        descontoText.setVisibility(View.GONE);

        valorTotalText = (CurrencyInlineFormView) view.findViewById(R.id.valor_total);
        valorTotalText.setLabelTypeFaceDark();
        valorTotalText.setTextTypeFace();

        final InlineTextFormView estoqueText = (InlineTextFormView) view.findViewById(R.id.estoqueAtual);

        // The spinner selection below is found by matching the product type's display label
        // against this string array with getPosition.
        final ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(requireActivity(), R.layout.spinner_right_aligned_disabled, getResources().getStringArray(R.array.tipos_produto));
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        tipoProdutoSpinner.setAdapter(spinnerAdapter);

        // Two sources for the product: the one already attached to the item, or the first result
        // of a repository query by item; with no result the product stays null and those fields
        // stay blank.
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
                String tipoProduto = getString(Product.Tipo.getStringRes(orderItem.product.type));
                tipoProdutoSpinner.setSelection(spinnerAdapter.getPosition(tipoProduto));

                ActionBar actionBar = ((AppCompatActivity) requireActivity()).getSupportActionBar();
                if (actionBar != null) {
                    // The label is compared with the literal "Produto", so any other label,
                    // whatever its type, sets the title to "Serviço".
                    if (tipoProduto.equals("Produto")){ actionBar.setTitle("Produto"); } else { actionBar.setTitle("Serviço"); }
                }
            }
            estoqueText.setText(orderItem.product.estoque_produto);
        } else {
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
                    String tipoProduto = getString(Product.Tipo.getStringRes(orderItem.product.type));
                    tipoProdutoSpinner.setSelection(spinnerAdapter.getPosition(tipoProduto));

                    ActionBar actionBar = ((AppCompatActivity) requireActivity()).getSupportActionBar();
                    if (actionBar != null) {
                        if (tipoProduto.equals("Produto")){ actionBar.setTitle("Produto"); } else { actionBar.setTitle("Serviço"); }
                    }
                }
                estoqueText.setText(orderItem.product.estoque_produto);
            }

        }
            // Runs whether or not a product was found, so product code, unit, type, observation
            // and stock are always read-only here.
            disableByDefault();
            estoqueText.setFocusable(false);
            estoqueText.setEditTextTouchListener("Campo somente leitura");
            estoqueText.setClickListener();
            estoqueText.setLabelTypeFaceDisabled();

        // Example: "2.5" stores 2.5; an empty field or "2,5" fails Float.valueOf and stores 0
        // before the total is recomputed.
        quantidadeText.setOnValueChangeListener(new InlineTextFormViewNumber.OnValueChangeListener() {
            @Override
            public void onValueChanged() {
                float soldQuantity;
                try {
                    soldQuantity = Float.valueOf(quantidadeText.getText());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    soldQuantity = 0.0f;
                }
                orderItem.soldQuantity = soldQuantity;
                valorTotalText.setCurrentValue(EstimateItem.calculateTotalValue(orderItem));
            }
        });

        ((Button) view.findViewById(R.id.buttonSalvar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-reads all editable fields rather than relying on the change listeners, so the
                // item holds what is on screen even if a listener did not fire.
                orderItem.productDescription = descricaoText.getText();
                float quantity;
                try {
                    // An empty quantity is treated as "0"; any other unparsable text is also
                    // caught and stored as 0.
                    quantity = Float.valueOf(quantidadeText.getText().isEmpty() ? "0" : quantidadeText.getText());
                } catch (NumberFormatException e) {
                    quantity = 0;
                }
                orderItem.soldQuantity = quantity;
                orderItem.discount = Float.valueOf(descontoText.getText().isEmpty() ? "0" : descontoText.getText());
                orderItem.unitValue = valorUnitarioText.getCurrentValue();
                // The stored total is recalculated from the values just assigned, so it matches
                // them at the moment of saving.
                orderItem.totalValue = EstimateItem.calculateTotalValue(orderItem);
                // Returns to the previous screen; the edits exist only in orderItem.
                requireFragmentManager().popBackStack();
            }
        });

        descontoText.setOnValueChangeListener(new InlineTextFormView.OnValueChangeListener() {
            @Override
            public void onValueChanged() {
                float discount;
                try {
                    discount = Float.valueOf(descontoText.getText());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    discount = 0.0f;
                }
                orderItem.discount = discount;
                valorTotalText.setCurrentValue(EstimateItem.calculateTotalValue(orderItem));
            }
        });

        valorUnitarioText.setOnValueChangeListener(new InlineTextFormView.OnValueChangeListener() {
            @Override
            public void onValueChanged() {
                // Mirrors the typed unit value into the header next to the product name before
                // recalculating.
                valor_produto_top.setText(valorUnitarioText.getText());
                orderItem.unitValue = valorUnitarioText.getCurrentValue();
                valorTotalText.setCurrentValue(EstimateItem.calculateTotalValue(orderItem));
            }
        });
        // Runs after the listeners are set and after the product lookup, so the description can
        // fall back to the product's description.
        populateViews();

        if (isBlocked) {
            blockAll();
        }

        // Runs after blockAll, so this user setting alone decides whether the unit value field is
        // enabled, even on a blocked item.
        valorUnitarioText.setEnabled(UserUtils.isProductEditActive(getContext()));

        return view;
    }
    /**
     * The type spinner's touch listener returns true, consuming the touch so the dropdown never
     * opens; touching it only shows the read-only toast.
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
        observacaoText.setEditTextTouchListener();
        observacaoText.setFocusable(false);
        observacaoText.setClickListener();
    }

    /**
     * Disables every field the user could edit; the product fields were already made read-only by
     * disableByDefault.
     */
    private void blockAll() {
        descricaoText.setEnabled(false);
        quantidadeText.setEnabled(false);
        valorUnitarioText.setEnabled(false);
        descontoText.setEnabled(false);
        valorTotalText.setEnabled(false);
    }

    private void populateViews() {
        Product product = orderItem.product;

        // The item's own description wins over the product's; the header name follows the same
        // choice.
        if (!TextUtils.isEmpty(orderItem.productDescription)) {
            descricaoText.setText(orderItem.productDescription);
            nome_produto_top.setText(orderItem.productDescription);
        } else if (product != null && !TextUtils.isEmpty(product.description)) {
            descricaoText.setText(product.description);
            nome_produto_top.setText(product.description);
        }
        // A quantity of 0 leaves the field blank instead of showing "0.0".
        if (orderItem.soldQuantity > 0) {
            quantidadeText.setText(String.valueOf(orderItem.soldQuantity));
        }
        valorUnitarioText.setCurrentValue(orderItem.unitValue);

        if (orderItem.discount > 0) {
            // Formatted with the pt-BR locale, so 10.5 is shown as "10,50".
            descontoText.setText(String.format(new Locale("pt", "BR"), "%.02f", orderItem.discount));
        }

        // The total shown is computed from the item's current values, not taken from its stored
        // totalValue.
        valorTotalText.setCurrentValue(EstimateItem.calculateTotalValue(orderItem));
    }

}
