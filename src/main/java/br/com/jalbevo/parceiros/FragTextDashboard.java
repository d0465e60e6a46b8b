/*
 * Shows a fixed dashboard page: newInstance only constructs the fragment, and onCreateView
 * inflates the text dashboard layout with no data, bindings or listeners.
 */
package br.com.jalbevo.parceiros;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public class FragTextDashboard extends Fragment {
    public static Fragment newInstance() {
        FragTextDashboard fragment = new FragTextDashboard();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.text_dashboard_frag, container, false);

        return rootView;
    }
}
