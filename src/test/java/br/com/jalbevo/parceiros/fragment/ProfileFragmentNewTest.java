/*
 * Walks the profile, notifications, logout and contact screens through DrawerUser, tapping views
 * by their visible text. Most tests log the demo partner in with DrawerUser.start and then open a
 * drawer item by its label. tapStarts clears the pending started activities first, so the intent
 * it returns was started by that tap, or is null when nothing started. open asserts that the
 * intent names the expected activity class and builds that activity from it. Checks cover views,
 * ApplicationController's repositories and the stored login preferences.
 */
package br.com.jalbevo.parceiros.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import apptest.AppTestRunner;
import br.com.jalbevo.parceiros.AboutVHNewActivity;
import br.com.jalbevo.parceiros.ApplicationController;
import br.com.jalbevo.parceiros.FirstUseActivity;
import br.com.jalbevo.parceiros.MainActivity;
import br.com.jalbevo.parceiros.NotificationsActivity;
import br.com.jalbevo.parceiros.PartnerResponsibleActivity;
import br.com.jalbevo.parceiros.PartnerTierTimelineActivity;
import br.com.jalbevo.parceiros.R;
import br.com.jalbevo.parceiros.network.AsyncTaskTokenParceiros;
import br.com.jalbevo.parceiros.refactor.models.Notification;
import br.com.jalbevo.parceiros.util.UserUtils;

