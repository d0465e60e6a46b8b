/*
 * Lets the user split a service order's total, passed in through the launching intent, into a
 * number of installments shown one per tab in a ViewPager, and hands the edited installments back
 * as a list of ServiceOrderParcel in the activity result. onCreate runs setup, which builds the
 * layout, fixes the total, creates the pager adapter, wires the save, plus/minus and refresh
 * controls, and preloads installments that already exist. The installments field is the shared
 * count: the plus/minus clicks, the long-press repeat loop and the save check all re-read it. The
 * adapter must exist before the preload and the refresh listener use it, and the total must be
 * parsed before the adapter receives it.
 */
package br.com.jalbevo.parceiros.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewpager.widget.ViewPager;

import br.com.jalbevo.parceiros.ApplicationController;
import br.com.jalbevo.parceiros.R;
import br.com.jalbevo.parceiros.adapter.pager.InstallmentsFragmentPagerAdapter;
import br.com.jalbevo.parceiros.db.ServiceOrderRepository;
import br.com.jalbevo.parceiros.fragment.InstallmentsFragment;
import br.com.jalbevo.parceiros.listener.InstallmentsRefreshOnClickListener;
import br.com.jalbevo.parceiros.refactor.models.CondicaoPagamento;
import br.com.jalbevo.parceiros.refactor.models.ServiceOrderParcel;
import br.com.jalbevo.parceiros.util.CurrencyMaskTextWatcher;

