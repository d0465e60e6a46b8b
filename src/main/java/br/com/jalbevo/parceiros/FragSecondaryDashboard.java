/*
 * Shows a partner's tier on a dashboard card. The card has a seek bar the user cannot drag, and
 * its thumb is a bitmap drawn from a separate layout showing the client count; it also has status
 * text and tier labels. newInstance stores the Dashboard, and onCreateView binds the views, draws
 * an initial thumb of 0 and then calls updateViews, which fills everything according to the tier
 * name. getThumb sets alreadyCreated, and updateViews does nothing while that flag is false, so
 * views are only touched after they have been bound. Clicking the fourText layout opens the tier
 * timeline screen.
 */
package br.com.jalbevo.parceiros;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import br.com.jalbevo.parceiros.refactor.models.Dashboard;

public class FragSecondaryDashboard extends Fragment {

    LinearLayout fourText;
    TextView leftIndicator;
    TextView rightIndicator;
    SeekBar seekMain;
    TextView topIndicatorMain;
    View thumbView;
    TextView statusTextView;
    /**
     * Source of every displayed value; while null, updateViews leaves the views exactly as the
     * layout inflated them.
     */
    private Dashboard dashboardData;
    /**
     * Guard for updateViews, set true by getThumb during onCreateView or through the setter below.
     */
    private boolean alreadyCreated = false;

    /**
     * Callers should only pass true once the view fields are bound, because updateViews uses them
     * without null checks.
     */
    public void setAlreadyCreated(boolean alreadyCreated) {
        this.alreadyCreated = alreadyCreated;
    }

    public void setDashboardData(Dashboard dashboardData) {
        this.dashboardData = dashboardData;
    }

    /**
     * These setters replace the view references directly; onCreateView overwrites all of them
     * whenever the view is created again.
     */
    public void setFourText(LinearLayout fourText) {
        this.fourText = fourText;
    }

    public void setLeftIndicator(TextView leftIndicator) {
        this.leftIndicator = leftIndicator;
    }

    public void setRightIndicator(TextView rightIndicator) {
        this.rightIndicator = rightIndicator;
    }

    public void setSeekMain(SeekBar seekMain) {
        this.seekMain = seekMain;
    }

    public void setStatusTextView(TextView statusTextView) {
        this.statusTextView = statusTextView;
    }

    public void setThumbView(View thumbView) {
        this.thumbView = thumbView;
    }

    public void setTopIndicatorMain(TextView topIndicatorMain) {
        this.topIndicatorMain = topIndicatorMain;
    }

    /**
     * The dashboard goes into a plain field, not the arguments bundle, so a fragment the system
     * recreates starts with null data and updateViews skips filling.
     */
    public static Fragment newInstance(Dashboard dashboard) {
        FragSecondaryDashboard fragment = new FragSecondaryDashboard();
        fragment.setDashboardData(dashboard);
        return fragment;
    }

    public SeekBar getSeekMain() {
        return seekMain;
    }

    public TextView getStatusTextView() {
        return statusTextView;
    }

    public TextView getLeftIndicator() {
        return leftIndicator;
    }

    public TextView getRightIndicator() {
        return rightIndicator;
    }

    public TextView getTopIndicatorMain() {
        return topIndicatorMain;
    }

    public LinearLayout getFourText() {
        return fourText;
    }

    public View getThumbView() {
        return thumbView;
    }

    public Dashboard getDashboardData() { return dashboardData; }

    public boolean isAlreadyCreated() {
        return alreadyCreated;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.third_dashboard_frag, container, false);

        fourText = rootView.findViewById(R.id.fourText);
        statusTextView = rootView.findViewById(R.id.statusTextView);
        leftIndicator = rootView.findViewById(R.id.leftIndicator);
        rightIndicator = rootView.findViewById(R.id.rightIndicator);
        topIndicatorMain = rootView.findViewById(R.id.topIndicatorMain);

        // Inflated but never attached; the container only supplies layout params, and the view
        // serves as a template that getThumb draws into bitmaps.
        thumbView = inflater.inflate(R.layout.layout_seekbar_thumb, container, false);

        seekMain = rootView.findViewById(R.id.seekMain);

        seekMain.setEnabled(false);
        // Besides showing 0, this call flips alreadyCreated to true, which is what lets
        // updateViews below actually run.
        seekMain.setThumb(getThumb(0));

