/*
 * Preference screen that shows counts of bank accounts, invoices and notifications from the
 * ApplicationController repositories. It gates two entries behind user permissions and offers a
 * logout that wipes local data and returns to login. The counts are set in onCreate; onResume
 * refreshes invoices and notifications, while the bank account count is refreshed only when the
 * sync broadcast reports success. The SyncFragment callbacks create, update and dismiss the shared
 * ProgressDialog, and the receiver registered in onResume and removed in onPause also dismisses it
 * when a sync broadcast arrives.
 */
package br.com.jalbevo.parceiros.preferences;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import br.com.jalbevo.parceiros.ApplicationController;
import br.com.jalbevo.parceiros.MainActivity;
import br.com.jalbevo.parceiros.R;
import br.com.jalbevo.parceiros.fragment.LoginFragment;
import br.com.jalbevo.parceiros.service.SyncFragment;
import br.com.jalbevo.parceiros.util.UserUtils;
import br.com.jalbevo.parceiros.util.VHPreference;

import com.github.machinarius.preferencefragment.PreferenceFragment;

public class ProfileSettingsPreferenceFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener, SyncFragment.OnStateChangeListener {

    /**
     * Shared by the sync callbacks, the receiver and onPause; null until onStartProcess or
     * onResumeProcess runs.
     */
    private ProgressDialog dialog;
    private BroadcastReceiver syncReceiver;
    /**
     * Holds the last permission toast so the next one can cancel it.
     */
    private Toast customtoast;

    VHPreference pref_notification;

    ViewGroup viewGroup;

    /**
     * counter counts all notifications and becomes the summary; counterBadge counts only those not
     * deleted and feeds the indicator. With 5 notifications, 2 of them deleted, the summary shows
     * 5 and the indicator gets 3.
     */
    int counter = 0;
    int counterBadge = 0;

