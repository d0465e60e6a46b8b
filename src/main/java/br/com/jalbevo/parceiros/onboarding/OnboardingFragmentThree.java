/*
 * Onboarding page that inflates its layout, sets a scroll duration factor of 3.0 on the pager that
 * hosts it, and enlarges its headline. It holds no state, so newInstance returns an identical page
 * each time.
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

public class OnboardingFragmentThree extends Fragment {

    public static Fragment newInstance() {
        OnboardingFragmentThree fragment = new OnboardingFragmentThree();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_onboarding_three, viewGroup, false);

        // The pager is looked up from the container, which findViewById checks first. If neither
        // the container nor its children have this id, the call below throws.
        ViewPagerCustomDuration vp = (ViewPagerCustomDuration) viewGroup.findViewById(R.id.pager_dashOnboarding);
        vp.setScrollDurationFactor(3.0);

        TextView textOnboardingThree = view.findViewById(R.id.textOnboardingThree);
        // The size is in scaled pixels: 25sp.
        textOnboardingThree.setTextSize(25);

        return view;
    }

    protected View onCreateDialogView() {
        return null;
    }
}
