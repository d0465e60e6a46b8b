package br.com.jalbevo.parceiros.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import br.com.jalbevo.parceiros.ApplicationController;
import br.com.jalbevo.parceiros.MainActivity;
import br.com.jalbevo.parceiros.R;
import br.com.jalbevo.parceiros.refactor.models.Notification;
import br.com.jalbevo.parceiros.util.DateUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.Calendar;

/**
 * Shared by the two invoice alarm services: the foreground notification that
 * startForegroundService asks for, the mapper for FaturasRequestV2 and the invoice notice, which
 * is also stored as an "INVOICE" notification that MainActivity opens through its extras.
 */
class InvoiceNotificationHelper {

    private static final int FOREGROUND_ID = 2;

    static void startForeground(Service service) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            setupChannels((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE));
            NotificationCompat.Builder builder = new NotificationCompat.Builder(service, "channelAndroid2");
            builder.setSmallIcon(R.drawable.ic_notification);
            builder.setContentTitle("JALBEVO");
            builder.setContentText("Verificando faturas");
            service.startForeground(FOREGROUND_ID, builder.build());
        }
    }

    /**
     * Configured as SyncService configures its mapper.
     */
    static ObjectMapper createMapper() {
        ObjectMapper mapper = new ObjectMapper();
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        mapper.configure(JsonParser.Feature.ALLOW_BACKSLASH_ESCAPING_ANY_CHARACTER, true);
        mapper.configure(JsonParser.Feature.ALLOW_SINGLE_QUOTES, true);
        return mapper;
    }

    static void notifyInvoices(Context context, String title, String text) {
        Notification notification = new Notification();
        notification.setTitulo_notificacao(title);
        notification.setConteudo_notificacao(text);
        notification.setOrigem_notificacao("INVOICE");
        notification.setData_recebimento(DateUtils.toTimestampFull(Calendar.getInstance()));
        Long id = ApplicationController.getNotificationRepository().insertIntoNotification(notification);

        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("invoiceNotification", "true");
        intent.putExtra("notificationId", String.valueOf(id));
        PendingIntent pendingIntent = PendingIntent.getActivity(context, id.intValue(), intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "channelAndroid");
        builder.setSmallIcon(R.drawable.ic_notification);
        builder.setContentTitle(title);
        builder.setContentText(text);
        builder.setAutoCancel(true);
        builder.setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                setupChannels(notificationManager);
            }
            notificationManager.notify(id.intValue(), builder.build());
        }
    }

    /**
     * The same two channels SyncService (quiet, for the running service) and
     * CustomFirebaseMessagingService (for messages) create.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private static void setupChannels(NotificationManager notificationManager) {
        if (notificationManager != null) {
            NotificationChannel serviceChannel = new NotificationChannel("channelAndroid2", "channelAndroid2", NotificationManager.IMPORTANCE_LOW);
            serviceChannel.setDescription("channelAndroid2");
            serviceChannel.enableVibration(false);
            notificationManager.createNotificationChannel(serviceChannel);

            NotificationChannel messageChannel = new NotificationChannel("channelAndroid", "channelAndroid", NotificationManager.IMPORTANCE_HIGH);
            messageChannel.setDescription("channelAndroid");
            messageChannel.enableVibration(true);
            notificationManager.createNotificationChannel(messageChannel);
        }
    }
}
