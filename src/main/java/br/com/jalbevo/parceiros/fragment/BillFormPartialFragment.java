/*
 * Shows a dialog form for recording a payment against a bill passed in through the arguments, as
 * either a partial payment or a settlement of what is still owed. The bill's name and client are
 * shown read-only, and the header shows the remaining balance. Four currency fields (payment,
 * interest, discount, surcharge) feed text watchers that recompute an adjusted total, update the
 * header, toggle the settle switch and store the total in totalMainKeeper. On save the form is
 * validated and a new bill is saved first to get an id. A BillPartial record is then written, the
 * paid sum is re-read from the repository, and the bill is handed to the host activity, which must
 * implement OnBillFormCompleteListener.
 */
package br.com.jalbevo.parceiros.fragment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.DialogFragment;

import br.com.jalbevo.parceiros.ApplicationController;
import br.com.jalbevo.parceiros.R;
import br.com.jalbevo.parceiros.db.BillPartialRepository;
import br.com.jalbevo.parceiros.db.BillRepository;
import br.com.jalbevo.parceiros.formview.ClientPickerFormView;
import br.com.jalbevo.parceiros.formview.CurrencyInlineFormView;
import br.com.jalbevo.parceiros.formview.DateDialogFormView;
import br.com.jalbevo.parceiros.formview.InlineTextFormView;
import br.com.jalbevo.parceiros.formview.WidgetFormViewWithIndicator;
import br.com.jalbevo.parceiros.refactor.models.Bill;
import br.com.jalbevo.parceiros.refactor.models.BillPartial;
import br.com.jalbevo.parceiros.util.DateUtils;

import com.pushtorefresh.storio3.sqlite.operations.put.PutResult;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.Locale;

