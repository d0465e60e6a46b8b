/*
 * Shows and edits one payable or receivable bill kept in the field bill, then hands it to the host
 * activity, which onAttach requires to implement OnBillFormCompleteListener. onCreate reads the
 * bill and the new-entry flag from the arguments. onCreateView binds the views in setupViewsById,
 * including a quick-entry header whose text watchers copy name and amount into the form, and then
 * fills them in setupViewValues, which also runs again from onResume and from onActivityResult.
 * Partial payments are entered in BillPartialDetailActivity under request code 200; its result
 * replaces bill and can set wasFinishedInto. saveLancamento copies the fields back into bill, and
 * estornarConta reverses a settled bill in the repositories.
 */
package br.com.jalbevo.parceiros.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import br.com.jalbevo.parceiros.ApplicationController;
import br.com.jalbevo.parceiros.BillPartialDetailActivity;
import br.com.jalbevo.parceiros.R;
import br.com.jalbevo.parceiros.db.BankAccountRepository;
import br.com.jalbevo.parceiros.db.BillPartialRepository;
import br.com.jalbevo.parceiros.db.FinancialCategoryRepository;
import br.com.jalbevo.parceiros.formview.BankAccountPickerFormView;
import br.com.jalbevo.parceiros.formview.CategoriaFinanceiraPickerFormView;
import br.com.jalbevo.parceiros.formview.ClientPickerFormView;
import br.com.jalbevo.parceiros.formview.CostCentrePickerFormView;
import br.com.jalbevo.parceiros.formview.CurrencyInlineFormView;
import br.com.jalbevo.parceiros.formview.DateDialogFormViewWithIndicator;
import br.com.jalbevo.parceiros.formview.InlineTextFormView;
import br.com.jalbevo.parceiros.formview.InlineTextFormViewArea;
import br.com.jalbevo.parceiros.formview.WidgetFormViewWithIndicator;
import br.com.jalbevo.parceiros.refactor.models.Bill;
import br.com.jalbevo.parceiros.refactor.models.BillPartial;
import br.com.jalbevo.parceiros.refactor.models.FinancialCategory;
import br.com.jalbevo.parceiros.util.DateUtils;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

/**
 * Formulário de cadastro das contas, seja elas a pagar ou a receber.
 */
public class BillFormFragment extends Fragment implements DatePickerDialog.OnDateSetListener {

    /**
     * Set to true in onActivityResult when the returned bill is finished. While it is set,
     * setupViewValues leaves the form editable, the launch button refuses new entries and
     * saveLancamento forces bill.finished. Only estornarConta clears it.
     */
    private boolean wasFinishedInto = false;

    // Parâmetros do Bundle
    public static final String ARG_BILL = "conta";
    /**
     * Whether the form opens a new bill. It is kept in the arguments Bundle under ARG_IS_NOVO and
     * read in onCreate, so each instance, also one restored by the system, has its own value.
     */
    private static final String ARG_IS_NOVO = "is_novo";
    /**
     * Set from the arguments in onCreate and false when none were passed. When true,
     * setupViewsById hides the save button and focuses the quick-entry name, and the launch button
     * builds a temporary Bill instead of sending the stored one.
     */
    private boolean novo;

    // View raiz do layout
    private View rootView;

    // Variáveis para as views configuras através do rootView
    private InlineTextFormView tipoContaSwitch;
    private InlineTextFormView nomeConta;
    private ClientPickerFormView clientPicker;
    private DateDialogFormViewWithIndicator vencimentoConta;
    private CurrencyInlineFormView valorConta;
    private Spinner formaPagamentoSpinner;
    private BankAccountPickerFormView contaBancariaSpinner;
    private CurrencyInlineFormView pagamentoParcialConta;
    private InlineTextFormViewArea observacoesConta;
    /**
     * Opens the list of partial payments and shows how many were found for this bill, counted by
     * both syncId and local id.
     */
    private WidgetFormViewWithIndicator parciaisContainer;
    /**
     * Its visibility also decides how saveLancamento derives paidValue, so every place that shows
     * or hides it changes what is saved.
     */
    private View liquidadoContainer;
    /**
     * Shown only when at least one partial exists for the bill.
     */
    private View liquidadoContainer2;
    private Button buttonSalvar;
    private Button lancamentoButton;
    private ViewGroup baseContainer;
    /**
     * Gets a touch listener that shows the lock message while disableViews has the form disabled;
     * the listener is removed when the form is enabled again.
     */
    private ViewGroup clickContainer;
    private CategoriaFinanceiraPickerFormView categoriaFinanceiraPickerFormView;
    private CostCentrePickerFormView centroCustosPicker;

    // Dados da conta
    private Bill bill;

    // Endereço do arquivo de comprovante selecionado
    private String currentReceiptPath;
    /**
     * Request code for the gallery pick. The partial-payment screen uses the literal 200, so
     * onActivityResult can tell the two apart.
     */
    private final static int REQUEST_LOAD_IMAGE = 1;
    /**
     * Only requestCode values equal to this constant lead onRequestPermissionsResult to start the
     * gallery pick.
     */
    private static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL = 123;
    private FinancialCategoryRepository financialCategoryRepository;
    private BillPartialRepository billPartialRepository;
    private BankAccountRepository bankAccountRepository;

    /**
     * Amount field of the quick-entry header. textWatcher reformats it as currency and copies the
     * result into valor_conta_top and valorConta.
     */
    private EditText secondTextView;
    private Button continuarButton;

    /**
     * Visible only while secondTextView has focus; a tap on it runs doAnimation.
     */
    private RelativeLayout continuarButton2;

    private CardView cardView;

    /**
     * Its layout params are cast to FrameLayout.LayoutParams in doAnimation, so its parent in the
     * layout must be a FrameLayout.
     */
    private ConstraintLayout customLayout;
    private TextView nome_conta_top;
    private TextView valor_conta_top;
    private TextView labelKind;

