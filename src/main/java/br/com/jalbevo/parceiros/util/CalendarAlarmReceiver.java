/*
 * Configures the pieces of a calendar-event notification: a channel group, a high-importance
 * channel placed in that group, and a builder set with title, text, sound and grouping. The
 * channel id given to the builder must match the one registered in setupChannels, so the
 * notification gets that channel's lights and vibration. The body of onReceive is empty, so
 * receiving a broadcast has no effect.
 */
package br.com.jalbevo.parceiros.util;

import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.provider.Settings;

import androidx.core.app.NotificationCompat;

import br.com.jalbevo.parceiros.R;

public class CalendarAlarmReceiver extends BroadcastReceiver {

	/**
	 * Serves as both the notification group key and the channel group id.
	 */
	static String GROUP_KEY_AGENDA = "group.key.agenda";

	private void configurenotification(Context context, String message, NotificationManager notificationManager) {

		NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, "channelCalendarJALBEVO");

		notificationBuilder.setSmallIcon(R.drawable.ic_notification);
		notificationBuilder.setSound(Settings.System.DEFAULT_NOTIFICATION_URI);
		// The first value is the delay before vibrating. After that, on and off durations
		// alternate, in milliseconds.
		notificationBuilder.setVibrate(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
		notificationBuilder.setContentTitle("Evento Agenda Gestor");
		notificationBuilder.setContentText(message);
		// Marks this notification as the summary of the GROUP_KEY_AGENDA group.
		notificationBuilder.setGroupSummary(true);
		notificationBuilder.setGroup(GROUP_KEY_AGENDA);
		notificationBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(message));
	}

	private void setupChannels(NotificationManager notificationManager) {

		// Any exception while building or registering the channel is printed, and no channel is
		// created.
		try {

			AudioAttributes audioAttributes = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build();

			// Create channel to show notifications.
			String channelId = "channelCalendarJALBEVO";
			String channelName = "channelCalendarJALBEVO";

			String channelDescription;
			// IMPORTANCE_HIGH lets notifications on this channel make sound and show as heads-up.
			NotificationChannel notificationChannel = new NotificationChannel(channelId,
					channelName, NotificationManager.IMPORTANCE_HIGH);

			channelDescription = "channelCalendarJALBEVO";
			notificationChannel.setDescription(channelDescription);
			notificationChannel.enableLights(true);
			// Places the channel in the group that createNotificationGroup registers under the
			// same id.
			notificationChannel.setGroup(GROUP_KEY_AGENDA);
			notificationChannel.setLightColor(Color.BLUE);
			notificationChannel.enableVibration(true);
			notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});

			if (notificationManager != null) {
				notificationManager.createNotificationChannel(notificationChannel);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void createNotificationGroup(Context context) {

		// Catches Throwable, so errors as well as exceptions are printed rather than thrown. A
		// null notificationManager also ends here.
		try {

			NotificationManager notificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);

			NotificationChannelGroup channelGroup = new NotificationChannelGroup(GROUP_KEY_AGENDA, GROUP_KEY_AGENDA);

			notificationManager.createNotificationChannelGroup(channelGroup);

		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
