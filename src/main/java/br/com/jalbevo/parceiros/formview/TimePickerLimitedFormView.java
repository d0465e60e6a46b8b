/*
 * Shows a time field whose dialog is a 24-hour TimePicker limited to minutes 00 and 30, and stores
 * the chosen time as "HH:mm" text. onCreateDialogView builds the picker, reads the current text
 * through getTime, and calls fixSpinner, which on API 21 and later swaps the picker's internal
 * delegate by reflection, then registers this view as the time listener and cuts the internal
 * minute NumberPicker down to two entries. Each time change goes through updateDisplay, which
 * shares lastMinute, initialCalendar and the cameFromonCreateDialogView flag with
 * onCreateDialogView to keep the hour steady while the minute moves. onPositiveButtonClick turns
 * the minute index back into 0 or 30 and writes the text.
 */
package br.com.jalbevo.parceiros.formview;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TimePicker;

import br.com.jalbevo.parceiros.R;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

public class TimePickerLimitedFormView extends DialogFormView implements TimePicker.OnTimeChangedListener {

	/**
	 * Internal minute spinner found by id in fixSpinner; after setup it holds the indexes 0 and 1,
	 * shown as "00" and "30".
	 */
	NumberPicker minutePicker;
	List<String> displayedValues;
	/**
	 * Minute value seen on the previous updateDisplay pass; it stays -1 until onCreateDialogView
	 * reads it from the picker.
	 */
	private int lastMinute = -1;
	/**
	 * Hour baseline: parsed from the text when the dialog opens, moved when only the hour spinner
	 * changes, and put back on the picker when the minute spinner changes.
	 */
	private Calendar initialCalendar;
	private boolean isWarningState = false;
	private TimePicker timePicker;
	/**
	 * True from onCreateDialogView until the first updateDisplay pass, which then takes the
	 * one-time initial sync branch and clears it.
	 */
	private boolean cameFromonCreateDialogView = false;

	public TimePickerLimitedFormView(Context context) {
		super(context);
	}

	public TimePickerLimitedFormView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TimePickerLimitedFormView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected View onCreateDialogView() {
		// Create the picker
		cameFromonCreateDialogView = true;
		// timePicker must be assigned before fixSpinner, which reaches it by reflection on API 21+
		// and directly below that.
		this.timePicker = new TimePicker(getContext());
		initialCalendar = getTime();

		fixSpinner(getContext());

		// Seeded from the picker's own starting minute, before the hour is changed, so the initial
		// sync compares against it.
		lastMinute = timePicker.getCurrentMinute();
		timePicker.setCurrentHour(initialCalendar.get(Calendar.HOUR_OF_DAY));
		initialCalendar = getTime();
		// setCurrentHour above can fire onTimeChanged once the listener is registered, so the
		// initial sync may already have run and cleared the flag; this check keeps it from running
		// twice.
		if (cameFromonCreateDialogView) {
			updateDisplay(timePicker, timePicker.getCurrentHour(), timePicker.getCurrentMinute());
		}

		return timePicker;

	}

	/**
	 * Parses the field text with formatter(). Empty text gives the current time, and a parse
	 * failure is printed and also yields the current time, since the calendar is left untouched;
	 * only hour and minute come from the text.
	 */
	public Calendar getTime() {
		Calendar calendar = new GregorianCalendar();
		if (getText().isEmpty()) {
			return calendar;
		}
		try {
			calendar.setTime(formatter().parse(getText()));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return calendar;
	}

	@Override
	protected void onPositiveButtonClick() {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, timePicker.getCurrentHour());

		// the minute picker holds an index: 0 -> 00, 1 -> 30
		if (timePicker.getCurrentMinute() == 1) {
			calendar.set(Calendar.MINUTE, 30);
		} else {
			calendar.set(Calendar.MINUTE, 0);
		}

		// Example: hour 14 with minute index 1 is written as "14:30"; index 0 gives "14:00".
		setText(formatter().format(calendar.getTime()));
	}

