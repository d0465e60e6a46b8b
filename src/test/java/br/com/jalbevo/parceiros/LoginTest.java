package br.com.jalbevo.parceiros;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import apptest.AppTestRunner;
import br.com.jalbevo.parceiros.fragment.DashboardFragment;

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
        shadowOf(Looper.getMainLooper()).idle();
        StartedServices.run(app);
    }

    @Test
    public void demoPartnerLogsInAndEndsOnTheDashboard() throws Exception {
        FirstUseActivity login = openLogin();
        logIn(login, "demo", "demo123");

        assertTrue(login.isFinishing());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.main_activity_container);
        assertTrue(shown instanceof DashboardFragment);
        assertEquals("Dashboard", ((TextView) main.findViewById(R.id.title)).getText().toString());
    }
}
