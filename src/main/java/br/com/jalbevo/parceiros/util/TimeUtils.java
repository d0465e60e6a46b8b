package br.com.jalbevo.parceiros.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Times of day as the server sends them ("HH:mm:ss") and as the time fields show them ("HH:mm").
 * Like DateUtils, the formats are shared and not thread-safe.
 */
public class TimeUtils {

	private final static DateFormat formatServer = new SimpleDateFormat("HH:mm:ss", new Locale("PT", "BR"));
	private final static DateFormat formatField = new SimpleDateFormat("HH:mm", new Locale("PT", "BR"));

	/**
	 * Convert HH:MM:SS to HH:MM
	 */
	public static String fromTimestamp(String input) {
		// Returns "" on a parse failure, e.g. "09:05:00" becomes "09:05".
		String result = "";
		try {
			Date date = formatServer.parse(input);
			result = formatField.format(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Convert HH:MM to HH:MM:SS
	 */
	public static String toTimestamp(String input) {
		// Returns "" on a parse failure, e.g. an empty field.
		String result = "";
		try {
			Date date = formatField.parse(input);
			result = formatServer.format(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return result;
	}
}
