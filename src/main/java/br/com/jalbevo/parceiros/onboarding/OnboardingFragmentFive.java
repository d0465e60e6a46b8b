/*
 * Onboarding page that inflates its own layout, sets a scroll duration factor of 3.0 on the pager
 * hosting it, and enlarges its headline text. newInstance takes no arguments, so every instance is
 * the same.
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

public class OnboardingFragmentFive extends Fragment {

    public static Fragment newInstance() {
        OnboardingFragmentFive fragment = new OnboardingFragmentFive();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_onboarding_five, viewGroup, false);

        // findViewById also matches the container itself. The container must therefore be, or
        // hold, the view with this id; otherwise the result is null and the next call throws.
        ViewPagerCustomDuration vp = (ViewPagerCustomDuration) viewGroup.findViewById(R.id.pager_dashOnboarding);
        vp.setScrollDurationFactor(3.0);

        TextView textOnboardingFive = view.findViewById(R.id.textOnboardingFive);
        // setTextSize(float) takes scaled pixels, so 25 means 25sp and follows the user's font
        // scale.
        textOnboardingFive.setTextSize(25);

        return view;
    }

    protected View onCreateDialogView() {
        return null;
    }
}
