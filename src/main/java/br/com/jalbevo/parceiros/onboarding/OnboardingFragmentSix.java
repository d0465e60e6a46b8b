/*
 * Last onboarding page. Like the others, it sets the pager's scroll factor; it also offers two
 * buttons that each swap the onboarding container for a LoginFragment. The two handlers differ
 * only in the flag passed to LoginFragment.newInstance: true for buttonCriar and false for
 * buttonEntrar. Both use the same fade animations and the tag login_fragment.
 */
package br.com.jalbevo.parceiros.onboarding;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import br.com.jalbevo.parceiros.R;
import br.com.jalbevo.parceiros.ViewPagerCustomDuration;
import br.com.jalbevo.parceiros.fragment.LoginFragment;

public class OnboardingFragmentSix extends Fragment {

    public static Fragment newInstance() {
        OnboardingFragmentSix fragment = new OnboardingFragmentSix();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_onboarding_six, viewGroup, false);

        // findViewById checks the container itself before its children, so the container must be,
        // or hold, the view with this id. Otherwise the next call throws on null.
        ViewPagerCustomDuration vp = (ViewPagerCustomDuration) viewGroup.findViewById(R.id.pager_dashOnboarding);
        vp.setScrollDurationFactor(3.0);

        Button buttonCriar = view.findViewById(R.id.buttonCriar);
        // The size is in scaled pixels, so 14sp, matching buttonEntrar below.
        buttonCriar.setTextSize(14);
        buttonCriar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Adding to the back stack lets Back remove the login screen and show onboarding
                // again. commitAllowingStateLoss still commits after the activity state is saved,
                // but then the transaction is not part of that saved state.
                requireActivity().getSupportFragmentManager()
                        .beginTransaction()
                        .setCustomAnimations(R.animator.fade_in_animation, R.animator.fade_out_animation)
                        .replace(R.id.parentLayoutFour, LoginFragment.newInstance(true), "login_fragment")
                        .addToBackStack(null)
                        .commitAllowingStateLoss();
            }
        });

        Button buttonEntrar = view.findViewById(R.id.buttonEntrar);
        buttonEntrar.setTextSize(14);
        buttonEntrar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                requireActivity().getSupportFragmentManager()
                        .beginTransaction()
                        .setCustomAnimations(R.animator.fade_in_animation, R.animator.fade_out_animation)
                        .replace(R.id.parentLayoutFour, LoginFragment.newInstance(false), "login_fragment")
                        .addToBackStack(null)
                        .commitAllowingStateLoss();
            }
        });

        return view;
    }

    protected View onCreateDialogView() {
        return null;
    }
}
