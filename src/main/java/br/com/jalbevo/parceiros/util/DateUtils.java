package br.com.jalbevo.parceiros.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * The formats are shared static SimpleDateFormat instances, which are not thread-safe, so use them
 * from one thread at a time. Parsing is lenient, so "2024-02-30" becomes 2024-03-01.
 */
public class DateUtils {

	public final static DateFormat format1 = new SimpleDateFormat("yyyy-MM-dd", new Locale("PT", "BR"));
	/**
	 * Parsing "yy" resolves the year within 80 years before and 20 after now, e.g. "05/03/24"
	 * becomes 2024-03-05.
	 */
	private final static DateFormat format2 = new SimpleDateFormat("dd/MM/yy", new Locale("PT", "BR"));
	private final static DateFormat formatMonthYear = new SimpleDateFormat("MM/yyyy", new Locale("PT", "BR"));
	public final static DateFormat format3 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", new Locale("PT", "BR"));
	private final static DateFormat format4 = new SimpleDateFormat("dd/MM/yyyy", new Locale("PT", "BR"));
	private final static DateFormat format5 = new SimpleDateFormat("dd/MM/yyyy HH:mm", new Locale("PT", "BR"));

	/**
	 * Convert YYYY-MM-DD to DD/MM/YY
	 */
	public static String fromTimestamp(String input) {
		// Returns "" on a parse failure, e.g. "2024-03-05" becomes "05/03/24".
		String result = "";
		try {
			Date date = format1.parse(input);
			result = format2.format(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Convert YYYY-MM-DD to DD/MM/YYYY
	 */
	public static String fromTimestampFull(String input) {
		String result = "";
		try {
			Date date = format1.parse(input);
			result = format4.format(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Convert DD/MM/YY to YYYY-MM-DD
	 */
	public static String toTimestamp(String input) {
		String result = "";
		try {
			Date date = format2.parse(input);
			result = format1.format(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Convert YYYY-MM-DD HH:MM:SS to MM/YYYY
	 */
	public static String toTimestampShort(String input) {
		// Returns "" on a parse failure, e.g. "2024-03-05 10:00:00" becomes "03/2024".
		String result = "";
		try {
			Date date = format3.parse(input);
			result = formatMonthYear.format(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Convert YYYY-MM-DD HH:MM:SS to MM/YYYY
	 */
	public static String toTimestampShort2(String input) {
		String result = "";
		try {
			Date date = format3.parse(input);
			result = formatMonthYear.format(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Convert from Calendar instance to YYYY-MM-DD
	 */
	public static String toTimestamp(Calendar cal) {
		return format1.format(cal.getTime());
	}

	/**
	 * Convert from Calendar instance to YYYY-MM-DD HH:MM:SS
	 */
	public static String toTimestampFull(Calendar cal) {
		return format3.format(cal.getTime());
	}

	/**
	 * Convert integers from Calendar instance to YYYY-MM-DD
	 */
	public static String toTimestamp(int year, int month, int day) {
		Calendar calendar = GregorianCalendar.getInstance();
		// month is zero-based: (2024, 0, 15) gives "2024-01-15".
		calendar.set(year, month, day);
		return format1.format(calendar.getTime());
	}

	/**
	 * Convert YYYY-MM-DD to Date object
	 */
	public static Date parseTimestamp(String input) {
		// A parse failure returns the current moment rather than null.
		Date date = new Date();
		try {
			date = format1.parse(input);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}

	/**
	 * Convert YYYY-MM-DD HH:MM:SS to Date object
	 */
	public static Date parseTimestampFull(String input) {
		Date date = new Date();
		try {
			date = format3.parse(input);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}

	/**
	 * Convert YYYY-MM-DD HH:MM:SS to DD/MM/YYYY HH:MM
	 */
	public static String parseTimestampFullString(String input) {
		// A parse failure formats the current moment.
		Date date = new Date();
		try {
			date = format3.parse(input);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return format5.format(date);
	}

	/**
	 * Format date to DD/MM/YYYY
	 */
	public static String formatDateFull(Calendar cal) {
		return format4.format(cal.getTime());
	}

	/**
	 * Set the date to the last millisecond of the day
	 */
	public static void setMaxDate(Calendar cal) {
		// Only time fields change; the date is kept.
		cal.set(Calendar.HOUR_OF_DAY, 23);
		cal.set(Calendar.MINUTE, 59);
		cal.set(Calendar.SECOND, 59);
		cal.set(Calendar.MILLISECOND, 999);
	}

	/**
	 * Set the date to the start of the day
	 */
	public static void setMinDate(Calendar cal) {
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
	}
}
