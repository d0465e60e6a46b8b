/*
 * Shows BillFormPartialFragment as a dialog for a bill taken from the intent, saves the finished
 * bill and returns it to the caller. loadLancamento chooses the bill in order: an id lookup or a
 * new bill of the requested type, then replaced by a Bill passed directly in the "conta" extra.
 * The dialog is opened only on a fresh start. On success, the result intent carries the saved bill
 * under "Bill".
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
import br.com.jalbevo.parceiros.fragment.BillFormPartialFragment;
import br.com.jalbevo.parceiros.refactor.models.Bill;

public class BillPartialDetailActivity extends AppCompatActivity implements BillFormPartialFragment.OnBillFormCompleteListener{
    public static final String EXTRA_BILL_TYPE = "tipo_conta";
    public static final String EXTRA_BILL_ID = "id_conta";

    private BillRepository billRepository;

    private Bill bill;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lancamento_detail);

        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        billRepository = ApplicationController.getBillRepository();

        // On recreation the fragment manager restores the dialog, so showing it again would open a
        // second copy.
        if(savedInstanceState == null) {
            loadLancamento();

            // The bill is null here when the activity was started without an intent.
            BillFormPartialFragment partialFragment = BillFormPartialFragment.newInstance(bill);
            partialFragment.show(getSupportFragmentManager(), "dialog");
        }
    }

    private void loadLancamento() {
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra(EXTRA_BILL_ID)) {
                bill = billRepository.queryById(intent.getLongExtra(EXTRA_BILL_ID, 0));
            } else {
                int billType = intent.getIntExtra(EXTRA_BILL_TYPE, 0);
                bill = new Bill();
                bill.type = billType;
            }

            // This is checked after the id and type branch, so a "conta" extra overrides whatever
            // was loaded there, although the repository lookup still runs first.
            if(intent.hasExtra("conta")){
                if(intent.getExtras() != null) {
                    bill = (Bill) intent.getExtras().get("conta");
                }
            }
        }
    }

    @Override
    public void onBillFormComplete(Bill bill) {
        // If saving or building the result throws, the error is only printed: no result is set and
        // the activity stays open.
        try {
            billRepository.save(bill);
            Intent intent = new Intent();
            intent.putExtra("Finish", "Him");
            // Putting the bill in an Intent requires Bill to be Parcelable or Serializable.
            intent.putExtra("Bill", bill);
            Toast.makeText(this, "Lançamento salvo com sucesso", Toast.LENGTH_SHORT).show();
            setResult(RESULT_OK, intent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Up closes at once without a result, so the caller receives RESULT_CANCELED.
            case android.R.id.home:
                hideKeyboard();
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void hideKeyboard(){
        if(getBaseContext() != null) {
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(findViewById(R.id.container).getWindowToken(), 0);
            }
        }
    }
}