@RunWith(AppTestRunner.class)
public class ProfileFragmentNewTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Casts to TextView, so id must name a TextView under root or the cast throws.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The screen a tap on the text starts. */
    private Intent tapStarts(View root, String text) {
        // Without this clear, an activity started earlier could be returned as if this tap had
        // started it.
        shadowOf(app).clearNextStartedActivities();
        DrawerUser.tap(root, text);
        return shadowOf(app).getNextStartedActivity();
    }

    private static <T extends AppCompatActivity> T open(Class<T> screen, Intent intent) {
        // A null intent throws NullPointerException on getComponent; the wrong target fails the
        // assertion before any activity is built.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static String footerBadge(MainActivity activity) {
        // The badge is read inside the drawer's sticky footer, where the notification count is
        // shown.
        View footer = activity.findViewById(R.id.material_drawer_sticky_footer);
        return text(footer, R.id.material_drawer_badge);
    }

    @Test
    public void profileShowsTheLoggedInPartnerAndItsResponsibleWhoseScreenOffersTheStoredContact() throws Exception {
        MainActivity activity = DrawerUser.start();
        DrawerUser.drawer(activity, "Minha Conta");
        View root = activity.getWindow().getDecorView();

        assertEquals("Daniela Demo", text(root, R.id.textViewNamePartner));
        assertEquals("Parceiro Prata", text(root, R.id.textViewSkillPartner));
        assertEquals("Rafael Souza", text(root, R.id.textViewSkillPartnerResponsible));
        // Tapping the tier text must start PartnerTierTimelineActivity; open checks the class and
        // builds it.
        open(PartnerTierTimelineActivity.class, tapStarts(root, "Parceiro Prata"));

        PartnerResponsibleActivity responsible = open(PartnerResponsibleActivity.class, tapStarts(root, "Rafael Souza"));
        View screen = responsible.getWindow().getDecorView();
        assertEquals("Rafael Souza", text(screen, R.id.textViewSkillPartner));
        // The responsible's mail action wraps a mailto: intent in a chooser, and "Ligar" starts an
        // intent with the tel scheme.
        Intent mail = tapStarts(screen, "Enviar e-mail");
        assertEquals(Intent.ACTION_CHOOSER, mail.getAction());
        Intent mailTo = mail.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:rafael.souza@erp.example", mailTo.getDataString());
        assertEquals("tel", tapStarts(screen, "Ligar").getData().getScheme());
    }

    @Test
    public void withoutAResponsibleTheProfileShowsTheFallbackPictureAndOpensNoContact() throws Exception {
        // The stand-in's other partner has no responsible.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        UserUtils.saveOnPrefs(app, "outro", "outro123");
        AsyncTaskTokenParceiros login = new AsyncTaskTokenParceiros(result -> { });
        login.setVars(app, "outro123", "outro");
        login.execute();
        // The activity is built after the login task has run, and idling delivers the task results
        // queued on the main looper.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        DrawerUser.idle();
        DrawerUser.drawer(activity, "Minha Conta");
        View root = activity.getWindow().getDecorView();

        assertEquals("Otávio Outro", text(root, R.id.textViewNamePartner));
        // With no responsible, the fallback picture view is shown, the tap starts no activity and
        // a toast explains why.
        assertTrue(root.findViewById(R.id.imageProfileResponsible2).isShown());
        assertNull(tapStarts(root, "Seu responsável"));
        assertEquals("Sem dados do responsável disponíveis", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aboutTheCompanyCopiesItsIdAndOpensTheMap() throws Exception {
        MainActivity activity = DrawerUser.start();
        DrawerUser.drawer(activity, "Minha Conta");
        AboutVHNewActivity about = open(AboutVHNewActivity.class, tapStarts(activity.getWindow().getDecorView(), "Sobre a empresa"));
        View screen = about.getWindow().getDecorView();

        // Copying puts the company id on the clipboard and makes frameMain visible.
        DrawerUser.tap(screen, "Copiar CNPJ");
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("00.000.000/0000-00", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(screen.findViewById(R.id.frameMain).isShown());

        // The map action is a view intent whose URI host is checked; closeButton must then finish
        // the about screen.
        Intent map = tapStarts(screen, "Abrir no mapa");
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        assertEquals("maps.google.com", map.getData().getHost());
        screen.findViewById(R.id.closeButton).performClick();
        assertTrue(about.isFinishing());
    }

    @Test
    public void aTappedNotificationIsShownAndMarkedSeenSoTheFooterBadgeCountsDown() throws Exception {
        MainActivity activity = DrawerUser.start();
        // The two notifications are inserted after login but before the drawer opens, so the
        // footer badge first reads 2.
        for (int i = 1; i <= 2; i++) {
            Notification n = new Notification();
            n.setSyncId(String.valueOf(i));
            n.setTitulo_notificacao("Aviso " + i);
            n.setConteudo_notificacao("Texto do aviso " + i);
            n.setData_recebimento("2026-12-0" + i + " 10:00:00");
            ApplicationController.getNotificationRepository().insertIntoNotification(n);
        }
        DrawerUser.drawer(activity, "Minha Conta");
        assertEquals("2", footerBadge(activity));

        NotificationsActivity notifications = open(NotificationsActivity.class,
                tapStarts(activity.getWindow().getDecorView(), "Notificações"));
        // Drawing a few frames lets the ListView lay out its rows before they are read.
        DrawerUser.frames(notifications, 5);
        ListView list = notifications.findViewById(android.R.id.list);
        assertEquals(2, list.getAdapter().getCount());
        // The second inserted notification, which has the later received time, must be first in
        // the list.
        assertEquals("Aviso 2", text(list.getChildAt(0), R.id.titulo_notificacao));

        list.getChildAt(0).performClick();
        DrawerUser.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Texto do aviso 2", text(dialog.getWindow().getDecorView(), R.id.notification_text));
        // After the tap, the not-deleted query holds one notification, and reopening the drawer
        // lowers the badge to 1.
        assertEquals(1, ApplicationController.getNotificationRepository().queryAllNotificationsNotDeleted().size());

        DrawerUser.openDrawer(activity);
        assertEquals("1", footerBadge(activity));
    }

    @Test
    public void logoutWipesThePartnerAndReturnsToTheLoginScreen() throws Exception {
        MainActivity activity = DrawerUser.start();
        DrawerUser.drawer(activity, "Minha Conta");
        // Dashboard data must exist before logout so that its removal afterwards is a real change.
        assertFalse(ApplicationController.getDashboardRepository().queryDashboardData() == null);

        shadowOf(app).clearNextStartedActivities();
        DrawerUser.tap(activity.getWindow().getDecorView(), "Sair");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        DrawerUser.idle();

        // The next started activity must be FirstUseActivity with its login fragment visible. The
        // login flag, the saved password and the dashboard data must all be cleared.
        FirstUseActivity login = open(FirstUseActivity.class, shadowOf(app).getNextStartedActivity());
        assertTrue(login.getSupportFragmentManager().findFragmentByTag("login_fragment").isVisible());
        assertFalse(UserUtils.isLoggedIn(app));
        assertNull(UserUtils.getFromPrefs(app, "password"));
        assertNull(ApplicationController.getDashboardRepository().queryDashboardData());
    }

    @Test
    public void contatoActionsFireWhatsAppPhoneAndMailIntents() throws Exception {
        MainActivity activity = DrawerUser.start();
        DrawerUser.drawer(activity, "Contato");
        View root = activity.getWindow().getDecorView();

        // Each contact action starts its own intent: a view intent to a web host, a view intent
        // with a tel URI, and a chooser wrapping a SENDTO mailto intent.
        Intent whatsApp = tapStarts(root, "WhatsApp");
        assertEquals(Intent.ACTION_VIEW, whatsApp.getAction());
        assertEquals("api.whatsapp.com", whatsApp.getData().getHost());
        Intent phone = tapStarts(root, "Telefone");
        assertEquals(Intent.ACTION_VIEW, phone.getAction());
        assertEquals("tel", phone.getData().getScheme());
        Intent mail = tapStarts(root, "E-mail");
        assertEquals(Intent.ACTION_CHOOSER, mail.getAction());
        Intent mailTo = mail.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mailTo.getAction());
        assertEquals("mailto", mailTo.getData().getScheme());
    }
}
