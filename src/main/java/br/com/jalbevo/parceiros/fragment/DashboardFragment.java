/*
 * Shows a partner dashboard made of a three-page pager of child fragments, a single stacked bar
 * split into four equal segments, four total counters with their share of the grand total, and
 * four "actual" counters. Once the view exists, onViewCreated loads the cached Dashboard from the
 * repository, paints it, then starts a refresh. The refresh may renew the partner token and then
 * fetches a fresh Dashboard, whose result repaints the child pages, the counters and the analytics
 * user properties. Tapping one of the four blocks or a bar segment pushes a list fragment with an
 * index. A 401 response opens a dialog that wipes local session data and restarts at
 * FirstUseActivity. dashboardMain is shared state, read by the pager pages when they are built and
 * by every tap handler.
 */
package br.com.jalbevo.parceiros.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import br.com.jalbevo.parceiros.Animations.PathView;
import br.com.jalbevo.parceiros.ApplicationController;
import br.com.jalbevo.parceiros.DepthTransformation;
import br.com.jalbevo.parceiros.FirstUseActivity;
import br.com.jalbevo.parceiros.FragMainDashboard;
import br.com.jalbevo.parceiros.FragSecondaryDashboard;
import br.com.jalbevo.parceiros.FragTextDashboard;
import br.com.jalbevo.parceiros.MainActivity;
import br.com.jalbevo.parceiros.OnTaskCompleted;
import br.com.jalbevo.parceiros.R;
import br.com.jalbevo.parceiros.ShareActivity;
import br.com.jalbevo.parceiros.ViewPagerCustomDuration;
import br.com.jalbevo.parceiros.db.DashboardRepository;
import br.com.jalbevo.parceiros.model.TokenParceiro;
import br.com.jalbevo.parceiros.network.AsyncTaskDashboard;
import br.com.jalbevo.parceiros.network.AsyncTaskTokenParceiros;
import br.com.jalbevo.parceiros.refactor.models.Dashboard;
import br.com.jalbevo.parceiros.util.DateUtils;
import br.com.jalbevo.parceiros.util.UserUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.StackedValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class DashboardFragment extends Fragment {

    /**
     * Public no-argument constructor the fragment framework calls when it recreates this fragment;
     * arguments travel through newInstance instead.
     */
    public DashboardFragment() {
    }

    /**
     * Assigned in onCreateView and used again in onViewCreated, so the two must run in that order.
     */
    View rootView;

    private ActionBar actionBar;
    private ViewPagerCustomDuration pager;
    private BarChart chart;

    private TextView firstText;
    private TextView secondText;
    private TextView thirdText;
    private TextView fourText;

    private TextView firstTextPercentage;
    private TextView secondTextPercentage;
    private TextView thirdTextPercentage;
    private TextView fourthTextPercentage;

    private TextView layerfirstText;
    private TextView layerSecondText;
    private TextView layerThirdText;
    private TextView layerFourthText;

    private SwipeRefreshLayout pullToRefresh;


    /**
     * Starts at 5, which matches none of the pages 0 to 2, so the first scroll callback can never
     * take the branch that disables refresh.
     */
    private int mPageLastScreen = 5;
    /**
     * Set true again in onCreate so the first onPageScrolled after creation always enables
     * swipe-to-refresh and then clears the flag.
     */
    private boolean cameFromCreation = true;

    /**
     * Stack index (0 to 3) of the last tapped bar segment; onNothingSelected reuses it, and it is
     * 0 until a segment is tapped.
     */
    private int lastChartSelected;

    private ObjectMapper mapper;

    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Latest Dashboard, from the cache or the network, handed to the list fragment on every tap.
     * It is still null when onCreateView builds the pager pages, so those pages start with null
     * and get real data later through setDashboardData.
     */
    private Dashboard dashboardMain;

    private DashboardRepository dashboardRepository = ApplicationController.getDashboardRepository();

    /**
     * Filled by the PageAdapter constructor in a fixed order; updateViews casts index 1 and index
     * 2 to their page classes, so reordering the adds breaks those casts.
     */
    private List<Fragment> frags = new ArrayList<Fragment>();

    /**
     * Entries of the single stacked bar; configureChart appends one entry each time it runs.
     */
    private ArrayList<BarEntry> values = new ArrayList<BarEntry>();

    /**
     * Stores the title in the arguments bundle, but nothing in this class reads it back.
     */
    public static DashboardFragment newInstance(String title) {
        DashboardFragment dashboardFragment = new DashboardFragment();
        Bundle args = new Bundle();
        args.putSerializable("title", title);
        dashboardFragment.setArguments(args);

        return dashboardFragment;
    }

    /**
     * Adds the fullscreen flag to the host window before super.onCreate, and only when the
     * fragment is attached to an activity.
     */
    public void onCreate(Bundle savedInstanceState) {
        cameFromCreation = true;
        if (getActivity() != null) {
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        super.onCreate(savedInstanceState);

        // The host must be an AppCompatActivity, or this cast throws. actionBar can still be null when
        // the host has no support action bar, which onResume checks.
        actionBar = ((AppCompatActivity) requireActivity()).getSupportActionBar();

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(requireContext());
    }

    /**
     * Pops this fragment's child back stack, not the host's, when the item with id R.id.home is
     * chosen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.home) {
            getChildFragmentManager().popBackStack();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Inflates the layout, builds the pager and chart, and wires the click handlers. The mapper
     * configured here is later passed to AsyncTaskDashboard, so this method must run before any
     * refresh.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dash_2_fragment, container, false);

        pager = rootView.findViewById(R.id.pager_dash);
        pager.setScrollDurationFactor(3);
        configureViewPager();

        // Lenient mapper: unknown JSON properties are ignored, and single quotes and
        // backslash-escaped characters are accepted when parsing.
        mapper = new ObjectMapper();
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        mapper.configure(JsonParser.Feature.ALLOW_BACKSLASH_ESCAPING_ANY_CHARACTER, true);
        mapper.configure(JsonParser.Feature.ALLOW_SINGLE_QUOTES, true);

        chart = rootView.findViewById(R.id.chart1);
        configureChart();

        // bringToFront puts these overlapping views above their siblings, so they draw on top and
        // receive the touches.
        rootView.findViewById(R.id.secondSpace).bringToFront();

        final LinearLayout left_chevron = rootView.findViewById(R.id.left_chevron);
        left_chevron.bringToFront();
        left_chevron.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changePage(false);
            }
        });
        LinearLayout right_chevron = rootView.findViewById(R.id.right_chevron);
        right_chevron.bringToFront();
        right_chevron.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changePage(true);
            }
        });

        pullToRefresh = rootView.findViewById(R.id.pullToRefresh);
        pullToRefresh.setRefreshing(false);

        PathView pathView = rootView.findViewById(R.id.pathView);
        firstText = rootView.findViewById(R.id.firstText);
        secondText = rootView.findViewById(R.id.secondText);
        thirdText = rootView.findViewById(R.id.thirdText);
        fourText = rootView.findViewById(R.id.fourText);

        final ConstraintLayout first = rootView.findViewById(R.id.first);
        ConstraintLayout second = rootView.findViewById(R.id.second);
        ConstraintLayout third = rootView.findViewById(R.id.third);
        ConstraintLayout fourth = rootView.findViewById(R.id.fourth);
        final LinearLayout layoutFabSettings = rootView.findViewById(R.id.layoutFabSettings);
        UserUtils.getFromPrefsEmptyReturn(requireContext(), "username");

        layerfirstText = rootView.findViewById(R.id.layerfirstText);
        layerSecondText = rootView.findViewById(R.id.layerSecondText);
        layerThirdText = rootView.findViewById(R.id.layerThirdText);
        layerFourthText = rootView.findViewById(R.id.layerFourthText);

        firstTextPercentage = rootView.findViewById(R.id.firstTextPercentage);
        firstTextPercentage.bringToFront();
        secondTextPercentage = rootView.findViewById(R.id.secondTextPercentage);
        secondTextPercentage.bringToFront();
        thirdTextPercentage = rootView.findViewById(R.id.thirdTextPercentage);
        thirdTextPercentage.bringToFront();
        fourthTextPercentage = rootView.findViewById(R.id.fourthTextPercentage);
        fourthTextPercentage.bringToFront();

        pathView.init();

        layoutFabSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(requireContext(), ShareActivity.class));
            }
        });

        // The four blocks open LeadsAndTrialListFragment with indices 3, 2, 1 and 0. These match
        // the bar's stack indices, so the first block and stack index 3 share dash_chart_color_1.
        // The fragment is added over main_activity_container and put on the back stack, so
        // pressing back returns here. commitAllowingStateLoss lets the commit go through even
        // after state is saved, at the cost of the transaction possibly being lost on restore.
        first.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                requireFragmentManager().beginTransaction().add(R.id.main_activity_container, LeadsAndTrialListFragment.newInstance(true, 3, dashboardMain), "filtro_grafico_fragment").addToBackStack("filtro_grafico_fragment").commitAllowingStateLoss();
            }
        });

        second.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                requireFragmentManager().beginTransaction().add(R.id.main_activity_container, LeadsAndTrialListFragment.newInstance(true, 2, dashboardMain), "filtro_grafico_fragment").addToBackStack("filtro_grafico_fragment").commitAllowingStateLoss();
            }
        });

        third.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                requireFragmentManager().beginTransaction().add(R.id.main_activity_container, LeadsAndTrialListFragment.newInstance(true, 1, dashboardMain), "filtro_grafico_fragment").addToBackStack("filtro_grafico_fragment").commitAllowingStateLoss();
            }
        });

        fourth.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                requireFragmentManager().beginTransaction().add(R.id.main_activity_container, LeadsAndTrialListFragment.newInstance(true, 0, dashboardMain), "filtro_grafico_fragment").addToBackStack("filtro_grafico_fragment").commitAllowingStateLoss();
            }
        });

        pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            public void onRefresh() {
                pullToRefreshAction();
            }
        });
        return rootView;
    }

    /**
     * Sets the title on every resume, and only when the host has a support action bar.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (actionBar != null) {
            this.actionBar.setTitle("DASHBOARD");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Inner (non-static) class, so its constructor can write to the outer frags list and read
     * dashboardMain. With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible page is resumed
     * and the other pages stop at STARTED.
     */
    public class PageAdapter extends FragmentPagerAdapter {
        PageAdapter(FragmentManager fm) {
            super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);

            frags.add(FragTextDashboard.newInstance());
            frags.add(FragMainDashboard.newInstance(dashboardMain));
            frags.add(FragSecondaryDashboard.newInstance(dashboardMain));
        }

        /**
         * Returns the instances already built in the constructor instead of creating new ones, so
         * updateViews talks to the same objects the pager shows.
         */
        public Fragment getItem(int i) {
            return frags.get(i);
        }

        public int getCount() {
            return frags.size();
        }

    }

    /**
     * Cycles through the pages with wrap-around. Forward from page 2 goes to page 0, and back from
     * page 0 goes to page 2. The hard-coded 2 assumes there are exactly three pages.
     */
    private void changePage(boolean nextOne) {
        if (nextOne) {
            if (pager.getCurrentItem() == 2) {
                pager.setCurrentItem(0, true);
            } else {
                pager.setCurrentItem(pager.getCurrentItem() + 1, true);
            }
        } else {
            if (pager.getCurrentItem() == 0) {
                pager.setCurrentItem(2, true);
            } else {
                pager.setCurrentItem(pager.getCurrentItem() - 1, true);
            }
        }
    }

    private void configureViewPager() {
        // A limit of 3 covers all three pages, so none of their views is torn down when it goes
        // off screen.
        pager.setOffscreenPageLimit(3);
        pager.setPageTransformer(true, new DepthTransformation());
        final PageAdapter pageAdapter = new PageAdapter(getChildFragmentManager());
        pager.setAdapter(pageAdapter);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Disables swipe-to-refresh while scroll callbacks keep reporting the same
                // position, except on page 0. For example, while dragging on page 1, the first
                // callback only records 1, and the next one at 1 disables refresh, so the sideways
                // drag doesn't start a vertical refresh. On page 0, refresh stays enabled.
                // onPageSelected turns refresh back on.
                if (mPageLastScreen == position && mPageLastScreen != 0 && !cameFromCreation) {
                    pullToRefresh.setEnabled(false);
                    mPageLastScreen = position;
                } else {
                    cameFromCreation = false;
                    pullToRefresh.setEnabled(true);
                    mPageLastScreen = position;
                }
            }

            @Override
            public void onPageSelected(int i) {
                pullToRefresh.setEnabled(true);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * Hides the description, legend, grid lines, labels and axis lines, and removes axis spacing
     * and viewport offsets, so the bar fills the whole chart area. Pinch-zoom is turned off.
     */
    private void configureChart() {
        Description description = new Description();
        description.setText("");
        this.chart.setDescription(description);
        this.chart.setScaleEnabled(false);

        // add a nice and smooth animation
        this.chart.animateY(1500);

        this.chart.getLegend().setEnabled(false);

        this.chart.getAxisLeft().setDrawGridLines(false);
        this.chart.getAxisLeft().setDrawLabels(false);
        this.chart.getAxisLeft().setDrawAxisLine(false);

        // espaço dado ao eixo y
        this.chart.getAxisLeft().setSpaceTop(0f);
        this.chart.getAxisLeft().setSpaceBottom(0f);
        this.chart.getAxisLeft().setSpaceMax(0f);
        this.chart.getAxisLeft().setSpaceMin(0f);

        this.chart.getAxisRight().setDrawGridLines(false);
        this.chart.getAxisRight().setDrawAxisLine(false);
        this.chart.getAxisRight().setDrawLabels(false);

        this.chart.getAxisRight().setSpaceTop(0f);
        this.chart.getAxisRight().setSpaceBottom(0f);
        this.chart.getAxisRight().setSpaceMax(0f);
        this.chart.getAxisRight().setSpaceMin(0f);

        this.chart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        this.chart.getXAxis().setDrawGridLines(false);
        this.chart.getXAxis().setDrawAxisLine(false);
        this.chart.getXAxis().setDrawLabels(false);
        this.chart.getXAxis().setSpaceMax(0f);
        this.chart.getXAxis().setSpaceMin(0f);

        this.chart.setViewPortOffsets(0, 0, 0, 0);

        this.chart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                lastChartSelected = h.getStackIndex();

                requireFragmentManager().beginTransaction().add(R.id.main_activity_container, LeadsAndTrialListFragment.newInstance(true, lastChartSelected, dashboardMain), "filtro_grafico_fragment").addToBackStack("filtro_grafico_fragment").commitAllowingStateLoss();
            }

            @Override
            public void onNothingSelected() {
                requireFragmentManager().beginTransaction().add(R.id.main_activity_container, LeadsAndTrialListFragment.newInstance(true, lastChartSelected, dashboardMain), "filtro_grafico_fragment").addToBackStack("filtro_grafico_fragment").commitAllowingStateLoss();
            }
        });

        // The loop runs once and adds a single entry at x = 0 with four stacked values of 75. Each
        // segment is therefore a quarter of the bar, and updateViews never changes the chart.
        for (int i = 0; i < 1; i++) {
            float mult = 75f;
                values.add(new BarEntry(i, new float[]{mult, mult, mult, mult}));
        }

        // check if there is a already chart with data updated accordingly
        if (chart.getData() != null && chart.getData().getDataSetCount() > 0) {
            BarDataSet set1 = (BarDataSet) chart.getData().getDataSetByIndex(0);
            // cancelar highlight
            set1.setValues(values);
            set1.setHighLightColor(Color.TRANSPARENT);
            set1.setHighLightAlpha(0);

            chart.getData().notifyDataChanged();
            chart.notifyDataSetChanged();
        } else {
            // The label string is never shown because the legend is disabled above.
            BarDataSet set = new BarDataSet(values, "Statistics Vienna 2014");

            set.setDrawIcons(false);
            // A transparent highlight color with alpha 0 means a tapped segment shows no visible
            // highlight, while the selection callbacks still fire.
            set.setHighLightColor(Color.TRANSPARENT);
            set.setHighLightAlpha(0);
            int[] colors = getColors();
            set.setColors(colors);
            ArrayList<IBarDataSet> dataSets = new ArrayList<>();
            dataSets.add(set);

            BarData dataForBar = new BarData(dataSets);
            // setDrawValues(false) below stops values from being drawn, so this formatter and the
            // white text color have no visible effect.
            dataForBar.setValueFormatter(new StackedValueFormatter(false, "", 1));
            dataForBar.setValueTextColor(Color.WHITE);
            dataForBar.setBarWidth(75f);

            set.setDrawValues(false);

            chart.setData(dataForBar);
        }

        // setFitBars widens the x range to hold the whole width of the bar, so the single bar
        // isn't cut off at the chart edges.
        this.chart.setFitBars(true);

        this.chart.invalidate();
    }

    /**
     * Runs from onViewCreated and from the swipe gesture. Handler() binds to the calling thread's
     * looper, and the zero delay moves the work to a later pass of that loop instead of running it
     * inside the caller.
     */
    private void pullToRefreshAction() {

        final Handler refreshDelay = new Handler();
        refreshDelay.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The empty string is the stored value when no token sync date has been saved.
                final String lastDateSync = UserUtils.getFromPrefsEmptyReturn(requireContext(), "partner_token_last_sync_date");
                Calendar calendar = Calendar.getInstance();
                Date date = DateUtils.parseTimestampFull(lastDateSync);
                calendar.setTime(date);
                // Age of the last token sync. For example, a sync at 10:00 checked at 10:45 gives
                // 2,700,000 ms, which is 45 minutes, and since that is over 40 the token task is
                // started.
                long millis = Calendar.getInstance().getTimeInMillis() - calendar.getTimeInMillis();
                final long minutesSinceTokenSync = TimeUnit.MILLISECONDS.toMinutes(millis);
                // refresh the partner token when it was never synced or is older than 40 minutes
                if (lastDateSync.equals("") || minutesSinceTokenSync > 40) {
                    AsyncTaskTokenParceiros asyncTaskTokenParceiros = new AsyncTaskTokenParceiros(new OnTaskCompleted() {
                        @Override
                        public void onTaskCompleted(final Object response) {
                            // Only a non-null response whose status equals the string "200" counts
                            // as success; it then writes the stored username and password back
                            // through saveOnPrefs.
                            if (response != null && ((TokenParceiro) response).getStatus().equals("200")) {
                                UserUtils.saveOnPrefs(requireContext(), UserUtils.getFromPrefsEmptyReturn(requireContext(), "username"),
                                        UserUtils.getFromPrefsEmptyReturn(requireContext(), "password"));
                            }
                        }
                    });
                    // setVars takes the password first and the username second.
                    asyncTaskTokenParceiros.setVars(requireContext(), UserUtils.getFromPrefsEmptyReturn(requireContext(), "password"), UserUtils.getFromPrefsEmptyReturn(requireContext(), "username"));
                    asyncTaskTokenParceiros.execute();
                }

                // The dashboard fetch starts in every case, right after the token task when one is
                // started, without waiting for its callback.
                AsyncTaskDashboard asyncTaskDashboard = new AsyncTaskDashboard(new OnTaskCompleted() {
                    @Override
                    public void onTaskCompleted(final Object response) {
                        // A response whose toString() is "401" triggers logout. Any other non-null
                        // response is cast to Dashboard, so the task must return one of these two.
                        // A null response matches neither branch, so nothing here stops the
                        // spinner; the task also receives pullToRefresh through setVars.
                        if (response != null && !response.toString().equals("401")) {
                            dashboardMain = (Dashboard) response;
                            updateViews(dashboardMain);
                        } else if (response != null && response.toString().equals("401")) {
                            pullToRefresh.setRefreshing(false);
                            showLogoutDialog();
                        }
                    }
                });

                asyncTaskDashboard.setVars(requireContext(), mapper, pullToRefresh);
                asyncTaskDashboard.execute();
            }
        }, 0);
    }

    /**
     * Repaints everything from one Dashboard on the UI thread, because the network callback can
     * arrive on another thread. A null dashboard only stops the refresh spinner.
     */
    private void updateViews(final Dashboard dashboard) {
        requireActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (dashboard != null) {

                    ((FragMainDashboard) frags.get(1)).setDashboardData(dashboard);
                    ((FragMainDashboard) frags.get(1)).updateViews();

                    ((FragSecondaryDashboard) frags.get(2)).setDashboardData(dashboard);
                    ((FragSecondaryDashboard) frags.get(2)).updateViews();

                    // A null total shows as 0 rather than throwing.
                    firstText.setText(String.valueOf(dashboard.total_leads ==null? 0 : dashboard.total_leads.intValue()));
                    secondText.setText(String.valueOf(dashboard.total_trials ==null? 0 : dashboard.total_trials.intValue()));
                    thirdText.setText(String.valueOf(dashboard.total_contatados ==null? 0 : dashboard.total_contatados.intValue()));
                    fourText.setText(String.valueOf(dashboard.total_clientes ==null? 0 : dashboard.total_clientes.intValue()));

                    // Grand total of the four counters, with nulls counted as 0, used as the base
                    // for every percentage.
                    double totalAll = (dashboard.total_leads ==null? 0d : dashboard.total_leads.intValue()) + (dashboard.total_trials ==null? 0d : dashboard.total_trials.intValue()) + (dashboard.total_contatados ==null? 0d : dashboard.total_contatados.intValue()) + (dashboard.total_clientes ==null? 0d : dashboard.total_clientes.intValue());
                    // If the total is 0, the percentage labels keep their previous text. For
                    // example, 30 leads, 10 trials, 5 contatados and 5 clientes give a total of 50
                    // and show "60,00 %", "20,00 %", "10,00 %" and "10,00 %", with the pt-BR
                    // decimal comma.
                    if (totalAll!=0) {
                        fourthTextPercentage.setText(String.format(new Locale("PT", "BR"), "%.02f %%", (((dashboard.total_clientes ==null? 0d : dashboard.total_clientes.intValue()))*100d)/totalAll));
                        thirdTextPercentage.setText(String.format(new Locale("PT", "BR"), "%.02f %%", (((dashboard.total_contatados ==null? 0d : dashboard.total_contatados.intValue()))*100d)/totalAll));
                        secondTextPercentage.setText(String.format(new Locale("PT", "BR"), "%.02f %%", (((dashboard.total_trials ==null? 0d : dashboard.total_trials.intValue()))*100d)/totalAll));
                        firstTextPercentage.setText(String.format(new Locale("PT", "BR"), "%.02f %%", (((dashboard.total_leads ==null? 0d : dashboard.total_leads.intValue()))*100d)/totalAll));
                    }

                    layerfirstText.setText(String.valueOf(dashboard.total_leads_actual ==null? 0 : dashboard.total_leads_actual.intValue()));
                    layerSecondText.setText(String.valueOf(dashboard.total_trials_actual ==null? 0 : dashboard.total_trials_actual.intValue()));
                    layerThirdText.setText(String.valueOf(dashboard.total_contatados_actual ==null? 0 : dashboard.total_contatados_actual.intValue()));
                    layerFourthText.setText(String.valueOf(dashboard.total_clientes_actual ==null? 0 : dashboard.total_clientes_actual.intValue()));

                    mFirebaseAnalytics.setUserProperty("id_parceiro", UserUtils.getFromPrefs(requireContext(), "tknp_id_parceiro"));
                    // Null totals are passed through as null instead of the 0 shown on screen.
                    mFirebaseAnalytics.setUserProperty("total_clientes", dashboard.total_clientes == null ? null : dashboard.total_clientes.toString());
                    mFirebaseAnalytics.setUserProperty("total_trials", dashboard.total_trials == null ? null : dashboard.total_trials.toString());
                    mFirebaseAnalytics.setUserProperty("total_leads", dashboard.total_leads == null ? null : dashboard.total_leads.toString());
                    mFirebaseAnalytics.setUserProperty("total_contatados", dashboard.total_contatados == null ? null : dashboard.total_contatados.toString());
                    mFirebaseAnalytics.setUserProperty("comissao_atual", dashboard.comissao_atual);
                    mFirebaseAnalytics.setUserProperty("comissao_parceiro", dashboard.comissao_parceiro);
                    mFirebaseAnalytics.setUserProperty("status_parceiro", dashboard.status_parceiro);
                    mFirebaseAnalytics.setUserProperty("modalidade_parceiro", dashboard.modalidade_parceiro);
                    mFirebaseAnalytics.setUserProperty("classificacao_parceiro", dashboard.classificacao_parceiro);
                    mFirebaseAnalytics.setUserProperty("prox_class_parc", dashboard.prox_classificacao_parceiro);
                    mFirebaseAnalytics.setUserProperty("prox_comm_parc", dashboard.prox_comissao_parceiro);
                }
                pullToRefresh.setRefreshing(false);
            }

        });
    }


    /**
     * Loads the cached Dashboard first so the screen shows data at once, then refreshes it from
     * the network. The pages built in onCreateView got the earlier null value and receive the
     * cached one here through updateViews.
     */
    public void onViewCreated(View view, Bundle savedInstanceState) {
        rootView.bringToFront();
        super.onViewCreated(view, savedInstanceState);
        dashboardMain = dashboardRepository.queryDashboardData();

        updateViews(dashboardMain);

        pullToRefreshAction();
    }

    /**
     * Holds four colors, one per stack value. They are filled in reverse, so stack index 0 takes
     * dash_chart_color_4 and index 3 takes dash_chart_color_1.
     */
    private int[] getColors() {

        // have as many colors as stack-values per entry
        int[] colors = new int[4];
        colors[3] = requireContext().getResources().getColor(R.color.dash_chart_color_1);
        colors[2] = requireContext().getResources().getColor(R.color.dash_chart_color_2);
        colors[1] = requireContext().getResources().getColor(R.color.dash_chart_color_3);
        colors[0] = requireContext().getResources().getColor(R.color.dash_chart_color_4);
        return colors;
    }

    private void showLogoutDialog() {
        new AlertDialog.Builder(requireContext(), R.style.AlertDialogCustom)
                .setTitle("Login expirado")
                .setMessage("Login expirado para sua seguran\u00e7a ser\u00e1 necess\u00e1rio fazer autentica\u00e7\u00e3o novamente")

                // Specifying a listener allows you to take an action before dismissing the dialog.
                // The dialog is automatically dismissed when a dialog button is clicked.
                .setPositiveButton(R.string.okay, new DialogInterface.OnClickListener() {
                    // Removes the local session before leaving this screen: it deletes
                    // "partners_db" through both the application context and the base context,
                    // logs the user out, resets the databases through ApplicationController, and
                    // clears MainActivity.tok.
                    public void onClick(DialogInterface dialog, int which) {

                        requireActivity().getApplicationContext().deleteDatabase("partners_db");
                        requireActivity().getBaseContext().deleteDatabase("partners_db");
                        UserUtils.logout(requireActivity().getApplication());
                        ApplicationController.closeDatabase();
                        ApplicationController.initializeAllDatabases();
                        MainActivity.tok = null;
                        // Popping with null and INCLUSIVE empties the whole back stack, and the
                        // task is cleared on start, so no screen from the expired session can be
                        // reached with back.
                        requireFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        startActivity(new Intent(getActivity(), FirstUseActivity.class)
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                    }
                }).show();
    }

}
