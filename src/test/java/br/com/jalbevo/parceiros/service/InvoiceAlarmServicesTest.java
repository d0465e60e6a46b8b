/*
 * Drives the invoice alarms end to end under Robolectric. Each test starts logged in and delivers
 * an alarm broadcast to InvoiceAlarmReceiver. It then checks which IntentService the receiver
 * starts and that the service goes to the foreground. Because the service posts from its worker
 * thread, the test polls the notification manager for the expected notice. The first test also
 * checks the two repeating alarms MainActivity schedules; the second changes invoice 2 on the
 * server by HTTP PUT and sets it back in a finally block.
 */
package br.com.jalbevo.parceiros.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.Calendar;
import java.util.HashMap;
import java.util.TimeZone;
import java.util.Map;
import java.util.Set;

import apptest.AppTestRunner;
import br.com.jalbevo.parceiros.MainActivity;
import br.com.jalbevo.parceiros.network.DemoLogin;
import br.com.jalbevo.parceiros.util.Constants;
import br.com.jalbevo.parceiros.util.InvoiceAlarmReceiver;
import br.com.jalbevo.parceiros.util.UserUtils;

@RunWith(AppTestRunner.class)
public class InvoiceAlarmServicesTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void logIn() throws Exception {
        // Runs before each test, so every test begins with the app logged in.
        DemoLogin.logIn(app);
    }

    /** Delivers the alarm of that type and runs the service the receiver starts, as Android would. */
    private IntentService alarm(String type, Class<? extends IntentService> expected) {
        // The explicit intent targets the receiver class, and its type extra picks the alarm: 9H
        // or 12H in these tests.
        app.sendBroadcast(new Intent(app, InvoiceAlarmReceiver.class).putExtra("type", type));
        return started(expected);
    }

    private IntentService started(Class<? extends IntentService> expected) {
        // The broadcast is only dispatched when the main looper runs, so idling it lets the
        // receiver handle it and start its service.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        // Fails when the receiver started a different service class than the one expected.
        assertEquals(expected.getName(), started.getComponent().getClassName());
        // Robolectric does not run started services on its own: this creates the service with the
        // started intent and calls onStartCommand with flags 0 and start id 1, which hands the
        // intent to the service's worker thread.
        IntentService service = Robolectric.buildService(expected, started).create().startCommand(0, 1).get();
        // The service must have called startForeground with a notification while it was created or
        // started.
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        return service;
    }

    /** The service handles its intent on its own thread: waits for the notice it posts. */
    private Notification awaitNotice(String title) throws InterruptedException {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Polls every 50 ms for up to 20 seconds, about 400 passes, and returns the first posted
        // notification whose title matches.
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            for (Notification n : shadowOf(manager).getAllNotifications()) {
                if (title.equals(n.extras.getString(Notification.EXTRA_TITLE))) {
                    return n;
                }
            }
        }
        throw new AssertionError("no notice \"" + title + "\"");
    }

    @Test
    public void theAppSetsBothAlarmsDailyAtNineAndNoonAndTheNoonOneNotifiesOfTheInvoicesNewOnTheServer() throws Exception {
        // Started at 15:xx local time, where the 12-hour field once gave 21:00 and midnight.
        TimeZone zone = TimeZone.getDefault();
        // Worked example: at 10:xx UTC the offset is 5, and UTC+5 gives 15:xx; at 00:xx UTC it is
        // 15, which the next line turns into -9, also 15:xx local.
        int offset = 15 - ZonedDateTime.now(ZoneOffset.UTC).getHour();
        TimeZone afternoon = TimeZone.getTimeZone(ZoneOffset.ofHours(offset > 14 ? offset - 24 : offset));
        TimeZone.setDefault(afternoon);
        try {
            // MainActivity schedules its alarms while the afternoon zone is the default; the
            // finally block restores the previous default zone.
            Robolectric.buildActivity(MainActivity.class).setup();
        } finally {
            TimeZone.setDefault(zone);
        }
        Map<String, PendingIntent> alarms = new HashMap<>();
        // Only alarms whose pending intent targets InvoiceAlarmReceiver are checked; each must
        // repeat daily and fire on the hour, read in the afternoon zone: at 9 for type 9H and at
        // 12 for any other type.
        for (ShadowAlarmManager.ScheduledAlarm a : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            Intent fires = shadowOf(a.operation).getSavedIntent();
            if (InvoiceAlarmReceiver.class.getName().equals(fires.getComponent().getClassName())) {
                String type = fires.getStringExtra("type");
                alarms.put(type, a.operation);
                assertEquals(AlarmManager.INTERVAL_DAY, a.getIntervalMs());
                Calendar at = Calendar.getInstance(afternoon);
                at.setTimeInMillis(a.getTriggerAtMs());
                assertEquals(type, type.equals("9H") ? 9 : 12, at.get(Calendar.HOUR_OF_DAY));
                assertEquals(0, at.get(Calendar.MINUTE));
            }
        }
        // Exactly two types: a missing alarm, or a receiver alarm of another type, fails here.
        assertEquals(Set.of("12H", "9H"), alarms.keySet());

        // Copies the second invoice row onto the server, so it holds one more invoice than at
        // login.
        AppTestRunner.SERVER.add("faturas", AppTestRunner.SERVER.rows("faturas").get(1));
        // Sends the scheduled noon PendingIntent directly, as AlarmManager would when it fires.
        alarms.get("12H").send();
        started(AlarmNewInvoiceService.class);

        Notification notice = awaitNotice("Novas faturas");
        // The expected count is every row now on the server, so all of them must count as new.
        assertEquals("Você tem " + AppTestRunner.SERVER.rows("faturas").size() + " novas faturas.",
                notice.extras.getString(Notification.EXTRA_TEXT));
        // Tapping the notice must open MainActivity with invoiceNotification set to the string
        // true.
        Intent opens = shadowOf(notice.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals("true", opens.getStringExtra("invoiceNotification"));
    }

    @Test
    public void theMorningAlarmNotifiesOfAStoredInvoicePaidOnTheServer() throws Exception {
        // The noon alarm runs first and its notice is awaited, so the app has stored the server's
        // invoices before one of them changes.
        alarm("12H", AlarmNewInvoiceService.class);
        awaitNotice("Novas faturas");

        // Marks invoice 2 as paid; the finally block sets it back to unpaid with 0 paid, so later
        // tests on the shared server see it unchanged.
        changeInvoice2("{\"liquidado\":\"Sim\",\"valor_pago\":149.9}");
        try {
            alarm("9H", AlarmInvoiceUpdatesService.class);
            assertEquals("Uma fatura foi paga.", awaitNotice("Faturas pagas").extras.getString(Notification.EXTRA_TEXT));
        } finally {
            changeInvoice2("{\"liquidado\":\"Nao\",\"valor_pago\":0}");
        }
    }

    /** An ERP user's change to invoice 2, through the stand-in's PUT with the app's tokens. */
    private void changeInvoice2(String json) throws Exception {
        HttpURLConnection put = (HttpURLConnection) new URL(Constants.SERVER_URL_BUCKET + "/v2/faturas/2").openConnection();
        UserUtils.ConfigureConnection(0, "PUT", "json", put, app);
        // Closing the stream ends the request body before the response code is read.
        try (OutputStream out = put.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        // Any status but 200 fails the test.
        assertEquals(200, put.getResponseCode());
    }
}
