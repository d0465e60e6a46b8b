/*
 * Starts the app from its launcher activity on a 360 by 640 dp screen and, when a login is given,
 * types it in, presses the login button and moves to whatever activity that click started. It then
 * prints the visible texts of the final screen and the latest toast, and draws the screen's decor
 * view into a PNG under target. The order matters: the services the click started are run before
 * the next started activity is read, and only the last screen built is printed and drawn.
 */
package br.com.jalbevo.parceiros;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.io.OutputStream;

import apptest.AppTestRunner;

/**
 * Not a test: scripts/start.sh runs it to start the app from its launcher activity against the
 * ERP stand-in, log in when -Dstart.login/-Dstart.password are given, and show the screen reached.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class name comes from the launch intent's component, so the screen built is
        // whichever activity the manifest marks as launcher. setup() takes it through create,
        // start, resume and visible, so its window has a laid-out decor view to draw.
        Activity screen = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().get();

        // An absent or empty start.login skips every login step, and the launcher screen is the
        // one printed and drawn.
        String login = System.getProperty("start.login", "");
        if (!login.isEmpty()) {
            ((EditText) screen.findViewById(R.id.usernameEditText)).setText(login);
            ((EditText) screen.findViewById(R.id.passwordEditText)).setText(System.getProperty("start.password", ""));
            screen.findViewById(R.id.loginButton).performClick();
            // The next started activity is read only after AppRun has run the services the login
            // click started.
            AppRun.runStartedServices(app);
            Intent next = shadowOf(app).getNextStartedActivity();
            // When the click started no activity, the launcher screen stays the one reported.
            if (next != null && next.getComponent() != null) {
                screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                        .asSubclass(Activity.class), next).setup().get();
                // Lets the screen's own requests finish.
                AppRun.awaitBackgroundWork();
            }
        }

        View root = screen.getWindow().getDecorView();
        System.out.println("== " + screen.getClass().getSimpleName());
        printTexts(root);
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("(aviso) " + ShadowToast.getTextOfLatestToast());
        }

        // The bitmap takes the decor view's laid-out size, so the qualifiers on the class fix the
        // size of the saved image.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream("target/start-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== target/start-screen.png");
    }

    /**
     * Walks the tree depth first. A view that is not shown cuts off its whole subtree, because
     * isShown is false for descendants of hidden views too. An EditText that shows only its hint
     * is printed in square brackets, so an empty field reads as [hint] rather than as typed text.
     */
    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) {
                System.out.println(text instanceof EditText && text.getText().length() == 0 ? "[" + shown + "]" : shown);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
