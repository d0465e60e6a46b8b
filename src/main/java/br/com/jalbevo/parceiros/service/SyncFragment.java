package br.com.jalbevo.parceiros.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import br.com.jalbevo.parceiros.SyncService;
import br.com.jalbevo.parceiros.util.UserUtils;

/**
 * Headless fragment that runs one login or sync through SyncService and reports its state to its
 * target fragment, when the target implements OnStateChangeListener. It is retained across
 * configuration changes and removes itself when SyncService broadcasts the end of the run.
 */
public class SyncFragment extends Fragment {

    private static final String ARG_USER = "user";
    private static final String ARG_PASS = "pass";
    private static final String ARG_ONLY_SYNC = "only_sync";

    // updateMessage is called from the SyncService worker thread, so the text is posted here.
    private static final Handler handler = new Handler(Looper.getMainLooper());

    private static SyncFragment current;

    private BroadcastReceiver syncReceiver;
    private String message;
    private boolean paused = false;

    public static SyncFragment newInstance(String user, String pass) {
        return newInstance(user, pass, false);
    }

    /**
     * onlySync is true for the settings screen's "sync now", which passes the stored login. Then
     * the login is not saved again and the end of the run is left to that screen's own receiver
     * of the sync broadcast, which shows the result itself.
     */
    public static SyncFragment newInstance(String user, String pass, boolean onlySync) {
        SyncFragment fragment = new SyncFragment();
        Bundle args = new Bundle();
        args.putString(ARG_USER, user);
        args.putString(ARG_PASS, pass);
        args.putBoolean(ARG_ONLY_SYNC, onlySync);
        fragment.setArguments(args);
        return fragment;
    }

    public static void updateMessage(final String message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (current != null) {
                    current.message = message;
                    OnStateChangeListener listener = current.getListener();
                    if (listener != null) {
                        listener.onUpdateProgress(message);
                    }
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
        current = this;

        syncReceiver = new SyncBroadcastReceiver();
        requireContext().getApplicationContext().registerReceiver(syncReceiver, new IntentFilter("br.com.jalbevo.jalbevo.ACTION_SYNC_DATA"));

        OnStateChangeListener listener = getListener();
        if (listener != null) {
            listener.onStartProcess();
        }

        Intent intent = new Intent(requireContext(), SyncService.class);
        intent.putExtra("usuario", requireArguments().getString(ARG_USER));
        intent.putExtra("senha", requireArguments().getString(ARG_PASS));
        requireContext().startService(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The target closes its dialog when paused; back on screen it is given the last message.
        if (paused) {
            paused = false;
            OnStateChangeListener listener = getListener();
            if (listener != null) {
                listener.onResumeProcess(message);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (syncReceiver != null) {
            requireContext().getApplicationContext().unregisterReceiver(syncReceiver);
            syncReceiver = null;
        }
        if (current == this) {
            current = null;
        }
    }

    private OnStateChangeListener getListener() {
        Fragment target = getTargetFragment();
        return target instanceof OnStateChangeListener ? (OnStateChangeListener) target : null;
    }

    private class SyncBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!requireArguments().getBoolean(ARG_ONLY_SYNC)) {
                OnStateChangeListener listener = getListener();
                if (intent.getBooleanExtra("extra_error", false)) {
                    if (listener != null) {
                        listener.onError(intent.getStringExtra("extra_error_message"));
                    }
                } else {
                    UserUtils.saveOnPrefs(context, requireArguments().getString(ARG_USER), requireArguments().getString(ARG_PASS));
                    if (listener != null) {
                        listener.onSuccess();
                    }
                }
            }

            if (getFragmentManager() != null) {
                getFragmentManager().beginTransaction().remove(SyncFragment.this).commitAllowingStateLoss();
            }
        }
    }

    public interface OnStateChangeListener {
        void onStartProcess();

        void onResumeProcess(String message);

        void onUpdateProgress(String message);

        void onSuccess();

        void onError(String message);
    }
}
