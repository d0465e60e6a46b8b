/*
 * Turns an EditText into a date field that opens a DatePickerDialog instead of the keyboard and
 * stores dates as dd/MM/yyyy. Calling setup attaches the focus and click listeners. A click reads
 * the field's current text to preset the dialog, and the chosen date is written back in the same
 * format. The keyboard is hidden after focus, selection or cancel.
 */
package br.com.jalbevo.parceiros.util;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class BrazilianDatePicker {

	private Context context;

	private EditText dateEditText;

	public BrazilianDatePicker(Context context, EditText dateEditText) {
		this.context = context;
		this.dateEditText = dateEditText;
	}

	public void setup() {

		dateEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					// TYPE_NULL makes the field accept no typed input, so the soft keyboard has
					// nothing to edit.
					dateEditText.setInputType(InputType.TYPE_NULL);
					hideKeyboard();
				}
			}
		});

		dateEditText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callDatePicker();
			}
		});
	}

	private void callDatePicker() {
		Calendar cal = Calendar.getInstance(new Locale("PT", "BR"));
		DateFormat format = new SimpleDateFormat("dd/MM/yyyy", new Locale("PT", "BR"));
		try {
			// If the text is empty or not in dd/MM/yyyy, the ParseException is printed and cal
			// keeps today's date. Parsing is lenient, so 31/02/2024 becomes 02/03/2024.
			cal.setTime(format.parse(dateEditText.getText().toString()));
		} catch (ParseException e) {
			e.printStackTrace();
		}

		Integer year = cal.get(Calendar.YEAR);
		// Calendar months start at 0, the same base the dialog expects, so the value passes
		// through unchanged.
		Integer month = cal.get(Calendar.MONTH);
		Integer day = cal.get(Calendar.DAY_OF_MONTH);

		DatePickerDialog pickerDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

				Calendar c = Calendar.getInstance(new Locale("PT", "BR"));
				DateFormat fmt = new SimpleDateFormat("dd/MM/yyyy", new Locale("PT", "BR"));
				// Only the date fields are set. The time of day stays at now but is not formatted.
				c.set(year, monthOfYear, dayOfMonth);
				dateEditText.setText(fmt.format(c.getTime()));
				hideKeyboard();
			}
		}, year, month, day);
		pickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				hideKeyboard();
			}
		});
		pickerDialog.setTitle("Selecione a data");
		pickerDialog.show();
		dateEditText.setInputType(InputType.TYPE_NULL);
	}

	private void hideKeyboard() {
		InputMethodManager input = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (input != null) {
			input.hideSoftInputFromWindow(dateEditText.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
		}
	}
}
