// Stand-in for preferencefragment's PreferenceFragment (com.github.machinarius.preferencefragment;
// the served 0.1.1 extends the support-v4 Fragment, which is not served). An AndroidX Fragment
// that shows a preference XML as a list, using the platform's android.preference classes: the
// list binds to the PreferenceScreen, so taps toggle, open choice dialogs, start the entries'
// intents, persist into the default SharedPreferences and call the preferences' listeners.
// PreferenceManager's (Activity, int) constructor and inflateFromResource are public in the
// android-all jar the project compiles against, though left out of the SDK's documented API.
package com.github.machinarius.preferencefragment;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

public class PreferenceFragment extends Fragment {

    private static final int FIRST_REQUEST_CODE = 100;

    private PreferenceManager preferenceManager;
    private PreferenceScreen preferenceScreen;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferenceManager = new PreferenceManager(requireActivity(), FIRST_REQUEST_CODE);
    }

    /**
     * A plain list. A subclass inflating its own layout must give it a ListView with the id
     * android:id/list.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(inflater.getContext());
        listView.setId(android.R.id.list);
        return listView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindPreferences();
    }

    /**
     * Adds the preferences of this XML to the screen (called from onCreate).
     */
    public void addPreferencesFromResource(int preferencesResId) {
        preferenceScreen = preferenceManager.inflateFromResource(requireActivity(), preferencesResId, preferenceScreen);
        if (getView() != null) {
            bindPreferences();
        }
    }

    public PreferenceScreen getPreferenceScreen() {
        return preferenceScreen;
    }

    public Preference findPreference(CharSequence key) {
        return preferenceScreen == null ? null : preferenceScreen.findPreference(key);
    }

    public ListView getListView() {
        return (ListView) requireView().findViewById(android.R.id.list);
    }

    private void bindPreferences() {
        if (preferenceScreen != null) {
            preferenceScreen.bind(getListView());
        }
    }
}