    /**
     * Use essa função para instanciar uma nova instância de {@link BillFormFragment} passando
     * a conta opcional. Todos os dados da conta passada serão automaticamente
     * definidos no formulário.
     *
     * @param obj           conta a ser exibida no formulário
     * @param withValueInfo indica se é um novo lançamento
     * @return a new instance of fragment BillFormFragment.
     */
    public static BillFormFragment newInstance(Bill obj, Boolean withValueInfo) {
        // The bill travels as a Serializable inside the arguments Bundle, so it can be read again
        // in onCreate when the system recreates the fragment.
        BillFormFragment fragment = new BillFormFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_BILL, obj);
        // withValueInfo is a boxed Boolean, and passing null throws NullPointerException when it
        // is unboxed here.
        args.putBoolean(ARG_IS_NOVO, withValueInfo);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Set in onAttach, where a host that does not implement the interface is rejected, so
     * saveLancamento can rely on it once attached.
     */
    private OnBillFormCompleteListener listener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The repositories are fetched here because onCreateView, which runs after onCreate,
        // already queries them through setupViewValues.
        this.financialCategoryRepository = ApplicationController.getFinancialCategoryRepository();
        this.billPartialRepository = ApplicationController.getBillPartialRepository();
        this.bankAccountRepository = ApplicationController.getBankAccountRepository();

