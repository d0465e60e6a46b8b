/*
 * Shows the app settings screen, keeps preference summaries in step with their stored values, and
 * schedules the sync and tracking alarms through AlarmHelper when those values change. For a
 * logged-out user the sync frequency, tracking and manual sync entries are removed from the
 * screen. Tapping the manual sync entry adds a headless SyncFragment whose state callbacks open,
 * update and close one shared progress dialog. A broadcast receiver, registered only between
 * onResume and onPause, can also close that dialog when a sync finishes. On Android 6.0 and later,
 * switching tracking on requests location permission first, and the alarm is armed once either
 * location permission is granted.
 */
package br.com.jalbevo.parceiros.preferences;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import br.com.jalbevo.parceiros.R;
import br.com.jalbevo.parceiros.service.SyncFragment;
import br.com.jalbevo.parceiros.util.AlarmHelper;
import br.com.jalbevo.parceiros.util.UserUtils;

import com.github.machinarius.preferencefragment.PreferenceFragment;

public class SettingsPreferenceFragment
        extends PreferenceFragment
        implements
        SharedPreferences.OnSharedPreferenceChangeListener,
        SyncFragment.OnStateChangeListener {
    /**
     * Keys of the stored preferences; findPreference and the change listener both match on these
     * strings, so they must equal the keys used by the settings XML resource.
     */
    public static final String KEY_PREF_SERVICOS = "pref_servicos";
    public static final String KEY_PREF_FINANCEIRO = "pref_financeiro";
    public static final String KEY_PREF_VENDAS = "pref_vendas";
    public static final String KEY_PREF_SINCRONIZACAO = "pref_sincronizacao";
    public static final String KEY_PREF_RASTREAMENTO = "pref_rastreamento";
    public static final String KEY_PREF_SYNC = "pref_sync";
    /**
     * Kept so the frequency summary can be rewritten whenever the stored value changes.
     */
    private Preference sincronizacaoPref;
    /**
     * Shared by the sync callbacks, the receiver and onPause; null until the first sync starts,
     * and replaced on each start or resume of the process.
     */
    private ProgressDialog dialog;
    /**
     * Created once in onCreate, then registered and unregistered again on every resume and pause.
     */
    private BroadcastReceiver syncReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before any findPreference call, since keys not yet inflated from the resource
        // are not found.
        addPreferencesFromResource(R.xml.settings);
        setHasOptionsMenu(true);

        // get a reference to the prefs
        SharedPreferences sharedPreferences = getPreferenceScreen().getSharedPreferences();

        sincronizacaoPref = findPreference(KEY_PREF_SINCRONIZACAO);

        // Looked up by literal keys equal to KEY_PREF_RASTREAMENTO and KEY_PREF_SYNC.
        Preference rastreamentoPref = findPreference("pref_rastreamento");
        Preference syncPref = findPreference("pref_sync");

        // The three entries are removed from the screen, but the local references stay usable, so
        // the summary and click listener below still attach to them even when not shown.
        if (!UserUtils.isLoggedIn(getActivity())) {
            getPreferenceScreen().removePreference(sincronizacaoPref);
            getPreferenceScreen().removePreference(rastreamentoPref);
            getPreferenceScreen().removePreference(syncPref);
        }

        // summaries
        refreshRecursosSummary(sharedPreferences);
        // Only sets the label; unlike the change path, it does not reschedule the sync alarm each
        // time the screen opens.
        refreshSincronizacao(sharedPreferences);

        syncPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Stored login credentials are passed on to the sync, with empty strings when none
                // were saved.
                SharedPreferences userPrefs = UserUtils.getLoginPreferences(requireActivity());
                startLoginFragment(userPrefs.getString("username", ""),
                        userPrefs.getString("password", ""));
                return true;
            }
        });

        syncReceiver = new SyncBroadcastReceiver();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        getListView().setDivider(getResources().getDrawable(R.drawable.separator_spaced));
        getListView().setDividerHeight(3);
    }

    private void startLoginFragment(String username, String password){
        // This fragment becomes the target with request code 100, and it implements
        // SyncFragment.OnStateChangeListener, whose callbacks below drive the progress dialog.
        Fragment syncFragment = SyncFragment.newInstance(username, password, true);
        syncFragment.setTargetFragment(this, 100);
        // Added by tag with no container, so the fragment has no view; commitAllowingStateLoss
        // lets the commit go through even after the activity has saved its state.
        requireFragmentManager()
                .beginTransaction()
                .add(syncFragment, "sync_fragment")
                .commitAllowingStateLoss();
    }

    @Override
    public void onResume() {
        super.onResume();
        // register preference change listener
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
        // Listening only while resumed means changes made while paused do not reschedule alarms
        // from here.
        refreshRecursosSummary(getPreferenceScreen().getSharedPreferences());

        // register receiver
        IntentFilter syncIntentFilter = new IntentFilter("br.com.jalbevo.jalbevo.ACTION_SYNC_DATA");
        // Registered for this one action only while resumed; onPause must unregister this same
        // instance, or unregistering would throw.
        requireActivity().registerReceiver(syncReceiver, syncIntentFilter);
    }

    @Override
    public void onPause() {
        super.onPause();
        // unregister preference change listener
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);

        // unregister receiver
        requireActivity().unregisterReceiver(syncReceiver);

        // The dialog belongs to the activity window, so it is closed when the screen pauses.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        switch (key) {
            // Changing the frequency both relabels the summary and reschedules the sync alarm.
            case KEY_PREF_SINCRONIZACAO:
                refreshSincronizacaoSummary(sharedPreferences);
                break;
            case KEY_PREF_RASTREAMENTO:
                // Switching tracking on may request permissions first; turning it off cancels
                // the tracking alarm.
                if (sharedPreferences.getBoolean(key, false)) {
                    // The alarm is armed directly when either location permission is already
                    // granted; a request is made only when both are missing.
                    if (ActivityCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                            && ActivityCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        // Below Android 6.0 permissions are granted at install, so the alarm is
                        // set at once; from 6.0 it waits for onRequestPermissionsResult with
                        // request code 1.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                            requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, 1);
                        else
                            AlarmHelper.setupTrackAlarm(getActivity(), sharedPreferences.getBoolean(key, false));
                    } else {
                        AlarmHelper.setupTrackAlarm(getActivity(), sharedPreferences.getBoolean(key, false));
                    }
                } else {
                    // Turning tracking off passes false, cancelling the alarm with no permission
                    // check.
                    AlarmHelper.setupTrackAlarm(getActivity(), false);
                }
        }
    }

    private void refreshSincronizacao(SharedPreferences sharedPreferences) {
        // The stored value must be a whole-number string, and a missing value reads as "0"; a
        // value equal to AlarmHelper.SYNC_INTERVAL_INACTIVE gets the inactive label, and any other
        // number gets the active one.
        int frequency = Integer.parseInt(sharedPreferences.getString(KEY_PREF_SINCRONIZACAO, "0"));
        int labelId = (frequency == AlarmHelper.SYNC_INTERVAL_INACTIVE) ? R.string.label_sincronizacao_inativo : R.string.label_sincronizacao_ativo;
        sincronizacaoPref.setSummary(labelId);
    }

    private void refreshSincronizacaoSummary(SharedPreferences sharedPreferences) {
        int frequency = Integer.parseInt(sharedPreferences.getString(KEY_PREF_SINCRONIZACAO, "0"));
        int labelId = (frequency == AlarmHelper.SYNC_INTERVAL_INACTIVE) ? R.string.label_sincronizacao_inativo : R.string.label_sincronizacao_ativo;

        // setup alert to synchronize data based on chosen frequency
        if (getActivity() != null) {
            AlarmHelper.setupSyncAlarm(getActivity(), frequency);
        }

        sincronizacaoPref.setSummary(labelId);
    }

    private void refreshRecursosSummary(SharedPreferences sharedPreferences) {
        sharedPreferences.getBoolean(KEY_PREF_FINANCEIRO, true);
        sharedPreferences.getBoolean(KEY_PREF_VENDAS, true);
        sharedPreferences.getBoolean(KEY_PREF_SERVICOS, true);
    }

    @Override
    public void onStartProcess() {
        // Indeterminate and not cancelable, so Back cannot dismiss it while the sync runs.
        dialog = ProgressDialog.show(getActivity(), "Aguarde", "Sincronizando dados.", true, false);
    }

    @Override
    public void onResumeProcess(String message) {
        // Opens a new dialog with the given message and stores it in the shared field.
        dialog = ProgressDialog.show(getActivity(), "Aguarde", message, true, false);
    }

    @Override
    public void onUpdateProgress(String message) {
        // Needs onStartProcess or onResumeProcess to have run first, since the dialog field is
        // used without a null check.
        dialog.setMessage(message);
    }

    @Override
    public void onSuccess() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onError(String message) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        // The message from the sync is shown as a long toast after the dialog closes.
        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG)
                .show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 1 is the one used when tracking was switched on.
        if (requestCode == 1) {
            if (grantResults.length > 0) {
                // Either location permission granted is enough, matching the check in
                // onSharedPreferenceChanged.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED
                        || (grantResults.length > 1 && grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
                    AlarmHelper.setupTrackAlarm(getActivity(), getPreferenceScreen().getSharedPreferences().getBoolean(KEY_PREF_RASTREAMENTO, false));
                }
            }
        }
    }

    /**
     * Acts on the sync broadcast only while a sync dialog is on screen: it shows the outcome as a
     * toast, then closes the dialog.
     */
    private class SyncBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The broadcast can arrive after the fragment has left its activity, when there is no
            // context for toasts or preferences.
            if (getActivity() == null) return;
            // if we don't have a dialog showing, just return
            if (dialog == null || !dialog.isShowing()) return;

            // A missing error flag counts as success.
            boolean error = intent.getBooleanExtra("extra_error", false);

            if (error) {
                Toast.makeText(getActivity(), intent.getStringExtra("extra_error_message"), Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(getActivity(), "Dados sincronizados com sucesso.", Toast.LENGTH_LONG).show();

                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
                // When the stored review flag is set, a dialog built by UserUtils is shown after
                // the success toast.
                boolean shouldReview = preferences.getBoolean("pref_should_review", false);
                if (shouldReview) {
                    UserUtils.GenerateDialogView(context).show();
                }
            }

            // Reached on both outcomes, so the dialog is closed once a result arrives.
            dialog.dismiss();
        }
    }
}
