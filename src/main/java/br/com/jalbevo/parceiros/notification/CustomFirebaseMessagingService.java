/*
 * Turns each incoming Firebase Cloud Messaging message into a system notification that opens
 * MainActivity. The intent carries the message's LINK data value, or otherwise a piece of the
 * message id. The title and body come from the notification payload, with a fixed fallback text.
 * On Android O and later the "channelAndroid" channel is set up before posting, and every
 * notification uses id 0, so each new one replaces the one shown before.
 */
package br.com.jalbevo.parceiros.notification;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import br.com.jalbevo.parceiros.MainActivity;
import br.com.jalbevo.parceiros.R;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class CustomFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        sendNotification(remoteMessage);
    }

    private void sendNotification(RemoteMessage remoteMessage) {

        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TOP brings back an existing MainActivity and closes the activities above it,
        // instead of stacking another copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        if(remoteMessage.getData().get("LINK") != null ){
            intent.putExtra("LINK",remoteMessage.getData().get("LINK"));
        }else{
            // CENTER is the part of the message id between the first ":" and the first "%", so
            // "0:abc%def" gives "abc"; substring throws if "%" is missing or comes before ":".
            intent.putExtra("CENTER",remoteMessage.getMessageId().substring(remoteMessage.getMessageId().indexOf(":") + 1,remoteMessage.getMessageId().indexOf("%")));
        }

        // Request code 0 and FLAG_UPDATE_CURRENT make each new notification overwrite the extras
        // of the previous pending intent, and FLAG_ONE_SHOT lets it fire only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this /* Context */,
                0 /* Request code */,
                intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);


        Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // The fallback text is used both when the message has no notification payload and when the
        // payload has no title; the body below follows the same rule.
        String title = remoteMessage.getNotification() == null ?
                "ACME" : remoteMessage.getNotification().getTitle() == null ?
                "ACME" : remoteMessage.getNotification().getTitle();

        String text = remoteMessage.getNotification() == null ?
                "ACME" : remoteMessage.getNotification().getBody() == null ?
                "ACME" : remoteMessage.getNotification().getBody();


        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, "channelAndroid")
                        .setSmallIcon(R.drawable.ic_notification)
                        .setContentTitle(title)
                        .setContentText(text)
                        .setAutoCancel(true)
                        .setSound(sound)
                        .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // On Android O and later a notification is shown only if its channel exists, so the
        // channel is set up before notify.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            setupChannels(notificationManager);
        }

        if (notificationManager != null) {
            notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
        }
    }

    @TargetApi(Build.VERSION_CODES.O)
    private void setupChannels(NotificationManager notificationManager) {
        String channelId = "channelAndroid";
        String channelName = "channelAndroid";
        String channelDescription = "channelAndroid";

        NotificationChannel messageChannel;
        // High importance lets the notification appear as a heads-up alert; creating a channel
        // whose id already exists leaves its importance unchanged.
        messageChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
        messageChannel.setDescription(channelDescription);
        messageChannel.enableLights(true);
        messageChannel.setLightColor(Color.RED);
        messageChannel.enableVibration(true);
        if (notificationManager != null) {
            notificationManager.createNotificationChannel(messageChannel);
        }
    }
}
