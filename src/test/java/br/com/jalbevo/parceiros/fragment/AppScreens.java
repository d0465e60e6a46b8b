package br.com.jalbevo.parceiros.fragment;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;


import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import apptest.AppTestRunner;
import br.com.jalbevo.parceiros.ApplicationController;
import br.com.jalbevo.parceiros.MainActivity;
import br.com.jalbevo.parceiros.R;
import br.com.jalbevo.parceiros.network.DemoLogin;

/** Starts the app as its user does: the demo partner logged in, MainActivity, a drawer item. */
final class AppScreens {

    private AppScreens() {
    }

    static MainActivity openMain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DemoLogin.logIn(app);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The user goes on once the dashboard shown first has its numbers (it also stores them).
        String leads = String.valueOf(AppTestRunner.SERVER.rows("indicacoes").stream()
                .filter(r -> Integer.valueOf(1).equals(r.get("_parceiro")) && "lead".equals(r.get("status"))).count());
        TextView firstBand = main.findViewById(R.id.firstText);
        waitUntil(() -> leads.contentEquals(firstBand.getText())
                && ApplicationController.getDashboardRepository().queryDashboardData() != null);
        return main;
    }

    static void pickDrawerItem(MainActivity main, String name) {
        DrawerLayout drawer = main.findViewById(com.mikepenz.materialdrawer.R.id.material_drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView items = main.findViewById(com.mikepenz.materialdrawer.R.id.material_drawer_recycler_view);
        for (int i = 0; i < items.getChildCount(); i++) {
            View row = items.getChildAt(i);
            TextView label = row.findViewById(com.mikepenz.materialdrawer.R.id.material_drawer_name);
            if (label != null && name.contentEquals(label.getText())) {
                row.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        fail("no drawer item " + name);
    }

    /** Opens the activity the app last asked to start. */
    static <T extends Activity> T openStarted(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            fail("expected " + type.getSimpleName() + ", started " + intent);
        }
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Runs posted work (AsyncTask results included) until the condition holds. */
    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(50);
            // Moving the clock on lets the frames (layout of the lists) run too.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** The texts a list's rows show in the view with this id. */
    static List<String> rowTexts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }
}
