/*
 * Dashboard page that shows the current commission as Brazilian currency and passes taps on one
 * text view to MainActivity's redemptions call. Data arrives through newInstance or
 * setDashboardData, and updateViews writes it into the text view once both the data and the view
 * exist.
 */
package br.com.jalbevo.parceiros;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import br.com.jalbevo.parceiros.refactor.models.Dashboard;

import java.text.NumberFormat;
import java.util.Locale;

public class FragMainDashboard extends Fragment {

    private Dashboard dashboardData;
    /**
     * Brazilian Portuguese currency format, so 1234.5 prints as R$ 1.234,50, with the locale's own
     * spacing after the symbol.
     */
    private NumberFormat formatter = NumberFormat.getCurrencyInstance(new Locale("pt", "BR"));

    TextView valueToReceive;

    public FragMainDashboard() {

    }

    public void setDashboardData(Dashboard dashboardData) {
        this.dashboardData = dashboardData;
    }

    public void setFormatter(NumberFormat formatter) {
        this.formatter = formatter;
    }

    public void setValueToReceive(TextView valueToReceive) {
        this.valueToReceive = valueToReceive;
    }

    /**
     * The data lives only in the field, so an instance built through the no-argument constructor
     * has none until setDashboardData is called.
     */
    public static Fragment newInstance(Dashboard dashboardData) {
        FragMainDashboard fragment = new FragMainDashboard();
        fragment.setDashboardData(dashboardData);
        return fragment;
    }

    public Dashboard getDashboardData() {
        return dashboardData;
    }

    public NumberFormat getFormatter() {
        return formatter;
    }

    public TextView getValueToReceive() {
        return valueToReceive;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.first_dashboard_frag, container, false);

        // The cast requires the hosting context to be MainActivity; any other host throws
        // ClassCastException on tap.
        view.findViewById(R.id.fourText).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) requireContext()).callRedemptions();
            }
        });

        // Assigned before updateViews so the first call can fill it in.
        valueToReceive = view.findViewById(R.id.valueToReceive);
        updateViews();
        return view;
    }

    /**
     * Does nothing until both the view and the data are present; setDashboardData does not call
     * it, so new data shows only after updateViews is called again.
     */
    public void updateViews() {
        if (valueToReceive != null && dashboardData != null)
            valueToReceive.setText(formatter.format(Double.valueOf(dashboardData.comissao_atual)));
    }
}
