/*
 * Shows a newer partner contact screen with rows that open WhatsApp, the phone dialer, or an email
 * app. It also holds two tap-count toggles on the overlay view click_view. Tapping the main
 * partners text more than 50 times sets a "devil_pigeon" flag in default SharedPreferences and
 * makes the overlay visible. Tapping the overlay itself more than 7 times hides it again. Both
 * counters are instance fields, so they persist across view recreation while the fragment instance
 * lives.
 */
package br.com.jalbevo.parceiros.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Browser;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import br.com.jalbevo.parceiros.R;

public class AboutFragmentNew extends Fragment {
	/**
	 * Starts at Java's default 0 and is never reset, so after passing 50 every later tap repeats
	 * the trigger.
	 */
	private int pigeonTapCount;

	private int hideTapCount = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_about_partner_new, container, false);

		final ConstraintLayout layout = view.findViewById(R.id.whats_view);
		final TextView mainPartnersText = view.findViewById(R.id.textViewMainPartners);
		final FrameLayout click_view = view.findViewById(R.id.click_view);

        click_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The 8th tap is the first with a count above 7. Because the count is never reset,
                // once the overlay has been shown again, the next single tap hides it.
                hideTapCount = hideTapCount + 1;
                if (hideTapCount > 7) {
                    click_view.setVisibility(View.GONE);
                }
            }
        });

		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String url = "https://api.whatsapp.com/send?phone=5500900000000";
				Uri webAddress = Uri.parse(url);
				Intent myIntent = new Intent(Intent.ACTION_VIEW, webAddress);
				myIntent.putExtra(Browser.EXTRA_APPLICATION_ID, requireContext().getApplicationInfo().name);
				try {
					requireContext().startActivity(myIntent);
				} catch (Exception e){
					e.printStackTrace();
				}
			}
		});

		final ConstraintLayout layout2 = view.findViewById(R.id.phone_view);
		layout2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_VIEW with a tel: URI opens the dialer with the number filled in rather
				// than placing the call.
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:+550000000000"));
				startActivity(intent);
			}
		});

		final ConstraintLayout layout3 = view.findViewById(R.id.mail_view);
		layout3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_SENDTO with a mailto: URI limits the chooser to email apps, with the
				// recipient prefilled.
				final Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
				emailIntent.setData(Uri.parse("mailto:parceiros@partners.example"));
				startActivity(Intent.createChooser(emailIntent, "Envio de email para a area de parceiros"));
			}
		});

		mainPartnersText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pigeonTapCount = pigeonTapCount + 1;
				if (pigeonTapCount > 50) {
					// Two identical toasts are queued, so the message stays on screen for two long
					// durations in a row.
					Toast.makeText(requireContext(), "You have triggered the devil pigeon", Toast.LENGTH_LONG).show();
					Toast.makeText(requireContext(), "You have triggered the devil pigeon", Toast.LENGTH_LONG).show();
					SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(requireContext());
					SharedPreferences.Editor editor = mPrefs.edit();
					// apply() writes the flag asynchronously and does not report failure.
					editor.putBoolean("devil_pigeon", true).apply();
					// Shows the overlay that the other listener hides after enough taps.
					click_view.setVisibility(View.VISIBLE);
				}
			}
		});
		return view;
	}
}
