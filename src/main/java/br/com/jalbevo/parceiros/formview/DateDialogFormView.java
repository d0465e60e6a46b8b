/*
 * Shows a DatePicker in the dialog that DialogFormView opens on a tap, and writes the chosen date
 * back as the view's text. In the default mode the text is a dd/MM/yyyy string that getDate parses
 * again to seed the picker the next time it opens. After setCustomView(true) the text uses the
 * longer formatter2 pattern instead, which is never parsed back; the chosen Calendar is kept in
 * dateUnformatted, and getDate reads it from there. setWarningView recolours the label and summary
 * for a warning state and records the flag.
 */
package br.com.jalbevo.parceiros.formview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.DatePicker;

import br.com.jalbevo.parceiros.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

public class DateDialogFormView extends DialogFormView implements DatePicker.OnDateChangedListener {
    
    /**
     * Selects which text format and which date source the view uses; false by default.
     */
    private boolean isCustomView = false;
    /**
     * Date last confirmed in custom mode, set by onPositiveButtonClick or through the setter.
     */
    private Calendar dateUnformatted;
    private DatePicker datePicker;
    private Long minLocalDate;
    private boolean isWarningState = false;
    
    public DateDialogFormView(Context context) {
        super(context);
    }

    public DateDialogFormView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DateDialogFormView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public DateDialogFormView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    public void setHintText(String text) {
        super.getSummaryTextView().setHint(text);
    }

    /**
     * Red marks the warning; otherwise both texts go back to the text_color_label_form colour
     * resource.
     */
    public void setWarningView(boolean warning) {
        setWarningState(warning);
        if (warning) {
            super.getSummaryTextView().setTextColor(Color.RED);
            super.getLabelTextView().setTextColor(Color.RED);
        } else {
            super.getSummaryTextView().setTextColor(getContext().getResources().getColor(R.color.text_color_label_form));
            super.getLabelTextView().setTextColor(getContext().getResources().getColor(R.color.text_color_label_form));
        }
    }
    
    @Override
    protected View onCreateDialogView() {
        datePicker = new DatePicker(getContext());
        // Hides the calendar grid part of the picker.
        datePicker.setCalendarViewShown(false);

        // The picker starts at the stored date, or at today when the text is empty; Calendar.MONTH
        // is zero-based, as DatePicker.init expects.
        Calendar calendar = getDate();
        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), this);

        return datePicker;
    }

    public Calendar getDate() {
        if (!isCustomView) {
            Calendar calendar = new GregorianCalendar();
            // An empty text yields a fresh calendar, which holds the current date and time.
            if (getText().isEmpty()) {
                return calendar;
            }
            try {
                calendar.setTime(formatter().parse(getText()));
                return calendar;
            } catch (ParseException e) {
                e.printStackTrace();
            }
            return calendar;
        } else {
            Calendar calendar = new GregorianCalendar();
            if (getText().isEmpty()) {
                return calendar;
            }
            // Only the instant is copied into a new calendar, so callers can change the result
            // without altering dateUnformatted.
            calendar.setTime(getDateUnformatted().getTime());
            return calendar;
        }
    }

    @Override
    protected void onPositiveButtonClick() {
        if (!isCustomView) {
            Calendar calendar = new GregorianCalendar();
            // set replaces only the date fields and keeps the current time of day, which the
            // formatter drops anyway; day 5 with picker month 2 formats as 05/03 followed by the
            // year.
            calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());

            setText(formatter().format(calendar.getTime()));
        } else {
            Calendar calendar = new GregorianCalendar();
            calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
            // The Calendar is stored before the text is set, because text in the custom format is
            // not parsed back into a date.
            setDateUnformatted(calendar);
            setText(formatter2().format(calendar.getTime()));
        }
    }

    /**
     * A new formatter is built on each call, and its pattern is the one getDate parses, so written
     * text reads back correctly.
     */
    public static SimpleDateFormat formatter() {
        return new SimpleDateFormat("dd/MM/yyyy", new Locale("PT", "BR"));
    }

    public static SimpleDateFormat formatter2() {
        // E gives the abbreviated weekday and MMM the abbreviated month name, both in Brazilian
        // Portuguese.
        return new SimpleDateFormat("E , dd 'de' MMM 'de' yyyy", new Locale("PT", "BR"));
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

    }

    public boolean isCustomView() {
        return isCustomView;
    }

    public void setCustomView(boolean customView) {
        isCustomView = customView;
    }

    public Calendar getDateUnformatted() {
        return dateUnformatted;
    }

    public void setDateUnformatted(Calendar dateUnformatted) {
        this.dateUnformatted = dateUnformatted;
    }

    public DatePicker getDatePicker() {
        return datePicker;
    }

    public void setDatePicker(DatePicker datePicker) {
        this.datePicker = datePicker;
    }

    public Long getMinLocalDate() {
        return minLocalDate;
    }

    public void setMinLocalDate(Long minLocalDate) {
        this.minLocalDate = minLocalDate;
    }

    public boolean isWarningState() {
        return isWarningState;
    }

    public void setWarningState(boolean warningState) {
        isWarningState = warningState;
    }
}
