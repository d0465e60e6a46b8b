/*
 * Shows how far a partner has come through the tier levels on a vertical progress bar, using
 * dashboard data read once each time the view is built. onCreateView loads the data from the
 * repository and inflates a separate thumb layout. setupView then binds the views and calls
 * updateViews, which uses the tier string to choose the bar range, the progress and the
 * highlighted label row. The thumb is a bitmap drawn from that detached layout and shows the
 * client count. The close button reports through a listener that the host context must implement,
 * which onAttach enforces.
 */
package br.com.jalbevo.parceiros.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import br.com.jalbevo.parceiros.ApplicationController;
import br.com.jalbevo.parceiros.OnBackPressed;
import br.com.jalbevo.parceiros.R;
import br.com.jalbevo.parceiros.db.DashboardRepository;
import br.com.jalbevo.parceiros.refactor.models.Dashboard;
import br.com.jalbevo.parceiros.views.VerticalSeekBar;

public class PartnerTimelineFragment extends Fragment implements OnBackPressed {

    /**
     * Set in onAttach; the close button calls it without a null check, so it relies on that
     * attach-time check having passed.
     */
    private OnCompleteListener listener;
    private VerticalSeekBar seekMain;

    /**
     * Inflated in onCreateView but never added to the hierarchy; getThumb reuses this one view to
     * render each thumb bitmap.
     */
    private View thumbView;
    /**
     * Read in onResume to decide whether to hide the action bar; onCreateView resets it to false
     * each time the view is rebuilt.
     */
    private boolean hideActionBar = false;

    /**
     * Null when the repository returns nothing; updateViews then leaves every view as inflated.
     */
    private Dashboard dashboardData;
    private DashboardRepository dashboardRepository;

    /**
     * Rows of tier labels, addressed by child position in setTextColors; textsLayoutP below
     * replaces it for the "Personalizado" tier only.
     */
    private LinearLayout textsLayout;
    private LinearLayout textsLayoutP;

    private TextView textView1BP;

    public interface OnCompleteListener {
        void onCompleteListener();
    }

    public static PartnerTimelineFragment newInstance() {
        return new PartnerTimelineFragment();
    }

    /**
     * The repository is fetched here rather than in onCreate, so ApplicationController must
     * already hold it whenever this fragment is instantiated, including when the system recreates
     * it.
     */
    public PartnerTimelineFragment() {
        dashboardRepository = ApplicationController.getDashboardRepository();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_timeline, container, false);

        // Queried on every onCreateView, so the data is reloaded when the fragment returns from
        // the back stack.
        dashboardData = dashboardRepository.queryDashboardData();

        // The container only supplies layout params; with attachToRoot false the thumb stays
        // detached, as getThumb needs.
        thumbView = inflater.inflate(R.layout.layout_seekbar_thumb_vertical, container, false);

        hideActionBar = false;

        setupView(view);

