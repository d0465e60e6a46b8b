/*
 * Lets the user pick an installment count with plus and minus buttons, by tap or by hold, and edit
 * each installment in its own tab of a ViewPager, against a read-only total taken from the
 * launching intent. On start it fills the pager adapter with existing installments. It takes them
 * from the "localParcels" extra, or from the repository by "orderId" when that list is empty. The
 * refresh image hands tab regeneration to InstallmentsRefreshOnClickListener. Saving reads every
 * tab, converts its date to yyyy-MM-dd and returns the list as the activity result under
 * "orderParcelList". setup fixes the call order these steps depend on.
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
import br.com.jalbevo.parceiros.db.OrderParcelRepository;
import br.com.jalbevo.parceiros.fragment.InstallmentsFragment;
import br.com.jalbevo.parceiros.listener.InstallmentsRefreshOnClickListener;
import br.com.jalbevo.parceiros.refactor.models.CondicaoPagamento;
import br.com.jalbevo.parceiros.refactor.models.OrderParcel;
import br.com.jalbevo.parceiros.util.CurrencyMaskTextWatcher;

import com.google.android.material.tabs.TabLayout;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class InstallmentsActivity extends AppCompatActivity {

    /**
     * Filled by the save button, one entry per tab, then sent back in the result intent.
     */
    private ArrayList<OrderParcel> orderParcelList = new ArrayList<>();

    private TextView plusButton;
    private TextView minusButton;
    /**
     * Flags read by RptUpdater. A long click sets them, and touch up or cancel clears them, as
     * does reaching a limit.
     */
    private boolean mAutoIncrement = false;
    private boolean mAutoDecrement = false;
    /**
     * Built with no looper, so it binds to the thread creating the activity, the UI thread, and
     * repeated updates may touch views.
     */
    private Handler repeatUpdateHandler = new Handler();
    /**
     * Last count parsed from the field. RptUpdater also reads it to decide whether incrementing
     * may continue.
     */
    private int installmentCount;


    private AppCompatButton saveButton;
    private ImageView refreshImageView;
    private EditText totalValueEditText;
    private EditText installmentsEditText;
    private Double totalValue;

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private InstallmentsFragmentPagerAdapter pagerAdapter;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setup();
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Views must be found first, totalValue must exist before the adapter gets it, and the adapter
     * must exist before existing installments load into it. The refresh listener comes last so it
     * sees the count those installments put in the field.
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
            getSupportActionBar().setElevation(0f);
        }
        findViewsById();
    }

    private void setupButtonClick() {

        minusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field counts as 0.
                if (!installmentsEditText.getText().toString().isEmpty())
                    installmentCount = Integer.parseInt(installmentsEditText.getText().toString());
                else
                    installmentCount = 0;

                // A tap can bring the field down to 0, unlike the held path in updateValue, which
                // stops at 1.
                if (installmentCount > 0) {
                    installmentsEditText.setText(String.valueOf(installmentCount - 1));
                } else {
                    mAutoDecrement = false;
                }
            }
        });

        minusButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Lifting or cancelling the touch ends a hold-driven repeat.
                if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                    if (mAutoDecrement) {
                        mAutoDecrement = false;
                    }
                }
                // Returning false lets the click and long-click listeners still receive the
                // gesture.
                return false;
            }
        });

        minusButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                mAutoDecrement = true;
                repeatUpdateHandler.post(new RptUpdater());
                // Consuming the long click keeps the click listener from also firing on release.
                return true;
            }
        });

        plusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!installmentsEditText.getText().toString().isEmpty())
                    installmentCount = Integer.parseInt(installmentsEditText.getText().toString());
                else
                    installmentCount = 0;

                installmentCount++;

                // Capped at 99: from "99" a tap computes 100, writes 99 back and stops any auto
                // increment.
                if (installmentCount <= 99) {
                    installmentsEditText.setText(String.valueOf(installmentCount));
                } else {
                    installmentCount = 99;
                    installmentsEditText.setText(String.valueOf(installmentCount));
                    mAutoIncrement = false;
                }
            }
        });

        plusButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                    if (mAutoIncrement) {
                        mAutoIncrement = false;
                    }
                }
                return false;
            }
        });

        plusButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                mAutoIncrement = true;
                repeatUpdateHandler.post(new RptUpdater());
                return true;
            }
        });
    }

    private InstallmentsRefreshOnClickListener setupListener() {
        // The payment condition is only passed through to the refresh listener.
        CondicaoPagamento paymentCondition = (CondicaoPagamento) getIntent().getExtras().get("paymentCondition");
        if (!installmentsEditText.getText().toString().equals("")) {
            // Pages retained on each side of the current one equal the count in the field when
            // setup runs, for example 3 after loading three installments.
            viewPager.setOffscreenPageLimit(Integer.parseInt(installmentsEditText.getText().toString()));
        }
        return new InstallmentsRefreshOnClickListener(refreshImageView, totalValueEditText, installmentsEditText, pagerAdapter, tabLayout, paymentCondition, 1);
    }

    private void findViewsById() {
        totalValueEditText = findViewById(R.id.activity_installments_total_value_edit_text);
        installmentsEditText = findViewById(R.id.activity_installments_edit_text);
        refreshImageView = findViewById(R.id.activity_installments_refresh);
        tabLayout = findViewById(R.id.activity_installments_tab_layout);
        viewPager = findViewById(R.id.activity_installments_view_pager);
        saveButton = findViewById(R.id.activity_installments_save_button);
        minusButton = findViewById(R.id.minusButton);
        plusButton = findViewById(R.id.plusButton);
    }

    /**
     * An empty field counts as 0. Increments are clamped to 99, and decrements only apply while
     * the result stays above 0.
     */
    private void updateValue(boolean plus) {
        if (plus) {
            // Example: an empty field gives 0, so the field becomes "1", and "99" gives 100, which
            // is written back as 99.
            installmentCount = installmentsEditText.getText().toString().isEmpty() ? 0 : Integer.parseInt(installmentsEditText.getText().toString());
            installmentCount++;
            if (installmentCount <= 99) {
                installmentsEditText.setText(String.valueOf(installmentCount));
            } else {
                installmentCount = 99;
                installmentsEditText.setText(String.valueOf(installmentCount));
            }
        } else {
            installmentCount = installmentsEditText.getText().toString().isEmpty() ? 0 : Integer.parseInt(installmentsEditText.getText().toString());
            installmentCount--;
            // From "1" the result is 0, so the field keeps "1". A held minus keeps reposting
            // without change until the touch ends.
            if (installmentCount > 0) {
                installmentsEditText.setText(String.valueOf(installmentCount));
            }
        }
    }

    private void setupAdapter() {
        pagerAdapter = new InstallmentsFragmentPagerAdapter(getSupportFragmentManager(), getApplicationContext());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // Relies on setupTotalValue having run first.
        pagerAdapter.setTotalValue(totalValue);
    }


    private void setupTotalValue() {
        // Always two decimals: 1234.5 formats as "1234.50".
        DecimalFormat df = new DecimalFormat("#.00");
        // The watcher is attached before setText below, so the formatted total passes through it.
        totalValueEditText.addTextChangedListener(new CurrencyMaskTextWatcher(totalValueEditText, ""));
        if (getIntent().getExtras() != null) {
            // Removes R, $, commas, periods and whitespace, leaving digits read as cents: "R$
            // 1.234,56" becomes "123456" and then 1234.56.
            String totalValueString = ((getIntent().getExtras().get("totalValue").toString()))
                    .replaceAll("[R$,.\\s]","");
            totalValue = Double.parseDouble(totalValueString) / 100;
        }

        totalValueEditText.setText(df.format(totalValue));
        // Display only, since the total comes from the caller.
        totalValueEditText.setEnabled(false);
    }

    private void setupSaveButton() {
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An amount typed in an installment is taken when its field loses focus, and this
                // button takes none.
                View focused = getWindow().getDecorView().findFocus();
                if (focused != null) focused.clearFocus();
                if (installmentsEditText.getText().toString().equals("")) {
                    Toast.makeText(getApplicationContext(), "Preencha o número de parcelas", Toast.LENGTH_SHORT).show();
                    installmentsEditText.requestFocus();
                } else {
                    int installments = Integer.parseInt(installmentsEditText.getText().toString());
                    // A positive count with no tabs generated cannot be saved.
                    if (pagerAdapter.getFragmentList().size() == 0 && installments > 0) {
                        Toast.makeText(getApplicationContext(), "Favor gerar as parcelas ou limpe o campo Parcelas para salvar", Toast.LENGTH_SHORT).show();
                        installmentsEditText.requestFocus();

                    } else if (pagerAdapter.getFragmentList().size() == Integer.valueOf(installmentsEditText.getText().toString())) {
                        SimpleDateFormat saveDateFormatter = new SimpleDateFormat("yyyy-MM-dd", new Locale("PT", "BR"));
                        SimpleDateFormat calendarDateFormatter = new SimpleDateFormat("dd/MM/yyyy",  new Locale("PT", "BR"));
                        for (int i = 0; i<installments; i++) {
                            OrderParcel orderParcel = new OrderParcel();
                            InstallmentsFragment fragment = pagerAdapter.getItem(i);
                            String date = null;

                            try {
                                // Dates typed by the user come as dd/MM/yyyy and are saved as yyyy-MM-dd
                                if (fragment.getDateEditText() != null) {
                                    // If parsing fails, date stays null and the parcel is saved
                                    // without a date.
                                    date = saveDateFormatter.format(calendarDateFormatter.parse(String.valueOf(fragment.getDateEditText().getText())));
                                } else {
                                    // Without a date view, the fragment's stored Date is used
                                    // instead.
                                    date = saveDateFormatter.format(fragment.getDate());
                                }
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }

                            // The amount is narrowed to float for OrderParcel.
                            float value = fragment.getValue().floatValue();

                            // Views not yet created yield empty strings rather than skipping the
                            // parcel.
                            String formOfPayment = (fragment.getPaymentMethodView() == null) ? "" : fragment.getPaymentMethodView().getSelectedItem().toString();
                            String observations = (fragment.getCommentsEditText() == null) ? "" : fragment.getCommentsEditText().getText().toString();
                            orderParcel.setDataParcelas(date);
                            orderParcel.setValorParcela(value);
                            orderParcel.setFormOfPayment(formOfPayment);
                            orderParcel.setObsParcela(observations);
                            orderParcelList.add(orderParcel);
                        }

                        Intent intent = new Intent();
                        // An ArrayList resolves to the Serializable overload, so each element must
                        // be serializable when the intent is marshalled.
                        intent.putExtra("orderParcelList", orderParcelList);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        Toast.makeText(getApplicationContext(), "Favor gerar as parcelas para atualizar a quantidade de parcelas", Toast.LENGTH_SHORT).show();
                        installmentsEditText.requestFocus();
                    }
                }

            }
        });
    }

    /**
     * Local parcels take precedence. The repository is queried only when none came in the intent.
     */
    private void setupExistingInstallments() {

        List<OrderParcel> localParcels;
        if (getIntent().getExtras() != null)
            localParcels = (List<OrderParcel>) getIntent().getExtras().get("localParcels");
        else
            localParcels = new ArrayList<>();
        if (localParcels == null)
            localParcels = new ArrayList<>();

        long orderId = getIntent().getLongExtra("orderId", 0);
        // An orderId of 0 is the default when the extra is absent. With nothing local as well,
        // there is nothing to load, so the adapter keeps its defaults.
        if (orderId == 0 && localParcels != null && localParcels.size() == 0) {
            return;
        }

        OrderParcelRepository orderParcelRepository =
                ApplicationController.getOrderParcelRepository();

        if (localParcels != null && localParcels.size() == 0) {
            // Reached with orderId possibly 0 only when local parcels exist, so this query always
            // has a real order here.
            localParcels = orderParcelRepository.queryAllFromOrder(orderId);
        }

        Integer numberInstallments = localParcels.size();
        List<Double> valueList = new ArrayList<>();
        List<String> formOfPayment = new ArrayList<>();
        List<String> observations = new ArrayList<>();
        List<Date> dateList = new ArrayList<>();
        SimpleDateFormat restFormat = new SimpleDateFormat("yyyyMMdd", new Locale("PT", "BR"));

        SimpleDateFormat dateFormatter = new SimpleDateFormat("dd/MM/yyyy", new Locale("PT", "BR"));

        for (OrderParcel localParcel : localParcels) {
            try {
                valueList.add(Double.valueOf(localParcel.getValorParcela()));
                formOfPayment.add(localParcel.getFormOfPayment());
                observations.add(localParcel.getObsParcela());

                // Dashed dates are read as yyyy-MM-dd by stripping dashes for the yyyyMMdd parser.
                // The result goes through dd/MM/yyyy and is parsed again, which yields midnight of
                // that day. Other dates are parsed directly as dd/MM/yyyy.
                if (localParcel.getDataParcelas().contains("-")) {
                    dateList.add(dateFormatter.parse(dateFormatter.format(restFormat.parse(localParcel.getDataParcelas().replaceAll("-", "")))));
                } else {
                    dateList.add(dateFormatter.parse(localParcel.getDataParcelas()));
                }

            } catch (Exception e) {
                e.printStackTrace();
                // A null placeholder keeps dateList index-aligned with valueList, so the tab at
                // each position still gets its own value when its date fails.
                if (dateList.size() < valueList.size()) {
                    dateList.add(null);
                }
            }

        }

        // The field, tab mode and adapter all receive the same count, keeping the save-time check
        // of tabs against the field consistent.
        installmentsEditText.setText(String.valueOf(numberInstallments));
        setTabMode(numberInstallments);
        pagerAdapter.setInstallments(numberInstallments);
        pagerAdapter.setInstallmentValueList(valueList);
        pagerAdapter.setInstallmentsPaymentList(formOfPayment);
        pagerAdapter.setInstallmentsObservationList(observations);
        pagerAdapter.setInstallmentDateList(dateList);
        // Fragments are built only after all per-installment lists are set, since they are created
        // from them.
        pagerAdapter.initializeFragmentsList(numberInstallments);
        pagerAdapter.notifyDataSetChanged();
    }

    private void setTabMode(Integer installments) {
        // More than five tabs scroll: 6 is scrollable, 5 is fixed.
        if (installments>5)
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        else
            tabLayout.setTabMode(TabLayout.MODE_FIXED);
    }

    /**
     * Each run posts a fresh instance after 50 ms while its flag holds, so a hold steps the value
     * about twenty times a second. Increment stops at 99 through the last branch, which writes 99
     * and clears the flag. Decrement runs until the touch ends.
     */
    class RptUpdater implements Runnable {
        public void run() {
            if (mAutoIncrement && installmentCount < 99) {
                updateValue(true);
                repeatUpdateHandler.postDelayed(new RptUpdater(), 50);
            } else if (mAutoDecrement) {
                updateValue(false);
                repeatUpdateHandler.postDelayed(new RptUpdater(), 50);
            } else if (mAutoIncrement && installmentCount == 99) {
                updateValue(true);
                mAutoIncrement = false;
            }
        }

    }

}
