/*
 * Shows and edits a single service order item, held in orderItem, which is read from the arguments
 * in onCreate or created empty. onCreateView binds the form and fills the product fields from
 * orderItem.product; when there is none, it takes the first product the repository returns for the
 * item. It then locks the product-derived fields with disableByDefault and wires the listeners.
 * Finally populateViews writes the item's own values. Changes to quantity or unit value update
 * orderItem at once and recompute the total with ServiceOrderItem.calculateTotalValue. The Save
 * button writes the form back into orderItem and pops the back stack.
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
import br.com.jalbevo.parceiros.formview.InlineTextFormView;
import br.com.jalbevo.parceiros.formview.InlineTextFormViewArea;
import br.com.jalbevo.parceiros.formview.InlineTextFormViewNumber;
import br.com.jalbevo.parceiros.formview.WidgetFormView;
import br.com.jalbevo.parceiros.refactor.models.Product;
import br.com.jalbevo.parceiros.refactor.models.ServiceOrderItem;
import br.com.jalbevo.parceiros.util.UserUtils;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

public class ServiceOrderItemFragment extends Fragment {

    /**
     * Bundle key for the serialized ServiceOrderItem passed to newInstance.
     */
    private static final String ARG_ORDER_ITEM = "pedido_produto";
    /**
     * Bundle key for the kind of item. "produto" selects the product quantity rules, and any other
     * value selects the service rules.
     */
    private static final String ARG_PRODUCT_OR_SERVICE = "type";
    /**
     * The item being edited. It is shared by the save button and both value listeners, so every
     * edit is written into it as it happens, not only on Save.
     */
    private ServiceOrderItem orderItem;

    private InlineTextFormViewNumber quantidadeText;
    private CurrencyInlineFormViewBr valorUnitarioText;
    private InlineTextFormView descontoText;
    private CurrencyInlineFormView valorTotalText;

    private TextView nome_produto_top;
    private TextView valor_produto_top;
    private InlineTextFormView descricaoText;
    private InlineTextFormView codigo_produto;
    private InlineTextFormView unidadeText;
    private InlineTextFormViewArea observacaoText;
    private Spinner tipoProdutoSpinner;
    private WidgetFormView type_product_spinner_widget;

    public ServiceOrderItemFragment() {
    }

    public static ServiceOrderItemFragment newInstance(ServiceOrderItem orderProduct, String type) {
        ServiceOrderItemFragment fragment = new ServiceOrderItemFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_ORDER_ITEM, orderProduct);
        args.putString(ARG_PRODUCT_OR_SERVICE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null && args.getSerializable(ARG_ORDER_ITEM) != null) {
            orderItem = (ServiceOrderItem) args.getSerializable(ARG_ORDER_ITEM);
        } else {
            orderItem = new ServiceOrderItem();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_item_pedido, container, false);
        setHasOptionsMenu(true);

        descricaoText = (InlineTextFormView) rootView.findViewById(R.id.descricao_produto);

        // The two branches differ only in the quantity filter arguments and the label; the service
        // label says the quantity may be hours.
        if(getArguments() != null && getArguments().getString(ARG_PRODUCT_OR_SERVICE).equals("produto")){
            quantidadeText = (InlineTextFormViewNumber) rootView.findViewById(R.id.quantidade_produto);
            quantidadeText.setCustomFilter(9, 5);
            quantidadeText.setLabelText("Quantidade");
        } else {
            quantidadeText = (InlineTextFormViewNumber) rootView.findViewById(R.id.quantidade_produto);
            quantidadeText.setCustomFilter(8, 3);
            quantidadeText.setLabelText("Quantidade/Horas");
        }

        valorUnitarioText = (CurrencyInlineFormViewBr) rootView.findViewById(R.id.valor_unitario);
        valorUnitarioText.setInputLengthFilter(15);

        descontoText = (InlineTextFormView) rootView.findViewById(R.id.desconto);
        descontoText.setInputLengthFilter(5);
        // The discount input is hidden, yet populateViews still fills it when orderItem.discount
        // is above zero.
        descontoText.setVisibility(View.GONE);

        valorTotalText = (CurrencyInlineFormView) rootView.findViewById(R.id.valor_total);
        valorTotalText.setLabelTypeFaceDark();
        valorTotalText.setTextTypeFace();

        nome_produto_top = (TextView) rootView.findViewById(R.id.nome_produto_top);
        valor_produto_top = (TextView) rootView.findViewById(R.id.valor_produto_top);

        descricaoText = (InlineTextFormView) rootView.findViewById(R.id.descricao_produto);
        codigo_produto = (InlineTextFormView) rootView.findViewById(R.id.codigo_produto);
        unidadeText = (InlineTextFormView) rootView.findViewById(R.id.unidade_produto);
        unidadeText.setInputLengthFilter(6);
        observacaoText = (InlineTextFormViewArea) rootView.findViewById(R.id.observacao_produto);
        tipoProdutoSpinner = (Spinner) rootView.findViewById(R.id.tipo_produto_spinner);
        type_product_spinner_widget = (WidgetFormView) rootView.findViewById(R.id.type_product_spinner_widget);

        final InlineTextFormView estoqueAtual = (InlineTextFormView) rootView.findViewById(R.id.estoqueAtual);

        ArrayAdapter<String> tipoAdapter = new ArrayAdapter<>(requireActivity(),
                R.layout.spinner_right_aligned_disabled,
                getResources().getStringArray(R.array.tipos_produto));
        tipoAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        tipoProdutoSpinner.setAdapter(tipoAdapter);

        // Fallback stock text for an item without a product. The else branch below may load a
        // product and replace this text.
        if(orderItem.product!=null){
            estoqueAtual.setText(orderItem.product.estoque_produto);
        }else{
            estoqueAtual.setText("0.000000");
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
                // The product type is mapped to its display string and then located in the adapter
                // built from tipos_produto. The action bar title compares that same display string
                // with "Produto", so any other label is titled "Serviço".
                String tipoProduto = getString(Product.Tipo.getStringRes(orderItem.product.type));
                int position = tipoAdapter.getPosition(tipoProduto);
                tipoProdutoSpinner.setSelection(position);

                ActionBar actionBar = ((AppCompatActivity) requireActivity()).getSupportActionBar();
                if (actionBar != null)
                    if (tipoProduto.equals("Produto"))
                        actionBar.setTitle("Produto");
                    else
                        actionBar.setTitle("Serviço");
            }

            estoqueAtual.setText(orderItem.product.estoque_produto);
        } else {
            // Only the first result of the lookup is used, and it is stored in orderItem.product
            // so populateViews can fall back to its description. An empty result leaves the
            // product null and the product fields blank.
            List<Product> listp = ApplicationController.getProductRepository().queryProductByServiceOrder(orderItem);
            if (listp.size() > 0) {
                orderItem.product = listp.get(0);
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
                    int position = tipoAdapter.getPosition(tipoProduto);
                    tipoProdutoSpinner.setSelection(position);

                    ActionBar actionBar = ((AppCompatActivity) requireActivity()).getSupportActionBar();
                    if (actionBar != null)
                        if (tipoProduto.equals("Produto"))
                            actionBar.setTitle("Produto");
                        else
                            actionBar.setTitle("Serviço");
                }

                estoqueAtual.setText(orderItem.product.estoque_produto);
            }
        }

        // Runs after the fields are filled, so the loaded values stay visible but cannot be
        // edited.
        disableByDefault();
        estoqueAtual.setFocusable(false);
        estoqueAtual.setEditTextTouchListener("Campo Somente leitura!");
        estoqueAtual.setClickListener();
        estoqueAtual.setLabelTypeFaceDisabled();

        final Button buttonSalvar = (Button) rootView.findViewById(R.id.buttonSalvar);
        buttonSalvar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The description is copied as typed, even when it is empty.
                orderItem.productDescription = descricaoText.getText();
                float quantity;
                try {
                    // An empty quantity is treated as "0", and text that Float cannot parse also
                    // becomes 0. For example, "2.5" is stored as 2.5f, while "2,5" becomes 0
                    // because Float.valueOf only accepts a dot.
                    quantity = Float.valueOf(quantidadeText.getText().isEmpty() ? "0" : quantidadeText.getText());
                } catch (NumberFormatException e) {
                    quantity = 0;
                }
                orderItem.soldQuantity = quantity;
                NumberFormat.getInstance().setMinimumFractionDigits(2);
                orderItem.unitValue = valorUnitarioText.getCurrentValue();
                // The total is recomputed from the stored quantity and unit value just before
                // leaving, so it matches what was saved.
                orderItem.totalValue = ServiceOrderItem.calculateTotalValue(orderItem);

                requireFragmentManager().popBackStack();
            }
        });

        // Runs on every quantity change. Empty or unparsable text sets soldQuantity to 0
        // (Float.valueOf("") throws NumberFormatException), and the total field is refreshed right
        // away.
        quantidadeText.setOnValueChangeListener(new InlineTextFormViewNumber.OnValueChangeListener() {
            @Override
            public void onValueChanged() {
                float value;
                try {
                    value = Float.valueOf(quantidadeText.getText());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    value = 0;
                }

                orderItem.soldQuantity = value;
                valorTotalText.setCurrentValue(ServiceOrderItem.calculateTotalValue(orderItem));
            }
        });

        // Mirrors the formatted unit value into the header, stores the parsed value, and refreshes
        // the total field.
        valorUnitarioText.setOnValueChangeListener(new InlineTextFormView.OnValueChangeListener() {
            @Override
            public void onValueChanged() {
                valor_produto_top.setText(valorUnitarioText.getText());
                orderItem.unitValue = valorUnitarioText.getCurrentValue();
                valorTotalText.setCurrentValue(ServiceOrderItem.calculateTotalValue(orderItem));
            }
        });

        // Called after the listeners are attached, so the fields are filled from the item's
        // current values.
        populateViews();
        return rootView;
    }

    /**
     * Makes the type, code, unit and observation fields read-only. Touches on the spinner are
     * consumed, because the listener returns true, and only show a toast, so its selection cannot
     * change. The code, unit and observation fields lose focusability and show a read-only message
     * when touched.
     */
    private void disableByDefault() {
        type_product_spinner_widget.setEnabled(false);
        tipoProdutoSpinner.setFocusableInTouchMode(false);
        type_product_spinner_widget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(getActivity(), "Campo somente leitura" , Toast.LENGTH_SHORT).show();
            }
        });
        tipoProdutoSpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                Toast.makeText(getActivity(), "Campo somente leitura" , Toast.LENGTH_SHORT).show();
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
     * The description shown prefers the item's own productDescription and uses the product
     * description only when the first is empty. Quantity appears only when above zero, so a new
     * item shows an empty field.
     */
    private void populateViews() {
        Product product = orderItem.product;
        if (!TextUtils.isEmpty(orderItem.productDescription)) {
            nome_produto_top.setText(orderItem.productDescription);
            descricaoText.setText(orderItem.productDescription);
        } else if (product != null && !TextUtils.isEmpty(product.description)) {
            nome_produto_top.setText(product.description);
            descricaoText.setText(product.description);
        }

        if (orderItem.soldQuantity > 0) {
            quantidadeText.setText(String.valueOf(orderItem.soldQuantity));
        }

        valorUnitarioText.setCurrentValue(orderItem.unitValue);

        if (orderItem.discount > 0) {
            // Formats the discount with the Brazilian decimal comma, for example 1.5 becomes
            // "1,50".
            descontoText.setText(String.format(new Locale("pt", "BR"), "%.02f", orderItem.discount));
        }

        valorTotalText.setCurrentValue(ServiceOrderItem.calculateTotalValue(orderItem));

        // Unit value editing depends on the user setting read by UserUtils.isProductEditActive;
        // the total still updates through the listener when it is enabled.
        valorUnitarioText.setEnabled(UserUtils.isProductEditActive(getContext()));
    }
}