        Bundle bundle = getArguments();
        novo = bundle != null && bundle.getBoolean(ARG_IS_NOVO);
        // Without a bill argument an empty Bill is used, so later code reads its fields without
        // checking for a null bill.
        if (bundle != null && bundle.getSerializable(ARG_BILL) != null) {
            // Caso uma conta tenha sido passada através dos argumentos
            bill = (Bill) bundle.getSerializable(ARG_BILL);
        } else {
            // Nenhuma conta passada através dos argumentos
            bill = new Bill();
        }
    }

    /**
     * Ajusta o fundo do formulário e a elevação da action bar após a criação da view
     *
     * @param view
     * @param savedInstanceState
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        // Brings the quick-entry overlay and the card in front of the form. For an existing bill
        // setupViewsById has already hidden baseContainer, so only the card shows.
        baseContainer.setBackgroundColor(requireContext().getResources().getColor(R.color.filter_background_color));
        baseContainer.bringToFront();

        cardView.bringToFront();

        // Throws ClassCastException if the host activity is not an AppCompatActivity.
        AppCompatActivity appCompatActivity = (AppCompatActivity) requireActivity();

        ActionBar actionBar = appCompatActivity.getSupportActionBar();

        if (actionBar != null) {
            // Elevation 0 removes the bar's shadow so it joins the form background.
            actionBar.setElevation(0);
        }
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Implementa e seta o callback para a activity {@link BillFormFragment.OnBillFormCompleteListener} passando a conta editada.
     *
     * @param context
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (!(context instanceof OnBillFormCompleteListener)) {
            throw new IllegalArgumentException("Context deve implementar interface OnLancamentoFormCompleteListener");
        }
        listener = (OnBillFormCompleteListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_lancamento_form, container, false);
        // Asks the host to include this fragment's options menu items.
        setHasOptionsMenu(true);

        // Order matters: setupViewValues and onViewCreated use the fields that setupViewsById
        // assigns, and setupViewsById reads bill, which onCreate set.
        setupViewsById();
        setupViewValues();

        return rootView;
    }

    /**
     * Passa os valores da conta para as views correspondentes
     */
    public void setupViewValues() {

        // Click buttons
        buttonSalvar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The keyboard is hidden before saveLancamento validates the fields and passes the
                // bill to the listener. This method also runs again from onResume and
                // onActivityResult, and each run sets every listener anew, replacing the previous
                // one.
                hideKeyboard();
                saveLancamento();
            }
        });

        // Tapping the header name hands the tap to the form's name field.
        nome_conta_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nomeConta.performClick();
            }
        });

        valor_conta_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The scroll is queued with post, so it runs after the current event has been
                // handled and reads valorConta.getBottom at that later point.
                rootView.findViewById(R.id.scrollBills).post(new Runnable() {
                    @Override
                    public void run() {
                        rootView.findViewById(R.id.scrollBills).scrollTo(0, valorConta.getBottom());
                    }
                });
                valorConta.performClick();
            }
        });

        // Hidden first on every run; later steps in this method show it again when the bill is
        // finished, has a paid value or has partials, so a rerun recomputes its visibility.
        liquidadoContainer.setVisibility(View.GONE);

        nomeConta.getEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The Next key on the name field opens the client picker instead of moving focus,
                // and returning true consumes the action.
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    clientPicker.performClick();
                    return true;
                }
                return false;
            }
        });

        valorConta.getEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done on the amount field only closes the keyboard.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    hideKeyboard();
                    return true;
                }
                return false;
            }
        });

        valorConta.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Runs on both gaining and losing focus and moves the cursor to the end of the
                // amount text.
                valorConta.getEditText().setSelection(valorConta.getText().length());
            }
        });

        // setupViewsById already disables the type switch for every bill; this call repeats it for
        // bills that carry a syncId.
        if (bill.syncId != null) {
            tipoContaSwitch.setEnabled(false);
        }

        // se a conta estiver liquidada seta estornar
        lancamentoButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The checks run in this order: a finished bill goes to the reversal dialog; a
                // bill just finished through the partial screen gets a toast; an empty or zero
                // amount gets a toast; otherwise the partial screen opens, with either the stored
                // bill or a snapshot of a new one.
                if (!bill.finished) {
                    if (!wasFinishedInto) {
                        // The amount is tested as text, so only exactly "0.0" or "" counts as
                        // empty here; any other text passes.
                        if (valorConta.getText() != null && !valorConta.getText().equals("0.0") && !valorConta.getText().equals("")) {
                            if (!novo) {
                                if (bill.finished) {
                                    liquidadoContainer.setVisibility(View.GONE);
                                    pagamentoParcialConta.setCurrentValue(0);
                                } else {
                                    // Opens the partial-payment screen for the stored bill with
                                    // request code 200. onActivityResult picks up the returned
                                    // bill, and this intent passes Bill.TYPE_PAYABLE as
                                    // "tipo_conta".
                                    Intent intent = new Intent(getActivity(), BillPartialDetailActivity.class);
                                    intent.putExtra("tipo_conta", Bill.TYPE_PAYABLE);
                                    intent.putExtra("conta", bill);
                                    startActivityForResult(intent, 200);
                                }
                            } else {

                                // For a new entry a separate Bill is filled from the current
                                // fields and carries bill.id. The form's own bill only changes
                                // when a result comes back in onActivityResult.
                                Bill b = new Bill();
                                b.type = tipoContaSwitch.getText().contains("A receber") ? Bill.TYPE_RECEIVABLE : Bill.TYPE_PAYABLE;
                                b.name = nomeConta.getText();
                                b.id = bill.id;
                                b.client = clientPicker.getSelectedClient();
                                b.clientName = clientPicker.getText();
                                b.dueDate = DateUtils.toTimestamp(vencimentoConta.getText());
                                b.value = valorConta.getCurrentValue();
                                b.bankAccount = contaBancariaSpinner.getSelectedBankAccount();

                                // A non-zero value in the partial field is taken as the remaining
                                // amount. For example, amount 100 and field 30 give paidValue 70,
                                // and a field of 0 gives paidValue 0.
                                if (pagamentoParcialConta.getCurrentValue() != 0F) {
                                    b.paidValue = valorConta.getCurrentValue() - pagamentoParcialConta.getCurrentValue();
                                } else {
                                    b.paidValue = pagamentoParcialConta.getCurrentValue();
                                }

                                b.finished = bill.finished;
                                b.formOfPayment = (String) formaPagamentoSpinner.getSelectedItem();

                                // "Selecione" is the spinner's placeholder entry and is stored as
                                // null, not as a payment method.
                                if (formaPagamentoSpinner.getSelectedItem() != null && formaPagamentoSpinner.getSelectedItem().equals("Selecione")) {
                                    b.formOfPayment = null;
                                } else {
                                    b.formOfPayment = (String) formaPagamentoSpinner.getSelectedItem();
                                }
                                // The cost centre is copied only when one is chosen and it is not
                                // the placeholder. Otherwise the new Bill keeps its default
                                // fields.
                                if (centroCustosPicker.getSelectedCostCentre() != null && !centroCustosPicker.getSelectedCostCentre().desc_centro_custos.equals("Selecione")) {
                                    b.costCenter = centroCustosPicker.getSelectedCostCentre().desc_centro_custos;
                                    b.idCostCenter = String.valueOf(centroCustosPicker.getSelectedCostCentre().syncId);
                                }


                                b.observations = observacoesConta.getText();
                                b.deleted = false;
                                b.sync = false;
                                FinancialCategory cat = categoriaFinanceiraPickerFormView.getSelectedCategory();

                                // A category whose name is empty counts as no category.
                                if (cat != null && !cat.name.equals("")) {
                                    b.financialCategory = cat;
                                } else {
                                    b.financialCategory = null;
                                }

                                // No "tipo_conta" extra is sent here; the type travels inside the
                                // snapshot bill.
                                Intent intent = new Intent(getActivity(), BillPartialDetailActivity.class);
                                intent.putExtra("conta", b);
                                startActivityForResult(intent, 200);
                            }
                        } else {
                            Toast.makeText(getActivity(), "Preencha o valor da conta.", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getActivity(), "Conta liquidada salve ou remova as parciais para poder realizar um lançamento.", Toast.LENGTH_LONG).show();
                    }
                } else {
                    showEstornoDialog();
                }
            }
        });
        // A settled bill is locked with a message. A bill that was just settled through the
        // partial screen stays editable, so it can still be saved.
        if (bill.finished && !wasFinishedInto) {
            disableViews(false, "Não é possível editar uma conta já liquidada.");
        }
        // From this point the switch text is the only record of the type: later queries, labels,
        // filters and saveLancamento all test whether it contains "A receber".
        if (bill.type == Bill.TYPE_RECEIVABLE) {
            parciaisContainer.setLabel("Recebimentos parciais");
            tipoContaSwitch.setText("A receber");
        } else {
            parciaisContainer.setLabel("Pagamentos parciais");
            tipoContaSwitch.setText("A pagar");
        }

        // Partials are looked up under both keys because they may be linked by syncId or by local
        // id. When syncId is null, String.valueOf produces "null" as the key.
        List<BillPartial> billPartials = billPartialRepository.queryAllFromBillList(tipoContaSwitch.getText().contains("A receber"), String.valueOf(bill.syncId));
        List<BillPartial> billPartials2 = billPartialRepository.queryAllFromBillList(tipoContaSwitch.getText().contains("A receber"), String.valueOf(bill.getId()));

        // A synced bill hides the partial sections when no partials exist. An unsynced bill also
        // needs a paid value of 0 and must not be finished before they are hidden.
        if (bill.isSync()) {
            if (billPartials.size() == 0 && billPartials2.size() == 0) {
                parciaisContainer.setVisibility(View.GONE);
                liquidadoContainer.setVisibility(View.GONE);
                liquidadoContainer2.setVisibility(View.GONE);
            }
        } else {
            if (billPartials.size() == 0 && billPartials2.size() == 0 && bill.getPaidValue() == 0 && !bill.isFinished()) {
                parciaisContainer.setVisibility(View.GONE);
                liquidadoContainer.setVisibility(View.GONE);
                liquidadoContainer2.setVisibility(View.GONE);
            }
        }

        // The indicator shows the sum of both lookups. For example, 2 partials under syncId and 1
        // under the local id show "3".
        int count = 0;
        if (billPartials.size() > 0) {
            liquidadoContainer2.setVisibility(View.VISIBLE);
            parciaisContainer.setVisibility(View.VISIBLE);
            count = count + billPartials.size();
        }
        if (billPartials2 != null && billPartials2.size() > 0) {
            liquidadoContainer2.setVisibility(View.VISIBLE);
            parciaisContainer.setVisibility(View.VISIBLE);
            count = count + billPartials2.size();
        }
        parciaisContainer.setIndicator(String.valueOf(count));

        if (bill.name != null)
            nomeConta.setText(bill.name);

        // A selected client object takes priority, and the stored client name is only used as
        // plain text when there is no object.
        if (bill.client != null)
            clientPicker.setSelectedClient(bill.client);
        else if (bill.clientName != null)
            clientPicker.setText(bill.clientName);

        // The label and the list filter follow the type, showing clients for receivables and
        // suppliers for payables.
        clientPicker.setLabelText(tipoContaSwitch.getText().contains("A receber") ? getString(R.string.label_cliente) : getString(R.string.label_fornecedor));
        clientPicker.setFilter(tipoContaSwitch.getText().contains("A receber") ? ClientPickerFormView.SHOW_CLIENTES : ClientPickerFormView.SHOW_FORNECEDORES);

        // The overdue indicator is off unless the check below turns it on.
        vencimentoConta.setIndicatorActive(false);

        if (bill.dueDate != null && !bill.dueDate.isEmpty()) {

            try {
                // Today's date at midnight is compared with the parsed due date. A due date of
                // yesterday turns the indicator on. A due date of today gives compareTo 0 and
                // leaves it off, and so does any finished bill. A parse failure is only printed,
                // and the date text is still set below.
                @SuppressLint("SimpleDateFormat") SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                Calendar today = Calendar.getInstance();
                today.set(Calendar.HOUR_OF_DAY, 0);
                today.set(Calendar.MINUTE, 0);
                today.set(Calendar.SECOND, 0);
                today.set(Calendar.MILLISECOND, 0);
                Date dateLancada = dateFormat.parse(bill.dueDate);
                if (today.getTime().compareTo(dateLancada) > 0 && !bill.finished) {
                    vencimentoConta.setIndicatorActive(true);
                } else {
                    vencimentoConta.setIndicatorActive(false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            vencimentoConta.setText(DateUtils.fromTimestampFull(bill.dueDate));
        } else {
            // A bill with no due date defaults to today.
            vencimentoConta.setText(DateUtils.formatDateFull(GregorianCalendar.getInstance()));
        }

        // A value of 0 or less leaves the "0" that setupViewsById put in the field.
        if (bill.value > 0)
            valorConta.setCurrentValue(bill.value);

        // A finished bill turns the launch button into the reversal button, and its click handler
        // then shows the reversal dialog.
        if (bill.finished) {
            lancamentoButton.setText(R.string.estornar_label_button);
            lancamentoButton.setBackgroundResource(R.drawable.background_button_lancamentos_estornar);
            liquidadoContainer.setVisibility(View.VISIBLE);
        }

        // The partial field shows the remaining amount. For example, value 100 with 40 paid shows
        // 60 as "Valor restante". When the paid amount reaches the value, for example 100 with 100
        // paid, it shows 100 as "Valor Pago" and the in-memory bill is marked finished.
        if (bill.paidValue > 0) {
            pagamentoParcialConta.setLabelText("Valor restante");
            liquidadoContainer.setVisibility(View.VISIBLE);
            parciaisContainer.setVisibility(View.VISIBLE);
            pagamentoParcialConta.setCurrentValue(bill.value - bill.paidValue);

            if (bill.paidValue >= bill.value) {
                pagamentoParcialConta.setLabelText("Valor Pago");
                bill.setFinished(true);
                pagamentoParcialConta.setCurrentValue(bill.paidValue);
                lancamentoButton.setText(R.string.estornar_label_button);
                lancamentoButton.setBackgroundResource(R.drawable.background_button_lancamentos_estornar);
                liquidadoContainer.setVisibility(View.VISIBLE);
            }
        }
        if (bill.parciais != null && bill.parciais.size() > 0) {
            liquidadoContainer.setVisibility(View.VISIBLE);
        }

        if (bill.observations != null)
            observacoesConta.setText(bill.observations);

        if (bill.costCenter != null) {
            centroCustosPicker.setText(bill.costCenter);
        }

        // These run after the type label is set, because setupCategoriaSpinner reads the switch
        // text to choose the category type.
        setupContaBancariaSpinner();
        setupFormaPagamentoSpinner();
        setupCategoriaSpinner();

        parciaisContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The list is keyed by local id. The syncId is used only for a synced bill that
                // has no partials under its local id.
                List<BillPartial> billPartials = billPartialRepository.queryAllFromBillList(tipoContaSwitch.getText().contains("A receber"), String.valueOf(bill.getId()));
                PartialBillListFragment fragment;

                if (bill.isSync() && billPartials.size() == 0) {
                    fragment = PartialBillListFragment.newInstance(String.valueOf(bill.syncId), tipoContaSwitch.getText().contains("A receber"), bill);

                } else {
                    fragment = PartialBillListFragment.newInstance(String.valueOf(bill.getId()), tipoContaSwitch.getText().contains("A receber"), bill);
                }

                if (getActivity() != null) {
                    // The list fragment is added over R.id.container and can be undone with Back.
                    // commitAllowingStateLoss lets the commit go through even after the activity
                    // has saved its state.
                    getActivity().getSupportFragmentManager().beginTransaction()
                            .add(R.id.container, fragment, "BillPartialActivity").addToBackStack("BillPartialActivity")
                            .commitAllowingStateLoss();
                }
            }
        });

        // A bill with grouped equal to "1" is locked for editing, whatever its paid state.
        if (bill.grouped != null) {
            if (bill.grouped.equals("1")) {
                disableViews(false, "Não é possível editar uma conta agrupada");
            }
        }
    }

    private void showEstornoDialog() {
        // Returns without a dialog when the fragment is no longer attached to a context.
        if (getContext() != null) {
            new AlertDialog.Builder(getContext(), R.style.AlertDialogCustom)
                    .setTitle("Deseja estornar ?")
                    .setMessage("Isso irá apagar todos os pagamentos parciais existentes")
                    .setPositiveButton(
                            R.string.yes,
                            new DialogInterface.OnClickListener() {
                                public void onClick(
                                        DialogInterface dialog,
                                        int whichButton) {
                                    // Only the positive button reverses the bill; the negative
                                    // button just closes the dialog.
                                    estornarConta(bill.id);
                                }
                            })
                    .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).show();
        }
    }

    private void estornarConta(long billId) {
        // Clearing the flag lets the launch button record new partials again.
        wasFinishedInto = false;
        pagamentoParcialConta.setCurrentValue(0F);
        // The stored copy is reset and saved, then the in-memory bill gets the same values, so a
        // later save does not bring back the old settlement.
        Bill b = ApplicationController.getBillRepository().queryById(billId);
        b.finished = false;
        b.paidValue = 0;
        b.payday = "";
        b.sync = false;
        ApplicationController.getBillRepository().save(b);

        bill.finished = false;
        bill.paidValue = 0;
        bill.payday = "";
        bill.sync = false;
        // Enabling the views also shows the save button and removes the lock toast.
        disableViews(true, "");
        // Partials are linked by the syncId when the bill has one, otherwise by the local id,
        // which a synced bill may share with another bill's syncId. Integer.valueOf throws
        // NumberFormatException for an id beyond int range.
        if (b.syncId != null && b.syncId != 0) {
            billPartialRepository.deleteBillsByIdAndType(b.syncId, b.type);
        } else {
            billPartialRepository.deleteBillsByIdAndType(Integer.valueOf(b.id.toString()), b.type);
        }
        // Restores the "launch" look of the button, so its next click opens the partial screen
        // instead of the dialog.
        parciaisContainer.setVisibility(View.GONE);
        liquidadoContainer.setVisibility(View.GONE);
        lancamentoButton.setText(R.string.lancar_text_button);
        lancamentoButton.setBackgroundResource(R.drawable.background_button_lancamentos);
        Toast.makeText(getContext(), R.string.msg_lancamento_desliquidado, Toast.LENGTH_SHORT).show();
    }

    /**
     * Instancia as views e seta as propriedades básicas
     */
    private void setupViewsById() {

        // firstTextView and secondTextView form the quick-entry header. Their text reaches the
        // form fields through the watchers attached at the end of this method.
        secondTextView = rootView.findViewById(R.id.secondTextView);
        EditText firstTextView = rootView.findViewById(R.id.firstTextView);

        customLayout = rootView.findViewById(R.id.customLayout);

        // The 45-character limit matches nomeConta's filter, so text copied across always fits.
        firstTextView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(45)});

        // Switch da conta
        tipoContaSwitch = (InlineTextFormView) rootView.findViewById(R.id.tipo_conta);
        tipoContaSwitch.setEnabled(false);// por padrão o tipo da conta não pode ser alterado

        // Nome da conta
        nomeConta = (InlineTextFormView) rootView.findViewById(R.id.nome_conta);
        nomeConta.setInputLengthFilter(45);
        nomeConta.setHintText("Digite o nome");

        // Cliente/fornecedor seletor
        clientPicker = (ClientPickerFormView) rootView.findViewById(R.id.fornecedor_conta);
        clientPicker.setHint("Selecione");
        clientPicker.setHasTitle(false);
        clientPicker.setActionVisible(true);

        // Vencimento
        vencimentoConta = (DateDialogFormViewWithIndicator) rootView.findViewById(R.id.vencimento_conta);

        // Valor conta
        valorConta = (CurrencyInlineFormView) rootView.findViewById(R.id.valor_conta);
        valorConta.setTextTypeFace();
        valorConta.setLabelTypeFaceDark();
        // Starts the amount at "0"; setupViewValues replaces it only when bill.value is above 0.
        valorConta.setText("0");

        // Conta bancária
        contaBancariaSpinner = (BankAccountPickerFormView) rootView.findViewById(R.id.banco_conta);
        contaBancariaSpinner.setHint("Selecione");

        // Pagamento parcial
        pagamentoParcialConta = (CurrencyInlineFormView) rootView.findViewById(R.id.pagamento_parcial_conta);
        pagamentoParcialConta.setTextColor();
        // Shown for display only. It is filled from the bill, from onDateSet or reset on reversal,
        // and saveLancamento reads it back.
        pagamentoParcialConta.setEnabled(false);

        // Botão lançamento/estorno
        lancamentoButton = rootView.findViewById(R.id.buttonLancamento);

        centroCustosPicker = (CostCentrePickerFormView) rootView.findViewById(R.id.centro_custo_pricker);
        centroCustosPicker.setHint("Selecione");

        // Observações
        observacoesConta = (InlineTextFormViewArea) rootView.findViewById(R.id.observacoes);

        formaPagamentoSpinner = (Spinner) rootView.findViewById(R.id.forma_pagamento);

        // Indicador de quantidade de parciais
        parciaisContainer = (WidgetFormViewWithIndicator) rootView.findViewById(R.id.parciais_container);

        liquidadoContainer = rootView.findViewById(R.id.liquidado_container);
        liquidadoContainer2 = rootView.findViewById(R.id.liquidado_container2);

        categoriaFinanceiraPickerFormView = (CategoriaFinanceiraPickerFormView) rootView.findViewById(R.id.categoria_financeira_picker);
        categoriaFinanceiraPickerFormView.setHint("Selecione");

        // Botão de edição
        buttonSalvar = rootView.findViewById(R.id.buttonSalvar);

        // Container para ativar/desativar as views
        baseContainer = rootView.findViewById(R.id.click_view);

        clickContainer = rootView.findViewById(R.id.click_view_container);

        cardView = rootView.findViewById(R.id.cardMain);

        continuarButton = rootView.findViewById(R.id.continuarButton);

        continuarButton2 = rootView.findViewById(R.id.continuarButton2);

        nome_conta_top = rootView.findViewById(R.id.nome_conta_top);
        ImageView img = rootView.findViewById(R.id.image_conta_top);
        valor_conta_top = rootView.findViewById(R.id.valor_conta_top);
        labelKind = rootView.findViewById(R.id.labelKind);

        // bill has already been set in onCreate, so the icon, labels and colours follow its type
        // from the first draw.
        if (bill.type == Bill.TYPE_RECEIVABLE) {
            // conta a receber
            img.setImageResource(R.drawable.green_arrow_up);
            nomeConta.setLabelText("Nome da receita");
            labelKind.setText(R.string.receita_contas_label);
            labelKind.setTextColor(requireContext().getResources().getColor(R.color.dashboard_light_cyan));
            continuarButton.setTextColor(requireContext().getResources().getColor(R.color.dashboard_black_light));
        } else {
            // conta a pagar
            img.setImageResource(R.drawable.red_arrow_down);
            nomeConta.setLabelText("Nome da despesa");
            labelKind.setText(R.string.despesa_contas_label);
            continuarButton.setTextColor(requireContext().getResources().getColor(R.color.dashboard_black_light));
            labelKind.setTextColor(requireContext().getResources().getColor(R.color.dashboard_bright_red));
        }

        // The second continue button follows focus and is visible only while the amount field is
        // focused.
        secondTextView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    continuarButton2.setVisibility(View.VISIBLE);
                } else {
                    continuarButton2.setVisibility(View.GONE);
                }
            }
        });

        continuarButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doAnimation();
            }
        });

        if (getActivity() != null) {
            // Resize mode shrinks the window when the keyboard opens, so the fields stay on
            // screen.
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }

        // A new entry hides the save button and focuses the quick-entry name. An existing bill
        // hides the overlay and fills the header. %.2f with the pt-BR locale formats 1234.5 as
        // "1234,50", with no grouping separator.
        if (novo) {
            buttonSalvar.setVisibility(View.GONE);
            firstTextView.requestFocus();
        } else {
            baseContainer.setVisibility(View.GONE);
            nome_conta_top.setText(bill.name);
            valor_conta_top.setText(String.format(new Locale("pt", "BR"), "%.2f", bill.value));
        }

        secondTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap puts the cursor at the end, where new digits are typed.
                Selection.setSelection(secondTextView.getText(), secondTextView.getText().length());
            }
        });

        secondTextView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    doAnimation();
                    return true;
                } else return false;
            }
        });

        continuarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                doAnimation();
            }
        });

        // Watcher wiring: the header amount feeds the header text and valorConta; the header name
        // feeds the header text and nomeConta; nomeConta and valorConta in turn refresh the
        // header, so edits made in the form keep the header current.
        secondTextView.addTextChangedListener(textWatcher);
        firstTextView.addTextChangedListener(textWatcherText);
        nomeConta.getEditText().addTextChangedListener(textWatcherText2);
        valorConta.getEditText().addTextChangedListener(textWatcher2);
    }

    public void doAnimation() {

        // Hides the prompt pieces and sets the custom layout's gravity to TOP, which pins it to
        // the top of its FrameLayout parent.
        continuarButton.setVisibility(View.GONE);
        labelKind.setVisibility(View.GONE);

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) customLayout.getLayoutParams();
        params.gravity = Gravity.TOP;
        customLayout.setLayoutParams(params);
    }

    TextWatcher textWatcher2 = new TextWatcher() {
        // Holds the last formatted text; text equal to it is not processed again.
        private String current = "";

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (!s.toString().equals(current)) {
                // The characters R, $, comma, dot and whitespace are stripped, and the remaining
                // digits are read as cents. For example, "12,34" becomes "1234", which is 12.34,
                // then formatted as Brazilian currency for the header. Any other character left
                // after stripping makes Double.parseDouble throw NumberFormatException.
                String cleanString = s.toString().replaceAll("[R$,.\\s]", "");

                String formatted;

                if (cleanString.length() > 0) {
                    double parsed = Double.parseDouble(cleanString) / 100;
                    NumberFormat formatter = NumberFormat.getCurrencyInstance(new Locale("pt", "BR"));
                    formatter.setMaximumFractionDigits(2);
                    formatted = formatter.format(parsed);
                } else {
                    formatted = cleanString;
                }
                current = formatted;
                valor_conta_top.setText(current);
            }
        }
    };

    TextWatcher textWatcher = new TextWatcher() {
        // Remembers the text it last wrote, so the change caused by its own setText is skipped.
        private String current = "";

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (!s.toString().equals(current)) {
                // The watcher removes itself before rewriting the field, because setText would
                // call it again. It is added back before valorConta is updated.
                secondTextView.removeTextChangedListener(this);

                String cleanString = s.toString().replaceAll("[R$,.\\s]", "");

                String formatted;

                if (cleanString.length() > 0) {
                    double parsed = Double.parseDouble(cleanString) / 100;
                    NumberFormat formatter = NumberFormat.getCurrencyInstance(new Locale("pt", "BR"));
                    formatter.setMaximumFractionDigits(2);
                    formatted = formatter.format(parsed);
                } else {
                    formatted = cleanString;
                }

                current = formatted;
                secondTextView.setText(current);
                // The cursor goes to the end of the reformatted text, so typing keeps appending
                // digits.
                secondTextView.setSelection(current.length());
                valor_conta_top.setText(current);
                secondTextView.addTextChangedListener(this);
                valorConta.setText(current);
            }
        }
    };

    /**
     * Copies the quick-entry name into the header and into the form's name field. That second copy
     * fires textWatcherText2, which sets the header to the same text again.
     */
    TextWatcher textWatcherText = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            nome_conta_top.setText(s.toString());
            nomeConta.setText(s.toString());
        }
    };

    /**
     * Keeps the header name in step with edits made directly in the form's name field.
     */
    TextWatcher textWatcherText2 = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            nome_conta_top.setText(s.toString());
        }
    };

    /**
     * Resultado da solicitação de permissão de armazenamento.
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length == 1
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Starts the pick only when exactly one result came back and it is a grant.
                    startPickAction();
                }

                break;
            }
            default:
                break;
        }
    }

    /**
     * Comportamento para escolher o comprovante pela galeria do dispositivo.
     */
    private void startPickAction() {
        // Collect the image using an intent implicitly
        Intent pickPhoto = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // When no installed app can handle the pick, resolveActivity returns null and nothing
        // happens.
        if (pickPhoto.resolveActivity(requireActivity().getPackageManager()) != null) {
            // The chosen image comes back in onActivityResult under REQUEST_LOAD_IMAGE.
            startActivityForResult(Intent.createChooser(pickPhoto, "Selecionar comprovante"), REQUEST_LOAD_IMAGE);
        }
    }

    /**
     * Ativa ou desativa todas as views do formulário.
     *
     * @param enabled
     * @param message mensagem exibida ao tocar no formulário desativado
     */
    private void disableViews(boolean enabled, String message) {
        // Every editable field follows the same flag. The payment spinner, category picker and
        // payment container are set after the touch listener below.
        tipoContaSwitch.setEnabled(enabled);
        nomeConta.setEnabled(enabled);
        clientPicker.setEnabled(enabled);
        vencimentoConta.setEnabled(enabled);
        valorConta.setEnabled(enabled);
        contaBancariaSpinner.setEnabled(enabled);
        pagamentoParcialConta.setEnabled(enabled);
        centroCustosPicker.setEnabled(enabled);
        observacoesConta.setEnabled(enabled);

        if (!enabled) {
            buttonSalvar.setVisibility(View.GONE);
            // While the form is disabled, each touch on the container shows the message. Returning
            // false leaves the event unconsumed, so the touch still goes on to the view's normal
            // handling.
            clickContainer.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                    v.performClick();
                    return false;
                }
            });
        } else {
            buttonSalvar.setVisibility(View.VISIBLE);
            clickContainer.setOnTouchListener(null);
        }
        formaPagamentoSpinner.setEnabled(enabled);
        categoriaFinanceiraPickerFormView.setEnabled(enabled);
        rootView.findViewById(R.id.forma_pagamento_container).setEnabled(enabled);
    }

    /**
     * Instancia todas as contas bancárias para o picker
     */
    private void setupContaBancariaSpinner() {
        // Setup do spinner de banco
        if (bill.bankAccount == null && bill.id_banco != null) {
            // When only the bank id is stored, the account is loaded and kept on bill. Otherwise
            // the existing object, which may be null, is applied as it is.
            bill.bankAccount = bankAccountRepository.queryoneById(bill.id_banco);
            if (bill.bankAccount != null) {
                contaBancariaSpinner.setSelectedBankAccount(bill.bankAccount);
            }
        } else {
            contaBancariaSpinner.setSelectedBankAccount(bill.bankAccount);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fields are refilled from bill each time the fragment returns to the foreground, and all
        // listeners are set again.
        setupViewValues();
    }

    /**
     * Define os valores para o picker da forma de pagamento.
     */
    private void setupFormaPagamentoSpinner() {


        // Entries come from R.array.payment_method, whose "Selecione" entry works as the
        // placeholder.
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(requireActivity(), R.layout.spinner_right_aligned, getResources().getStringArray(R.array.payment_method));
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        formaPagamentoSpinner.setAdapter(dataAdapter);
        formaPagamentoSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (view != null) {
                    if (view.findViewById(R.id.text1) != null) {
                        if (((TextView) view.findViewById(R.id.text1)).getText() != null) {
                            // The placeholder is drawn in hint grey so it reads as not yet chosen.
                            if (((TextView) view.findViewById(R.id.text1)).getText().equals("Selecione")) {
                                ((TextView) view.findViewById(R.id.text1)).setTextColor(requireContext().getResources().getColor(R.color.hintGray));
                            }
                        }
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        if (bill.formOfPayment != null && !bill.formOfPayment.isEmpty()) {
            // The stored method is matched by its exact string in the adapter.
            formaPagamentoSpinner.setSelection(dataAdapter.getPosition(bill.formOfPayment));
        }
    }

    /**
     * Instancia as categoras para o picker.
     */
    private void setupCategoriaSpinner() {
        // The category type is read from the switch text, which setupViewValues sets before
        // calling this method.
        categoriaFinanceiraPickerFormView.setTypeCategory(tipoContaSwitch.getText().contains("A receber") ? "Receita" : "Despesa");

        if (bill.financialCategory != null) {
            // An empty result (no id) leaves the picker unselected.
            List<FinancialCategory> categories = financialCategoryRepository.queryOneById(bill.financialCategory.id, bill.id_categoria);
            if (!categories.isEmpty()) {
                categoriaFinanceiraPickerFormView.setSelectedCategory(categories.get(0));
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A picked image's Uri string becomes the receipt that saveLancamento stores.
        if (requestCode == REQUEST_LOAD_IMAGE && resultCode == Activity.RESULT_OK && data != null) {
            Uri selectedImage = data.getData();
            currentReceiptPath = selectedImage.toString();
        } else {

            // Every other request code comes here. Only a result whose extras hold "Finish" equal
            // to "Him" replaces bill and refills the form.
            super.onActivityResult(requestCode, resultCode, data);

            if (data != null) {
                if (data.getExtras() != null) {
                    Bundle bundle = data.getExtras();
                    Bill receivedBill = (Bill) data.getExtras().get("Bill");
                    String finishIT = (String) bundle.get("Finish");
                    if (finishIT != null && finishIT.equals("Him")) {
                        if (receivedBill != null) {
                            // A finished result sets wasFinishedInto, so the refill keeps the form
                            // editable for saving and the launch button blocks further entries.
                            if (receivedBill.finished) {
                                wasFinishedInto = true;
                                bill = (Bill) data.getExtras().get("Bill");
                                bill.finished = true;
                            } else {
                                bill = (Bill) data.getExtras().get("Bill");
                            }
                        } else {
                            bill = (Bill) data.getExtras().get("Bill");
                        }
                        setupViewValues();
                    }
                }
            }
        }
    }

    /**
     * Salva o valores no seu respectivos campos
     */
    @SuppressLint("SimpleDateFormat")
    private void saveLancamento() {
        // Nothing is written to bill unless every check in validateForm passes.
        if (!validateForm()) {
            return;
        }
        // The emission date is set to today as yyyy-MM-dd only when it is missing, so a bill saved
        // again keeps its original date.
        if (bill.data_emissao == null) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            Calendar cal = GregorianCalendar.getInstance();
            bill.data_emissao = dateFormat.format(cal.getTime());
        }
        bill.type = tipoContaSwitch.getText().contains("A receber") ? Bill.TYPE_RECEIVABLE : Bill.TYPE_PAYABLE;
        bill.name = nomeConta.getText();
        bill.client = clientPicker.getSelectedClient();
        bill.clientName = clientPicker.getText();
        if (wasFinishedInto) {
            bill.finished = true;
        }
        bill.dueDate = DateUtils.toTimestamp(vencimentoConta.getText());

        // Bills that have never been grouped are saved with "0".
        if (bill.grouped == null) {
            bill.grouped = "0";
        }

        bill.value = valorConta.getCurrentValue();
        bill.bankAccount = contaBancariaSpinner.getSelectedBankAccount();
        // validateForm has already rejected an empty bank selection, so the account is not null
        // here. Its syncId is stored as the bank id.
        bill.id_banco = String.valueOf(contaBancariaSpinner.getSelectedBankAccount().syncId);

        // With the section visible, a finished bill stores the field as the paid amount. Otherwise
        // the field holds the remainder, so value 100 with 60 remaining saves 40 as paid. With the
        // section hidden, the paid amount is 0.
        if (liquidadoContainer.getVisibility() == View.VISIBLE) {

            if (wasFinishedInto || bill.finished) {
                bill.paidValue = pagamentoParcialConta.getCurrentValue();
            } else {
                bill.paidValue = bill.value - pagamentoParcialConta.getCurrentValue();
            }
        } else bill.paidValue = 0F;

        bill.formOfPayment = (String) formaPagamentoSpinner.getSelectedItem();
        if (formaPagamentoSpinner.getSelectedItem() != null && formaPagamentoSpinner.getSelectedItem().equals("Selecione")) {
            bill.formOfPayment = null;
        } else {
            bill.formOfPayment = (String) formaPagamentoSpinner.getSelectedItem();
        }
        // Here the cost centre is taken from the picker's text, while the launch path takes it
        // from the selected item's description.
        if (centroCustosPicker.getSelectedCostCentre() != null && !centroCustosPicker.getSelectedCostCentre().desc_centro_custos.equals("Selecione")) {
            bill.costCenter = centroCustosPicker.getText();
            bill.idCostCenter = String.valueOf(centroCustosPicker.getSelectedCostCentre().syncId);
        }

        bill.observations = observacoesConta.getText();
        bill.deleted = false;
        bill.sync = false;

        // A syncId of 0 is stored as null, so later code does not take it for a real server id.
        if (bill.syncId != null) {
            if (bill.syncId == 0) {
                bill.syncId = null;
            }
        }

        FinancialCategory cat = categoriaFinanceiraPickerFormView.getSelectedCategory();

        // The category id is also stored as a string in id_categoria.
        if (cat != null && !cat.name.equals("")) {
            bill.financialCategory = cat;
            bill.id_categoria = String.valueOf(cat.id);
        } else {
            bill.financialCategory = null;
        }

        // With no image picked, an empty string is stored, never null.
        bill.receipt = currentReceiptPath != null ? currentReceiptPath : "";

        // The listener receives this fragment's own bill object, with all the fields filled in
        // above.
        if (listener != null) {
            listener.onBillFormComplete(bill);
        }
    }

    /**
     * Valida os valores das contas e mostra os erros caso houver.
     *
     * @return boolean
     */
    private boolean validateForm() {
        // Checks run in order and stop at the first failure, so only one message shows. The amount
        // check only needs non-empty text, so "0" passes.
        boolean hasBillName = !nomeConta.getText().isEmpty();
        // Either a selected client or typed client text is enough, and a name or a client is
        // enough on its own.
        boolean hasClientOrProvider = clientPicker.getSelectedClient() != null || !clientPicker.getText().equals("");

        if (!hasBillName && !hasClientOrProvider) {
            showErrorMessage("Insira o nome do lançamento ou selecione um cliente.");
            return false;
        }

        if (vencimentoConta.getText().isEmpty()) {
            showErrorMessage("Informe a data de vencimento.");
            return false;
        }

        if (valorConta.getText().isEmpty()) {
            showErrorMessage("Informe o valor da conta.");
            return false;
        }

        if (contaBancariaSpinner.getSelectedBankAccount() == null) {
            showErrorMessage("Informe a conta bancária.");
            return false;
        }

        return true;
    }

    /**
     * Esconde o teclado virtual do celular.
     */
    private void hideKeyboard() {
        if (getActivity() != null) {
            // Any view in this window has a window token that closes the keyboard; the type switch
            // is just the one used.
            InputMethodManager mgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (mgr != null)
                mgr.hideSoftInputFromWindow(tipoContaSwitch.getWindowToken(), 0);
        }
    }

    /**
     * Mostra o toast com o erro passado.
     *
     * @param message de erro
     */
    private void showErrorMessage(String message) {
        // A short toast tied to the activity shows each validation message.
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Passar os valores dos campos quando o botão OK do DatePicker é apertado
     *
     * @param datePicker
     * @param yy
     * @param mm
     * @param dd
     */
    @Override
    public void onDateSet(DatePicker datePicker, int yy, int mm, int dd) {
        // The chosen date is not used. The section is shown and the field is set to the full
        // amount. For example, with amount 150, saveLancamento later stores 150 as paid for a
        // finished bill, and 150 - 150 = 0 otherwise.
        liquidadoContainer.setVisibility(View.VISIBLE);
        pagamentoParcialConta.setCurrentValue(valorConta.getCurrentValue());
    }

    /**
     * A activity que deseja usar o fragment deve implementar essa interface para
     * ser notificada quando o formulário for preenchido pelo usuário. O método
     * {@link BillFormFragment.OnBillFormCompleteListener#onBillFormComplete(Bill conta)} deve ser implementado para tratar a conta retornada.
     */
    public interface OnBillFormCompleteListener {
        /**
         * Notifica o completo preenchimento do formulário.
         *
         * @param conta editada
         */
        void onBillFormComplete(Bill conta);
    }
}
