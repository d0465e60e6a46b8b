/*
 * Schedules the app's repeating alarms through AlarmManager: a periodic sync broadcast to
 * AlarmReceiver, two daily broadcasts to InvoiceAlarmReceiver, and a five-minute track alarm aimed
 * at TrackReceiver. Each method builds its PendingIntent from a fixed request code, so calling a
 * method again replaces or cancels the same alarm instead of adding another. The invoice methods
 * first check whether their PendingIntent already exists and skip scheduling if it does. The sync
 * and track methods reschedule without that check.
 */
package br.com.jalbevo.parceiros.util;

import android.Manifest;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;

import java.util.Calendar;

public class AlarmHelper {

	/**
	 * Interval values in hours accepted by setupSyncAlarm. Zero cancels the sync alarm instead of
	 * scheduling it.
	 */
	public static final int SYNC_INTERVAL_INACTIVE = 0;
	public static final int SYNC_INTERVAL_6_HOURS = 6;
	public static final int SYNC_INTERVAL_12_HOURS = 12;
	public static final int SYNC_INTERVAL_24_HOURS = 24;

	/**
	 * Request codes that identify each PendingIntent. A matching code and an equal intent are what
	 * let a later call update, find or cancel an earlier alarm.
	 */
	private static final int SERVICE_SYNC_ID = 12345;
	private static final int SERVICE_TRACK_ID = 23457;
	private static final int CALENDAR_ALARM_ID = 741852963;
	private static final int SYNC_INVOICE_ID = 170710;
	private static final int SYNC_INVOICE_ID_9 = 710710;

	public static void setupSyncAlarm(Context context, int syncIntervalInHours) {

		AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

		PendingIntent alarmIntent = PendingIntent.getBroadcast(context, SERVICE_SYNC_ID, new Intent(context, AlarmReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);

		Calendar calendar = Calendar.getInstance();

		if (syncIntervalInHours == SYNC_INTERVAL_INACTIVE) {

			if (alarmMgr != null) {
				alarmMgr.cancel(alarmIntent);
			}

		} else {

			// Hours become milliseconds, e.g. 6 gives 21,600,000. The first alarm fires one
			// interval after now, not immediately.
			long interval = syncIntervalInHours * 60 * 60 * 1000;
			if (alarmMgr != null) {
				alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis() + interval, interval, alarmIntent);
			}
		}
	}

	public static void setupInvoiceAlarm(Context context) {

		AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, InvoiceAlarmReceiver.class);
		// Extras take no part in Intent equality, so the two invoice alarms stay separate only
		// through their distinct request codes.
		intent.putExtra("type", "12H");
		// FLAG_NO_CREATE returns null unless a PendingIntent with this request code and an equal
		// intent already exists, so it is asked before the one below is created.
		boolean alarmUp = (PendingIntent.getBroadcast(context, SYNC_INVOICE_ID, intent, PendingIntent.FLAG_NO_CREATE) != null);
		PendingIntent alarmIntent = PendingIntent.getBroadcast(context, SYNC_INVOICE_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		Calendar calendar = Calendar.getInstance();
		// The trigger is today at 12:00:00, whatever the current time, and it repeats daily from
		// there.
		calendar.set(Calendar.HOUR_OF_DAY, 12);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);

		// Scheduling only when no PendingIntent existed keeps repeated calls from resetting a
		// daily alarm that is already running.
		if (alarmMgr != null && !alarmUp) {
			alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, alarmIntent);
		}
	}

	public static void setupInvoiceAlarmCheckStatus(Context context) {

		AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, InvoiceAlarmReceiver.class);
		intent.putExtra("type", "9H");
		// Same pattern as setupInvoiceAlarm, but at 09:00 and with its own request code, so both
		// daily alarms coexist.
		boolean alarmUp = (PendingIntent.getBroadcast(context, SYNC_INVOICE_ID_9, intent, PendingIntent.FLAG_NO_CREATE) != null);
		PendingIntent alarmIntent = PendingIntent.getBroadcast(context, SYNC_INVOICE_ID_9, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, 9);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);

		if (alarmMgr != null && !alarmUp) {
			alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, alarmIntent);
		}
	}

	/**
	 * When active, tracking repeats every five minutes starting now. When inactive, it cancels both
	 * alarms (the service one in alarmIntent and the broadcast one) and location updates tied to
	 * alarmIntent. Any exception is printed, not thrown.
	 */
	public static void setupTrackAlarm(Context context, boolean active) {

		try {

			PendingIntent alarmIntent = PendingIntent.getService(context, SERVICE_TRACK_ID, new Intent(context, TrackReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);

			LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

			AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

			if (active) {

				// Taken only when neither fine nor coarse location is granted. Holding either one
				// leads to the broadcast branch below.
				if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
						&& ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

					// From Android M on, nothing is scheduled while both location permissions are
					// missing.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

						System.out.println("Not necessary");

					}

					// Older versions schedule the service directly
					else {

						Calendar calendar = Calendar.getInstance();

						if (manager != null) {
							long interval = 300000; // Cinco minutos
							// Starts now and repeats every 300000 ms, which is five minutes,
							// firing the service PendingIntent.
							manager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), interval, alarmIntent);
						}
					}

				} else {

					// Uses the same request code as alarmIntent. A broadcast PendingIntent is
					// distinct from a service one, so this is a separate alarm.
					PendingIntent alarmIntent2 = PendingIntent.getBroadcast(context, SERVICE_TRACK_ID, new Intent(context, TrackReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);

					Calendar calendar = Calendar.getInstance();

					if (manager != null) {
						long interval = 300000; // Cinco minutos
						manager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), interval, alarmIntent2);
					}
				}

			} else {
				// Both kinds are cancelled because which one was scheduled depended on the
				// permission state when it was set.
				manager.cancel(alarmIntent);
				manager.cancel(PendingIntent.getBroadcast(context, SERVICE_TRACK_ID, new Intent(context, TrackReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT));
				locationManager.removeUpdates(alarmIntent);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
