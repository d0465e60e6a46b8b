/*
 * Lets the user pick a start and an end date, each on a button that opens a DatePickerDialog, and
 * reports both strings to the host activity when the filter label is tapped. The dates live in
 * dataInicial and dataFinal. onCreate fills them from saved state if present, otherwise from the
 * arguments or fixed defaults, and onCreateDialog, which runs after onCreate, formats them onto
 * the buttons. Picker callbacks overwrite the fields and labels, and onSaveInstanceState keeps
 * them across recreation.
 */
package br.com.jalbevo.parceiros.dialog;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import br.com.jalbevo.parceiros.R;
import br.com.jalbevo.parceiros.util.DateUtils;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class DateFilterDialogFragment extends DialogFragment {
    private String dataInicial;
    private String dataFinal;

    private Button dataInicialButton;
    private Button dataFinalButton;

    private OnFilterValuesChangedListener listener;

    public static DateFilterDialogFragment newInstance(String dataInicial, String dataFinal) {
        final DateFilterDialogFragment fragment = new DateFilterDialogFragment();

        Bundle b = new Bundle();
        b.putString("dataInicial", dataInicial);
        b.putString("dataFinal", dataFinal);

        fragment.setArguments(b);

        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        // Here the context is the hosting activity, so the activity itself must implement the
        // interface or attaching throws.
        if (!(context instanceof OnFilterValuesChangedListener)) {
            throw new IllegalArgumentException("Activity deve implementar interface OnFilterValuesChangedListener");
        }

        this.listener = (OnFilterValuesChangedListener) context;
    }

    public interface OnFilterValuesChangedListener {
        public void onFilterValuesChanged(String datePeriodoInicio, String datePeriodoFim);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Saved state takes precedence, so dates picked before recreation are kept rather than
        // reset to the values passed to newInstance.
        if(savedInstanceState == null){
            loadArguments();
        }
        else{
            dataInicial = savedInstanceState.getString("dataInicial");
            dataFinal = savedInstanceState.getString("dataFinal");
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("dataInicial", dataInicial);
        outState.putString("dataFinal", dataFinal);
    }

    private void loadArguments() {
        final Bundle b = getArguments();

        // Each date falls back to its fixed default on its own, so passing only one date keeps the
        // other default.
        if(b != null && b.getString("dataInicial") != null) {
            dataInicial = b.getString("dataInicial");
        }
        else{
            dataInicial = "2014-12-01";
        }

        if(b != null && b.getString("dataFinal") != null) {
            dataFinal = b.getString("dataFinal");
        }
        else{
            dataFinal = "2015-12-01";
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        final View view = View.inflate(getActivity(), R.layout.dialog_date_filter, null);

        dataInicialButton = view.findViewById(R.id.data_inicial_button);
        dataInicialButton.setText(DateUtils.fromTimestampFull(dataInicial));
        dataInicialButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Calendar calendar = GregorianCalendar.getInstance();
                // The stored string is parsed back so the picker opens on the current start.
                // Defaults, arguments and picked values must therefore all be strings
                // DateUtils.parseTimestamp can read.
                calendar.setTime(DateUtils.parseTimestamp(dataInicial));

                DatePickerDialog datePickerDialog = new DatePickerDialog(requireActivity(), R.style.DialogTheme,
                    createOnDataInicialChangeListener(),
                    calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

                datePickerDialog.show();
            }
        });

        dataFinalButton = view.findViewById(R.id.data_final_button);
        dataFinalButton.setText(DateUtils.fromTimestampFull(dataFinal));
        dataFinalButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Calendar calendar = GregorianCalendar.getInstance();
                calendar.setTime(DateUtils.parseTimestamp(dataFinal));

                DatePickerDialog datePickerDialog = new DatePickerDialog(requireActivity(), R.style.DialogTheme,
                    createOnDataFinalChangeListener(),
                    calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.show();
            }
        });

        final TextView filter = view.findViewById(R.id.textViewFiltrar);
        filter.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {

                // Reports the current strings, whether picked, restored or defaulted. dismiss() on
                // the DialogFragment then closes the dialog and removes the fragment.
                listener.onFilterValuesChanged(dataInicial,dataFinal);
                dismiss();
            }
        });

        builder.setView(view);

        final AlertDialog dialog = builder.create();

        if (dialog.getWindow() != null) {
            dialog.getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
        }

        return dialog;
    }

    private DatePickerDialog.OnDateSetListener createOnDataInicialChangeListener() {
        return new DatePickerDialog.OnDateSetListener() {
            @Override public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // The field updated here is what onSaveInstanceState saves and the filter label
                // reports.
                dataInicial = DateUtils.toTimestamp(year, month, dayOfMonth);
                dataInicialButton.setText(DateUtils.fromTimestampFull(dataInicial));
            }
        };
    }

    private DatePickerDialog.OnDateSetListener createOnDataFinalChangeListener() {
        return new DatePickerDialog.OnDateSetListener() {
            @Override public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // Same as the start callback, for the end date and its button.
                dataFinal = DateUtils.toTimestamp(year, month, dayOfMonth);
                dataFinalButton.setText(DateUtils.fromTimestampFull(dataFinal));
            }
        };
    }
}
