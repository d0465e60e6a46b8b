/*
 * Edits a bank account record and hands it back to the host activity. onCreate takes the account
 * from the fragment arguments or starts a new one, and onCreateView fills the views from it. The
 * save menu action validates the form, copies the views into the account, marks it unsynced and
 * not deleted, then calls the listener the host must implement. Banks are shown by label and
 * stored as a three-digit code, with asString and asInt translating through the parallel
 * labels_banks and values_banks arrays.
 */
package br.com.jalbevo.parceiros.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import br.com.jalbevo.parceiros.R;
import br.com.jalbevo.parceiros.formview.CurrencyInlineFormView;
import br.com.jalbevo.parceiros.formview.DateDialogFormView;
import br.com.jalbevo.parceiros.formview.InlineTextFormView;
import br.com.jalbevo.parceiros.refactor.models.BankAccount;
import br.com.jalbevo.parceiros.util.DateUtils;

import java.util.GregorianCalendar;
import java.util.Locale;

public class BankAccountFormFragment extends Fragment {

    /**
     * Bundle key shared by newInstance and onCreate.
     */
    private final static String ARG_BANK_ACCOUNT = "conta";

    private BankAccount account;

    private OnBankAccountFormCompleteListener listener;

    private Spinner idBankSpinner;
    private InlineTextFormView accountNameText;
    private CurrencyInlineFormView initialBalanceText;
    private DateDialogFormView initialBalanceDate;
    private SwitchCompat accountStatusSwitch;

    public BankAccountFormFragment() {
    }

    public interface OnBankAccountFormCompleteListener {
        void onBankAccountFormComplete(BankAccount bankAccount);
    }

    public static BankAccountFormFragment newInstance(BankAccount bankAccount) {
        BankAccountFormFragment fragment = new BankAccountFormFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_BANK_ACCOUNT, bankAccount);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null && getArguments().getSerializable(ARG_BANK_ACCOUNT) != null) {
            account = (BankAccount) getArguments().getSerializable(ARG_BANK_ACCOUNT);
        } else {
            account = new BankAccount();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Hosts that do not implement the listener are rejected as soon as the fragment attaches.
        if (context instanceof OnBankAccountFormCompleteListener) {
            listener = (OnBankAccountFormCompleteListener) context;
        } else {
            throw new IllegalArgumentException("Activity deve implementar interface OnBankAccountFormCompleteListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_bank_account_form, container, false);
        setHasOptionsMenu(true);

        idBankSpinner = view.findViewById(R.id.spinner_id_bank);

        accountNameText = view.findViewById(R.id.input_bank_account_name);
        initialBalanceText = view.findViewById(R.id.input_account_initial_balance);

        initialBalanceDate = view.findViewById(R.id.input_account_initial_balance_date);
        accountStatusSwitch = view.findViewById(R.id.switch_bank_account_state);

        accountNameText.setInputLengthFilter(50);

        // Both calls read account, which onCreate has already set, and they need the views found
        // above.
        setupBankIdSpinner();
        populateViews();

        return view;
    }

    private void setupBankIdSpinner() {
        if (getActivity() != null) {
            ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_right_aligned, getResources().getStringArray(R.array.labels_banks));
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            idBankSpinner.setAdapter(adapter);

            // A stored code such as 001 parses to 1, asString turns that into the bank label, and
            // the adapter position of that label is selected.
            if(account.bankId!=null){
                idBankSpinner.setSelection(adapter.getPosition(asString(Integer.valueOf(account.bankId))));
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.bank_account_form, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            // Up finishes the host activity, and the keyboard is hidden afterwards using the name
            // field's window token.
            case android.R.id.home:
                if (getActivity() != null) {
                    getActivity().finish();
                }

                hideKeyboard();

                return true;

            case R.id.action_save_bank_account:
                hideKeyboard();
                saveBankAccount();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void saveBankAccount() {
        if (!validateForm()) return;
        // The selected label becomes its numeric code, padded to three digits, so a code of 1 is
        // stored as 001 and a label missing from labels_banks gives 998. Locale.ENGLISH keeps the
        // digits ASCII whatever the device locale.
        account.bankId = String.format(Locale.ENGLISH, "%03d", asInt((String) idBankSpinner.getSelectedItem()));
        account.name = accountNameText.getText();
        account.initialBalance = initialBalanceText.getCurrentValue();
        account.initialBalanceDate = DateUtils.toTimestamp(initialBalanceDate.getDate());
        // Stored as the literal Ativo or Inativo; populateViews compares against Inativo.
        account.status = accountStatusSwitch.isChecked() ? "Ativo" : "Inativo";
        // Every save marks the record unsynced and not deleted, whether it is new or edited.
        account.sync = false;
        account.deleted = false;

        if (listener != null) {
            listener.onBankAccountFormComplete(account);
        }
    }

    private boolean validateForm() {
        // Selecione is the placeholder label, so saving requires a real bank to be chosen.
        if (idBankSpinner.getSelectedItem().toString().equals("Selecione")){
            showErrorMessage("Selecione um banco");
            return false;
        }
        if (accountNameText.getText().isEmpty()) {
            showErrorMessage("Insira o nome da conta.");
            return false;
        }

        return true;
    }

    private void populateViews() {
        // The initial balance is restored only for an account that already has a bank code, so a
        // new account keeps the view's default.
        if (account.bankId != null) initialBalanceText.setCurrentValue(account.initialBalance);

        // The switch is on unless the status is exactly Inativo, so a new account starts active.
        accountStatusSwitch.setChecked(account.status == null || !account.status.equals("Inativo"));
        if (account.name != null) accountNameText.setText(account.name);
        // A null or empty date makes the field default to the current date, formatted the same way
        // as a stored timestamp.
        if (!TextUtils.isEmpty(account.initialBalanceDate)) {
            initialBalanceDate.setText(DateUtils.fromTimestampFull(account.initialBalanceDate));
        } else {
            String currentDate = DateUtils.toTimestamp(GregorianCalendar.getInstance());
            initialBalanceDate.setText(DateUtils.fromTimestampFull(currentDate));
        }
    }

    private void hideKeyboard() {
        if (getActivity() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null)
                inputMethodManager.hideSoftInputFromWindow(accountNameText.getWindowToken(), 0);
        }
    }

    private void showErrorMessage(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns the label at the index where values_banks equals the code, or the banco_outros
     * string when none does; the two arrays must have matching order and length.
     */
    public String asString(int bank) {

        String[] labels = getResources().getStringArray(R.array.labels_banks);
        int[] values = getResources().getIntArray(R.array.values_banks);

        for(int i= 0; i < values.length; i++) {
            if(values[i] == bank)
                return labels[i];
        }

        return getString(R.string.banco_outros);
    }

    /**
     * Reverse of asString: returns the code at the index of the matching label, or 998 when no
     * label matches.
     */
    public int asInt(String bank) {

        String[] labels = getResources().getStringArray(R.array.labels_banks);
        int[] values = getResources().getIntArray(R.array.values_banks);

        for (int i=0; i < labels.length; i++)
            if (labels[i].equals(bank))
                return values[i];


        return 998;
    }

}
