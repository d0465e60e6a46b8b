/*
 * Shows a read-only detail screen for one financial entry. The entry is loaded either as an
 * Extrato record or as a Bill with one of its BillPartial payments, depending on which id the
 * launching Intent carries. onCreate first runs setup, which inflates the layout, fetches the
 * repositories from ApplicationController and finds the views; only after that can the ids be
 * queried and setValues fill the labels. setValues resolves bank and category names through
 * further repository lookups and colours the screen for outgoing money. Both Up navigation and
 * back close the screen with a fade.
 */
package br.com.jalbevo.parceiros.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import br.com.jalbevo.parceiros.ApplicationController;
import br.com.jalbevo.parceiros.R;
import br.com.jalbevo.parceiros.db.BankAccountRepository;
import br.com.jalbevo.parceiros.db.BillPartialRepository;
import br.com.jalbevo.parceiros.db.BillRepository;
import br.com.jalbevo.parceiros.db.ExtractRepository;
import br.com.jalbevo.parceiros.db.FinancialCategoryRepository;
import br.com.jalbevo.parceiros.refactor.models.BankAccount;
import br.com.jalbevo.parceiros.refactor.models.Bill;
import br.com.jalbevo.parceiros.refactor.models.BillPartial;
import br.com.jalbevo.parceiros.refactor.models.Extrato;
import br.com.jalbevo.parceiros.refactor.models.FinancialCategory;
import br.com.jalbevo.parceiros.util.DateUtils;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

public class ExtractDetailActivity extends AppCompatActivity {

    TextView accountTextView;
    TextView customerTextView;
    TextView dateTextView;
    TextView valueTextView;
    TextView paymentTextView;
    TextView commentsTextView, extract_category, customerLabelTextView, extract_bank;

    ImageView image_conta_top;

    /**
     * One source is used: extrato, or bill together with billPartial; setValues branches on
     * whether extrato is null.
     */
    Extrato extrato;
    Bill bill;
    BillPartial billPartial;

    ExtractRepository extractRepository;
    BillRepository billRepository;
    BillPartialRepository billPartialRepository;
    BankAccountRepository bankAccountRepository;
    FinancialCategoryRepository financialCategoryRepository;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before the queries below, because it assigns the repository fields they use.
        setup();

        Intent intent = getIntent();
        // An extrato_id takes precedence over bill_id when both are present; a missing partial_id
        // falls back to 0.
        if (intent.hasExtra("extrato_id")) {
            extrato = extractRepository.queryById(intent.getLongExtra("extrato_id", 0L));
        } else if (intent.hasExtra("bill_id")) {
            bill = billRepository.queryById(intent.getLongExtra("bill_id", 0L));
            billPartial = billPartialRepository.queryById(intent.getLongExtra("partial_id", 0L));
        }

        if (getSupportActionBar() != null) {
            getSupportActionBar().setElevation(0);
        }

        setValues();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The Up arrow closes the screen with the same fade used for back, instead of the
            // default transition.
            finish();
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Applied after finishing, so the fade replaces the default closing animation.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    private void setup() {
        // Enables the Up arrow that onOptionsItemSelected handles as android.R.id.home.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        setContentView(R.layout.activity_extract_detail);

        extractRepository = ApplicationController.getExtractRepository();
        billRepository = ApplicationController.getBillRepository();
        billPartialRepository = ApplicationController.getBillPartialRepository();
        bankAccountRepository = ApplicationController.getBankAccountRepository();
        financialCategoryRepository = ApplicationController.getFinancialCategoryRepository();

        accountTextView = (TextView) findViewById(R.id.nome_conta_top);
        customerTextView = (TextView) findViewById(R.id.extract_detail_customer);
        customerLabelTextView = (TextView) findViewById(R.id.extract_detail_customer_label);
        dateTextView = (TextView) findViewById(R.id.extract_detail_date);
        valueTextView = (TextView) findViewById(R.id.valor_conta_top);
        paymentTextView = (TextView) findViewById(R.id.extract_detail_payment_method);

        image_conta_top = (ImageView) findViewById(R.id.image_conta_top);

        extract_category = (TextView) findViewById(R.id.extract_category);
        extract_bank = (TextView) findViewById(R.id.extract_bank);

        commentsTextView = (TextView) findViewById(R.id.extract_detail_comments);
    }

