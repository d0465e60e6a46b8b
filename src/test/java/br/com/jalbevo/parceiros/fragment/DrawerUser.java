package br.com.jalbevo.parceiros.fragment;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import br.com.jalbevo.parceiros.MainActivity;
import br.com.jalbevo.parceiros.R;
import br.com.jalbevo.parceiros.network.DemoLogin;

/** Logs the demo partner in, opens MainActivity and taps its views by their text, as a user does. */
final class DrawerUser {

    private DrawerUser() {
    }

    /** AsyncTasks run at once on execute(); their results arrive on the next idle. */
    static MainActivity start() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        DemoLogin.logIn(RuntimeEnvironment.getApplication());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    /** Opens the drawer with the toolbar's button and taps the item. */
    static void drawer(MainActivity activity, String item) {
        openDrawer(activity);
        tap(activity.getWindow().getDecorView(), item);
        frames(activity, 60);
    }

    static void openDrawer(MainActivity activity) {
        Toolbar toolbar = activity.findViewById(R.id.main_activity_toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
        frames(activity, 60);
    }

    /** Lets time pass while the screen draws, so animations (drawer, refresh spinner) run. */
    static void frames(Activity activity, int count) {
        View decor = activity.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < count; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            decor.draw(canvas);
        }
    }

    /** A finger pulls the refresh layout down from its top, and its spinner settles. */
    static void pullDown(Activity activity, int id) {
        View v = activity.findViewById(id);
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 5, 0));
        for (int y = 25; y <= 405; y += 20) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 420, MotionEvent.ACTION_UP, x, 405, 0));
        frames(activity, 20);
        // Robolectric plays view animations without the end call Android makes on the view;
        // the spinner's view makes it here, as after the spinner's move on a device.
        ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(v, "mCircleView"), "onAnimationEnd");
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown()) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Clicks the nearest clickable view holding the text. */
    static void tap(View root, String text) {
        View v = find(root, text);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
        idle();
    }
}
