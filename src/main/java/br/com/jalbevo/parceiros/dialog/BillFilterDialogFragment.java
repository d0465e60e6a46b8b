/*
 * Lets the user edit a bill filter inside an AlertDialog and hands the edited BillStatusClass to
 * the parent fragment when the filter label is tapped. The filter has paid, not-paid and grouped
 * checkboxes plus a start and an end date. It arrives through the fragment arguments and is read
 * in onCreateDialog. Every checkbox listener, preset button and date callback then writes straight
 * into that one object, statusVar, rather than collecting values at the end. The date buttons open
 * a DatePickerDialog whose callback, built by one of the two factory methods, stores the picked
 * day, and the parent fragment must implement OnFilterValuesChangedListener, which onAttach
 * checks.
 */
package br.com.jalbevo.parceiros.dialog;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import br.com.jalbevo.parceiros.R;
import br.com.jalbevo.parceiros.refactor.models.BillStatusClass;
import br.com.jalbevo.parceiros.util.DateUtils;

import java.text.DecimalFormatSymbols;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class BillFilterDialogFragment extends DialogFragment {
    private CheckBox checkPaid;
    private CheckBox checkNotPaid;
    private CheckBox checkGrouped;
    private Button data_inicial_button;
    private Button data_final_button;
    /**
     * Last dates picked through the pickers in this dialog, used only to reopen a picker on that
     * day. They are null until a date is picked, so a picker first opens on the current date, and
     * the preset buttons do not change them.
     */
    private String dataInicial;
    private String dataFinal;

    private OnFilterValuesChangedListener listener;
    /**
     * The filter being edited; the filter label passes this same instance to the listener.
     */
    private BillStatusClass statusVar;

    /**
     * The filter travels as a Serializable argument under "statusHolder", the key onCreateDialog
     * reads back. A null argument leads to the default filter built there.
     */
    public static BillFilterDialogFragment newInstance(BillStatusClass statusVar) {
        final BillFilterDialogFragment fragment = new BillFilterDialogFragment();

        Bundle b = new Bundle();
        b.putSerializable("statusHolder", statusVar);

        fragment.setArguments(b);

        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        // Only the parent fragment is checked, so this dialog must be added as a child of a
        // fragment implementing the interface. Shown from an activity's fragment manager it has no
        // parent fragment, and attaching throws.
        if (! (getParentFragment() instanceof OnFilterValuesChangedListener)) {
            throw new IllegalArgumentException("Activity deve implementar interface OnFilterValuesChangedListener");
        }

        this.listener = (OnFilterValuesChangedListener) getParentFragment();
    }

    /**
     * Receives the edited filter when the user taps the filter label.
     */
    public interface OnFilterValuesChangedListener {
        public void onFilterValuesChanged(BillStatusClass billStatusClass);
    }

@NonNull @Override public Dialog onCreateDialog(Bundle savedInstanceState) {
    final AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
    final View view = View.inflate(getActivity(), R.layout.bill_dialog_status_filter, null);

    final Bundle b = getArguments();
    // Without an argument a default filter is built; its null dates are turned into the open-ended
    // marker further down.
    if(b != null && b.getSerializable("statusHolder") !=null) {
        statusVar = (BillStatusClass) b.get("statusHolder");
    }
    else{
        statusVar = new BillStatusClass(true,true, false,null, null);
    }

    // Initial check states are set before any change listener is attached below, so these calls
    // neither write back into statusVar nor uncheck other boxes.
    checkPaid = view.findViewById(R.id.checkPaid);
    checkPaid.setChecked(statusVar.isCheckPaid());

    checkNotPaid = view.findViewById(R.id.checkNotPaid);
    checkNotPaid.setChecked(statusVar.isCheckNotPaid());

    checkGrouped = view.findViewById(R.id.checkGrouped);
    checkGrouped.setChecked(statusVar.isCheckGrouped());

    TextView textViewMainHeader = view.findViewById(R.id.textViewMainHeader);
    textViewMainHeader.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

    data_final_button = view.findViewById(R.id.data_final_button);
    data_final_button.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Calendar calendar = GregorianCalendar.getInstance();
                // The picker starts on the last date picked here; with none, or with the
                // open-ended marker, it starts on today. This field is not read from statusVar, so
                // it can differ from the date shown on the button.
                if (dataFinal != null && !dataFinal.equals(DecimalFormatSymbols.getInstance().getInfinity())) {
                    calendar.setTime(DateUtils.parseTimestamp(dataFinal));
                }
                // Calendar.MONTH is zero-based, as DatePickerDialog expects, so it is passed
                // unchanged.
                DatePickerDialog datePickerDialog = new DatePickerDialog(requireActivity(), R.style.DialogTheme,
                    createOnDataFinalChangeListener(),
                    calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.show();
            }
        });

    data_inicial_button = view.findViewById(R.id.data_inicial_button);
    data_inicial_button.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Calendar calendar = GregorianCalendar.getInstance();
                if (dataInicial != null && !dataInicial.equals(DecimalFormatSymbols.getInstance().getInfinity())) {
                    calendar.setTime(DateUtils.parseTimestamp(dataInicial));
                }

                DatePickerDialog datePickerDialog = new DatePickerDialog(requireActivity(), R.style.DialogTheme,
                    createOnDataInicialChangeListener(),
                    calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.show();
            }
        });

    // The infinity symbol marks an open-ended date bound
    if (statusVar.getDataIni() != null && statusVar.getDataIni().equals(DecimalFormatSymbols.getInstance().getInfinity())) {
        data_inicial_button.setText(DecimalFormatSymbols.getInstance().getInfinity());
        data_inicial_button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        statusVar.setDataIni(DecimalFormatSymbols.getInstance().getInfinity());
    } else if (statusVar.getDataIni() != null) {
        // A stored timestamp is shown formatted at 15sp, while the marker symbol is drawn larger
        // at 24sp, the same sizes every branch below uses.
        data_inicial_button.setText(DateUtils.fromTimestampFull(statusVar.getDataIni()));
        data_inicial_button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
    } else {
        data_inicial_button.setText(DecimalFormatSymbols.getInstance().getInfinity());
        data_inicial_button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        // A null start is replaced by the marker, so after this block the start bound holds either
        // a timestamp or the marker.
        statusVar.setDataIni(DecimalFormatSymbols.getInstance().getInfinity());
    }

    if (statusVar.getDataFin() != null && statusVar.getDataFin().equals(DecimalFormatSymbols.getInstance().getInfinity())) {
        data_final_button.setText(DecimalFormatSymbols.getInstance().getInfinity());
        data_final_button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        statusVar.setDataFin(DecimalFormatSymbols.getInstance().getInfinity());
    } else if (statusVar.getDataFin() != null) {
        data_final_button.setText(DateUtils.fromTimestampFull(statusVar.getDataFin()));
        data_final_button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
    } else {
        data_final_button.setText(DecimalFormatSymbols.getInstance().getInfinity());
        data_final_button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        // Likewise a null end becomes the marker.
        statusVar.setDataFin(DecimalFormatSymbols.getInstance().getInfinity());
    }

    // Overdue preset: no start bound, an end of yesterday at 00:00:00.000, and only not-paid
    // checked. The day is subtracted before the time is cleared; on the 1st of a month the end
    // becomes the last day of the previous month.
    Button atraso = view.findViewById(R.id.atraso);
    atraso.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
            Calendar calendarEnd = GregorianCalendar.getInstance();
            calendarEnd.add(Calendar.DAY_OF_MONTH, -1);
            calendarEnd.set(Calendar.HOUR_OF_DAY, 0);
            calendarEnd.set(Calendar.MINUTE, 0);
            calendarEnd.set(Calendar.SECOND, 0);
            calendarEnd.set(Calendar.MILLISECOND, 0);

            data_inicial_button.setText(DecimalFormatSymbols.getInstance().getInfinity());
            data_inicial_button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
            data_final_button.setText(DateUtils.formatDateFull(calendarEnd));
            data_final_button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);

            statusVar.setDataIni(DecimalFormatSymbols.getInstance().getInfinity());
            statusVar.setDataFin(DateUtils.toTimestamp(calendarEnd));

            // These calls run after the check listeners below are attached, so they fire them, and
            // those listeners copy the flags into statusVar. A box already in the requested state
            // fires nothing, but its flag is already in sync.
            checkPaid.setChecked(false);
            checkNotPaid.setChecked(true);
            checkGrouped.setChecked(false);
        }
    });

    // Today preset: the whole current day, 00:00:00.000 to 23:59:59.999, with only not-paid
    // checked.
    Button hoje = view.findViewById(R.id.hoje);
    hoje.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
            Calendar calendarInitial = GregorianCalendar.getInstance();
            calendarInitial.set(Calendar.HOUR_OF_DAY, 0);
            calendarInitial.set(Calendar.MINUTE, 0);
            calendarInitial.set(Calendar.SECOND, 0);
            calendarInitial.set(Calendar.MILLISECOND, 0);

            Calendar calendarLast = GregorianCalendar.getInstance();
            calendarLast.set(Calendar.HOUR_OF_DAY, 23);
            calendarLast.set(Calendar.MINUTE, 59);
            calendarLast.set(Calendar.SECOND, 59);
            calendarLast.set(Calendar.MILLISECOND, 999);

            data_inicial_button.setText(DateUtils.formatDateFull(calendarInitial));
            data_inicial_button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            data_final_button.setText(DateUtils.formatDateFull(calendarLast));
            data_final_button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);

            statusVar.setDataIni(DateUtils.toTimestamp(calendarInitial));
            statusVar.setDataFin(DateUtils.toTimestamp(calendarLast));

            checkPaid.setChecked(false);
            checkNotPaid.setChecked(true);
            checkGrouped.setChecked(false);
        }
    });

    // Future preset: from tomorrow at 00:00:00.000 with no end bound, with only not-paid checked.
    Button futuro = view.findViewById(R.id.futuro);
    futuro.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
            Calendar calendarInitial = GregorianCalendar.getInstance();
            calendarInitial.add(Calendar.DAY_OF_MONTH, 1);
            calendarInitial.set(Calendar.HOUR_OF_DAY, 0);
            calendarInitial.set(Calendar.MINUTE, 0);
            calendarInitial.set(Calendar.SECOND, 0);
            calendarInitial.set(Calendar.MILLISECOND, 0);

            data_inicial_button.setText(DateUtils.formatDateFull(calendarInitial));
            data_inicial_button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            data_final_button.setText(DecimalFormatSymbols.getInstance().getInfinity());
            data_final_button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);

            statusVar.setDataIni(DateUtils.toTimestamp(calendarInitial));
            statusVar.setDataFin(DecimalFormatSymbols.getInstance().getInfinity());

            checkPaid.setChecked(false);
            checkNotPaid.setChecked(true);
            checkGrouped.setChecked(false);
        }
    });

    // Current month preset: from the 1st at 00:00 to the month's last day at 00:00, with paid and
    // not-paid both checked. getActualMaximum gives that month's length, e.g. 30 in April.
    Button mesAtual = view.findViewById(R.id.mesAtual);
    mesAtual.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
            Calendar calendarInitial = GregorianCalendar.getInstance();
            calendarInitial.set(Calendar.DAY_OF_MONTH, 1);
            calendarInitial.set(Calendar.HOUR_OF_DAY, 0);
            calendarInitial.set(Calendar.MINUTE, 0);
            calendarInitial.set(Calendar.SECOND, 0);
            calendarInitial.set(Calendar.MILLISECOND, 0);

            Calendar calendarLast = GregorianCalendar.getInstance();
            calendarLast.set(Calendar.DAY_OF_MONTH, calendarLast.getActualMaximum(Calendar.DAY_OF_MONTH));
            calendarLast.set(Calendar.HOUR_OF_DAY, 0);
            calendarLast.set(Calendar.MINUTE, 0);
            calendarLast.set(Calendar.SECOND, 0);
            calendarLast.set(Calendar.MILLISECOND, 0);

            data_inicial_button.setText(DateUtils.formatDateFull(calendarInitial));
            data_inicial_button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            data_final_button.setText(DateUtils.formatDateFull(calendarLast));
            data_final_button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);

            statusVar.setDataIni(DateUtils.toTimestamp(calendarInitial));
            statusVar.setDataFin(DateUtils.toTimestamp(calendarLast));

            checkPaid.setChecked(true);
            checkNotPaid.setChecked(true);
            checkGrouped.setChecked(false);
        }
    });

    Button mesAnterior = view.findViewById(R.id.mesAnterior);
    mesAnterior.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
            Calendar calendarInitial = GregorianCalendar.getInstance();
            // Setting day 1 before stepping back makes the start the 1st of the previous month
            // whatever today's day is.
            calendarInitial.set(Calendar.DAY_OF_MONTH, 1);
            calendarInitial.add(Calendar.MONTH, -1);
            calendarInitial.set(Calendar.HOUR_OF_DAY, 0);
            calendarInitial.set(Calendar.MINUTE, 0);
            calendarInitial.set(Calendar.SECOND, 0);
            calendarInitial.set(Calendar.MILLISECOND, 0);

            Calendar calendarLast = GregorianCalendar.getInstance();
            // The month is stepped back before getActualMaximum is read, so the day count is the
            // previous month's. From a 31st, add clamps to a valid day, e.g. the 31st of March
            // gives the 28th or 29th of February, and the next line keeps February's last day.
            calendarLast.add(Calendar.MONTH, -1);
            calendarLast.set(Calendar.DAY_OF_MONTH, calendarLast.getActualMaximum(Calendar.DAY_OF_MONTH));
            calendarLast.set(Calendar.HOUR_OF_DAY, 0);
            calendarLast.set(Calendar.MINUTE, 0);
            calendarLast.set(Calendar.SECOND, 0);
            calendarLast.set(Calendar.MILLISECOND, 0);

            data_inicial_button.setText(DateUtils.formatDateFull(calendarInitial));
            data_inicial_button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            data_final_button.setText(DateUtils.formatDateFull(calendarLast));
            data_final_button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);

            statusVar.setDataIni(DateUtils.toTimestamp(calendarInitial));
            statusVar.setDataFin(DateUtils.toTimestamp(calendarLast));

            checkPaid.setChecked(true);
            checkNotPaid.setChecked(true);
            checkGrouped.setChecked(false);
        }
    });

    // Default preset: both bounds open-ended, with paid and not-paid both checked and grouped
    // cleared.
    Button padrao = view.findViewById(R.id.padrao);
    padrao.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
            data_inicial_button.setText(DecimalFormatSymbols.getInstance().getInfinity());
            data_inicial_button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
            data_final_button.setText(DecimalFormatSymbols.getInstance().getInfinity());
            data_final_button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);

            statusVar.setDataIni(DecimalFormatSymbols.getInstance().getInfinity());
            statusVar.setDataFin(DecimalFormatSymbols.getInstance().getInfinity());

            checkPaid.setChecked(true);
            checkNotPaid.setChecked(true);
            checkGrouped.setChecked(false);
        }
    });

    final TextView filter = view.findViewById(R.id.textViewFiltrar);
    filter.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
            // Passes the very statusVar instance this dialog has been mutating, so the listener
            // sees every change made since onCreateDialog.
            listener.onFilterValuesChanged(statusVar);
            getDialog().dismiss();
        }
    });

    // Grouped excludes paid and not-paid: checking it unchecks both, and their listeners then
    // clear their own flags in statusVar. Their unchecked branch never touches checkGrouped, so
    // these listeners cannot trigger each other in a loop.
    checkGrouped.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                statusVar.setCheckGrouped(true);

                checkNotPaid.setChecked(false);
                checkPaid.setChecked(false);
            }else{
                statusVar.setCheckGrouped(false);
            }
        }
    });

    // Checking not-paid clears grouped; unchecking changes only its own flag, so paid and not-paid
    // can both end up off.
    checkNotPaid.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                statusVar.setCheckNotPaid(true);

                checkGrouped.setChecked(false);
            }else{
                statusVar.setCheckNotPaid(false);
            }
        }
    });

    // Same rule as not-paid: checking clears grouped.
    checkPaid.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                statusVar.setCheckPaid(true);

                checkGrouped.setChecked(false);
            }else{
                statusVar.setCheckPaid(false);
            }
        }
    });

    builder.setView(view);

    final AlertDialog dialog = builder.create();

    // Clearing the window background leaves only the inflated layout's own background visible.
    if (dialog.getWindow() != null) {
        dialog.getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
    }

    return dialog;
}

    /**
     * The picked day becomes a DateUtils timestamp. It is stored in dataInicial, so the picker
     * reopens there, and in statusVar, then shown on the button at the date size.
     */
    private DatePickerDialog.OnDateSetListener createOnDataInicialChangeListener() {
        return new DatePickerDialog.OnDateSetListener() {
            @Override public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                dataInicial = DateUtils.toTimestamp(year, month, dayOfMonth);
                statusVar.setDataIni(dataInicial);

                data_inicial_button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                data_inicial_button.setText(DateUtils.fromTimestampFull(dataInicial));
            }
        };
    }

    /**
     * Mirrors the start callback for the end bound, writing dataFinal and statusVar's end date.
     */
    private DatePickerDialog.OnDateSetListener createOnDataFinalChangeListener() {
        return new DatePickerDialog.OnDateSetListener() {
            @Override public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                dataFinal = DateUtils.toTimestamp(year, month, dayOfMonth);
                statusVar.setDataFin(dataFinal);

                data_final_button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                data_final_button.setText(DateUtils.fromTimestampFull(dataFinal));
            }
        };
    }
}
