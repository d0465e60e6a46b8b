/*
 * Shows one invoice's details. It reads an invoice id from the launching intent, loads that
 * invoice from the application's invoices repository and hands it to a detail form fragment in the
 * container. The up arrow closes the screen.
 */
package br.com.jalbevo.parceiros;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import br.com.jalbevo.parceiros.db.InvoicesRepository;
import br.com.jalbevo.parceiros.fragment.FaturaDetailFormFragment;
import br.com.jalbevo.parceiros.refactor.models.Invoice;

public class InvoiceDetailActivity   extends AppCompatActivity  {
    /**
     * Callers must put a long under this key; it is read with getLongExtra, so a value of another
     * type yields the default 0.
     */
    public static final String EXTRA_INVOICE_ID = "fatura_id";




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_produto_detail);

        InvoicesRepository repository = ApplicationController.getInvoicesRepository();

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Stays null when there is no intent or no id extra, and the fragment is then created with
        // null.
        Invoice toDisplay = null;
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra(EXTRA_INVOICE_ID)) {
                toDisplay = repository.queryById(intent.getLongExtra(EXTRA_INVOICE_ID, 0));
            }
        }
        
        // Only on first creation; after recreation the fragment manager restores the existing
        // fragment, and replacing it would discard its state. commitAllowingStateLoss lets the
        // commit go through even if state was already saved.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, FaturaDetailFormFragment.newInstance(toDisplay), "detalhe_fatura")
                    .commitAllowingStateLoss();
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Matches the up arrow enabled above and finishes back to the previous screen.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }




}
