/*
 * Edits a bill in BillFormFragment and saves it through the bill repository when the form reports
 * completion. The bill is either an existing one looked up by id or a new one of a given type.
 * onCreate reads the intent through loadLancamento and then places the form in the container.
 * onBillFormComplete saves the bill, returns RESULT_OK and closes. The Up button either closes the
 * activity or pops one back-stack entry.
 */
package br.com.jalbevo.parceiros;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import br.com.jalbevo.parceiros.db.BillRepository;
import br.com.jalbevo.parceiros.fragment.BillFormFragment;
import br.com.jalbevo.parceiros.refactor.models.Bill;

public class BillDetailActivity extends AppCompatActivity implements BillFormFragment.OnBillFormCompleteListener{

    public static final String EXTRA_BILL_TYPE = "tipo_conta";
    public static final String EXTRA_BILL_ID = "id_conta";

    private BillRepository billRepository;

    private Bill bill;
    /**
     * True when the intent carries a "novo" extra of any value; it is handed to the form fragment
     * along with the bill.
     */
    private boolean novo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lancamento_detail);

        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        billRepository = ApplicationController.getBillRepository();

        // The form is only added on a fresh start; after recreation the fragment manager restores
        // the form already in the container, so it is not built again here.
        if(savedInstanceState == null) {
            loadLancamento();

            // The bill is still null when the activity has no intent, and then no form is shown.
            if (bill != null) {
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.container, BillFormFragment.newInstance(bill, novo), "parciais")
                        .commitAllowingStateLoss();
            }
        }
    }

    private void loadLancamento() {
        Intent intent = getIntent();
        if (intent != null) {
            // hasExtra tests presence only, so a "novo" extra holding false still makes this true.
            novo = intent.hasExtra("novo");

            // An id extra takes precedence over the type extra. Without either, a new bill of type
            // 0 is created.
            if (intent.hasExtra(EXTRA_BILL_ID)) {
                bill = billRepository.queryById(intent.getLongExtra(EXTRA_BILL_ID, 0));
            } else {
                int billType = intent.getIntExtra(EXTRA_BILL_TYPE, 0);
                bill = new Bill();
                bill.type = billType;
            }
        }
    }

    @Override
    public void onBillFormComplete(Bill bill) {
        billRepository.save(bill);
        Toast.makeText(this, "Lançamento salvo com sucesso", Toast.LENGTH_SHORT).show();
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // With an empty back stack, Up closes without setting a result, so the caller sees
                // RESULT_CANCELED. Otherwise only the top fragment is popped, and RESULT_OK is set
                // first so that a later finish still reports success.
                if (getSupportFragmentManager().getBackStackEntryCount() == 0){
                    hideKeyboard();
                    finish();
                    return true;
                }else {
                    hideKeyboard();
                    setResult(RESULT_OK);
                    getSupportFragmentManager().popBackStack();

                    return true;
                }
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Uses the container's window token, so the keyboard is hidden whichever view inside it has
     * focus.
     */
    private void hideKeyboard(){
        if(getBaseContext() != null) {
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(findViewById(R.id.container).getWindowToken(), 0);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

    }
}