	/**
	 * A new formatter on each call, so callers never share an instance; the pattern gives
	 * two-digit 24-hour "HH:mm".
	 */
	public static SimpleDateFormat formatter() {
		return new SimpleDateFormat("HH:mm", new Locale("PT", "BR"));
	}

	@Override
	public void onTimeChanged(TimePicker view, int hours, int minutes) {
		updateDisplay(view, hours, minutes);
	}

	/**
	 * Snaps the minute to 0 or 30 (any positive value gives 30) and decides which hour the picker
	 * shows, depending on whether the minute or the hour spinner moved.
	 */
	private void updateDisplay(TimePicker view, int hours, int minutes) {
		int newMinute = 0;

		if (minutes > 0) {
			newMinute = 30;
		} else {
			newMinute = 0;
		}

		// The listener is detached so the setCurrentHour/setCurrentMinute calls below do not
		// re-enter this method; it is attached again at the end.
		view.setOnTimeChangedListener(null);

		if (!cameFromonCreateDialogView) {
			// Minute spinner moved: the hour is put back to initialCalendar's hour, except at the
			// day edges, where minute 0 with hour 0 gives 23 and a positive minute with hour 23
			// gives 0.
			if (lastMinute != minutes) {
				if (minutes == 0) {
					if (hours - 1 >= 0) {
						view.setCurrentHour(initialCalendar.get(Calendar.HOUR_OF_DAY));
					} else {
						view.setCurrentHour(23);
					}
				} else {
					if (hours + 1 >= 24) {
						view.setCurrentHour(0);
					} else {
						view.setCurrentHour(initialCalendar.get(Calendar.HOUR_OF_DAY));
					}
				}

				lastMinute = minutes;
				view.setCurrentMinute(newMinute);
			} else {
				// Only the hour spinner moved, so the new hour becomes the baseline in
				// initialCalendar.
				view.setCurrentHour(hours);
				initialCalendar.set(Calendar.HOUR_OF_DAY, hours);
				view.setCurrentMinute(newMinute);
				lastMinute = minutes;
			}
		} else {
			// One-time sync after the dialog opens: hour from initialCalendar, minute and
			// lastMinute from its minute, then the flag is cleared so later calls take the branch
			// above.
			if (lastMinute != minutes) {
				lastMinute = minutes;
				view.setCurrentHour(initialCalendar.get(Calendar.HOUR_OF_DAY));
				view.setCurrentMinute(newMinute);
			}
			lastMinute = initialCalendar.get(Calendar.MINUTE);
			view.setCurrentMinute(initialCalendar.get(Calendar.MINUTE));
			cameFromonCreateDialogView = false;
		}

		view.setOnTimeChangedListener(this);
	}