public class BillFormPartialFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    /**
     * Bundle key under which newInstance stores the bill and onCreate reads it back.
     */
    public static final String ARG_BILL = "conta";
    /**
     * Request code matched in onActivityResult to tell an image pick result from any other result.
     */
    private static final int REQUEST_LOAD_IMAGE = 1;
    /**
     * Header view whose indicator shows first the remaining balance and then the adjusted total
     * from calculateTotal.
     */
    private WidgetFormViewWithIndicator valorTotal;
    private InlineTextFormView nomeConta;
    private ClientPickerFormView clientPicker;
    private DateDialogFormView payday;
    private CurrencyInlineFormView valorPagamento;
    private Bill bill;
    private OnBillFormCompleteListener listener;
    /**
     * Receipt reference kept across the form; seeded from the bill and replaced by a picked image
     * URI, then written to bill.receipt only in the settle branch of saveLancamento.
     */
    private String currentReceiptPath;
    private BillRepository billRepository;
    private SwitchCompat isPagoCheckBox;
    private Spinner formaPagamentoSpinner;
    private CurrencyInlineFormView valorDesconto;
    private CurrencyInlineFormView valorJuros;
    private CurrencyInlineFormView valorAcrescimo;
    private BillPartialRepository billPartialRepository;
    /**
     * Last total computed by calculateTotal, and the amount saved as the partial's paid value; it
     * stays 0 until a watcher has run, and saveLancamento then falls back to the raw payment
     * field.
     */
    private double totalMainKeeper;

    /**
     * Builds the fragment with the bill serialized into its arguments, so the dialog receives a
     * copy that it can rebuild after recreation.
     */
    public static BillFormPartialFragment newInstance(Bill conta) {
        BillFormPartialFragment fragment = new BillFormPartialFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_BILL, conta);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Brazilian-real formatter used for the initial remaining-balance indicator; the watchers and
     * calculateTotal each build their own formatter with two fraction digits.
     */
    NumberFormat currencyFormatter = NumberFormat.getCurrencyInstance(new Locale("pt", "BR"));

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Repositories come from the application object, so they must exist before any save is
        // attempted.
        billPartialRepository = ApplicationController.getBillPartialRepository();
        billRepository = ApplicationController.getBillRepository();
        setStyle(STYLE_NORMAL, 0);

        Bundle args = getArguments();

        // Without a bill argument the form works on a fresh Bill, so saveLancamento takes the
        // "save first" path because its id is null.
        if (args != null && args.getSerializable(ARG_BILL) != null) {
            bill = (Bill) args.getSerializable(ARG_BILL);
        } else {
            bill = new Bill();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A plain Dialog subclass is returned so the back key can be overridden.
        Dialog dialog = new Dialog(requireActivity(), getTheme()) {
            @Override
            public void onBackPressed() {
                // Back closes the whole hosting activity rather than just the dialog, matching the
                // Cancel button.
                requireActivity().finish();
            }
        };
        return dialog;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails fast at attach time if the host cannot receive the finished bill, so
        // saveLancamento never has to cope with a missing host interface.
        if (!(context instanceof BillFormPartialFragment.OnBillFormCompleteListener)) {
            throw new IllegalArgumentException("Activity deve implementar interface OnLancamentoFormCompleteListener");
        }
        listener = (BillFormPartialFragment.OnBillFormCompleteListener) context;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Runs after onCreateView, so valorTotal and valorPagamento are already bound when their
        // typefaces are set here.
        if (getDialog().getWindow() != null) {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); // Fundo transparente, mas não null
        }
        valorTotal.setLabelTypeFace();
        valorPagamento.setLabelTypeFace();
        valorPagamento.setTextTypeFace();

        super.onViewCreated(view, savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout must supply every id looked up below; findViewById returns null for a missing
        // one, and the first call on it then throws.
        View view = inflater.inflate(R.layout.fragment_lancamento_parcial_form, container, false);
        setHasOptionsMenu(true);

        valorTotal = view.findViewById(R.id.valor_total_container);
        nomeConta = view.findViewById(R.id.nome_conta);
        // Name and client come from the bill and are not editable here, though validateForm and
        // the save branches still read them.
        nomeConta.setEnabled(false);
        clientPicker = view.findViewById(R.id.fornecedor_conta);
        clientPicker.setEnabled(false);
        payday = view.findViewById(R.id.vencimento_conta);
        valorPagamento = view.findViewById(R.id.valor_pagamento);
        Button btnCancelar = view.findViewById(R.id.buttonCancelar);
        Button btnSalvar = view.findViewById(R.id.buttonSalvar);
        valorDesconto = view.findViewById(R.id.valor_conta_desconto);
        valorAcrescimo = view.findViewById(R.id.valor_conta_acrescimo);
        valorJuros = view.findViewById(R.id.valor_conta_juros);
        isPagoCheckBox = view.findViewById(R.id.liquidar_switch_button);
        formaPagamentoSpinner = view.findViewById(R.id.forma_pagamento);

        // IME "next" chain: interest jumps to discount, and discount jumps to surcharge; any other
        // action is left to the default handling.
        valorJuros.getEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    valorDesconto.requestFocus();
                    return true; // Retorna true para indicar que o evento foi manipulado
                }
                return false; // Retorna false para que o comportamento padrão seja mantido
            }
        });

        valorDesconto.getEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    valorAcrescimo.requestFocus();
                    return true; // Retorna true para indicar que o evento foi manipulado
                }
                return false; // Retorna false para que o comportamento padrão seja mantido
            }
        });

        // Starts checked, which means settling the bill. calculateTotal flips it whenever the
        // computed total drops below what is still owed.
        isPagoCheckBox.setChecked(true);

        // Null-guarded so a fresh Bill leaves the label's default text in place.
        if (bill.name != null) {
            nomeConta.setText(bill.name);
        }

        if (bill.type == Bill.TYPE_RECEIVABLE) {
            nomeConta.setLabelText("Nome da receita");
        } else {
            nomeConta.setLabelText("Nome da despesa");
        }

        // A linked client object takes precedence; the free-text client name is shown only when no
        // client is linked.
        if (bill.client != null) {
            clientPicker.setSelectedClient(bill.client);
        } else if (bill.clientName != null) {
            clientPicker.setText(bill.clientName);
        }

        // The payment date defaults to today; saveLancamento converts this text back to a
        // timestamp for the partial.
        payday.setText(DateUtils.formatDateFull(GregorianCalendar.getInstance()));
        // Remaining balance is value minus paid, e.g. value 100.00 and paid 30.00 show "R$ 70,00".
        valorTotal.setIndicator(currencyFormatter.format(bill.value - bill.paidValue));
        valorTotal.setLabelTypeFace();

        // Sugere como pagamento o valor que ainda resta da conta
        if (bill.value > 0) {
            // An overpaid bill suggests zero, e.g. value 100 and paid 120 give 0 rather than -20;
            // when the bill value is 0 or less the payment field is left untouched.
            if (bill.value - bill.paidValue > 0) {
                valorPagamento.setCurrentValue(bill.value - bill.paidValue);
            } else {
                valorPagamento.setCurrentValue(0);
            }
        }

        if (!TextUtils.isEmpty(bill.receipt)) {
            currentReceiptPath = bill.receipt;
        }

        // Runs after the bill is known, because the spinner preselects the bill's current payment
        // method.
        setupFormaPagamentoSpinner();

        btnSalvar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The keyboard is closed before saving, so that any error toast is not hidden
                // behind it.
                hideKeyboard();
                saveLancamento();
            }
        });

        btnCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requireActivity().finish();
            }
        });

        // Watchers are attached last, so the suggested payment set above does not trigger a
        // recalculation while the view is still being built.
        valorPagamento.getEditText().addTextChangedListener(textWatcherPagamento);
        valorDesconto.getEditText().addTextChangedListener(textWatcherDesconto);
        valorJuros.getEditText().addTextChangedListener(textWatcherJuros);
        valorAcrescimo.getEditText().addTextChangedListener(textWatcherAcrescimo);

        return view;
    }

    /**
     * Recalculates the adjusted total whenever the payment field changes; the other three watchers
     * run the same steps, so editing any field recomputes from all four.
     */
    TextWatcher textWatcherPagamento = new TextWatcher() {
        // Last formatted text seen; if the new text equals it, the watcher does nothing, which
        // avoids work on repeat notifications of the same text.
        private String current = "";
        private Double mainValue;
        private Double juros = 0.0;
        private Double descontos = 0.0;
        private Double acrescimos = 0.0;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (!s.toString().equals(current)) {
                // Strips R, $, comma, period and whitespace and reads the rest as cents, e.g. "R$
                // 1.234,56" becomes "123456" and then 1234.56.
                String cleanString = s.toString().replaceAll("[R$,.\\s]", "");
                if (cleanString.length() > 0) {
                    mainValue = Double.parseDouble(cleanString) / 100;
                    NumberFormat formatter = NumberFormat.getCurrencyInstance(new Locale("pt", "BR"));
                    formatter.setMaximumFractionDigits(2);
                    current = formatter.format(mainValue);
                } else {
                    current = cleanString;
                }

                // Each field is re-read from its view rather than from the Editable, so the total
                // always reflects all four inputs, not only the one that changed.
                if (valorJuros.getText() != null && !valorJuros.getText().isEmpty()) {
                    juros = Double.parseDouble(valorJuros.getText().replaceAll("[R$,.\\s]", "")) / 100;
                }
                if (valorDesconto.getText() != null && !valorDesconto.getText().isEmpty()) {
                    descontos = Double.parseDouble(valorDesconto.getText().replaceAll("[R$,.\\s]", "")) / 100;
                }
                if (valorAcrescimo.getText() != null && !valorAcrescimo.getText().isEmpty()) {
                    acrescimos = Double.parseDouble(valorAcrescimo.getText().replaceAll("[R$,.\\s]", "")) / 100;
                }
                // The payment field's own text overrides the value parsed from s above, so
                // mainValue ends up as the current payment in every watcher.
                if (valorPagamento.getText() != null && !valorPagamento.getText().isEmpty()) {
                    mainValue = Double.parseDouble(valorPagamento.getText().replaceAll("[R$,.\\s]", "")) / 100;
                }

                valorTotal.setIndicator(calculateTotal(mainValue, descontos, acrescimos, juros));
                // Zeroing after use makes a field that was cleared since the last change count as
                // zero next time instead of keeping its old value.
                juros = 0.0; descontos = 0.0; acrescimos = 0.0;
            }
        }
    };

    /**
     * Same recalculation as the payment watcher, fired by edits to the discount field.
     */
    TextWatcher textWatcherDesconto = new TextWatcher() {
        private String current = "";
        private Double mainValue;
        private Double juros = 0.0;
        private Double descontos = 0.0;
        private Double acrescimos = 0.0;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Skips the work when the text matches the last formatted value this watcher stored.
            if (!s.toString().equals(current)) {
                String cleanString = s.toString().replaceAll("[R$,.\\s]", "");
                if (cleanString.length() > 0) {
                    mainValue = Double.parseDouble(cleanString) / 100;
                    NumberFormat formatter = NumberFormat.getCurrencyInstance(new Locale("pt", "BR"));
                    formatter.setMaximumFractionDigits(2);
                    current = formatter.format(mainValue);
                } else {
                    current = cleanString;
                }

                // All four fields are parsed the same way, as digits over 100, so the discount
                // entered here is read back from its own view.
                if (valorJuros.getText() != null && !valorJuros.getText().isEmpty()) {
                    juros = Double.parseDouble(valorJuros.getText().replaceAll("[R$,.\\s]", "")) / 100;
                }
                if (valorDesconto.getText() != null && !valorDesconto.getText().isEmpty()) {
                    descontos = Double.parseDouble(valorDesconto.getText().replaceAll("[R$,.\\s]", "")) / 100;
                }
                if (valorAcrescimo.getText() != null && !valorAcrescimo.getText().isEmpty()) {
                    acrescimos = Double.parseDouble(valorAcrescimo.getText().replaceAll("[R$,.\\s]", "")) / 100;
                }
                // As in the payment watcher, the payment view's value replaces the discount figure
                // that was parsed from s.
                if (valorPagamento.getText() != null && !valorPagamento.getText().isEmpty()) {
                    mainValue = Double.parseDouble(valorPagamento.getText().replaceAll("[R$,.\\s]", "")) / 100;
                }

                valorTotal.setIndicator(calculateTotal(mainValue, descontos, acrescimos, juros));
                // Reset so that an emptied field does not carry a stale amount into the next call.
                juros = 0.0; descontos = 0.0; acrescimos = 0.0;
            }
        }
    };

    /**
     * Same recalculation, fired by edits to the interest field.
     */
    TextWatcher textWatcherJuros = new TextWatcher() {
        private String current = "";
        private Double mainValue;
        private Double juros = 0.0;
        private Double descontos = 0.0;
        private Double acrescimos = 0.0;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Guard against reprocessing text already seen by this watcher.
            if (!s.toString().equals(current)) {
                String cleanString = s.toString().replaceAll("[R$,.\\s]", "");
                if (cleanString.length() > 0) {
                    mainValue = Double.parseDouble(cleanString) / 100;
                    NumberFormat formatter = NumberFormat.getCurrencyInstance(new Locale("pt", "BR"));
                    formatter.setMaximumFractionDigits(2);
                    current = formatter.format(mainValue);
                } else {
                    current = cleanString;
                }

                if (valorJuros.getText() != null && !valorJuros.getText().isEmpty()) {
                    juros = Double.parseDouble(valorJuros.getText().replaceAll("[R$,.\\s]", "")) / 100;
                }
                if (valorDesconto.getText() != null && !valorDesconto.getText().isEmpty()) {
                    descontos = Double.parseDouble(valorDesconto.getText().replaceAll("[R$,.\\s]", "")) / 100;
                }
                if (valorAcrescimo.getText() != null && !valorAcrescimo.getText().isEmpty()) {
                    acrescimos = Double.parseDouble(valorAcrescimo.getText().replaceAll("[R$,.\\s]", "")) / 100;
                }
                // The payment view's value is the main amount here too, not the interest text
                // parsed from s.
                if (valorPagamento.getText() != null && !valorPagamento.getText().isEmpty()) {
                    mainValue = Double.parseDouble(valorPagamento.getText().replaceAll("[R$,.\\s]", "")) / 100;
                }
                valorTotal.setIndicator(calculateTotal(mainValue, descontos, acrescimos, juros));
                // Cleared after use, like the other watchers, so only fields with text count.
                juros = 0.0; descontos = 0.0; acrescimos = 0.0;
            }
        }
    };

    /**
     * Same recalculation, fired by edits to the surcharge field.
     */
    TextWatcher textWatcherAcrescimo = new TextWatcher() {
        private String current = "";
        private Double mainValue;
        private Double juros = 0.0;
        private Double descontos = 0.0;
        private Double acrescimos = 0.0;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Each watcher keeps its own current, so the skip check works per field.
            if (!s.toString().equals(current)) {
                String cleanString = s.toString().replaceAll("[R$,.\\s]", "");
                if (cleanString.length() > 0) {
                    mainValue = Double.parseDouble(cleanString) / 100;
                    NumberFormat formatter = NumberFormat.getCurrencyInstance(new Locale("pt", "BR"));
                    formatter.setMaximumFractionDigits(2);
                    current = formatter.format(mainValue);
                } else {
                    current = cleanString;
                }

                if (valorJuros.getText() != null && !valorJuros.getText().isEmpty()) {
                    juros = Double.parseDouble(valorJuros.getText().replaceAll("[R$,.\\s]", "")) / 100;
                }
                if (valorDesconto.getText() != null && !valorDesconto.getText().isEmpty()) {
                    descontos = Double.parseDouble(valorDesconto.getText().replaceAll("[R$,.\\s]", "")) / 100;
                }
                if (valorAcrescimo.getText() != null && !valorAcrescimo.getText().isEmpty()) {
                    acrescimos = Double.parseDouble(valorAcrescimo.getText().replaceAll("[R$,.\\s]", "")) / 100;
                }
                if (valorPagamento.getText() != null && !valorPagamento.getText().isEmpty()) {
                    // The payment field sets mainValue, overriding the surcharge text parsed from
                    // s.
                    mainValue = Double.parseDouble(valorPagamento.getText().replaceAll("[R$,.\\s]", "")) / 100;
                }
                valorTotal.setIndicator(calculateTotal(mainValue, descontos, acrescimos, juros));
                // Cleared after each run for the same reason as in the other watchers.
                juros = 0.0; descontos = 0.0; acrescimos = 0.0;
            }
        }
    };

    /**
     * Returns the formatted adjusted total and, as side effects, sets the settle switch and
     * totalMainKeeper, so every watcher run can change which save branch is taken.
     */
    public String calculateTotal(double mainValue, double descontos, double acrescimos, double juros) {
        // Discount lowers the amount, while surcharge and interest raise it, e.g. 50.00 - 0 + 0 +
        // 5.00 = 55.00.
        Double total = mainValue - descontos + acrescimos + juros;

        NumberFormat format = NumberFormat.getCurrencyInstance(new Locale("pt", "BR"));
        format.setMaximumFractionDigits(2);

        // Reaching the remaining balance checks the switch (settle); falling below it unchecks it
        // (partial), e.g. remaining 70 with a total of 55 unchecks it.
        if (total >= (bill.value - bill.paidValue)) {
            isPagoCheckBox.setChecked(true);
        } else if (total < (bill.value - bill.paidValue)) {
            isPagoCheckBox.setChecked(false);
            // Negative totals are clamped to 0 only in the below-balance branch, e.g. payment 10
            // with discount 20 gives -10, which becomes 0.
            if (total < 0) {
                total = 0.0;
            }
        }

        // Stores the total shown in the header, which saveLancamento later writes as the partial's
        // paid value.
        totalMainKeeper = total;
        return format.format(total);
    }

    private void setupFormaPagamentoSpinner() {
        // Entries come from the payment_method string array; the closed spinner uses a
        // right-aligned row and the dropdown uses the platform default row.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(requireActivity(), R.layout.spinner_right_aligned, getResources().getStringArray(R.array.payment_method));

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        formaPagamentoSpinner.setAdapter(adapter);
        // ArrayAdapter.getPosition returns -1 when the bill's method is not in the array.
        formaPagamentoSpinner.setSelection(adapter.getPosition(bill.formOfPayment)); // Seleciona a forma de pagamento atual da conta
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful image pick with data is handled here; everything else goes to the
        // default handling.
        if (requestCode == REQUEST_LOAD_IMAGE && resultCode == Activity.RESULT_OK && data != null) {
            Uri selectedImage = data.getData();
            if (selectedImage != null) {
                // The URI string itself becomes the receipt reference that is saved with the bill.
                currentReceiptPath = selectedImage.toString();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Saves as a partial payment when the switch is unchecked and as a settlement when it is
     * checked; in both cases a BillPartial row is written and the host receives the bill.
     */
    private void saveLancamento() {
        try {
            if (!validateForm()) {
                return;
            }

            // The switch state, last set by calculateTotal or onDateSet, decides the branch.
            if (!isPagoCheckBox.isChecked()) {  // caso seja baixa parcial, criar ou atualizar a conta

                if (this.bill.getId() == null) {
                    // Primeiro salva a conta para depois poder associar às suas baixas parciais
                    PutResult putResult = billRepository.save(bill);
                    // The bill is re-read by the inserted id so the instance used below has its
                    // id, which the partial links to and the sums are queried by.
                    bill = billRepository.queryById(putResult.insertedId());
                }

                BillPartial billPartial = new BillPartial();

                billPartial.setData_pagamento(DateUtils.toTimestamp(payday.getText()));

                // A zero total means no watcher has run, or the adjusted total was exactly zero,
                // so the raw payment value is used instead.
                if (totalMainKeeper == 0) {
                    totalMainKeeper = valorPagamento.getCurrentValue();
                }

                billPartial.setValor_pago((float) totalMainKeeper);

                // The "Selecione" placeholder entry is stored as an empty method.
                if (formaPagamentoSpinner.getSelectedItem().equals("Selecione")) {
                    billPartial.setForma_pagamento("");
                } else {
                    billPartial.setForma_pagamento((String) formaPagamentoSpinner.getSelectedItem());
                }
                billPartial.setObs_pagamento("Baixa Parcial");
                billPartial.setSync_id(null);

                // The partial points at the bill's sync id when one is set and non-zero, else at
                // the local id; tipo marks receivable ("contarec") or payable ("contapag").
                if (bill.getType() == Bill.TYPE_RECEIVABLE) {
                    if (bill.syncId == null || bill.syncId == 0) {
                        billPartial.setId_contas_rec(bill.getId());
                        billPartial.setTipo("contarec");
                    } else {
                        billPartial.setId_contas_rec((long) bill.syncId.intValue());
                        billPartial.setTipo("contarec");
                    }

                } else {
                    if (bill.syncId == null || bill.syncId == 0) {
                        billPartial.setId_conta_pag(bill.getId());
                        billPartial.setTipo("contapag");
                    } else {
                        billPartial.setId_conta_pag((long) bill.syncId.intValue());
                        billPartial.setTipo("contapag");
                    }
                }

                // The bill is marked as not synced, since it has a new partial.
                if (bill.sync) {
                    bill.sync = false;
                }

                billPartial.setValor_desconto(valorDesconto.getCurrentValue());
                billPartial.setValor_acrescimo(valorAcrescimo.getCurrentValue());
                billPartial.setValor_juros(valorJuros.getCurrentValue());
                // The partial is saved before the sums below, so they include this payment.
                billPartialRepository.save(billPartial);

                // Soma as baixas do id local e, se for outro número, as do id de sincronização
                float maybeIdRecValorPago = billPartialRepository.querySumPaidValue(bill.getType() == Bill.TYPE_RECEIVABLE, bill.getId().toString());
                // Sums under the sync id are added only when it differs from the local id, e.g. id
                // 12 with sync id 12 is counted once, while id 12 with sync id 40 adds both sums.
                float maybeSyncIdValorPago = bill.syncId != null && !bill.syncId.toString().equals(bill.getId().toString()) ? billPartialRepository.querySumPaidValue(bill.getType() == Bill.TYPE_RECEIVABLE, bill.syncId.toString()) : 0;
                float valorPagoParcial = maybeIdRecValorPago + maybeSyncIdValorPago;

                bill.setPaidValue(valorPagoParcial);
                // Value is made positive before the finished comparison, e.g. -100 becomes 100.
                bill.setValue(Math.abs(bill.getValue()));
                // Only an empty name is replaced from the form; a null name stays null.
                if (bill.name != null && bill.name.isEmpty()) {
                    bill.setName(nomeConta.getText());
                }
                if (bill.client == null) {
                    bill.client = clientPicker.getSelectedClient();
                }
                // Likewise, only an empty payment method is filled from the spinner; null stays
                // null.
                if (bill.formOfPayment != null && bill.formOfPayment.isEmpty()) {
                    bill.formOfPayment = (String) formaPagamentoSpinner.getSelectedItem();
                }

                // E.g. partial sums of 60 + 40 against a value of 100 mark the bill finished even
                // on this partial path.
                if (valorPagoParcial >= bill.getValue()) {
                    bill.setFinished(true);
                }

                // The new partial is appended to the in-memory list, which is created if absent,
                // so the host sees it without a re-query.
                if (bill.parciais != null) {
                    bill.parciais.add(billPartial);
                } else {
                    ArrayList<BillPartial> newListBillPartial = new ArrayList<>();
                    newListBillPartial.add(billPartial);
                    bill.parciais = newListBillPartial;
                }

                // Avisa o listener para receber essa conta pronta
                if (listener != null) {
                    // In this branch the updated bill is only passed to the listener;
                    // billRepository is not called again after the update.
                    listener.onBillFormComplete(bill);
                }

            } else { // caso seja liquidação, atualiza a conta e registra a baixa
                if (this.bill.getId() == null) {  // Se for uma nova conta, salva primeiro
                    PutResult putResult = billRepository.save(bill);
                    bill = billRepository.queryById(putResult.insertedId());
                }

                // Paid sum before this payment, used to set an interim paidValue that is replaced
                // by the post-save sum below.
                float maybeIdRecValorPago = billPartialRepository.querySumPaidValue(bill.getType() == Bill.TYPE_RECEIVABLE, bill.getId().toString());
                // Unlike the partial branch, name, client, client name and payment method are all
                // overwritten from the form.
                bill.name = nomeConta.getText();
                bill.client = clientPicker.getSelectedClient();
                bill.clientName = clientPicker.getText();
                // Always true here, since this branch runs only when the switch is checked.
                bill.finished = isPagoCheckBox.isChecked();
                bill.formOfPayment = (String) formaPagamentoSpinner.getSelectedItem();
                bill.deleted = false;
                bill.sync = false;
                float valorAserPago = valorPagamento.getCurrentValue();
                // Interim paid value is the previous sum plus the raw payment, e.g. 30 + 70 = 100.
                bill.paidValue = valorAserPago + maybeIdRecValorPago;

                // The payday is set from the date field only when finished, otherwise from an
                // empty string.
                String paydayText = bill.finished ? payday.getText() : "";
                bill.payday = DateUtils.toTimestamp(paydayText);
                // An empty string is stored when no receipt was ever chosen.
                bill.receipt = currentReceiptPath != null ? currentReceiptPath : "";

                BillPartial billPartial = new BillPartial();
                billPartial.setData_pagamento(DateUtils.toTimestamp(payday.getText()));
                // Same fallback as in the partial branch: with no computed total, the raw payment
                // is recorded.
                if (totalMainKeeper == 0) {
                    totalMainKeeper = valorPagamento.getCurrentValue();
                }

                billPartial.setValor_pago((float) totalMainKeeper);

                // A single payment at least as large as the full bill value marks it finished.
                if (valorPagamento.getCurrentValue() >= bill.value) {
                    bill.setFinished(true);
                    bill.finished = true;
                }

                if (formaPagamentoSpinner.getSelectedItem().equals("Selecione")) {
                    billPartial.setForma_pagamento("");
                } else {
                    billPartial.setForma_pagamento((String) formaPagamentoSpinner.getSelectedItem());
                }
                billPartial.setObs_pagamento("Baixa Parcial");
                billPartial.setSync_id(null);

                // Links the partial to the sync id or local id with its tipo, exactly as in the
                // partial branch.
                if (bill.getType() == Bill.TYPE_RECEIVABLE) {
                    if (bill.syncId == null || bill.syncId == 0) {
                        billPartial.setId_contas_rec(bill.getId());
                        billPartial.setTipo("contarec");
                    } else {
                        billPartial.setId_contas_rec((long) bill.syncId.intValue());
                        billPartial.setTipo("contarec");
                    }

                } else {
                    if (bill.syncId == null || bill.syncId == 0) {
                        billPartial.setId_conta_pag(bill.getId());
                        billPartial.setTipo("contapag");
                    } else {
                        billPartial.setId_conta_pag((long) bill.syncId.intValue());
                        billPartial.setTipo("contapag");
                    }
                }

                billPartial.setValor_desconto(valorDesconto.getCurrentValue());
                billPartial.setValor_acrescimo(valorAcrescimo.getCurrentValue());
                billPartial.setValor_juros(valorJuros.getCurrentValue());
                // Saved before re-summing, so the final paid value includes this payment.
                billPartialRepository.save(billPartial);

                // Soma as baixas do id local e, se for outro número, as do id de sincronização
                float maybeIdRecValorPagoFinal = billPartialRepository.querySumPaidValue(bill.getType() == Bill.TYPE_RECEIVABLE, bill.getId().toString());
                // Adds the sum under the sync id only when it is a different number from the local
                // id, to avoid counting it twice.
                if (bill.syncId != null && !bill.syncId.toString().equals(bill.getId().toString())) {
                    maybeIdRecValorPagoFinal += billPartialRepository.querySumPaidValue(bill.getType() == Bill.TYPE_RECEIVABLE, bill.syncId.toString());
                }

                // The repository sum replaces the interim paid value computed earlier.
                bill.setPaidValue(maybeIdRecValorPagoFinal);

                bill.setValue(Math.abs(bill.getValue()));
                // Marks the bill finished once the stored payments cover its absolute value.
                if (maybeIdRecValorPagoFinal >= bill.getValue()) {
                    bill.setFinished(true);
                }
                if (listener != null) {
                    listener.onBillFormComplete(bill);
                }

            }

        } catch (Exception e) {
            // Any failure in either branch, including repository errors, ends in one generic
            // toast, and the listener is not called if the error comes before it.
            e.printStackTrace();
            showErrorMessage("Não foi possível salvar o lançamento.");
        }
    }

    /**
     * Checks run in order and stop at the first failure, so only one message is shown per attempt.
     */
    private boolean validateForm() {
        boolean isValid = true;

        // A name, a linked client or typed client text is enough; it fails only when all three are
        // empty.
        if (nomeConta.getText().isEmpty() && clientPicker.getSelectedClient() == null && clientPicker.getText().isEmpty()) {
            showErrorMessage("Insira o nome do lançamento ou selecione um cliente.");
            isValid = false;
        } else if (payday.getText().isEmpty()) {
            showErrorMessage("Informe a data de vencimento.");
            isValid = false;
        } else if (valorPagamento.getText().isEmpty()) {
            showErrorMessage("Informe o valor da conta.");
            isValid = false;
        }
        return isValid;
    }

    private void hideKeyboard() {
        if (getActivity() != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
            if (imm != null) {
                // Any view attached to the dialog window supplies a valid token; the client picker
                // is used here.
                imm.hideSoftInputFromWindow(clientPicker.getWindowToken(), 0);
            }
        }
    }

    private void showErrorMessage(String errorMessage) {
        // getActivity may be null after detach; Toast.makeText needs a non-null context.
        Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
        // Picking a date re-checks the settle switch; the next field edit runs calculateTotal,
        // which may uncheck it again.
        isPagoCheckBox.setChecked(true);
    }

    @Override
    public void onPause() {
        // getView is null if no view was created, so the unregister call is skipped in that case.
        if (getView() != null) {
            unregisterForContextMenu(getView());
        }
        super.onPause();
    }

    /**
     * Host activities implement this to receive the bill after a save, with its paid value and
     * partials updated; onAttach enforces it.
     */
    public interface OnBillFormCompleteListener {
        void onBillFormComplete(Bill newConta);
    }


}
