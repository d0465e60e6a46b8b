/*
 * Edits a product and hands the edited object to the host activity. The product comes in as a
 * serializable argument from newInstance and is read in onCreate, or created blank. onCreateView
 * then fills the fields from it, and two text watchers mirror the name and price into header
 * texts. Saving runs validateForm, copies the fields back into the same Product, resets its
 * deleted and sync values, and passes it to the listener bound in onAttach. When UserUtils reports
 * product editing inactive, the inputs are disabled and touches show a permission toast.
 */
package br.com.jalbevo.parceiros.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import br.com.jalbevo.parceiros.R;
import br.com.jalbevo.parceiros.formview.CurrencyInlineFormView;
import br.com.jalbevo.parceiros.formview.InlineTextFormView;
import br.com.jalbevo.parceiros.formview.InlineTextFormViewArea;
import br.com.jalbevo.parceiros.formview.WidgetFormView;
import br.com.jalbevo.parceiros.refactor.models.Product;
import br.com.jalbevo.parceiros.util.UserUtils;

public class ProductFormFragment extends Fragment {

    public interface OnProductFormCompleteListener {
        void onProductFormComplete(Product product);
    }

    /**
     * Bundle key shared by newInstance and onCreate.
     */
    public static final String ARG_PRODUCT = "produto";

    private OnProductFormCompleteListener listener;
    private WidgetFormView widgetFormView;
    private InlineTextFormView descricaoText, codigoText, unidadeText;
    private CurrencyInlineFormView precoText;
    private InlineTextFormViewArea observacaoText;

    private Spinner tipoProdutoSpinner;
    /**
     * Non-null from onCreate on; saveProduto mutates this same instance and passes it to the
     * listener.
     */
    private Product product;
    /**
     * Keeps the last permission toast so that each new touch cancels it before showing another,
     * instead of queueing one per touch.
     */
    private Toast customtoast;
    private ScrollView scrollMain;
    private TextView nome_produto_top, valor_produto_top;
    private View baseContainer;