	// Uses reflection to swap the picker's delegate and limit the minute picker to 00/30
	@SuppressWarnings("unchecked")
	private void fixSpinner(Context ctx) {
		// On API 21+ any failure is rethrown as a RuntimeException; the older path below only
		// prints it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			try {
				// The class declares no "mTimePicker", so findField falls back to the only field
				// of type TimePicker, which is timePicker.
				Field f_time = findField(TimePickerLimitedFormView.class, TimePicker.class, "mTimePicker");
				TimePicker time = (TimePicker) f_time.get(this);

				Field f_delegate = findField(TimePicker.class, Class
								.forName("android.widget.TimePicker$TimePickerDelegate"),
						"mDelegate");
				Object delegate = f_delegate.get(time);

				Class<?> spinnerDelegateClass;

				// Above API 21 the target class is TimePickerSpinnerDelegate; on API 21 itself the
				// code targets TimePickerClockDelegate.
				if (Build.VERSION.SDK_INT != Build.VERSION_CODES.LOLLIPOP) {
					spinnerDelegateClass = Class
							.forName("android.widget.TimePickerSpinnerDelegate");
				} else {
					spinnerDelegateClass = Class.forName("android.widget.TimePickerClockDelegate");
				}

				// Swap only when the current delegate is not already the target class; the old
				// delegate is dropped and its child views removed before the new one is built.
				if (delegate.getClass() != spinnerDelegateClass) {
					// replacing the picker's delegate
					f_delegate.set(time, null);

					time.removeAllViews();

					// Constructor looked up as (TimePicker, Context, AttributeSet, int, int) and
					// called with no attributes and the platform timePickerStyle.
					Constructor spinnerDelegateConstructor = spinnerDelegateClass.getConstructor(
							TimePicker.class, Context.class, AttributeSet.class, int.class,
							int.class);

					spinnerDelegateConstructor.setAccessible(true);

					delegate = spinnerDelegateConstructor.newInstance(time, ctx, null,
							android.R.attr.timePickerStyle, 0);

					f_delegate.set(time, delegate);
				}

				// 24-hour mode and the listener are set whether or not the delegate was
				// replaced.
				time.setIs24HourView(true);
				time.setOnTimeChangedListener(this);

				// The platform's internal id "minute" is read by reflection to find the
				// NumberPicker held by the delegate in use.
				Class<?> internal_R = Class.forName("com.android.internal.R$id");
				Field f_minute = internal_R.getField("minute");
				int id_minute = f_minute.getInt(null);
				minutePicker = (NumberPicker) time.findViewById(id_minute);
				// Range 0..1 with labels from the loop (i = 0 and 30 give "00" and "30"), so the
				// picker's minute value becomes an index rather than minutes.
				minutePicker.setMinValue(0);
				minutePicker.setMaxValue(1);
				displayedValues = new ArrayList<String>();
				for (int i = 0; i < 60; i += 30) {
					displayedValues.add(String.format("%02d", i));
				}

				minutePicker.setDisplayedValues(displayedValues.toArray(new String[0]));
				minutePicker.setWrapSelectorWheel(true);
				minutePicker.setValue(0);

			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		} else {
			try {
				timePicker.setIs24HourView(true);
				timePicker.setOnTimeChangedListener(this);

				Class<?> internal_R = Class.forName("com.android.internal.R$id");
				Field f_minute = internal_R.getField("minute");
				int id_minute = f_minute.getInt(null);
				minutePicker = (NumberPicker) timePicker.findViewById(id_minute);
				minutePicker.setMinValue(0);
				minutePicker.setMaxValue(1);
				displayedValues = new ArrayList<String>();
				for (int i = 0; i < 60; i += 30) {
					displayedValues.add(String.format("%02d", i));
				}

				minutePicker.setDisplayedValues(displayedValues.toArray(new String[0]));
				minutePicker.setWrapSelectorWheel(true);
				minutePicker.setValue(0);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}


	/**
	 * Returns the declared field named expectedName, else the first declared field whose type is
	 * exactly fieldClass, made accessible either way; null when neither matches. Only objectClass
	 * itself is searched, not its superclasses.
	 */
	private static Field findField(Class objectClass, Class fieldClass, String expectedName) {
		try {

			Field f = objectClass.getDeclaredField(expectedName);
			f.setAccessible(true);
			return f;

		} catch (NoSuchFieldException e) {
		}

		// search for it if it wasn't found under the expectedName.
		for (Field field : objectClass.getDeclaredFields()) {
			if (field.getType() == fieldClass) {
				field.setAccessible(true);
				return field;
			}
		}
		return null;
	}

	/**
	 * Stores the flag, then colors the summary and label red, or back to the form label color.
	 */
	public void setWarningView(boolean isWarningState) {
		setWarningState(isWarningState);
		if (isWarningState) {
			super.getSummaryTextView().setTextColor(Color.RED);
			super.getLabelTextView().setTextColor(Color.RED);
		} else {
			super.getSummaryTextView()
					.setTextColor(getContext().getResources().getColor(R.color.text_color_label_form));
			super.getLabelTextView()
					.setTextColor(getContext().getResources().getColor(R.color.text_color_label_form));
		}
	}

	public boolean isWarningState() {
		return isWarningState;
	}

	public void setWarningState(boolean isWarningState) {
		this.isWarningState = isWarningState;
	}
}
