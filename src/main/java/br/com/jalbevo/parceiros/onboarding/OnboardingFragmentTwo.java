/*
 * Onboarding page that inflates its layout, sets a scroll duration factor of 3.0 on the pager
 * hosting it, and gives its headline a larger size and a custom typeface loaded from the app
 * assets.
 */
package br.com.jalbevo.parceiros.onboarding;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import br.com.jalbevo.parceiros.R;
import br.com.jalbevo.parceiros.ViewPagerCustomDuration;

public class OnboardingFragmentTwo extends Fragment {

    public static Fragment newInstance() {
        OnboardingFragmentTwo fragment = new OnboardingFragmentTwo();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_onboarding_two, viewGroup, false);

        ViewPagerCustomDuration vp = (ViewPagerCustomDuration) viewGroup.findViewById(R.id.pager_dashOnboarding);
        // findViewById matches the container itself or a child. If no view has this id, the result
        // is null and this call throws.
        vp.setScrollDurationFactor(3.0);

        TextView textOnboardingTwo = view.findViewById(R.id.textOnboardingTwo);
        textOnboardingTwo.setTextSize(25);
        // The font file is read from assets each time the view is created. createFromAsset throws
        // a RuntimeException if nothing exists at fonts/OpenSans-ExtraBold.ttf.
        Typeface typeFace = Typeface.createFromAsset(requireContext().getAssets(), "fonts/OpenSans-ExtraBold.ttf");
        textOnboardingTwo.setTypeface(typeFace);

        return view;
    }

    protected View onCreateDialogView() {
        return null;
    }
}
