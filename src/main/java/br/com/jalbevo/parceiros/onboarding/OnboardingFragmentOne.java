/*
 * Onboarding page that inflates its layout, sets a scroll duration factor of 3.0 on the pager
 * hosting it, and sets its headline text size. It keeps no fields and reads no arguments, so each
 * instance is identical.
 */
package br.com.jalbevo.parceiros.onboarding;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import br.com.jalbevo.parceiros.R;
import br.com.jalbevo.parceiros.ViewPagerCustomDuration;

public class OnboardingFragmentOne extends Fragment {

    public static Fragment newInstance() {
        OnboardingFragmentOne fragment = new OnboardingFragmentOne();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_onboarding_one, viewGroup, false);

        // The container passed in must be, or contain, the view with this id, because findViewById
        // checks the container itself first. A null result makes the next line throw.
        ViewPagerCustomDuration vp = (ViewPagerCustomDuration) viewGroup.findViewById(R.id.pager_dashOnboarding);
        vp.setScrollDurationFactor(3.0);

        TextView textOnboardingOne = view.findViewById(R.id.textOnboardingOne);
        // setTextSize(float) uses scaled pixels, so this is 25sp.
        textOnboardingOne.setTextSize(25);
        return view;
    }

    protected View onCreateDialogView() {
        return null;
    }
}
