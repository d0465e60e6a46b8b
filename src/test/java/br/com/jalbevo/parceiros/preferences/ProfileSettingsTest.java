/*
 * Hosts ProfileSettingsPreferenceFragment in a bare FragmentActivity and inspects its preference
 * rows. open builds the host, commits the fragment synchronously, drains the main looper and
 * returns the fragment's ListView. position looks a row up by preference key. One test checks the
 * notifications row's summary and badge count and that the invoices row starts InvoicesActivity.
 * The other logs in a second user before opening, and the same tap must show a permission toast
 * and start nothing.
 */
package br.com.jalbevo.parceiros.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.preference.Preference;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import apptest.AppTestRunner;
import br.com.jalbevo.parceiros.ApplicationController;
import br.com.jalbevo.parceiros.InvoicesActivity;
import br.com.jalbevo.parceiros.R;
import br.com.jalbevo.parceiros.network.DemoLogin;
import br.com.jalbevo.parceiros.network.TokenRequestV2;
import br.com.jalbevo.parceiros.refactor.models.Notification;

/** Nothing in the app opens ProfileSettingsPreferenceFragment, so a plain activity hosts it here. */
@RunWith(AppTestRunner.class)
public class ProfileSettingsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private ListView open() {
        // setup takes the host through create, start and resume, so the fragment can be added at
        // once.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new ProfileSettingsPreferenceFragment()).commitNow();
        // Runs work posted while the fragment builds its list before the list is read.
        shadowOf(Looper.getMainLooper()).idle();
        return host.findViewById(android.R.id.list);
    }

    private int position(ListView list, String key) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // The adapter's items are the Preference objects themselves, matched by key so the
            // test does not depend on row order.
            if (key.equals(((Preference) adapter.getItem(i)).getKey())) {
                return i;
            }
        }
        // A missing key fails the test with the key as message.
        throw new AssertionError(key);
    }

    @Test
    public void theNotificationsRowCountsThemWithABadgeAndTheInvoicesRowOpensTheInvoices() throws Exception {
        DemoLogin.logIn(app);
        // Two notifications are inserted, so the row's summary and badge must both read 2.
        for (String title : new String[]{"Campanha", "Nova fatura"}) {
            Notification n = new Notification();
            n.setTitulo_notificacao(title);
            ApplicationController.getNotificationRepository().insertIntoNotification(n);
        }
        ListView list = open();

        int row = position(list, "pref_notification");
        View notifications = list.getAdapter().getView(row, null, list);
        assertEquals("2", ((TextView) notifications.findViewById(android.R.id.summary)).getText().toString());
        TextView badge = notifications.findViewById(R.id.preference_indicator);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("2", badge.getText().toString());

        int invoices = position(list, "pref_invoices");
        // A null view is enough: the click goes through the list's item-click handling, which
        // dispatches the preference click.
        list.performItemClick(null, invoices, list.getAdapter().getItemId(invoices));
        assertEquals(InvoicesActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aUserWithoutTheInvoicesPermissionIsToldSoInsteadOfOpeningThem() throws Exception {
        DemoLogin.logIn(app);
        // A second user token request replaces the demo user's login; the invoices row then
        // refuses that user.
        new TokenRequestV2(app, "marcos123", "marcos");
        ListView list = open();

        int invoices = position(list, "pref_invoices");
        list.performItemClick(null, invoices, list.getAdapter().getItemId(invoices));

        // Null means no activity was started at all.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("Você não tem permissão para acessar esta página entre em contato com o seu administrador.",
                ShadowToast.getTextOfLatestToast());
    }
}
