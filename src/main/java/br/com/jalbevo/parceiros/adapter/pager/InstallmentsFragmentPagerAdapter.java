/*
 * Feeds a ViewPager one page per installment. It keeps parallel lists of value, date, payment
 * method and observation, indexed by installment position, plus a cache of page fragments at the
 * same indices. Callers set the lists and the count through the setters, then
 * initializeFragmentsList fills the cache by calling getItem for each index. When the user types
 * values on some pages, refreshInputtedValues recomputes the other pages' shares and calls
 * notifyDataSetChanged, which pushes every list entry back into its cached fragment. Because
 * getItemPosition returns POSITION_NONE, each notify makes the pager rebuild its pages through
 * getItem, which reuses the cached fragments.
 */
package br.com.jalbevo.parceiros.adapter.pager;

import android.content.Context;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import br.com.jalbevo.parceiros.fragment.InstallmentsFragment;
import br.com.jalbevo.parceiros.util.CurrencyMaskTextWatcher;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class InstallmentsFragmentPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Set when a recomputed share is zero or less; refreshInputtedValues shows a toast and clears
     * it again in the same call.
     */
    private boolean crashValue = false;
    /**
     * Page count reported by getCount; it is unboxed there, so it must not be null once the pager
     * asks for the count.
     */
    private Integer installments = 0;
    private Double totalValue;
    /**
     * The per-installment lists are stored by reference as passed to the setters, so the getters
     * return that same list, and index i always means installment i and the page at position i.
     */
    private List<Double> installmentValueList = new ArrayList<>();
    private List<String> InstallmentsPaymentList = new ArrayList<>();
    private List<String> InstallmentsObservationList = new ArrayList<>();
    private List<Date> installmentDateList = new ArrayList<>();
    private Context ctx;
    /**
     * Fragment cache by position: getItem appends to it, and the refresh methods walk it in step
     * with the value list.
     */
    private List<InstallmentsFragment> fragmentList = new ArrayList<>();
    private Boolean isEnabled = true;
    /**
     * Last share computed for the installments the user did not type.
     */
    private Double generatedValue;
    /**
     * Becomes true the first time refreshInputtedValues runs and is only read back through its
     * getter.
     */
    private Boolean isInputtedValues = false;

    public void setCrashValue(boolean crashValue) {
        this.crashValue = crashValue;
    }

    public void setCtx(Context ctx) {
        this.ctx = ctx;
    }

    public void setFragmentList(List<InstallmentsFragment> fragmentList) {
        this.fragmentList = fragmentList;
    }

    public void setGeneratedValue(Double generatedValue) {
        this.generatedValue = generatedValue;
    }

    public void setInstallmentDateList(List<Date> installmentDateList) {
        this.installmentDateList = installmentDateList;
    }

    public void setInstallmentValueList(List<Double> installmentValueList) {
        this.installmentValueList = installmentValueList;
    }

    public void setInstallments(Integer installments) {
        this.installments = installments;
    }

    public void setInstallmentsObservationList(List<String> InstallmentsObservationList) {
        this.InstallmentsObservationList = InstallmentsObservationList;
    }

    public void setInstallmentsPaymentList(List<String> installmentsPaymentList) {
        InstallmentsPaymentList = installmentsPaymentList;
    }

    public void setIsEnabled(Boolean enabled) {
        isEnabled = enabled;
    }

    public void setIsInputtedValues(Boolean inputtedValues) {
        isInputtedValues = inputtedValues;
    }

    public void setTotalValue(Double totalValue) {
        this.totalValue = totalValue;
    }

    public Double getTotalValue() {
        return totalValue;
    }

    public InstallmentsFragmentPagerAdapter(FragmentManager fragmentManager, Context context) {
        super(fragmentManager);
        ctx = context;
    }

    public boolean isCrashValue() {
        return crashValue;
    }

    public Integer getInstallments() {
        return installments;
    }

    public Context getCtx() {
        return ctx;
    }

    public List<Double> getInstallmentValueList() {
        return installmentValueList;
    }

    public List<String> getInstallmentsPaymentList() {
        return InstallmentsPaymentList;
    }

    public List<String> getInstallmentsObservationList() {
        return InstallmentsObservationList;
    }

    public List<Date> getInstallmentDateList() {
        return installmentDateList;
    }

    public List<InstallmentsFragment> getFragmentList() {
        return fragmentList;
    }

    public Boolean getIsEnabled() {
        return isEnabled;
    }

    public Boolean getIsInputtedValues() {
        return isInputtedValues;
    }

    public Double getGeneratedValue() {
        return generatedValue;
    }

    @Override
    public InstallmentsFragment getItem(int position) {

        InstallmentsFragment installmentsFragment;

        try {

            // Reuse path: the cached fragment is rebound to this adapter and given the current
            // value. If the cache or the value list has no entry at this index, the exception
            // sends control to the creation branch.
            installmentsFragment = fragmentList.get(position);
            installmentsFragment.setPagerAdapter(this);
            installmentsFragment.setValue(installmentValueList.get(position));
            fragmentList.set(position, installmentsFragment);

        } catch (Exception e) {

            // No fragment cached at this position yet: create and populate a new one
            installmentsFragment = new InstallmentsFragment();
            installmentsFragment.setPagerAdapter(this);
            installmentsFragment.setPosition(position);
            // Payment method and observation are optional: an empty list skips them, and a list
            // too short for this index only prints the error.
            if(InstallmentsPaymentList.size() > 0) {
                try {
                    installmentsFragment.setPaymentMethod(InstallmentsPaymentList.get(position));
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
            if (InstallmentsObservationList.size() > 0) {
                try {
                    installmentsFragment.setPaymentObservation(InstallmentsObservationList.get(position));
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
            // Date and value are not guarded, so their lists need an entry at every position or
            // the exception leaves getItem.
            installmentsFragment.setDate(installmentDateList.get(position));
            installmentsFragment.setValue(installmentValueList.get(position));
            installmentsFragment.setIsEnabled(isEnabled);
            // Inserting at the index requires the cache to be filled in order from 0, as
            // initializeFragmentsList does.
            fragmentList.add(position, installmentsFragment);
        }

        return installmentsFragment;
    }

    @Override
    public int getCount() {
        return installments;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are 1-based, so position 0 is shown as "1".
        return Integer.toString(position + 1);
    }

    @Override
    public void notifyDataSetChanged() {
        try {

            // The super call runs first so the pager learns of the change; then each cached
            // fragment receives its four list entries and redraws. The whole loop sits in one try,
            // so an index missing from any list stops the updates at that fragment and only prints
            // the error.
            super.notifyDataSetChanged();

            for (int i = 0; i < fragmentList.size(); i++) {
                fragmentList.get(i).setValue(installmentValueList.get(i));
                fragmentList.get(i).setDate(installmentDateList.get(i));
                fragmentList.get(i).setPaymentMethod(InstallmentsPaymentList.get(i));
                fragmentList.get(i).setPaymentObservation(InstallmentsObservationList.get(i));
                fragmentList.get(i).refresh();
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Recalculates the installments the user did not type so that all values add up to totalValue.
     * Fragments flagged as inputted contribute the number parsed from their text field, and that
     * number is also written into the value list at the fragment's index. For example, a total of
     * 300 over 3 installments with one typed 100 gives (300 - 100) / (3 - 1) = 100 for each of the
     * other two.
     */
    public void refreshInputtedValues(Integer position) {

        isInputtedValues = true;

        Double inputtedValues = 0.0d;
        Integer counter = 0;
        for (InstallmentsFragment installmentsFragment : fragmentList) {
            if (installmentsFragment.getIsInputtedValue()) {
                inputtedValues += CurrencyMaskTextWatcher.getDouble(installmentsFragment.getValueEditText().getText().toString());
                installmentValueList.set(fragmentList.indexOf(installmentsFragment), CurrencyMaskTextWatcher.getDouble(installmentsFragment.getValueEditText().getText().toString()));
                counter = counter + 1;
            }
        }

        // Spread the remaining total evenly over the installments not typed in by the user
        Double missingValue = totalValue - inputtedValues;

        // If every installment was typed, this divisor is 0.0 and the share becomes infinite or
        // NaN. The loop below then finds no untyped page to change.
        Double missingInstallments = installments - counter.doubleValue();

        generatedValue = missingValue / missingInstallments;

        // Index i addresses both the value list and the fragment cache, so the cache must be at
        // least as long as the value list. A share of zero or less is set to 0 and raises
        // crashValue: a total of 300 over 3 installments with one typed 400 gives -50.
        for ( int i = 0; i < installmentValueList.size(); i++) {
            Boolean isInputtedValue = fragmentList.get(i).getIsInputtedValue();
            if (!isInputtedValue) {
                if (generatedValue > 0) {
                    installmentValueList.set(i, generatedValue);
                } else {
                    installmentValueList.set(i, 0.0);
                    crashValue = true;
                }
            }
        }

        // The warning appears once per recalculation, and the flag is reset so the next call
        // starts unset.
        if (crashValue) {
            Toast.makeText(ctx, "O Valor informado é maior que o valor das parcelas !", Toast.LENGTH_SHORT).show();
            crashValue = false;
        }

        // Pushes the recomputed values into the cached fragments.
        notifyDataSetChanged();


    }

    public void initializeFragmentsList(Integer installments) {
        // Builds one fragment per index, in order, so later refreshes find a cached page for every
        // installment. The value and date lists must already hold this many entries.
        for (int i = 0; i < installments; i++) {
            getItem(i);
        }
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager treat every page as changed, so each notifyDataSetChanged
        // destroys the pages and requests them again through getItem.
        return POSITION_NONE;
    }
}
