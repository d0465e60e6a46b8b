/*
 * Runs a referral tab that lets a partner either share or copy a personal sign-up link.
 * onCreateView inflates tab_share, loads the dashboard record once, and wires the two buttons to
 * shareAction and copyToClipboard. Both methods log an analytics event first, then build the link
 * from dashboardMain.modalidade_parceiro and the partner id stored in preferences. frameMain is a
 * confirmation overlay looked up outside this layout; a copy shows it, and either a tap or a timer
 * hides it. onResume forces fullscreen each time the tab returns to the foreground.
 */
package br.com.jalbevo.parceiros.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import br.com.jalbevo.parceiros.ApplicationController;
import br.com.jalbevo.parceiros.R;
import br.com.jalbevo.parceiros.db.DashboardRepository;
import br.com.jalbevo.parceiros.refactor.models.Dashboard;
import br.com.jalbevo.parceiros.util.UserUtils;

import com.google.firebase.analytics.FirebaseAnalytics;

public class ShareFragmentTab extends Fragment {

    private FrameLayout frameMain;


    private Dashboard dashboardMain;
    public static ShareFragmentTab newInstance() {

        ShareFragmentTab fragmentFirst = new ShareFragmentTab();

        return fragmentFirst;
    }

    /**
     * Taken from ApplicationController when the fragment instance is constructed, before any
     * lifecycle callback runs.
     */
    private DashboardRepository dashboardRepository = ApplicationController.getDashboardRepository();
    private boolean hideActionBar = false;

    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(requireContext());

        View view = inflater.inflate(R.layout.tab_share, container, false);

        final Button clickToCopy = (Button) view.findViewById(R.id.clickToCopy);
        Button indicationButton = (Button) view.findViewById(R.id.indicationButton);

        hideActionBar = false;

        // The lookup goes through the container's root view because the freshly inflated view is
        // not attached yet, so searching it would only cover tab_share. Tapping the overlay hides
        // it early.
        this.frameMain = (FrameLayout) container.getRootView().findViewById(R.id.frameMain);
        this.frameMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                frameMain.setVisibility(View.GONE);
            }
        });


        indicationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareAction();
            }
        });

        // Loaded once per view creation, and both link builders read this snapshot, so a dashboard
        // change is only picked up when the view is rebuilt.
        dashboardMain = dashboardRepository.queryDashboardData();

        clickToCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copyToClipboard();
            }
        });

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Hides the onboarding page indicator only when one is found, so the fragment can also be
        // hosted where that indicator is absent.
        if (getView() != null && getView().getRootView().findViewById(R.id.pageIndicatorViewOnboarding) != null) {
            getView().getRootView().findViewById(R.id.pageIndicatorViewOnboarding).setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reapplied on every resume, so fullscreen is restored whenever the fragment comes back to
        // the foreground.
        requireActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The action bar is hidden only while hideActionBar is true, and the cast requires the
        // host to be an AppCompatActivity.
        if (this.hideActionBar) {
            AppCompatActivity appCompatActivity = (AppCompatActivity) requireActivity();
            ActionBar actionBar = appCompatActivity.getSupportActionBar();
            if (actionBar != null) {
                actionBar.hide();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void shareAction() {

        try {

            Bundle params = new Bundle();
            // Analytics get the partner code (tknp_cod_parceiro) while the link uses the partner
            // id (tknp_id_parceiro). creation_id tells share events apart from copy events.
            params.putString("partner_id", UserUtils.getFromPrefs(requireContext(), "tknp_cod_parceiro"));
            params.putString("creation_id", "share");

            mFirebaseAnalytics.logEvent("ANDROID_SHARE_LINK", params);

            // The partner modality becomes the query key and the id its value, followed by a
            // trailing slash: modality x and id 42 give ?x=42/.
            Intent intent = new Intent(Intent.ACTION_SEND)
                    .putExtra(Intent.EXTRA_TEXT, "Olá! Estou te indicando para começar a usar o sistema ACME. Use o meu link de indicação e faça seu cadastro! https://acme.example/?"+dashboardMain.modalidade_parceiro+"="+UserUtils.getFromPrefs(requireContext(), "tknp_id_parceiro")+'/').setType("text/plain");

            intent.putExtra(Intent.EXTRA_SUBJECT, "Indicação do sistema ACME");
            requireContext().startActivity(Intent.createChooser(intent, "Indicação do sistema ACME..."));

        } catch (Exception e) {
            // Any exception while logging, building the intent or launching the chooser ends in a
            // short error toast instead of a crash.
            Toast.makeText(requireContext(), R.string.msg_share_error, Toast.LENGTH_SHORT).show();

            e.printStackTrace();
        }
    }

    private void copyToClipboard() {
        Bundle params = new Bundle();
        params.putString("partner_id", UserUtils.getFromPrefs(requireContext(), "tknp_cod_parceiro"));
        params.putString("creation_id", "copy");

        mFirebaseAnalytics.logEvent("ANDROID_COPY_LINK", params);

        ClipboardManager clipboard = (ClipboardManager) requireActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        // Builds the same link as shareAction but without the trailing slash: modality x and id 42
        // give ?x=42.
        ClipData clip = ClipData.newPlainText("ACME", "https://acme.example/?"+dashboardMain.modalidade_parceiro+"="+UserUtils.getFromPrefs(requireContext(), "tknp_id_parceiro"));

        // The copy and the confirmation overlay happen only when both the clip and the clipboard
        // service exist.
        if ((null != clip) && (null != clipboard)) {
            clipboard.setPrimaryClip(clip);

            frameMain.setVisibility(View.VISIBLE);

            // Each copy posts its own hide after 1500 ms, so after rapid repeated copies the
            // earliest timer can hide the overlay less than 1.5 s after the latest copy.
            this.frameMain.postDelayed(new Runnable() {
                @Override
                public void run() {
                    frameMain.setVisibility(View.GONE);
                }
            }, 1500);
        }
    }
}
