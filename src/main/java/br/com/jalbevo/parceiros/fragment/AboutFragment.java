/*
 * Shows a partner "about" screen. It tags the site and phone labels as links, and two tappable
 * rows open a WhatsApp chat and the partner site through ACTION_VIEW intents. A WebView below them
 * renders an embedded Google Maps iframe from an inline HTML string. A progress bar stays visible
 * until the WebView reports that the page has finished.
 */
package br.com.jalbevo.parceiros.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Browser;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import br.com.jalbevo.parceiros.R;

public class AboutFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_about_partner, container, false);

		final ProgressBar progressBar = view.findViewById(R.id.progress_web);

		final TextView tv = view.findViewById(R.id.whats_link);
		final TextView tv1 = view.findViewById(R.id.site_jalbevo);
		// Wraps the label's existing layout text in a URLSpan over its full length (0 to length),
		// so the whole label is styled as a link; the actual navigation is done by the row click
		// listeners further down.
		CharSequence siteText = tv1.getText();
		SpannableString span = new SpannableString(siteText);
		URLSpan urlSpan = new URLSpan("partners.example/parceiros/");
		span.setSpan(urlSpan, 0, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv1.setText(span, TextView.BufferType.SPANNABLE);

		final ConstraintLayout layout = view.findViewById(R.id.whats_view);

		CharSequence text = tv.getText();
		SpannableString ss = new SpannableString(text);
		URLSpan urlSpan2 = new URLSpan("(00) 90000-0000");
		ss.setSpan(urlSpan2, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv.setText(ss, TextView.BufferType.SPANNABLE);

		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The full international number is appended to the WhatsApp send endpoint, so the
				// link opens a chat with that number prefilled.
				String url = "https://api.whatsapp.com/send?phone="+"5500900000000";
				Uri webAddress = Uri.parse(url);
				Intent myIntent = new Intent(Intent.ACTION_VIEW, webAddress);
				// Under the browser's application-id extra, a browser may reuse one window for
				// every link opened by this app.
				myIntent.putExtra(Browser.EXTRA_APPLICATION_ID, requireContext().getApplicationInfo().name);
				// If no installed app handles the URI, startActivity throws
				// ActivityNotFoundException; catching it only logs the trace, so the tap does
				// nothing instead of crashing the fragment.
				try {
					requireContext().startActivity(myIntent);
				} catch (Exception e){
					e.printStackTrace();
				}
			}
		});

		final ConstraintLayout layout2 = view.findViewById(R.id.site_view);
		layout2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String url = "https://partners.example/parceiros/";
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

		WebView myWebView = view.findViewById(R.id.web_view);
		// Raises the WebView above its siblings in the parent's drawing order.
		myWebView.bringToFront();

		final WebSettings webSettings = myWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setSupportZoom(false);
		webSettings.setPluginState(WebSettings.PluginState.ON);
		// LOAD_CACHE_ELSE_NETWORK serves cached resources even when they are stale and only goes
		// to the network when nothing is cached.
		webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

		myWebView.setWebViewClient(new WebViewClient() {

			// Returning true after loading the URL ourselves keeps link navigation inside this
			// WebView instead of handing it to an external browser.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {

				// The bar is hidden only here, so if the page never finishes it stays visible.
				progressBar.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onReceivedError(WebView view,
										int errorCode, String description, String failingUrl)
			{

			}
		});

		String mapData = "<iframe class=\"custom-spinner-container\" src=\"https://www.google.com/maps/embed?pb=!1m18!1m12!1m3!1d3599.940344200111!2d0.0!3d0.0!2m3!1f0!2f0!3f0!3m2!1i1024!2i768!4f13.1!3m3!1m2!1s0x0%3A0x0!2sExample!5e0!3m2!1spt-BR!2sbr!4v1507029964458\" frameborder=\"0\" style=\"border:0;width:100%\" allowfullscreen></iframe>";
		// loadData takes the markup directly with no base URL; the iframe then fetches the map
		// itself from its absolute src.
		myWebView.loadData(mapData, "text/html", "utf-8");

		return view;
	}
}
