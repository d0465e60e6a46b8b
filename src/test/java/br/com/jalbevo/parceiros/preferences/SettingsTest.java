package br.com.jalbevo.parceiros.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.Preference;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;
import java.util.Map;

import apptest.AppTestRunner;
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
        list = host.findViewById(android.R.id.list);
    }

    private void tap(String key) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (key.equals(((Preference) adapter.getItem(i)).getKey())) {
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
        tap("pref_sincronizacao");
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        shadowOf(Looper.getMainLooper()).idle();

        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms()).getNextScheduledAlarm();
        assertEquals(6 * 60 * 60 * 1000L, alarm.getIntervalMs());
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(SyncService.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("CameFromAutoUpdate", false));
        assertEquals(DemoLogin.USER, started.getStringExtra("usuario"));
    }

    @Test
    public void trackingSchedulesTheAlarmWhoseBroadcastSendsTheLastKnownPoint() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(-23.5505);
        here.setLongitude(-46.6333);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        int before = AppTestRunner.SERVER.rows("rastreamento").size();

        tap("pref_rastreamento");
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms()).getNextScheduledAlarm();
        assertEquals(300000L, alarm.getIntervalMs());
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();

        List<Map<String, Object>> points = AppTestRunner.SERVER.rows("rastreamento");
        assertEquals(before + 1, points.size());
        Map<String, Object> point = points.get(points.size() - 1);
        assertEquals("-23.5505", String.valueOf(point.get("latitude")));
        assertEquals("-46.6333", String.valueOf(point.get("longitude")));
    }
}
