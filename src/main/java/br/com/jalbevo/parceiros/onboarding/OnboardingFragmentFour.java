/*
 * Onboarding page that inflates its layout, sets a scroll duration factor of 3.0 on the pager that
 * hosts it, and enlarges its headline text. There are no arguments or saved state, so every
 * instance behaves the same.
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

public class OnboardingFragmentFour extends Fragment {

    public static Fragment newInstance() {
        OnboardingFragmentFour fragment = new OnboardingFragmentFour();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_onboarding_four, viewGroup, false);

        // findViewById matches the container itself as well as its children. If neither has this
        // id, the result is null and setScrollDurationFactor throws.
        ViewPagerCustomDuration vp = (ViewPagerCustomDuration) viewGroup.findViewById(R.id.pager_dashOnboarding);
        vp.setScrollDurationFactor(3.0);

        TextView textOnboardingFour = view.findViewById(R.id.textOnboardingFour);
        // The size is in scaled pixels, so 25 means 25sp.
        textOnboardingFour.setTextSize(25);

        return view;
    }

    protected View onCreateDialogView() {
        return null;
    }
}