    public static ProductFormFragment newInstance(Product product) {
        ProductFormFragment productFormFragment = new ProductFormFragment();
        Bundle args = new Bundle();
        // Product must be Serializable; stored as an argument, it survives fragment recreation.
        args.putSerializable(ARG_PRODUCT, product);
        productFormFragment.setArguments(args);
        return productFormFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // With no argument, or a null product, the form starts from a blank Product.
        if (args != null && args.getSerializable(ARG_PRODUCT) != null) {
            product = (Product)args.getSerializable(ARG_PRODUCT);
        } else {
            product = new Product();
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof OnProductFormCompleteListener) {
            listener = (OnProductFormCompleteListener) context;
        } else {
            throw new IllegalArgumentException("Activity deve implementar interface OnProductFormCompleteListener");
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_produto_form, container, false);

        setHasOptionsMenu(true);

        Button salvarButton = view.findViewById(R.id.buttonSalvar);
        scrollMain = view.findViewById(R.id.scrollMain);
        tipoProdutoSpinner = view.findViewById(R.id.tipo_produto_spinner);
        widgetFormView = view.findViewById(R.id.status_spinner_widget);
        descricaoText = view.findViewById(R.id.descricao_produto);
        codigoText = view.findViewById(R.id.codigo_produto);
        precoText = view.findViewById(R.id.preco_produto);
        observacaoText = view.findViewById(R.id.observacao_produto);
        unidadeText = view.findViewById(R.id.unidade_produto);
        unidadeText.setInputLengthFilter(6);
        nome_produto_top = view.findViewById(R.id.nome_produto_top);
        valor_produto_top = view.findViewById(R.id.valor_produto_top);

        // Stock is shown only for a product that has both estoque_produto and a syncId. It is not
        // disabled with the other inputs, and saveProduto does not read it back.
        InlineTextFormView estoqueText = view.findViewById(R.id.estoque_produto);
        estoqueText.setTouchListener();

        // Kept so that disableViews can find the click overlay and get a context for its toasts.
        baseContainer = view;
        View separatorExtra = view.findViewById(R.id.separatorExtra);

        // Spinner items are display strings; the product type is later matched to a position by
        // that string.
        ArrayAdapter<String> tipoProdutoSpinnerAdapter = new ArrayAdapter<>(requireActivity(), R.layout.spinner_right_aligned, getResources().getStringArray(R.array.tipos_produto));
        tipoProdutoSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        tipoProdutoSpinner.setAdapter(tipoProdutoSpinnerAdapter);

        // Attached before the fields are filled from the product below, so the header mirrors any
        // later change to these edit texts.
        descricaoText.getEditText().addTextChangedListener(nomeTextWatcher);
        precoText.getEditText().addTextChangedListener(precoTextWatcher);

        // Tapping a header value forwards the click to its matching form field.
        nome_produto_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                descricaoText.performClick();
            }
        });

        valor_produto_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                precoText.performClick();
            }
        });

        if (product.type != null) {
            // Converts the stored type to its string resource and selects the spinner item with
            // that text. The title becomes "Produto" only when that text is exactly "Produto", and
            // "Serviço" otherwise.
            int tipoProdutoSelecionado = Product.Tipo.getStringRes(product.type);
            tipoProdutoSpinner.setSelection(tipoProdutoSpinnerAdapter.getPosition(getString(tipoProdutoSelecionado)));

            ActionBar actionBarView = ((AppCompatActivity) requireActivity()).getSupportActionBar();
            if (actionBarView != null) {
                if (getString(tipoProdutoSelecionado).equals("Produto")) {
                    actionBarView.setTitle("Produto");
                } else {
                    actionBarView.setTitle("Serviço");
                }
            }
        }
        if (product.description != null) {
            descricaoText.setText(product.description);
        }
        if (product.code != null) {
            codigoText.setText(product.code);
        }
        // A price of 0 or less leaves the currency field at its default instead of showing zero.
        if (product.price > 0) {
            precoText.setCurrentValue(product.price);
        }
        if (product.unit != null) {
            unidadeText.setText(product.unit);
        }
        if (product.estoque_produto != null && product.syncId != null) {
            estoqueText.setText(product.estoque_produto);
        } else {
            estoqueText.setVisibility(View.GONE);
            separatorExtra.setVisibility(View.GONE);
        }
        if (product.observation != null) {
            observacaoText.setText(product.observation);
        }

        // Checked once here to lock the form and again in validateForm, so saving is refused even
        // when the inputs are still enabled.
        if (!UserUtils.isMainProductEditActive(getContext())) {
            disableViews();
        }

        salvarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard();
                saveProduto();
            }
        });

        return view;
    }

    private void disableViews(){
        tipoProdutoSpinner.setEnabled(false);
        descricaoText.setEnabled(false);
        codigoText.setEnabled(false);
        precoText.setEnabled(false);
        observacaoText.setEnabled(false);
        unidadeText.setEnabled(false);
        widgetFormView.setEnabled(false);
        widgetFormView.setClickable(false);

        // Returning false lets the touch continue into normal scrolling. The toast is rebuilt on
        // every touch event the view receives, including moves, which is why the previous one is
        // cancelled first.
        scrollMain.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(customtoast != null){
                    customtoast.cancel();
                }
                customtoast = Toast.makeText(baseContainer.getContext(), "Você não tem permissão para alterar produtos entre em contato com o seu administrador.", Toast.LENGTH_SHORT);
                customtoast.show();
                v.performClick();
                return false;
            }
        });

        // Same permission toast on the overlay view, which must exist in the layout under this id.
        ViewGroup clickView = baseContainer.findViewById(R.id.click_view_produtos);
        clickView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(customtoast != null){
                    customtoast.cancel();
                }
                customtoast = Toast.makeText(baseContainer.getContext(), "Você não tem permissão para alterar produtos entre em contato com o seu administrador.", Toast.LENGTH_SHORT);
                customtoast.show();
                v.performClick();
                return false;
            }
        });
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Flattens the action bar so it does not cast a shadow over the form header.
        ActionBar actionBar = ((AppCompatActivity) requireActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setElevation(0f);
        }

        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onPause() {
        // Runs before super so the keyboard is dismissed while the spinner's window token is still
        // valid.
        hideKeyboard();
        super.onPause();
    }

    private void saveProduto() {
        if (!validateForm()) {
            return;
        }

        // Maps the selected spinner label back to a type through Product.Tipo.getTipo.
        product.type = Product.Tipo.getTipo(requireActivity(), (String) tipoProdutoSpinner.getSelectedItem());
        product.description = descricaoText.getText();
        product.code = codigoText.getText();
        product.price = precoText.getCurrentValue();
        product.unit = unidadeText.getText();
        product.observation = observacaoText.getText();
        // Reset on every save, whether the product is new or existing.
        product.deleted = "0";
        product.sync = false;

        // Only a validated form reaches the listener; on failure the product is left unchanged.
        if (listener != null) {
            listener.onProductFormComplete(product);
        }
    }

    private boolean validateForm() {
        // Checks run in order (name, price, then permission), and only the first failure shows a
        // toast. isEmpty accepts whitespace-only text, so "  " passes as a name.
        if (descricaoText.getText().isEmpty()) {
            showErrorMessage("Informe o nome do produto.");
            return false;
        }

        if (precoText.getText().isEmpty()) {
            showErrorMessage("Informe o preço do produto.");
            return false;
        }

        if (!UserUtils.isMainProductEditActive(getContext())) {
            showErrorMessage("Você não tem permissão para alterar produtos entre em contato com o seu administrador.");
            return false;
        }

        return true;
    }

    private void hideKeyboard() {
        if (getActivity() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                // The spinner only supplies the window token; the keyboard is hidden for the whole
                // window, whichever field has focus.
                inputMethodManager.hideSoftInputFromWindow(tipoProdutoSpinner.getWindowToken(), 0);
            }
        }
    }

    private void showErrorMessage(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    TextWatcher precoTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int i1, int i2) { }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int i1, int i2) { }

        @Override
        public void afterTextChanged(Editable editable) {
            // Copies the currency field's own getText rather than the raw editable, so the header
            // shows whatever that field returns.
            valor_produto_top.setText(precoText.getText());
        }
    };

    TextWatcher nomeTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int i1, int i2) { }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int i1, int i2) { }

        @Override
        public void afterTextChanged(Editable editable) {
            // Copies the raw edited text on every change, so the header follows the name while it
            // is typed.
            nome_produto_top.setText(editable.toString());
        }
    };
}
