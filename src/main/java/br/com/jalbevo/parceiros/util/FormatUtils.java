/*
 * Formats floats with a dot decimal separator, e.g. 3.14159f gives "3.14" or "3.1416".
 */
package br.com.jalbevo.parceiros.util;

import java.util.Locale;

public class FormatUtils {

	public static String formatMoney(float val) {
		return String.format(Locale.ENGLISH, "%.2f", 0.0f + val);
	}

	public static String formatMoney4(float val) {
		return String.format(Locale.ENGLISH, "%.4f", 0.0f + val);
	}
}
