package br.com.jalbevo.parceiros;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import br.com.jalbevo.parceiros.db.BankAccountRepository;
import br.com.jalbevo.parceiros.fragment.BankAccountFormFragment;
import br.com.jalbevo.parceiros.refactor.models.BankAccount;

/**
 * Hosts the bank account form. The up arrow is handled by the form itself, which closes the
 * screen without saving.
 */
public class BankAccountDetailActivity extends AppCompatActivity implements BankAccountFormFragment.OnBankAccountFormCompleteListener {

    public static final String EXTRA_BANK_ACCOUNT_ID = "conta_id";

    private BankAccountRepository bankAccountRepository;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_produto_detail);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        bankAccountRepository = ApplicationController.getBankAccountRepository();

        // Without an id the form gets null and edits a new account.
        BankAccount account = null;
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra(EXTRA_BANK_ACCOUNT_ID)) {
            account = bankAccountRepository.queryById(intent.getLongExtra(EXTRA_BANK_ACCOUNT_ID, 0));
        }

        // Only on first creation; after recreation the fragment manager restores the form.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, BankAccountFormFragment.newInstance(account), "conta_bancaria")
                    .commitAllowingStateLoss();
        }
    }

    @Override
    public void onBankAccountFormComplete(BankAccount bankAccount) {
        bankAccountRepository.save(bankAccount);
        Toast.makeText(this, "Conta salva com sucesso", Toast.LENGTH_SHORT).show();
        setResult(RESULT_OK);
        finish();
    }
}
