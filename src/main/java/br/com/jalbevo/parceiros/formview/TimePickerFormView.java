/*
 * A form field whose inherited dialog holds a 24-hour TimePicker and whose text holds the chosen
 * time as "HH:mm". Opening the dialog fills the picker from the current text through getTime. The
 * positive button writes the picker's hour and minute back through the same formatter.
 */
package br.com.jalbevo.parceiros.formview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TimePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

public class TimePickerFormView extends DialogFormView implements TimePicker.OnTimeChangedListener {

    private TimePicker timePicker;

    public TimePickerFormView(Context context) {
        super(context);
    }

    public TimePickerFormView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TimePickerFormView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setHintText(String text) {
        // The hint sits on the inherited summary view and shows while no time has been chosen.
        super.getSummaryTextView().setHint(text);
    }

    @Override protected View onCreateDialogView() {
        timePicker = new TimePicker(getContext());
        timePicker.setIs24HourView(true);
        Calendar cal = getTime();
        timePicker.setCurrentHour(cal.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(cal.get(Calendar.MINUTE));
        return timePicker;
    }

    /**
     * Empty text gives the current time. Text that fails to parse has its stack trace printed and
     * also gives the current time. For parsed text, only the hour and minute are meaningful.
     */
    public Calendar getTime() {
        Calendar cal = new GregorianCalendar();
        if (getText().isEmpty()) return cal;
        try {
            cal.setTime(formatter().parse(getText()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return cal;
    }

    /**
     * Starts from now and replaces only the hour and minute; the "HH:mm" pattern drops everything
     * else, so hour 9 and minute 5 become "09:05".
     */
    @Override protected void onPositiveButtonClick() {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, timePicker.getCurrentHour());
        cal.set(Calendar.MINUTE, timePicker.getCurrentMinute());
        setText(formatter().format(cal.getTime()));
    }

    /**
     * Builds a new SimpleDateFormat on each call, since that class is not thread-safe and a shared
     * instance could be used from several threads.
     */
    public static SimpleDateFormat formatter() {
        return new SimpleDateFormat("HH:mm", new Locale("PT", "BR"));
    }

    @Override
    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {

    }
}