    /**
     * Each key must match a preference in R.xml.profile_settings, or findPreference returns null
     * and the calls on it throw.
     */
    public static final String KEY_PREF_BANK_ACCOUNT = "pref_contas_bancarias";
    public static final String KEY_PREF_FATURAS = "pref_invoices";
    public static final String KEY_PREF_LOGOUT = "pref_logout";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.profile_settings);

        setHasOptionsMenu(true);

        Preference pref_contas_bancarias = findPreference(KEY_PREF_BANK_ACCOUNT);
        Preference pref_invoices = findPreference(KEY_PREF_FATURAS);

        // Each summary is a plain count as text, such as "2" for two accounts that are not
        // deleted.
        int numberBanksAccounts = ApplicationController.getBankAccountRepository().queryAllAccountsNotDeleted().size();
        pref_contas_bancarias = findPreference(KEY_PREF_BANK_ACCOUNT);
        pref_contas_bancarias.setSummary(String.valueOf(numberBanksAccounts));

        int numberInvoices = ApplicationController.getInvoicesRepository().queryAllInvoicesNotDeleted().size();
        pref_invoices = findPreference(KEY_PREF_FATURAS);
        pref_invoices.setSummary(String.valueOf(numberInvoices));

        counter = ApplicationController.getNotificationRepository().queryAllNotificationsList().size();
        counterBadge = ApplicationController.getNotificationRepository().queryAllNotificationsNotDeleted().size();
        pref_notification = (VHPreference) findPreference("pref_notification");
        pref_notification.setSummary(String.valueOf(counter));

        findPreference(KEY_PREF_LOGOUT).setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(Preference preference) {
                showLogoutDialog();

                return true;
            }
        });

        findPreference(KEY_PREF_FATURAS).setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(Preference preference) {

                // Returning true marks the click as handled, so the preference's default action
                // does not run. When the module is active the listener returns false and that
                // default action proceeds.
                boolean mostraModuloFaturas = UserUtils.isModuloFaturasAtivo(getActivity());

                if (!mostraModuloFaturas) {
                    showBlockedMessage();
                }
                return !mostraModuloFaturas;
            }
        });

        findPreference(KEY_PREF_BANK_ACCOUNT).setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(Preference preference) {

                // Same rule as the invoices entry, but driven by the bank account edit permission.
                boolean mostraAbaContas = UserUtils.isBankAccountEditActive(getActivity());

                if (!mostraAbaContas) {
                    showBlockedMessage();
                }
                return !mostraAbaContas;
            }
        });

        // Created once here, then registered and unregistered with the activity on each resume and
        // pause.
        syncReceiver = new SyncBroadcastReceiver();
    }

    private void showBlockedMessage() {
        // Cancelling the earlier toast makes repeated taps replace the message instead of stacking
        // long toasts.
        if (customtoast != null) {
            customtoast.cancel();
        }
        customtoast = Toast.makeText(getContext(), "Você não tem permissão para acessar esta página entre em contato com o seu administrador.", Toast.LENGTH_LONG);
        customtoast.show();
    }

    private void showLogoutDialog() {
        new AlertDialog.Builder(requireContext(), R.style.AlertDialogCustom)
                .setTitle("Deseja fazer o logout?")
                .setMessage("Esta ação irá apagar todas as configurações e os dados não sincronizados.")
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {

                        // On a confirmed logout, the local database file is deleted, the session
                        // is cleared through UserUtils, ApplicationController's databases are
                        // closed and initialized again, and the static token is cleared before the
                        // login screen replaces the main container.
                        requireContext().deleteDatabase("sample_db");
                        requireActivity().deleteDatabase("sample_db");

                        UserUtils.logout(getContext());
                        ApplicationController.closeDatabase();
                        ApplicationController.initializeAllDatabases();
                        MainActivity.tok = null;

                        requireFragmentManager().beginTransaction()
                                .replace(R.id.main_activity_container, LoginFragment.newInstance(false), getString(R.string.title_login))
                                .addToBackStack(null)
                                .commitAllowingStateLoss();
                    }
                })
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                    }
                }).show();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // setDividerHeight takes pixels, so each divider is 3 px tall.
        getListView().setDivider(getResources().getDrawable(R.drawable.separator_spaced));
        getListView().setDividerHeight(3);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        this.viewGroup = viewGroup;
        View view = inflater.inflate(R.layout.profile_preference_layout, viewGroup, false);

        return view;
    }

    private void checkBadgeVisibility() {
        // Requires counterBadge to be current; refreshNotificationsSummary recomputes it just
        // before calling.
        pref_notification.setIndicatorSummary(counterBadge);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both registrations here are undone in onPause. unregisterReceiver throws if the receiver
        // is not registered, so the two methods must stay paired.
        getPreferenceScreen().getSharedPreferences()
                .registerOnSharedPreferenceChangeListener(this);
        // Setup the sync broadcast receiver
        IntentFilter filter = new IntentFilter("br.com.jalbevo.jalbevo.ACTION_SYNC_DATA");
        requireActivity().registerReceiver(syncReceiver, filter);
        // This picks up changes made while the screen was paused; the bank account count is not
        // refreshed here.
        refreshInvoicesSummary();
        refreshNotificationsSummary();
        getListView().setFooterDividersEnabled(false);
        getListView().getAdapter().getItem(getListView().getAdapter().getCount());
    }

    @Override
    public void onPause() {
        super.onPause();
        getPreferenceScreen().getSharedPreferences()
                .unregisterOnSharedPreferenceChangeListener(this);
        requireActivity().unregisterReceiver(syncReceiver);
        // The receiver that would dismiss the dialog was just unregistered, so an open dialog is
        // closed here instead.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
    }

    private void refreshBankAccountSummary() {
        int numberOfAccounts = ApplicationController.getBankAccountRepository()
                .queryAllAccountsNotDeleted().size();
        Preference pref_contas_bancarias = findPreference(KEY_PREF_BANK_ACCOUNT);
        pref_contas_bancarias.setSummary(String.valueOf(numberOfAccounts));
    }

    private void refreshInvoicesSummary() {
        int numberInvoices = ApplicationController.getInvoicesRepository()
                .queryAllInvoicesNotDeleted().size();
        Preference pref_invoices = findPreference(KEY_PREF_FATURAS);
        pref_invoices.setSummary(String.valueOf(numberInvoices));
    }

    private void refreshNotificationsSummary() {
        counter = ApplicationController.getNotificationRepository().queryAllNotificationsList().size();
        counterBadge = ApplicationController.getNotificationRepository().queryAllNotificationsNotDeleted().size();
        pref_notification.setSummary(String.valueOf(counter));
        checkBadgeVisibility();
    }

    @Override
    public void onStartProcess() {
        // The dialog is indeterminate and not cancelable, so it stays until onSuccess, onError,
        // the receiver or onPause closes it. Each call creates a new dialog and overwrites the
        // field.
        dialog = ProgressDialog.show(getActivity(), "Aguarde", "Sincronizando dados.", true, false);
    }

    @Override
    public void onResumeProcess(String message) {
        dialog = ProgressDialog.show(getActivity(), "Aguarde", message, true, false);
    }

    @Override
    public void onUpdateProgress(String message) {
        // This needs an earlier onStartProcess or onResumeProcess; otherwise dialog is null and
        // this call throws.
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
        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
    }

    private class SyncBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // The broadcast is acted on only while the fragment is attached and a progress dialog
            // is showing. Otherwise it is ignored, and the bank account count keeps its earlier
            // value.
            if (getActivity() != null && dialog != null && dialog.isShowing()) {

                if (intent.getBooleanExtra("extra_error", false)) {
                    // If there was an error display it
                    Toast.makeText(getActivity(), intent.getStringExtra("extra_error_message"), Toast.LENGTH_LONG).show();
                } else {
                    // This is the only place after onCreate where the bank account count is
                    // recomputed.
                    refreshBankAccountSummary();
                    Toast.makeText(getActivity(), "Dados sincronizados com sucesso.", Toast.LENGTH_LONG).show();
                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
                    // The flag defaults to false, so the review dialog appears only when it is
                    // stored as true.
                    boolean shouldReview = prefs.getBoolean("pref_should_review", false);
                    if (shouldReview) {
                        UserUtils.GenerateDialogView(context).show();
                    }
                }

                dialog.dismiss();
            }
        }
    }
}
