/*
 * Drives the login screen and the main drawer against the test server: logging in with good, wrong
 * and empty credentials, password recovery, the become-a-partner mail and drawer navigation. The
 * login helper fills the FirstUseActivity fields and clicks the button. AppRun.runStartedServices
 * then runs the services that the click started, so the sync has finished before any assert.
 * Results are read from activities started on the application shadow, the latest toast or dialog,
 * and the fragment in the main container. find and clickItem locate drawer entries by text and
 * click their nearest clickable ancestor.
 */
package br.com.jalbevo.parceiros;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import apptest.AppTestRunner;
import br.com.jalbevo.parceiros.fragment.DashboardFragment;
import br.com.jalbevo.parceiros.fragment.ProfileFragmentNew;
import br.com.jalbevo.parceiros.fragment.RedemptionListFragment;
import br.com.jalbevo.parceiros.network.DemoLogin;
import br.com.jalbevo.parceiros.refactor.models.Notification;

@RunWith(AppTestRunner.class)
public class LoginTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private FirstUseActivity openLogin() {
        return Robolectric.buildActivity(FirstUseActivity.class).setup().get();
    }

    private void logIn(FirstUseActivity activity, String user, String password) throws Exception {
        ((EditText) activity.findViewById(R.id.usernameEditText)).setText(user);
        ((EditText) activity.findViewById(R.id.passwordEditText)).setText(password);
        activity.findViewById(R.id.loginButton).performClick();
        // Runs the services that the login click started, so the sync steps finish inside this
        // call.
        AppRun.runStartedServices(app);
    }

    @Test
    public void demoPartnerLogsInAndEndsOnTheDashboard() throws Exception {
        FirstUseActivity login = openLogin();
        logIn(login, "demo", "demo123");

        // A successful login finishes this screen and starts MainActivity.
        assertTrue(login.isFinishing());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Waits for the main screen's background work before its fragment and title are checked.
        AppRun.awaitBackgroundWork();
        Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.main_activity_container);
        assertTrue(shown instanceof DashboardFragment);
        assertEquals("Dashboard", ((TextView) main.findViewById(R.id.title)).getText().toString());

        // A notification inserted locally, so the drawer footer's badge has one entry to count.
        Notification received = new Notification();
        received.setTitulo_notificacao("Novo resgate");
        ApplicationController.getNotificationRepository().insertIntoNotification(received);
        // On opening, the drawer's header and footer reread the partner's tier that the dashboard
        // stored and the count of notifications.
        // (Unanimated: Robolectric draws no frames to drive the slide.)
        ((DrawerLayout) main.findViewById(R.id.material_drawer_layout)).openDrawer(GravityCompat.START, false);
        assertEquals("Parceiro Prata", ((TextView) main.findViewById(R.id.material_drawer_account_header_email)).getText().toString());
        View footer = main.findViewById(R.id.material_drawer_sticky_footer);
        assertEquals("Minha Conta", ((TextView) footer.findViewById(R.id.material_drawer_name)).getText().toString());
        assertEquals("1", ((TextView) footer.findViewById(R.id.material_drawer_badge)).getText().toString());
    }

    @Test
    public void wrongPasswordKeepsTheLoginScreenWithTheError() throws Exception {
        FirstUseActivity login = openLogin();
        logIn(login, "demo", "errada");

        // After a failed login the screen stays open and no activity is started.
        assertFalse(login.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
        // The token step's 401 leaves the next step without a token; its error is the one reported.
        assertEquals("Erro ao sincronizar categorias financeiras", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anEmptyLoginIsRefusedBeforeAnyRequest() throws Exception {
        FirstUseActivity login = openLogin();
        logIn(login, "", "demo123");

        assertEquals("Informe usuário e senha", ShadowToast.getTextOfLatestToast());
        // No sync fragment was added, which shows the empty user name stopped the login before any
        // request.
        assertNull(login.getSupportFragmentManager().findFragmentByTag("sync_fragment"));
        assertFalse(login.isFinishing());
    }

    @Test
    public void passwordRecoverySendsTheLoginAndShowsTheReply() throws Exception {
        FirstUseActivity login = openLogin();
        login.findViewById(R.id.esqueciSenha).performClick();
        // Idles so the recovery dialog is shown before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog recovery = ShadowDialog.getLatestDialog();

        // An unknown login gets the server's error (read from the error stream); the dialog stays.
        assertEquals("Usuário não encontrado", recover(recovery, "ninguem"));
        // After an error the recovery dialog stays open, so it is reused for the next attempt.
        assertTrue(recovery.isShowing());

        assertEquals("Enviamos as instruções de recuperação para o e-mail cadastrado", recover(recovery, "demo"));
        // A successful recovery dismisses the dialog.
        assertFalse(recovery.isShowing());
        // The server must hold exactly one recovery row for this login.
        assertEquals(1, AppTestRunner.SERVER.rows("recuperacoes").stream().filter(r -> "demo".equals(r.get("login_usuario"))).count());
    }

    private static String recover(Dialog recovery, String user) throws Exception {
        ((EditText) recovery.findViewById(R.id.loginEditText)).setText(user);
        recovery.findViewById(R.id.buttonOk).performClick();
        // Waits until the progress dialog has been replaced by the reply dialog.
        assertTrue(AppRun.await(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog)));
        Dialog reply = ShadowDialog.getLatestDialog();
        String message = ((TextView) reply.findViewById(android.R.id.message)).getText().toString();
        // The reply is dismissed, so it does not cover the recovery dialog for the next attempt.
        reply.dismiss();
        return message;
    }

    @Test
    public void askingToBecomeAPartnerOpensAnEmailWithTheMaskedPhone() {
        FirstUseActivity login = openLogin();
        login.findViewById(R.id.sejaParceiro).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog ask = ShadowDialog.getLatestDialog();
        ((EditText) ask.findViewById(R.id.usernameEditText)).setText("Ana Lima");
        ((EditText) ask.findViewById(R.id.mailEditText)).setText("ana@mail.example");
        ((EditText) ask.findViewById(R.id.phoneEditText)).setText("11987654321");
        // Without a dialog idle, the send action starts an activity on the application shadow.
        ask.findViewById(R.id.buttonOk).performClick();

        Intent chooser = shadowOf(app).getNextStartedActivity();
        // The mail intent is wrapped in a chooser and read from EXTRA_INTENT.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // Decoding undoes the percent-encoding of the mailto subject and body.
        String text = Uri.decode(mail.getDataString());
        assertTrue(text, text.startsWith("mailto:contact@mail.example?subject="));
        // The eleven typed phone digits must appear masked, with the two-digit prefix in
        // parentheses and a hyphen before the last four.
        assertTrue(text, text.contains("Sou o/a : Ana Lima\n meu email é : ana@mail.example\n meu telefone de contato é : (11) 98765-4321"));
    }

    @Test
    public void theDrawerItemsOpenTheirScreens() throws Exception {
        DemoLogin.logIn(app);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets the main screen's background work finish before the drawer is used.
        AppRun.awaitBackgroundWork();
        DrawerLayout drawer = main.findViewById(R.id.material_drawer_layout);

        // The drawer is opened without animation before each item is clicked.
        drawer.openDrawer(GravityCompat.START, false);
        clickItem(drawer, "Resgates");
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_activity_container) instanceof RedemptionListFragment);
        assertEquals("Resgates", ((TextView) main.findViewById(R.id.title)).getText().toString());

        drawer.openDrawer(GravityCompat.START, false);
        clickItem(drawer, "Minha Conta");
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_activity_container) instanceof ProfileFragmentNew);

        drawer.openDrawer(GravityCompat.START, false);
        clickItem(drawer, "Indicar");
        // "Indicar" starts ShareActivity instead of replacing the fragment in the container.
        assertEquals(ShareActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    private static void clickItem(View root, String name) {
        View item = find(root, name);
        // The matched text view usually has no listener, so the loop climbs to the first ancestor
        // that has one. If no ancestor has one, it fails with an exception.
        while (!item.hasOnClickListeners()) {
            item = (View) item.getParent();
        }
        item.performClick();
        // Idles so the fragment swap or the started activity that the click posted takes effect.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search that returns the first TextView, root included, whose text equals the
     * given text, or null; the instanceof check in the loop condition stops at leaf views.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
