/*
 * Date picker dialog for the indicator variant of the form view. The picker is seeded from the
 * current text, and on Ok the chosen date is written back as dd/MM/yyyy text. getDate and
 * onPositiveButtonClick share that one pattern through formatter, so text written here parses
 * again the next time the dialog opens; empty or unparsable text falls back to the current date.
 */
package br.com.jalbevo.parceiros.formview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.DatePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

public class DateDialogFormViewWithIndicator extends DialogFormViewIndicator implements DatePicker.OnDateChangedListener {
    private DatePicker datePicker;
    public DateDialogFormViewWithIndicator(Context context) {
        super(context);
    }

    public DateDialogFormViewWithIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DateDialogFormViewWithIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected View onCreateDialogView() {
        datePicker = new DatePicker(getContext());
        datePicker.setCalendarViewShown(false);

        Calendar calendar = getDate();
        // Calendar.MONTH is zero-based, matching the month index DatePicker.init takes.
        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), this);

        return datePicker;
    }

    public Calendar getDate() {
        Calendar calendar = new GregorianCalendar();
        if (getText().isEmpty() ) {
            return calendar;
        }
        try {
            calendar.setTime(formatter().parse(getText()));
            return calendar;
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return calendar;
    }

    @Override
    protected void onPositiveButtonClick() {
        Calendar calendar = new GregorianCalendar();
        // Only year, month and day are replaced; the current time of day stays, but the format
        // drops it.
        calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());

        setText(formatter().format(calendar.getTime()));
    }

    public static SimpleDateFormat formatter() {
        return new SimpleDateFormat("dd/MM/yyyy", new Locale("PT", "BR"));
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

    }
}