        return view;
    }

    private void setupView(View view) {
        RelativeLayout closeButton = view.findViewById(R.id.closeButton);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onCompleteListener();
            }
        });

        seekMain = (VerticalSeekBar) view.findViewById(R.id.seekMain);
        // Disabled so the user cannot drag it; the bar only displays progress set by updateViews.
        seekMain.setEnabled(false);

        textsLayout = view.findViewById(R.id.textsLayout);
        textsLayoutP = view.findViewById(R.id.textsLayoutP);

        textView1BP = view.findViewById(R.id.textView1BP);

        // Must run after the lookups above, because updateViews writes to seekMain, both text
        // layouts and textView1BP.
        updateViews();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Hides the onboarding page indicator when it is present in the hierarchy
        if (getView() != null) {
            // The window's root view, so the lookup also reaches views outside this fragment, such
            // as the host activity's indicator.
            View root = getView().getRootView();
            if (root.findViewById(R.id.pageIndicatorViewOnboarding) != null)
                root.findViewById(R.id.pageIndicatorViewOnboarding).setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        requireActivity().getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );

        // Esconde a actionbar quando solicitado
        if (hideActionBar) {
            ActionBar actionBar = ((AppCompatActivity) requireActivity()).getSupportActionBar();
            if (actionBar != null) {
                actionBar.hide();
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails at attach time instead of at the first close click, where listener would otherwise
        // be null.
        if (context instanceof OnCompleteListener) {
            listener = (OnCompleteListener) context;
        } else {
            throw new IllegalArgumentException("Context deve implementar interface PartnerTimelineFragment.onCompleteListener");
        }
    }

    private void updateViews() {
        // Cases are exact, case-sensitive matches; any other value, such as "Bronze" or
        // "diamante", goes to the default branch. Every branch calls intValue on total_clientes,
        // so it must be non-null.
        if (dashboardData != null && dashboardData.classificacao_parceiro != null) {
            switch (dashboardData.classificacao_parceiro) {
                case "Personalizado":{
                    setTextColors(dashboardData.classificacao_parceiro.toUpperCase());
                    seekMain.setMax(100);
                    seekMain.setProgress(100);
                    seekMain.setThumb(getThumb(dashboardData.total_clientes.intValue()));
                    textsLayout.setVisibility(View.GONE);
                    textsLayoutP.setVisibility(View.VISIBLE);
                    // comissao_parceiro is a string, so "10" is shown as "10% de comissão".
                    textView1BP.setText(dashboardData.comissao_parceiro.concat("% de comissão"));
                }break;

                case "Diamante":
                {
                    textsLayout.setVisibility(View.VISIBLE);
                    textsLayoutP.setVisibility(View.GONE);
                    setTextColors(dashboardData.classificacao_parceiro.toUpperCase());
                    // Diamante fills the bar completely: progress equals the max of 95.
                    seekMain.setMax(95);
                    seekMain.setProgress(95);
                    seekMain.setThumb(getThumb(dashboardData.total_clientes.intValue()));
                    break;
                }

                case "Prata":
                {
                    textsLayout.setVisibility(View.VISIBLE);
                    textsLayoutP.setVisibility(View.GONE);
                    setTextColors("PRATA");
                    seekMain.setMax(95);
                    seekMain.setSecondaryProgress(50);
                    seekMain.setThumb(getThumb(dashboardData.total_clientes.intValue()));
                    // Progress is the client count times 1.65, truncated: 20 clients give 33 of
                    // 95. From 58 clients (95.7) on, ProgressBar clamps it to 95. Secondary
                    // progress marks 50.
                    seekMain.setProgress((int)(((double)dashboardData.total_clientes.intValue()) * 1.65));
                    break;
                }

                case "Ouro":
                {
                    textsLayout.setVisibility(View.VISIBLE);
                    textsLayoutP.setVisibility(View.GONE);
                    setTextColors("OURO");
                    seekMain.setMax(95);
                    seekMain.setSecondaryProgress(75);
                    seekMain.setThumb(getThumb(dashboardData.total_clientes.intValue()));
                    // Client count times 1.5: 40 clients give 60 of 95; secondary progress marks
                    // 75, and the bar fills at 64 clients.
                    seekMain.setProgress((int)(((double)dashboardData.total_clientes.intValue()) * 1.5));
                    break;
                }

                default:{
                    textsLayout.setVisibility(View.VISIBLE);
                    textsLayoutP.setVisibility(View.GONE);
                    seekMain.setMax(95);
                    seekMain.setSecondaryProgress(25);
                    setTextColors(dashboardData.classificacao_parceiro.toUpperCase());
                    seekMain.setMax(100);
                    seekMain.setProgress(100);
                    seekMain.setThumb(getThumb(dashboardData.total_clientes.intValue()));
                    seekMain.setProgress((int)(((double)dashboardData.total_clientes.intValue()) * 2.5));
                }break;
            }
        }
    }

    /**
     * Maps the uppercased tier to a child of textsLayout: 0 for Diamante and Personalizado, 1 for
     * Ouro, 2 for Prata and 3 for anything else. Each of these children must be a RelativeLayout.
     * Only its direct TextView children are recolored, not nested ones. For Personalizado the
     * recolored row sits in the hidden textsLayout.
     */
    private void setTextColors(String classificacao) {
        RelativeLayout relativeLayout;
        switch(classificacao) {
            case "OURO": {
                relativeLayout = (RelativeLayout) textsLayout.getChildAt(1);
                break;
            }
            case "PRATA": {
                relativeLayout = (RelativeLayout) textsLayout.getChildAt(2);
                break;
            }
            case "DIAMANTE":
            case "PERSONALIZADO": {
                relativeLayout = (RelativeLayout) textsLayout.getChildAt(0);
                break;
            }
            default: {
                relativeLayout = (RelativeLayout) textsLayout.getChildAt(3);
            }
        }

        for (int i = 0; i < relativeLayout.getChildCount(); i++) {
            View currentView = relativeLayout.getChildAt(i);
            if (currentView instanceof TextView) {
                ((TextView)currentView).setTextColor(
                        requireContext().getResources().getColor(R.color.blue_text_color)
                );
            }
        }
    }

    /**
     * Renders thumbView to a new bitmap each call. Measuring with UNSPECIFIED gives the layout its
     * natural size for the new text. That size must be known before the bitmap is created, and
     * layout must run before draw, or the views would have no bounds to paint into.
     */
    private Drawable getThumb(int value){
        TextView textView = thumbView.findViewById(R.id.tvProgress);
        textView.setText(String.valueOf(value).concat(""));
        thumbView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        Bitmap bitmap = Bitmap.createBitmap(thumbView.getMeasuredWidth(), thumbView.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        thumbView.layout(0, 0, thumbView.getMeasuredWidth(), thumbView.getMeasuredHeight());
        thumbView.draw(canvas);
        return new BitmapDrawable(getResources(), bitmap);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {

    }
}
