/*
 * Checks how pushes reach the user. CustomFirebaseMessagingService turns a message into a
 * notification whose tap reopens MainActivity with the message's link. MainActivity reacts to
 * extras in its launch intent, either showing a stored notification in a dialog or forwarding an
 * invoice notice to InvoicesActivity. Each test first logs the demo partner in through DemoLogin
 * so credentials and tokens are in place. The notification repository is the shared state: tests
 * insert rows, MainActivity finds them by sync id or row id and sets them as seen.
 */
package br.com.jalbevo.parceiros.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import apptest.AppTestRunner;
import br.com.jalbevo.parceiros.ApplicationController;
import br.com.jalbevo.parceiros.InvoicesActivity;
import br.com.jalbevo.parceiros.MainActivity;
import br.com.jalbevo.parceiros.dialog.NotificationDialogFragment;
import br.com.jalbevo.parceiros.network.DemoLogin;

@RunWith(AppTestRunner.class)
public class PushMessageTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        DemoLogin.logIn(app);
    }

    @Test
    public void aMessageWithALinkPostsANotificationWhoseIntentOpensTheLink() {
        Bundle data = new Bundle();
        data.putString("google.message_id", "0:15%abc");
        data.putString("LINK", "https://parceiros.example/novidades");
        // The service is set up by Robolectric and onMessageReceived is called directly, with the
        // Bundle standing for what Firebase would deliver.
        CustomFirebaseMessagingService service = Robolectric.setupService(CustomFirebaseMessagingService.class);
        service.onMessageReceived(new RemoteMessage(data));

        // The notification is read under id 0; the second message below is read under the same id,
        // so it replaces the first.
        Notification posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
        // The notification must target the "channelAndroid" channel.
        assertEquals("channelAndroid", posted.getChannelId());
        // getSavedIntent exposes the Intent wrapped by the PendingIntent without sending it.
        Intent opens = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());

        // Launching MainActivity with that intent must start another activity whose data is the
        // message's link.
        Robolectric.buildActivity(MainActivity.class, opens).setup();
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals("https://parceiros.example/novidades", browser.getDataString());

        // A second push with another link opens that link, not the first one.
        data.putString("google.message_id", "0:16%abc");
        data.putString("LINK", "https://parceiros.example/campanha");
        service.onMessageReceived(new RemoteMessage(data));
        opens = shadowOf(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0).contentIntent).getSavedIntent();
        Robolectric.buildActivity(MainActivity.class, opens).setup();
        assertEquals("https://parceiros.example/campanha", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void aStoredNotificationsMessageIdShowsIt() {
        br.com.jalbevo.parceiros.refactor.models.Notification stored = new br.com.jalbevo.parceiros.refactor.models.Notification();
        // The 77 in the message id used below matches this sync id, and queryBySyncId(77) is how
        // the row is read back.
        stored.setSyncId("77");
        stored.setTitulo_notificacao("Nova campanha");
        stored.setConteudo_notificacao("Indique e ganhe em dobro");
        ApplicationController.getNotificationRepository().insertIntoNotification(stored);

        Intent push = new Intent(app, MainActivity.class).putExtra("google.message_id", "0:77%abc");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, push).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // MainActivity shows the stored notification as a NotificationDialogFragment under the tag
        // "filter".
        Fragment shown = main.getSupportFragmentManager().findFragmentByTag("filter");
        assertTrue(shown instanceof NotificationDialogFragment);
        assertTrue(((NotificationDialogFragment) shown).getDialog().isShowing());
        // Opening it through the push must also set visualizada on the stored row.
        assertTrue(ApplicationController.getNotificationRepository().queryBySyncId(77).visualizada);
    }

    @Test
    public void anInvoiceNoticeOpensTheInvoicesAndMarksItsNotificationSeen() {
        br.com.jalbevo.parceiros.refactor.models.Notification notice = new br.com.jalbevo.parceiros.refactor.models.Notification();
        notice.setTitulo_notificacao("Nova fatura");
        // The insert returns the row id, which the intent passes as a string under
        // "notificationId" together with "invoiceNotification" set to "true".
        Long id = ApplicationController.getNotificationRepository().insertIntoNotification(notice);

        Intent intent = new Intent(app, MainActivity.class)
                .putExtra("invoiceNotification", "true").putExtra("notificationId", String.valueOf(id));
        Robolectric.buildActivity(MainActivity.class, intent).setup();

        assertEquals(InvoicesActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Besides opening InvoicesActivity, the notice's row must be set as seen.
        assertTrue(ApplicationController.getNotificationRepository().queryById(id).visualizada);
    }
}
