/*
 * Shows a full-screen "about" panel that the host activity opens and closes. onAttach requires the
 * host to implement OnCompleteListener, and the close button reports back through it. One button
 * copies a fixed value to the clipboard and briefly shows the frameMain overlay as confirmation.
 * Another opens a Google Maps directions URL. While the view is created, the fragment hides any
 * page indicator in the surrounding window. Each time it resumes, it sets the window to
 * fullscreen.
 */
package br.com.jalbevo.parceiros.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Browser;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import br.com.jalbevo.parceiros.OnBackPressed;
import br.com.jalbevo.parceiros.R;

public class AboutVHNewFragment extends Fragment implements OnBackPressed {
	/**
	 * Gates hiding the support action bar in onResume; it is reset to false every time the view is
	 * created.
	 */
	private boolean hideActionBar = false;
	/**
	 * The confirmation overlay shown for 1500 ms after a copy.
	 */
	private FrameLayout frameMain;

	/**
	 * The host activity, captured in onAttach; the close button calls it to tell the host the
	 * panel is done.
	 */
	private OnCompleteListener listener;

    public static AboutVHNewFragment newInstance() {
        return new AboutVHNewFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_vh_about, container, false);
		hideActionBar = false;

		frameMain = view.findViewById(R.id.frameMain);
        setupView(view);
        return view;
    }

    private void setupView(View view) {
		RelativeLayout closeButton = view.findViewById(R.id.closeButton);

		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The fragment does not remove itself; closing is left entirely to the host.
				listener.onCompleteListener();
			}
		});

		Button copyToClipboard = view.findViewById(R.id.copyToClipboard);
		copyToClipboard.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				copyToClipboard();
			}
		});

		Button openMap = view.findViewById(R.id.openMap);
		openMap.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// daddr sets the destination, so Maps opens with directions to it from the current
				// location.
				String url = "https://maps.google.com/maps?daddr=Example";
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
    }

    private void copyToClipboard() {
		ClipboardManager clipboard = (ClipboardManager) requireActivity().getSystemService(Context.CLIPBOARD_SERVICE);
		ClipData clip = ClipData.newPlainText("Example", "00.000.000/0000-00");
		// The copy and the confirmation overlay are skipped if the clipboard service is
		// unavailable.
		if (clip != null && clipboard != null) {
			clipboard.setPrimaryClip(clip);

			frameMain.setVisibility(View.VISIBLE);

			// Hide the confirmation overlay again after a short delay
			frameMain.postDelayed(new Runnable() {
				public void run() {
					frameMain.setVisibility(View.GONE);
				}
			}, 1500);
		}
	}

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Searches from the root of the whole view hierarchy, not just this fragment's layout, so
        // a page indicator owned by the enclosing screen is hidden while this panel shows.
        if (getView() != null && getView().getRootView().findViewById(R.id.pageIndicatorViewOnboarding) != null) {
            getView().getRootView().findViewById(R.id.pageIndicatorViewOnboarding).setVisibility(View.GONE);
        }
    }

	@Override
	public void onResume() {
		super.onResume();
		// Re-applied on every resume, so fullscreen returns after the activity comes back from the
		// background.
		requireActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		if (hideActionBar) {
			ActionBar actionBar = ((AppCompatActivity) requireActivity()).getSupportActionBar();
			if (actionBar != null) actionBar.hide();
		}
	}

	@Override
	public void onAttach(@NonNull Context context) {
		super.onAttach(context);

		// Failing at attach time surfaces a host that lacks the callback immediately, instead of
		// as a null listener when close is tapped.
		if (context instanceof OnCompleteListener) {
			listener = (OnCompleteListener) context;
		} else {
			throw new IllegalArgumentException("Context deve implementar interface PartnerTimelineFragment.onCompleteListener");
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onBackPressed() {

	}

    /**
     * Implemented by the host activity to learn when the user taps close.
     */
    public interface OnCompleteListener {
        void onCompleteListener();
    }
}
