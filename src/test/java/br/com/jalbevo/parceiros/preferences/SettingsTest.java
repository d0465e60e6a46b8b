/*
 * Hosts SettingsPreferenceFragment in a bare FragmentActivity after logging in the demo partner,
 * then checks what each tapped entry sets off. A sync frequency schedules a repeating alarm whose
 * broadcast starts SyncService. Location tracking schedules an alarm whose broadcast sends the
 * last known point to the server. The quick-add entry opens ShortcutPreferenceFragment, which
 * stores the chosen entity. "Sincronizar agora" runs SyncService under a progress dialog. Alarms
 * and started services are read back from Robolectric shadows, and each alarm's PendingIntent is
 * sent by hand because no real time passes.
 */
package br.com.jalbevo.parceiros.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.fragment.app.FragmentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import apptest.AppTestRunner;
import br.com.jalbevo.parceiros.R;
import br.com.jalbevo.parceiros.SyncService;
import br.com.jalbevo.parceiros.network.DemoLogin;

/** Nothing in the app opens SettingsPreferenceFragment, so a plain activity hosts it here. */
@RunWith(AppTestRunner.class)
public class SettingsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ListView list;

    @Before
    public void openSettings() throws Exception {
        DemoLogin.logIn(app);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new SettingsPreferenceFragment()).commitNow();
        // Shared by tap, which finds entries in it by title.
        list = host.findViewById(android.R.id.list);
    }

    /**
     * Clicks every entry whose title equals the text; if none matches nothing is clicked and the
     * later assertions fail. The looper is drained so dialogs and alarms are in place on return.
     */
    private void tap(String title) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // String.valueOf turns the CharSequence title, or a null one, into text comparable
            // with equals.
            if (title.equals(String.valueOf(((Preference) adapter.getItem(i)).getTitle()))) {
                list.performItemClick(null, i, adapter.getItemId(i));
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private AlarmManager alarms() {
        return (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
    }

    @Test
    public void aSyncFrequencySchedulesTheAlarmWhoseBroadcastStartsSyncService() throws Exception {
        tap("Sincronização automática");
        // The second choice of the frequency dialog; the interval asserted below, 6 * 60 * 60 *
        // 1000 = 21,600,000 ms, is six hours.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        shadowOf(Looper.getMainLooper()).idle();

        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms()).getNextScheduledAlarm();
        assertEquals(6 * 60 * 60 * 1000L, alarm.getIntervalMs());
        // Sends the alarm's PendingIntent now instead of waiting for its time, then idles so the
        // receiver runs.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(SyncService.class.getName(), started.getComponent().getClassName());
        // An automatic run is marked with "CameFromAutoUpdate" and carries the logged-in user
        // under "usuario".
        assertTrue(started.getBooleanExtra("CameFromAutoUpdate", false));
        assertEquals(DemoLogin.USER, started.getStringExtra("usuario"));
    }

    @Test
    public void trackingSchedulesTheAlarmWhoseBroadcastSendsTheLastKnownPoint() throws Exception {
        // Permission and a simulated GPS fix are set up before the tap, so the broadcast finds a
        // last known point to send.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(-23.5505);
        here.setLongitude(-46.6333);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        // Baseline, so exactly one new tracking row is expected.
        int before = AppTestRunner.SERVER.rows("rastreamento").size();

        tap("Rastreamento de localização");
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms()).getNextScheduledAlarm();
        // 300000 ms is five minutes between points.
        assertEquals(300000L, alarm.getIntervalMs());
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();

        List<Map<String, Object>> points = AppTestRunner.SERVER.rows("rastreamento");
        assertEquals(before + 1, points.size());
        Map<String, Object> point = points.get(points.size() - 1);
        // String.valueOf compares the stored coordinate as text whatever type the server keeps it
        // in.
        assertEquals("-23.5505", String.valueOf(point.get("latitude")));
        assertEquals("-46.6333", String.valueOf(point.get("longitude")));
    }

    @Test
    public void theQuickAddButtonEntryOpensTheShortcutScreenWhichStoresTheChosenEntity() {
        tap("Botão cadastro rápido");
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(ShortcutPreferenceFragment.class.getName(), opened.getComponent().getClassName());

        // The started intent is replayed to build the screen, as the system would.
        ShortcutPreferenceFragment shortcut = Robolectric.buildActivity(ShortcutPreferenceFragment.class, opened).setup().get();
        Spinner entities = shortcut.findViewById(R.id.forma_pagamento);
        // Position 5 is the entry stored as "Cliente", as the assertion below requires.
        entities.setSelection(5);
        // Lets the selection listener run, which writes the choice to the default shared
        // preferences.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Cliente", PreferenceManager.getDefaultSharedPreferences(app)
                .getString(ShortcutPreferenceFragment.KEY_PREF_SHORTCUT, null));
    }

    @Test
    public void syncNowRunsSyncServiceUnderAProgressDialogClosedWithItsResult() throws Exception {
        tap("Sincronizar agora");
        // The progress dialog must already be showing once the tap returns.
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());

        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(DemoLogin.USER, started.getStringExtra("usuario"));
        // Robolectric only records the service start, so SyncService is built and started here
        // with the recorded intent (flags 0, start id 1).
        Robolectric.buildService(SyncService.class, started).create().startCommand(0, 1);
        // Polls up to 60 seconds, idling the main looper every 100 ms, until the sync's result
        // closes the dialog.
        for (long end = System.currentTimeMillis() + 60000; progress.isShowing() && System.currentTimeMillis() < end; Thread.sleep(100)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The toast tells the sync's result: success, or the step that failed (the sync is another job).
        assertFalse(progress.isShowing());
        // Only that some toast was shown is checked, since its text depends on how the sync went.
        assertNotNull(ShadowToast.getTextOfLatestToast());
    }
}