        fourText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // requireContext is valid here because clicks only arrive while the fragment is
                // attached.
                startActivity(new Intent(requireContext(), PartnerTierTimelineActivity.class));
            }
        });

        updateViews();
        return rootView;
    }

    // Renders the thumb layout with the given progress into a bitmap drawable
    private Drawable getThumb(int progress) {
        // Marks the views as bound, since getThumb first runs inside onCreateView after every
        // findViewById.
        alreadyCreated = true;
        ((TextView) thumbView.findViewById(R.id.tvProgress)).setText(String.valueOf(progress)+"");

        // UNSPECIFIED lets the thumb take its natural size, and that size becomes the bitmap size;
        // a zero width or height would make createBitmap throw. Layout must follow because a
        // detached view is never laid out otherwise.
        thumbView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        Bitmap bitmap = Bitmap.createBitmap(thumbView.getMeasuredWidth(), thumbView.getMeasuredHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        thumbView.layout(0, 0, thumbView.getMeasuredWidth(), thumbView.getMeasuredHeight());
        thumbView.draw(canvas);
        // Passing the resources gives the drawable the screen density, so the bitmap is not
        // rescaled.
        return new BitmapDrawable(getResources(), bitmap);
    }

    /**
     * Public so it can be called again after new data arrives; the tier is picked by exact,
     * case-sensitive comparison of classificacao_parceiro.
     */
    public void updateViews() {
        if (alreadyCreated) {
            if (dashboardData != null) {
                // Any non-null tier name goes to the top label, even names that fall into the
                // final else branch.
                if (dashboardData.classificacao_parceiro != null) {
                    topIndicatorMain.setText(dashboardData.classificacao_parceiro);
                }

                // Diamante and Personalizado use the client count as both max and progress, so the
                // bar shows full. With total_clientes 57.8, intValue truncates to 57, so max and
                // progress are 57 and the thumb reads "57".
                if (dashboardData.classificacao_parceiro != null && dashboardData.classificacao_parceiro.equals("Diamante")) {
                    // The commission's text is shown in full.
                    statusTextView.setText("Mais de 51 clientes ativos: ".concat(String.valueOf(dashboardData.comissao_parceiro)).concat(" % de comissão"));
                    topIndicatorMain.setText(dashboardData.classificacao_parceiro);

                    seekMain.setMax(Double.valueOf(dashboardData.total_clientes).intValue());
                    seekMain.setThumb(getThumb(Double.valueOf(dashboardData.total_clientes).intValue()));
                    seekMain.setProgress(Double.valueOf(dashboardData.total_clientes).intValue());

                    // The top tiers hide the left label and show their own name on the right.
                    leftIndicator.setVisibility(View.GONE);
                    rightIndicator.setText(dashboardData.classificacao_parceiro);
                }
                else if (dashboardData.classificacao_parceiro != null && dashboardData.classificacao_parceiro.equals("Personalizado")) {
                    statusTextView.setText(String.valueOf(dashboardData.comissao_parceiro).concat(" % de comissão"));
                    topIndicatorMain.setText(dashboardData.classificacao_parceiro);

                    seekMain.setMax(Double.valueOf(dashboardData.total_clientes).intValue());
                    seekMain.setThumb(getThumb(Double.valueOf(dashboardData.total_clientes).intValue()));
                    seekMain.setProgress(Double.valueOf(dashboardData.total_clientes).intValue());

                    leftIndicator.setVisibility(View.GONE);
                    rightIndicator.setText(dashboardData.classificacao_parceiro);
                }
                else if (dashboardData.classificacao_parceiro != null && dashboardData.classificacao_parceiro.equals("Prata")) {
                    statusTextView.setText(requireContext().getResources().getString(R.string.prata_plan_commission).concat(String.valueOf(dashboardData.comissao_parceiro)).concat(" % de comissão"));

                    // Fixed scale of 30 for Prata. ProgressBar clamps progress to max, so 42
                    // clients shows a full bar while the thumb text still reads 42.
                    seekMain.setMax(30);
                    seekMain.setThumb(getThumb(Double.valueOf(dashboardData.total_clientes).intValue()));
                    seekMain.setProgress(Double.valueOf(dashboardData.total_clientes).intValue());

                    leftIndicator.setText(requireContext().getResources().getString(R.string.prata_label));
                    rightIndicator.setText(requireContext().getResources().getString(R.string.ouro_label));
                }
                else if (dashboardData.classificacao_parceiro != null && dashboardData.classificacao_parceiro.equals("Ouro")) {
                    statusTextView.setText(requireContext().getResources().getString(R.string.ouro_plan).concat(String.valueOf(dashboardData.comissao_parceiro)).concat(" % de comissão"));

                    // Ouro scales to 50, with labels running from Ouro on the left to Diamante on
                    // the right.
                    seekMain.setMax(50);
                    seekMain.setThumb(getThumb(Double.valueOf(dashboardData.total_clientes).intValue()));
                    seekMain.setProgress(Double.valueOf(dashboardData.total_clientes).intValue());

                    leftIndicator.setText(requireContext().getResources().getString(R.string.ouro_label));
                    rightIndicator.setText(requireContext().getResources().getString(R.string.diamante_label));
                }
                else {
                    // Reached by any other name and by a null tier. The scale is 10, so 4 clients
                    // fill 40% of the bar, and both side labels keep their layout defaults.
                    statusTextView.setText("(0-10 clientes ativos: ".concat(String.valueOf(dashboardData.comissao_parceiro)).concat(" % de comissão"));
                    seekMain.setMax(10);
                    seekMain.setThumb(getThumb(Double.valueOf(dashboardData.total_clientes).intValue()));
                    seekMain.setProgress(Double.valueOf(dashboardData.total_clientes).intValue());
                }
                // Disabled again after each update so the bar stays display-only.
                seekMain.setEnabled(false);
            }
        }
    }
}
