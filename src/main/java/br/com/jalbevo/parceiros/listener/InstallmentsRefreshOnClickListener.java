/*
 * Rebuilds the installment tabs when the refresh icon is clicked: it spins the icon, then works
 * out the installment count, values and due dates and pushes them into the pager adapter before
 * notifying it. Without a payment condition (null or id 0), the count comes from the typed field.
 * Values are then split evenly, with the rounding remainder on the last one, and due dates fall
 * one month apart starting today. With a condition, its fixed count overrides the field, simple or
 * compound interest may be applied, and due dates are day offsets taken from the condition. The
 * tab layout becomes scrollable above five installments.
 */
package br.com.jalbevo.parceiros.listener;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import br.com.jalbevo.parceiros.adapter.pager.InstallmentsFragmentPagerAdapter;
import br.com.jalbevo.parceiros.fragment.InstallmentsFragment;
import br.com.jalbevo.parceiros.refactor.models.CondicaoPagamento;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class InstallmentsRefreshOnClickListener implements View.OnClickListener {

    private ImageView refreshImageView;
    private EditText totalValueEditText;
    private EditText installmentsEditText;
    private InstallmentsFragmentPagerAdapter pagerAdapter;
    private TabLayout tabLayout;

    /**
     * A null condition or one with id 0 selects the typed-count mode in refresh.
     */
    private CondicaoPagamento condition;
    /**
     * Only the value 1 picks the first warning text in refresh; any other value picks the second.
     */
    private int isOrder;

    public InstallmentsRefreshOnClickListener(ImageView refreshImageView, EditText totalValueEditText, EditText installmentsEditText, InstallmentsFragmentPagerAdapter pagerAdapter, TabLayout tabLayout, CondicaoPagamento condition, int isOrder) {
        this.refreshImageView = refreshImageView;
        this.totalValueEditText = totalValueEditText;
        this.installmentsEditText = installmentsEditText;
        this.pagerAdapter = pagerAdapter;
        this.tabLayout = tabLayout;

        this.condition = condition;
        this.isOrder = isOrder;
    }

    @Override
    public void onClick(View view) {
        setupAnimation();
        refresh();
    }

    private void setupAnimation() {
        // A single linear turn from 0 to 180 degrees around the icon's centre, lasting 200 ms.
        RotateAnimation rotateAnimation = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setRepeatCount(0);
        rotateAnimation.setDuration(200);
        refreshImageView.startAnimation(rotateAnimation);
    }

    private void refresh() {
        if (condition == null || condition.id == 0) {
            // An empty field counts as 0 installments; any other non-numeric text makes parseInt
            // throw.
            Integer parcelas = Integer.parseInt(!installmentsEditText.getText().toString().equals("") ? installmentsEditText.getText().toString() : "0");
            pagerAdapter.setInstallments(parcelas);
            setValues(parcelas);
            setTabMode(parcelas);
            // Drops fragments from the end until at most parcelas remain, e.g. 5 fragments and 3
            // installments removes the last 2.
            int totalFragments = pagerAdapter.getFragmentList().size();
            if (totalFragments > parcelas) {
                for (int i = 0; i < totalFragments - parcelas; i++) {
                    pagerAdapter.getFragmentList().remove(pagerAdapter.getFragmentList().size() - 1);
                }
            }

            // One Calendar is advanced cumulatively, so installment 0 is dated today and each
            // later one a month after the previous. A day 31 clamps to a shorter month's last day,
            // and later months keep that clamped day.
            Calendar c = Calendar.getInstance(new Locale("PT", "BR"));
            ArrayList<Date> parcelaDateList = new ArrayList<>();
            for (int i = 0; i < parcelas; i++) {
                if (i == 0) {
                    c.add(Calendar.MONTH, 0);
                } else {
                    c.add(Calendar.MONTH, 1);
                }

                parcelaDateList.add(c.getTime());

                // The catch skips any index past the end of the fragment list, which can be
                // shorter than parcelas.
                if (pagerAdapter.getFragmentList().size() > 0) {
                    try {
                        pagerAdapter.getFragmentList().get(i).setIsInputtedValue(false);
                    } catch (Exception ignored) {
                    }
                }
            }

            // Pads the list with empty strings up to parcelas entries; a longer list is kept as
            // is, so extra entries survive a smaller count.
            if (pagerAdapter.getInstallmentsPaymentList().size() < parcelas) {
                for (int i = pagerAdapter.getInstallmentsPaymentList().size(); i < parcelas; i++) {
                    pagerAdapter.getInstallmentsPaymentList().add("");
                }
            }
            pagerAdapter.setInstallmentsPaymentList(pagerAdapter.getInstallmentsPaymentList());

            if (pagerAdapter.getInstallmentsObservationList().size() < parcelas) {
                for (int i = pagerAdapter.getInstallmentsObservationList().size(); i < parcelas; i++) {
                    pagerAdapter.getInstallmentsObservationList().add("");
                }
            }
            pagerAdapter.setInstallmentsObservationList(pagerAdapter.getInstallmentsObservationList());

            pagerAdapter.setInstallmentDateList(parcelaDateList);
            pagerAdapter.initializeFragmentsList(parcelas);
            pagerAdapter.notifyDataSetChanged();
        } else {
            // The payment condition fixes the number of installments; the typed value is overridden
            Integer parcelas = condition.getQtde_parcelas();
            String typedParcelas = installmentsEditText.getText().toString();
            // Compares against the typed count, with empty read as 0, only to decide whether to
            // warn; the condition's count is applied either way.
            if (!parcelas.equals(Integer.valueOf(!typedParcelas.equals("") ? typedParcelas : "0"))) {
                if (isOrder == 1) {
                    Toast.makeText(refreshImageView.getContext(), "Este pedido cont\u00e9m uma condi\u00e7\u00e3o de pagamento. \nA quantidade de parcelas n\u00e3o pode ser alterada.", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(refreshImageView.getContext(), "Esta ordem de servi\u00e7o cont\u00e9m uma condi\u00e7\u00e3o de pagamento. \nA quantidade de parcelas n\u00e3o pode ser alterada.", Toast.LENGTH_LONG).show();
                }
            }
            pagerAdapter.setInstallments(parcelas);
            // Overwrites the field so it shows the condition's count.
            installmentsEditText.setText(String.valueOf(parcelas));
            setTabMode(parcelas);

            // Strips R, $, dots, commas and whitespace, then divides by 100, so "R$ 1.234,56"
            // becomes 123456 / 100 = 1234.56; an empty field gives 0.
            Double total = Double.parseDouble(!totalValueEditText.getText().toString().equals("") ? totalValueEditText.getText().toString().replaceAll("[R$,.\\s]", "") : "0") / 100;
            Double parcelaValue;
            // Interest applies only for type 1 or 2 and when juros_parcelas is not exactly the
            // text "0.00". For 300 over 3 at "2.00", type 1 gives round(100 × 102) / 100 = 102.00.
            // Type 2 gives 100 × 1.02³ = 106.1208, rounded to 106.12.
            if (condition.getTipo_juros().equals(1) && !condition.getJuros_parcelas().equals("0.00")) {
                // Simple interest applied to each installment
                parcelaValue = Math.round((total / parcelas) * (Double.valueOf(condition.getJuros_parcelas()) + 100)) / 100.0;
            } else if (condition.getTipo_juros().equals(2) && !condition.getJuros_parcelas().equals("0.00")) {
                // Compound interest applied to each installment
                parcelaValue = Math.round((total / parcelas) * Math.pow((Double.valueOf(condition.getJuros_parcelas()) + 100) / 100, parcelas) * 100) / 100.0;
            } else {
                // Plain split rounded to cents with no remainder adjustment, so 100 over 3 gives
                // 33.33 for every installment.
                parcelaValue = Math.round((total / parcelas) * 100) / 100.0;
            }

            ArrayList<Double> installmentValueList = new ArrayList<>();
            ArrayList<Date> parcelaDateList = new ArrayList<>();
            // Every installment gets the same value. Each date uses a fresh Calendar set to today
            // plus getPrimeira_parcela_pagamento() + getIntervalo_pagamento() × i days, e.g. 30
            // and 30 give days 30, 60 and 90.
            for (int i = 0; i < parcelas; i++) {
                pagerAdapter.getFragmentList().get(i).setIsInputtedValue(false);
                installmentValueList.add(i, parcelaValue);

                Calendar calendar = Calendar.getInstance(new Locale("PT", "BR"));
                if (i == 0) {
                    calendar.add(Calendar.DAY_OF_MONTH, condition.getPrimeira_parcela_pagamento());
                } else {
                    calendar.add(Calendar.DAY_OF_MONTH, condition.getPrimeira_parcela_pagamento() + condition.getIntervalo_pagamento() * i);
                }

                parcelaDateList.add(calendar.getTime());
            }

            // The payment list is passed back unchanged here, without padding.
            pagerAdapter.setInstallmentsPaymentList(pagerAdapter.getInstallmentsPaymentList());

            if (pagerAdapter.getInstallmentsObservationList().size() < parcelas) {
                for (int i = pagerAdapter.getInstallmentsObservationList().size(); i < parcelas; i++) {
                    pagerAdapter.getInstallmentsObservationList().add("");
                }
            }

            pagerAdapter.setInstallmentValueList(installmentValueList);
            pagerAdapter.setInstallmentsObservationList(pagerAdapter.getInstallmentsObservationList());
            pagerAdapter.setInstallmentDateList(parcelaDateList);
            pagerAdapter.initializeFragmentsList(parcelas);
            pagerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Splits the typed total evenly into values rounded to cents and adds the rounding remainder
     * to the last one. For example, 100.00 over 3 gives 33.33, 33.33 and about 33.34, subject to
     * double arithmetic.
     */
    private void setValues(Integer parcelas) {
        Double total = Double.parseDouble(totalValueEditText.getText().toString().equals("") ? "0" : totalValueEditText.getText().toString().replaceAll("[R$,.\\s]", "")) / 100;
        Double parcelaValue = Math.round((total / parcelas) * 100) / 100.0;
        Double sumParcelaValue = 0.0;
        ArrayList<Double> installmentValueList = new ArrayList<>();
        for (int i = 0; i < parcelas; i++) {
            installmentValueList.add(parcelaValue);
            sumParcelaValue += parcelaValue;
        }

        // Guards the index parcelas - 1 when parcelas is 0 and the list is empty.
        if (installmentValueList.size() > 0) {
            installmentValueList.set(parcelas - 1, installmentValueList.get(parcelas - 1) + (total - sumParcelaValue));
        }

        pagerAdapter.setInstallmentValueList(installmentValueList);
    }

    private void setTabMode(Integer parcelas) {
        // More than five tabs switch to scrollable mode and five or fewer stay fixed, so 6
        // installments scroll.
        if (parcelas > 5) {
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        } else {
            tabLayout.setTabMode(TabLayout.MODE_FIXED);
        }
    }
}
