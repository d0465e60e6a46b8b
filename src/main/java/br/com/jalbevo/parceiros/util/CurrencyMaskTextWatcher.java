/*
 * Reformats an EditText as Brazilian real currency while the user types, treating every typed
 * digit as cents.
 */
package br.com.jalbevo.parceiros.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.text.NumberFormat;
import java.util.Locale;

public class CurrencyMaskTextWatcher implements TextWatcher {

	private EditText editText;
	private String current;

	public CurrencyMaskTextWatcher(EditText editText, String current) {
		this.editText = editText;
		this.current = current;
	}

	@Override
	public void afterTextChanged(Editable editable) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

		// current holds the last text this watcher wrote, so the change caused by its own setText
		// is ignored, and the listener is detached meanwhile.
		if (!s.toString().equals(current)) {

			editText.removeTextChangedListener(this);
			// Strips R, $, commas, dots and whitespace. For example, "R$ 12,345" becomes "12345",
			// which becomes 123.45 and is shown as "R$ 123,45".
			String cleanString = s.toString().replaceAll("[R$,.\\s]", "");

			if (cleanString.length() > 0) {
				double parsed = Double.parseDouble(cleanString);
				Double amount = parsed / 100;
				NumberFormat format = NumberFormat.getCurrencyInstance(new Locale("pt", "BR"));
				format.setMaximumFractionDigits(2);
				current = format.format(amount);
			} else {
				current = cleanString;
			}

			editText.setText(current);
			editText.setSelection(current.length());

			editText.addTextChangedListener(this);
		}
	}

	/**
	 * Uses the same stripping, so "R$ 1.234,56" gives 1234.56. An empty or non-numeric result
	 * throws NumberFormatException.
	 */
	public static Double getDouble(String value) {
		String cleanString = value.replaceAll("[R$,.\\s]", "");
		double parsed = Double.parseDouble(cleanString);
		return parsed / 100;
	}
}