    private void setValues() {
        // Amounts are formatted as currency using the pt-BR locale.
        NumberFormat numberFormat = NumberFormat.getCurrencyInstance(new Locale("pt", "BR"));
        String account = null;
        String customer;
        String date;
        String value;
        float flowValue;
        String paymentMethod;
        String comment;
        // Bank and category names stay null when no lookup finds them, which leaves those labels
        // empty.
        String caixa_banco = null;
        String category_nome = null;
        if (extrato != null) {
            account = extrato.getNome_conta();
            customer = extrato.getNome_cliente();
            date = DateUtils.fromTimestampFull(extrato.getData_fluxo());
            value = numberFormat.format(extrato.getValor_fluxo());
            flowValue = extrato.getValor_fluxo();
            paymentMethod = extrato.getForma_pagamento();

            // The bank id is passed to the lookup as a string; an unknown id leaves the bank label
            // empty.
            if(extrato.id_banco != null){
                BankAccount bankAccount = bankAccountRepository.queryoneById(String.valueOf(extrato.id_banco));
                if(bankAccount != null){
                    caixa_banco = bankAccount.name;
                }
            }

            // A category name stored on the entry is used directly. Otherwise a non-zero category
            // id is resolved, and the first match's name is taken; for example, id 7 is queried
            // with both 7L and "7".
            if(extrato.categoria_fluxo != null) {
                category_nome = extrato.categoria_fluxo;
            }else if(extrato.getId_categoria() != null && !extrato.getId_categoria().equals(0)){
                List<FinancialCategory> extractCategories = financialCategoryRepository.queryOneById(extrato.getId_categoria().longValue(), extrato.getId_categoria().toString());
                if(extractCategories.size() != 0){
                    category_nome = extractCategories.get(0).name;
                }
            }

            comment = extrato.getObservacoes_fluxo();
        } else {
            account = bill.getName();
            customer = bill.getClientName();
            // Bill entries take the date from the partial payment, using DateUtils.fromTimestamp
            // rather than the fromTimestampFull used for Extrato.
            date = DateUtils.fromTimestamp(billPartial.getData_pagamento());
            // The amount shown is the bill's paid value, not the partial's.
            value = numberFormat.format(bill.getPaidValue());
            flowValue = bill.getPaidValue();
            paymentMethod = billPartial.forma_pagamento;

            if(bill.id_banco != null) {
                // Tries the string-id lookup first and then the numeric-id query, so a bank found
                // by either path is named.
                BankAccount bankAccount = bankAccountRepository.queryoneById(String.valueOf(bill.id_banco));
                if(bankAccount == null) {
                    bankAccount = bankAccountRepository.queryById(Long.valueOf(bill.id_banco));
                }
                if (bankAccount != null)
                    caixa_banco = bankAccount.name;
            }

            // Here the category id is a string, and "0" means no category. Long.valueOf requires
            // it to be numeric; for example, "12" becomes 12L.
            if(bill.id_categoria != null && !bill.id_categoria.equals("0")){
                List<FinancialCategory> financialCategories = financialCategoryRepository.queryOneById(Long.valueOf(bill.id_categoria), bill.id_categoria);
                FinancialCategory categorySelected = null;
                if(financialCategories != null && financialCategories.size() != 0){
                    categorySelected = financialCategories.get(0);
                }

                // Falls back to the numeric-id query when the combined lookup returns nothing.
                if(categorySelected == null) {
                    categorySelected = financialCategoryRepository.queryById(Long.valueOf(bill.id_categoria));
                }

                if(categorySelected != null){
                    category_nome = categorySelected.name;
                }
            }

            comment = bill.getObservations();
        }

        accountTextView.setText(account);
        customerTextView.setText(customer);
        dateTextView.setText(date);
        valueTextView.setText(value);
        paymentTextView.setText(paymentMethod);

        extract_category.setText(category_nome);
        extract_bank.setText(caixa_banco);
        commentsTextView.setText(comment);
        // Payable bills and any negative flow value both switch to the red down arrow, the red
        // amount colour and the extrato_label_fornecedor label. Either test alone is enough; for
        // example, an Extrato with value -50.0 also turns red. Otherwise the layout's own defaults
        // stay.
        if(bill != null){
            if(bill.type == Bill.TYPE_PAYABLE){
                image_conta_top.setImageResource(R.drawable.red_arrow_down);
                valueTextView.setTextColor(getApplicationContext().getResources().getColor(R.color.dashboard_red));
                customerLabelTextView.setText(R.string.extrato_label_fornecedor);
            }
        }
        if(flowValue < 0){
            image_conta_top.setImageResource(R.drawable.red_arrow_down);
            valueTextView.setTextColor(getApplicationContext().getResources().getColor(R.color.dashboard_red));
            customerLabelTextView.setText(R.string.extrato_label_fornecedor);
        }
    }

}