import com.google.android.material.tabs.TabLayout;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class InstallmentsServiceOrderActivity extends AppCompatActivity {

    private EditText totalValueEditText;
    private EditText installmentsEditText;
    private InstallmentsFragmentPagerAdapter pagerAdapter;
    private TabLayout tabLayout;
    private ImageView refreshImageView;
    private ViewPager viewPager;
    private AppCompatButton saveButton;
    /**
     * Total in currency units, parsed from the "totalValue" extra; it must be set before
     * setupAdapter passes it on.
     */
    private Double totalValue;

    /**
     * Filled by the save button and returned as the "orderParcelList" result extra.
     */
    private ArrayList<ServiceOrderParcel> orderParcelList = new ArrayList<>();


    private TextView minusButton;
    private TextView plusButton;
    /**
     * Created with the activity, so the repeat loop's posted runnables run on that thread.
     */
    private Handler repeatUpdateHandler = new Handler();
    /**
     * Set by a long press and cleared on release or cancel, or at a limit; RptUpdater keeps
     * repeating only while one of these two flags is true.
     */
    private boolean mAutoIncrement = false;
    private boolean mAutoDecrement = false;
    /**
     * Last count parsed from the installments field, shared by the click handlers and RptUpdater's
     * bound check.
     */
    private int installmentCount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setup();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The order of these calls matters: setupAdapter reads totalValue, and the preload and refresh
     * listener both need pagerAdapter.
     */
    private void setup() {
        setupLayout();
        setupTotalValue();
        setupAdapter();
        setupSaveButton();
        setupButtonClick();
        setupExistingInstallments();

        refreshImageView.setOnClickListener(setupListener());
    }

    private void setupLayout() {
        setContentView(R.layout.activity_installments);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setElevation(0);
        }
        findViewsById();
    }

    private void setupButtonClick(){
        minusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (!installmentsEditText.getText().toString().isEmpty())
                    installmentCount = Integer.parseInt(installmentsEditText.getText().toString());
                else
                    installmentCount = 0;

                // Minus stops at zero: "1" becomes "0", and at "0" the field is left as is and
                // auto-decrement is cleared.
                if (installmentCount >0)
                    installmentsEditText.setText(String.valueOf(installmentCount-1));
                else
                    mAutoDecrement = false;
            }
        });
        minusButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Releasing or cancelling the touch stops the repeat; returning false lets the
                // click and long-click listeners still see the event.
                if((event.getAction()==MotionEvent.ACTION_UP || event.getAction()==MotionEvent.ACTION_CANCEL)
                        && mAutoDecrement){
                    mAutoDecrement = false;
                }
                return false;
            }
        });
        minusButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press, so releasing does not also fire the
                // single-step click.
                mAutoDecrement = true;
                repeatUpdateHandler.post( new RptUpdater());
                return true;
            }
        });
        plusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!installmentsEditText.getText().toString().isEmpty())
                    installmentCount = Integer.parseInt(installmentsEditText.getText().toString());
                else
                    installmentCount = 0;

                installmentCount++;

                // Plus is capped at 99: "99" becomes 100, is reset to 99 and stops auto-increment.
                if (installmentCount <= 99)
                    installmentsEditText.setText(String.valueOf(installmentCount));
                else{
                    installmentCount = 99;
                    installmentsEditText.setText(String.valueOf(installmentCount));
                    mAutoIncrement = false;
                }
            }
        });
        plusButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if((event.getAction()==MotionEvent.ACTION_UP || event.getAction()==MotionEvent.ACTION_CANCEL)
                        && mAutoIncrement){
                    mAutoIncrement = false;
                }
                return false;
            }
        });
        plusButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mAutoIncrement = true;
                repeatUpdateHandler.post( new RptUpdater());
                return true;
            }
        });}

    /**
     * Each run takes one step and reposts a new instance 50 ms later while its flag holds, so
     * holding a button changes the count about twenty times a second.
     */
    class RptUpdater implements Runnable {
        @Override
        public void run() {
            if( mAutoIncrement && installmentCount < 99 ){
                updateValue(true);
                repeatUpdateHandler.postDelayed( new RptUpdater(), 50 );
            } else if( mAutoDecrement ){
                updateValue(false);
                repeatUpdateHandler.postDelayed( new RptUpdater(), 50 );
            }else if (mAutoIncrement && installmentCount ==99){
                updateValue(true);
                mAutoIncrement = false;
            }
        }
    }

    private InstallmentsRefreshOnClickListener setupListener() {
        // The payment condition extra is passed along with the views and the adapter to the
        // refresh listener.
        CondicaoPagamento condicaoPagamento = (CondicaoPagamento) getIntent().getExtras().get("paymentCondition");
        return new InstallmentsRefreshOnClickListener(
                refreshImageView,
                totalValueEditText,
                installmentsEditText,
                pagerAdapter,
                tabLayout,
                condicaoPagamento,
                0
        );
    }

    private void findViewsById() {
        totalValueEditText = (EditText) findViewById(R.id.activity_installments_total_value_edit_text);
        installmentsEditText = (EditText) findViewById(R.id.activity_installments_edit_text);
        refreshImageView = (ImageView) findViewById(R.id.activity_installments_refresh);
        tabLayout = (TabLayout) findViewById(R.id.activity_installments_tab_layout);
        viewPager = (ViewPager) findViewById(R.id.activity_installments_view_pager);
        saveButton = (AppCompatButton) findViewById(R.id.activity_installments_save_button);
        minusButton = (TextView) findViewById(R.id.minusButton);
        plusButton = (TextView) findViewById(R.id.plusButton);
    }

    /**
     * Re-parses the field on every step so typed edits are picked up; an empty field counts as
     * zero, increments clamp at 99, and decrements write only when the result stays above zero.
     */
    private void updateValue(boolean isIncrement){

        if (isIncrement){
            installmentCount = installmentsEditText.getText().toString().isEmpty() ? 0 : Integer.parseInt(installmentsEditText.getText().toString());
            installmentCount++;
            if (installmentCount <= 99)
                installmentsEditText.setText(String.valueOf(installmentCount));
            else{
                installmentCount = 99;
                installmentsEditText.setText(String.valueOf(installmentCount));
            }
        } else{
            installmentCount = installmentsEditText.getText().toString().isEmpty() ? 0 : Integer.parseInt(installmentsEditText.getText().toString());
            installmentCount--;
            if (installmentCount >0)
                installmentsEditText.setText(String.valueOf(installmentCount));

        }
    }

    private void setupAdapter() {
        pagerAdapter = new InstallmentsFragmentPagerAdapter(getSupportFragmentManager(), getApplicationContext());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // Relies on setupTotalValue having already run in setup.
        pagerAdapter.setTotalValue(totalValue);
    }

    private void setupTotalValue() {
        // The "#.00" pattern always shows two decimals and no grouping, e.g. 1234.5 becomes
        // "1234.50".
        DecimalFormat decimalFormat = new DecimalFormat("#.00");
        // The mask watcher is attached before setText, so the shown total goes through it too.
        totalValueEditText.addTextChangedListener(new CurrencyMaskTextWatcher(totalValueEditText, ""));
        String stringValue = getIntent().getExtras().get("totalValue").toString();
        // Strips "R", "$", commas, dots and whitespace, leaving the digits of the amount in cents:
        // "R$ 1.234,50" gives "123450", which divided by 100 is 1234.50. The extra must end in
        // exactly two cent digits; "10" would become 0.10.
        stringValue = stringValue.replaceAll("[R$,.\\s]", "");
        totalValue = Double.parseDouble(stringValue) / 100;
        totalValueEditText.setText(decimalFormat.format(totalValue));
        // The total is fixed by the caller and cannot be edited here.
        totalValueEditText.setEnabled(false);
    }

    private void setupSaveButton() {
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An amount typed in an installment is taken when its field loses focus, and this
                // button takes none.
                View focused = getWindow().getDecorView().findFocus();
                if (focused != null) focused.clearFocus();

                // Checks run in this order: empty count, count above zero with nothing generated,
                // then count different from the generated tabs.
                if (installmentsEditText.getText().toString().equals("")) {
                    Toast.makeText(getApplicationContext(), "Preencha o número de parcelas", Toast.LENGTH_SHORT).show();
                    installmentsEditText.requestFocus();
                    return;
                }
                int installmentsNumber = Integer.parseInt(installmentsEditText.getText().toString());
                // A count of 0 with no tabs passes every check, the loop runs zero times, and an
                // empty list is returned.
                if (pagerAdapter.getFragmentList().size() == 0 && installmentsNumber > 0) {
                    Toast.makeText(getApplicationContext(),
                            "Favor gerar as parcelas ou limpe o campo Parcelas para salvar",
                            Toast.LENGTH_SHORT).show();
                    installmentsEditText.requestFocus();
                    return;
                }
                // E.g. three generated tabs with "4" typed is rejected until the installments are
                // generated again.
                if (pagerAdapter.getFragmentList().size() != Integer.valueOf(installmentsEditText.getText().toString())) {
                    Toast.makeText(getApplicationContext(),
                            "Favor gerar as parcelas para atualizar a quantidade de parcelas",
                            Toast.LENGTH_SHORT).show();
                    installmentsEditText.requestFocus();
                    return;
                }
                InstallmentsFragment parcel;
                SimpleDateFormat dbFormat = new SimpleDateFormat("yyyy-MM-dd", new Locale("PT","BR"));
                DateFormat screenFormat = new SimpleDateFormat("dd/MM/yyyy", new Locale("PT","BR"));

                for (int i = 0; i < installmentsNumber; i++) {
                    ServiceOrderParcel orderParcel = new ServiceOrderParcel();

                    parcel = pagerAdapter.getItem(i);
                    String date=null;
                    try {
                        // Takes the typed date when the fragment's view exists, converting from
                        // the screen format to the storage format; otherwise uses the fragment's
                        // stored date. A parse failure leaves the date null.
                        date = parcel.getDateEditText() != null ?
                                dbFormat.format(screenFormat.parse(String.valueOf(parcel.getDateEditText().getText()))) :
                                dbFormat.format(parcel.getDate());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // The double value is narrowed to float to match the parcel setter.
                    float value = parcel.getValue().floatValue();
                    // Fragments without a payment or comments view contribute empty strings.
                    String formOfPayment = parcel.getPaymentMethodView() == null ? "" : parcel.getPaymentMethodView().getSelectedItem().toString();
                    String observation = parcel.getCommentsEditText() == null ? "" : parcel.getCommentsEditText().getText().toString();

                    orderParcel.setDataParcelas(date);
                    orderParcel.setValorParcela(value);
                    orderParcel.setFormOfPayment(formOfPayment);
                    orderParcel.setObservacoes(observation);

                    orderParcelList.add(orderParcel);
                }

                Intent returnIntent = new Intent();
                // The ArrayList goes into the intent as a Serializable extra, and RESULT_OK tells
                // the caller to read it.
                returnIntent.putExtra("orderParcelList", orderParcelList);
                setResult(RESULT_OK, returnIntent);
                finish();
            }
        });
    }

    private void setupExistingInstallments() {
        // Parcels passed in the intent take priority; the repository is queried by orderId only
        // when none were passed.
        List<ServiceOrderParcel> existingParcels = (List) getIntent().getExtras().get("localParcels");
        long existingOrderId = getIntent().getLongExtra("orderId", 0);

        // A new order with no local parcels has nothing to preload.
        if (existingOrderId == 0 && (existingParcels == null || existingParcels.size() == 0)) return;

        ServiceOrderRepository repository = ApplicationController.getServiceOrderRepository();
        if (existingParcels == null || existingParcels.size() == 0)
            existingParcels = repository.queryAllFromOrder(existingOrderId);
        Integer numberOfParcels = existingParcels.size();

        List<Double> installmentList = new ArrayList<>();
        List<String> installmentPaymentList = new ArrayList<>();
        List<String> installmentObservationList = new ArrayList<>();
        List<Date> installmentDateList = new ArrayList<>();
        // Hyphens are stripped before parsing, so "yyyy-MM-dd" and "yyyyMMdd" strings are both
        // accepted.
        SimpleDateFormat dbFormat = new SimpleDateFormat("yyyyMMdd", new Locale("PT","BR"));
        DateFormat screenFormat = new SimpleDateFormat("dd/MM/yyyy", new Locale("PT","BR"));

        for (ServiceOrderParcel parcel : existingParcels) {
            try {
                installmentList.add(Double.valueOf(parcel.getValorParcela()));
                Date installmentDate = null;
                try {
                    // A date that fails to parse is added as null, which keeps the date list
                    // aligned with the other lists.
                    installmentDate = screenFormat.parse(screenFormat.format(dbFormat.parse(parcel.getDataParcelas().replaceAll("-", ""))));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                installmentDateList.add(installmentDate);
                installmentPaymentList.add(parcel.getFormOfPayment());
                installmentObservationList.add(parcel.getObservacoes());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        installmentsEditText.setText(String.valueOf(numberOfParcels));
        // The field, tab mode and adapter are all sized from the count of existing parcels.
        setTabMode(numberOfParcels);
        pagerAdapter.setInstallments(numberOfParcels);
        // The value, payment, observation and date lists are handed over before
        // initializeFragmentsList builds the tabs from them.
        pagerAdapter.setInstallmentValueList(installmentList);
        pagerAdapter.setInstallmentsPaymentList(installmentPaymentList);
        pagerAdapter.setInstallmentsObservationList(installmentObservationList);
        pagerAdapter.setInstallmentDateList(installmentDateList);
        pagerAdapter.initializeFragmentsList(numberOfParcels);
        pagerAdapter.notifyDataSetChanged();
    }

    private void setTabMode(Integer numberOfParcels) {
        // More than five installments get scrollable tabs: 6 scrolls, while 5 or fewer share the
        // width.
        if (numberOfParcels > 5) {
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        } else {
            tabLayout.setTabMode(TabLayout.MODE_FIXED);
        }
    }
}
