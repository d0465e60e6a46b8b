/*
 * Shows a financial dashboard page: a six-month grouped bar chart of revenues and expenses, plus
 * current-month totals, inside a ViewPager that it shares with order and service pages.
 * onCreateView binds this fragment's own views and also activity-level views reached through the
 * container's root view. It sets a default range from five months back to the end of the current
 * month, then calls CalculateTotalsWithFilter, the only method here that queries the repositories
 * and redraws the chart and totals. A page-change listener on the shared pager restyles the shared
 * labels, icons and colors for whichever page is selected, and toggles isActive, which gates the
 * card click. The options dialog lets the user pick another starting month and redraws through the
 * same method.
 */
package br.com.jalbevo.parceiros;

import com.github.rubensousa.gravitysnaphelper.GravitySnapHelper;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import br.com.jalbevo.parceiros.db.BillRepository;
import br.com.jalbevo.parceiros.db.ExtractRepository;
import br.com.jalbevo.parceiros.model.RecyclerAdapterData;
import br.com.jalbevo.parceiros.refactor.models.GraphHolderClass;
import br.com.jalbevo.parceiros.util.DateUtils;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.formatter.LargeValueFormatter;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;

import java.text.DateFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Chart gestures are only logged; implementing the interface lets the chart report its gestures to
 * this fragment.
 */
public class BarChartFragFinnancial extends Fragment implements OnChartGestureListener {

    /**
     * Activity-level card found through the container's root view; tapping it opens the extract
     * screen only while this page is active.
     */
    CardView cardMain;
    RelativeLayout hoverView;
    private BarChart mChart;
    private MarkerViewBills mv;
    /**
     * Start of the default chart range: the first day of the month five months before the current
     * one, so with the current month the range spans six months.
     */
    private Calendar calendarIni;
    /**
     * End of the default range: the last day of the current month, taken from getActualMaximum so
     * months of 28 to 31 days all end correctly.
     */
    private Calendar calendarFim;
    private ViewPagerCustomDuration pager;
    /**
     * Kept so onDestroyView can detach it from the pager, which lives outside this fragment's own
     * view.
     */
    private ViewPager.OnPageChangeListener pageChangeListener;
    /**
     * Starts true and is then set in onPageSelected, true only when the financial page is
     * selected.
     */
    private boolean isActive = true;
    /**
     * Kept so that opening the dialog again closes a dialog still showing, and so the OK handler
     * can close it.
     */
    private AlertDialog dialog;
    /**
     * Brazilian real currency format, with dot thousands and comma decimals, e.g. 1234.5 is shown
     * as R$ 1.234,50.
     */
    private NumberFormat numberFormat = NumberFormat.getCurrencyInstance(new Locale("pt","BR"));
    /**
     * Short month names in the default locale, indexed by Calendar.MONTH, which runs from 0 for
     * January to 11 for December.
     */
    private String[] meses = new DateFormatSymbols().getShortMonths();
    /**
     * Six x-axis labels, one per bar group; the x axis is fixed to 0 to 6, so the length must stay
     * six.
     */
    private String[] mesesFiltrados = new String[6];
    /**
     * Both are assigned only inside showAlertOptions; the dialog's OK handler reads the visible
     * items through them.
     */
    private RecyclerAdapter recyclerAdapter;
    private RecyclerView recyclerView;
    ArrayList<RecyclerAdapterData> title;
    private LinearLayout optionMenu;
    private ImageView optionMenuImage;
    private BillRepository billRepository;
    private ExtractRepository extractRepository;
    private UserLayout background;
    private UserLayout2 arc;
    /**
     * These labels, values and icons belong to the activity layout and are shared by every pager
     * page, so each page selection overwrites them.
     */
    private TextView firstTextView;
    private TextView nomePedido1;
    private TextView nomePedido2;
    private TextView nomePedido3;
    private TextView valorTotal;
    private TextView valor1;
    private TextView valor2;
    private TextView valor3;
    private ImageView firstItemList;
    private ImageView secondItemList;
    private ImageView thirdItemList;

    /**
     * Factory without arguments; the fragment takes no state from its caller.
     */
    public static Fragment newInstance() {

        return new BarChartFragFinnancial();
    }

    @SuppressWarnings("deprecation")
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // The repositories must be set before CalculateTotalsWithFilter runs further down in this
        // method.
        injectDependencies();

        View rootView = inflater.inflate(R.layout.frag_simple_bar, container, false);

        // The pager is looked up in the container, not in rootView, because this fragment's view
        // is placed inside it as one of its pages.
        pager = container.findViewById(R.id.pager_dash);
        // From here on, views are found through getRootView, i.e. in the activity's hierarchy
        // outside this fragment's own layout.
        background = container.getRootView().findViewById(R.id.teste);
        arc = container.getRootView().findViewById(R.id.teste2);
        firstTextView = container.getRootView().findViewById(R.id.firstTextView);
        firstTextView.setText(R.string.saldo_atual_main);
        valor1 = container.getRootView().findViewById(R.id.valor_receitas);
        valor2 = container.getRootView().findViewById(R.id.valor_despesas);
        valor3 = container.getRootView().findViewById(R.id.valor_balanco);
        valorTotal = container.getRootView().findViewById(R.id.secondTextView);
        nomePedido1 = container.getRootView().findViewById(R.id.nome_pedido1);
        nomePedido2 = container.getRootView().findViewById(R.id.nome_pedido2);
        nomePedido3 = container.getRootView().findViewById(R.id.nome_pedido3);
        cardMain = container.getRootView().findViewById(R.id.cardMain);
        cardMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click fires once per completed tap, so a swipe does not open the extract.
                if (isActive) {
                    launchExtract();
                }
            }
        });
        final ImageView hamburgerMenu = rootView.findViewById(R.id.hamburguer_menu);
        optionMenu = rootView.findViewById(R.id.linearLayout3);
        optionMenuImage = rootView.findViewById(R.id.options);

        pager.setScrollDurationFactor(3);

        TextView textViewKind = rootView.findViewById(R.id.textViewKind);
        textViewKind.setText(R.string.financeiro_chart_label);

        final ImageView arrowLeft = rootView.findViewById(R.id.arrowLeft);
        final ImageView arrowRight = rootView.findViewById(R.id.arrowRight);
        // The arrows jump to fixed pager positions, left to 2 and right to 1, instead of stepping
        // from the current page.
        arrowLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pager.setCurrentItem(2, true);
            }
        });
        arrowRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pager.setCurrentItem(1, true);
            }
        });

        optionMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                showAlertOptions();
            }
        });

        hamburgerMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast requires the host activity to be a MainActivity.
                if(getActivity() != null){
                    ((MainActivity) getActivity()).showMenu();
                }
            }
        });

        mChart = rootView.findViewById(R.id.mainChart);

        mChart.setOnChartGestureListener(this);

        // The marker shows details for a tapped bar; its values and labels are supplied again on
        // each redraw in CalculateTotalsWithFilter.
        mv = new MarkerViewBills(getActivity(), R.layout.custom_marker_view_bills);

        mv.setChartView(mChart); // For bounds control
        mChart.setMarker(mv); // Set the marker to the chart

        // Example: if today is 15 June, calendarIni becomes 1 January and calendarFim 30 June, six
        // months in all.
        calendarIni = Calendar.getInstance();
        calendarIni.add(Calendar.MONTH, -5);
        calendarIni.set(Calendar.DAY_OF_MONTH, 1);

        calendarFim = Calendar.getInstance();
        calendarFim.set(Calendar.DAY_OF_MONTH, calendarFim.getActualMaximum(Calendar.DAY_OF_MONTH));

        // An empty description removes the chart's default description text.
        Description labelDescriptor = new Description();
        labelDescriptor.setText("");
        mChart.setDescription(labelDescriptor);
        // Scaling is disabled, so the six groups always fill the fixed x axis.
        mChart.setScaleEnabled(false);

        mChart.animateY(1500);
        mChart.getAxisLeft().setDrawGridLines(false);
        mChart.getAxisLeft().setTextColor(requireContext().getResources().getColor(R.color.dashboard_light_silver));
        mChart.getAxisLeft().setDrawAxisLine(false);
        mChart.getAxisRight().setTextColor(requireContext().getResources().getColor(R.color.dashboard_light_silver));
        mChart.getAxisRight().setDrawGridLines(false);
        mChart.getAxisRight().setDrawAxisLine(false);
        mChart.getAxisRight().setDrawLabels(false);
        mChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        mChart.getXAxis().setDrawGridLines(false);
        mChart.getXAxis().setDrawAxisLine(false);
        mChart.getXAxis().setTextColor(requireContext().getResources().getColor(R.color.dashboard_light_silver));
        // LargeValueFormatter shortens the axis numbers, e.g. 1500 is shown as 1.5k.
        mChart.getAxisLeft().setValueFormatter(new LargeValueFormatter());
        mChart.getLegend().setEnabled(false);

        // Cloned so that stepping through the months does not move calendarIni. Example: a start
        // in November gives Nov, Dec, Jan, Feb, Mar, Apr, because Calendar.add rolls into the next
        // year.
        Calendar c = (Calendar) calendarIni.clone();
        for (int i = 0; i <= 5; i++) {
            mesesFiltrados[i] = meses[(c.get(Calendar.MONTH))];
            c.add(Calendar.MONTH, 1);
        }

        // The two timestamps bound the ranged chart queries, and calendarIni is passed along with
        // them.
        CalculateTotalsWithFilter(DateUtils.toTimestamp(calendarIni), DateUtils.toTimestamp(calendarFim), calendarIni);

        // The listener goes onto the shared pager and is removed again in onDestroyView.
        addActionListener();

        // Starts in the financial style (layer 0), matching what changeAnimations(0) sets when
        // this page is selected later.
        arc.setLayer(0);
        background.setLayer(0);
        ArcAngleAnimation animation = new ArcAngleAnimation(arc, 120);
        animation.setDuration(0);
        arc.startAnimation(animation);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // The pager outlives this view, so the listener is removed; left in place, it would keep
        // restyling views for a fragment whose view is gone.
        if (pager != null && pageChangeListener != null) {
            pager.removeOnPageChangeListener(pageChangeListener);
            pageChangeListener = null;
        }
        super.onDestroyView();
    }

    private void launchExtract() {
        Intent intent = new Intent(getActivity(), ExtractActivity.class);
        startActivity(intent);
    }

    @SuppressWarnings("deprecation")
    public void addActionListener() {
        // On each selection the page type is found by class name, then the shared header is
        // restyled and the selected page's totals are refreshed.
        pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {

            }

            @SuppressWarnings("deprecation")
            @Override
            public void onPageSelected(final int position) {

                // The fragment manager's list is indexed by the pager position, so this relies on
                // that list holding the pages in pager order.
                List<Fragment> lista = requireFragmentManager().getFragments();
                if (lista.get(position).getClass().getName().contains("BarChartFragFinnancial")) {
                    // On the financial page the data is recomputed for the default range, which
                    // replaces any range chosen in the dialog.
                    isActive = true;

                    CalculateTotalsWithFilter(DateUtils.toTimestamp(calendarIni), DateUtils.toTimestamp(calendarFim), calendarIni);
                    // valor1 to valor3 get their financial colors inside
                    // CalculateTotalsWithFilter, so only the total is colored here.
                    valorTotal.setTextColor(requireContext().getResources().getColor(R.color.text_financial_first));

                    // getView can return null once the view is destroyed; the label updates are
                    // then skipped while the rest still runs.
                    if (getView() != null) {
                        firstTextView = getView().getRootView().findViewById(R.id.firstTextView);
                        firstTextView.setText(R.string.bar_chart_saldo);

                        nomePedido1 = getView().getRootView().findViewById(R.id.nome_pedido1);
                        nomePedido1.setText(R.string.bar_chart_receitas);

                        nomePedido2 = getView().getRootView().findViewById(R.id.nome_pedido2);
                        nomePedido2.setText(R.string.bar_chart_despesas);

                        nomePedido3 = getView().getRootView().findViewById(R.id.nome_pedido3);
                        nomePedido3.setText(R.string.bar_chart_balanco);

                        firstItemList = getView().getRootView().findViewById(R.id.status_pedido1);
                        firstItemList.setImageResource(R.drawable.green_arrow_up);

                        secondItemList = getView().getRootView().findViewById(R.id.status_pedido2);
                        secondItemList.setImageResource(R.drawable.red_arrow_down);

                        thirdItemList = getView().getRootView().findViewById(R.id.status_pedido3);
                        thirdItemList.setImageResource(R.drawable.gray_rounded_circle);
                    }
                    // The options menu is shown and enabled only on the financial page; the other
                    // two branches hide and disable it.
                    optionMenuImage.setVisibility(View.VISIBLE);
                    optionMenuImage.setVisibility(View.VISIBLE);
                    optionMenu.setEnabled(true);
                    optionMenu.setVisibility(View.VISIBLE);
                    changeAnimations(0);
                } else if(lista.get(position).getClass().getName().contains("BarChartFragOrders")) {
                    // Orders page: the card click is turned off, the shared header is restyled,
                    // and then that page's fragment recomputes its own totals.
                    isActive = false;

                    valorTotal.setTextColor(requireContext().getResources().getColor(R.color.text_sales_first));
                    valor1.setTextColor(requireContext().getResources().getColor(R.color.text_services_first));
                    valor2.setTextColor(requireContext().getResources().getColor(R.color.text_sales_third));
                    valor3.setTextColor(requireContext().getResources().getColor(R.color.text_sales_fourth));

                    if (getView() != null) {
                        firstTextView = getView().getRootView().findViewById(R.id.firstTextView);
                        firstTextView.setText(R.string.bar_chart_orders);

                        nomePedido1 = getView().getRootView().findViewById(R.id.nome_pedido1);
                        nomePedido1.setText(R.string.bar_chart_em_aberto_pedido);

                        nomePedido2 = getView().getRootView().findViewById(R.id.nome_pedido2);
                        nomePedido2.setText(R.string.bar_chart_em_andamento);

                        nomePedido3 = getView().getRootView().findViewById(R.id.nome_pedido3);
                        nomePedido3.setText(R.string.bar_chart_balanco_2);

                        firstItemList = getView().getRootView().findViewById(R.id.status_pedido1);
                        firstItemList.setImageResource(R.drawable.dashboard_dark_green_icon);
                        firstItemList.setMaxWidth(5);
                        firstItemList.setMaxHeight(5);

                        secondItemList = getView().getRootView().findViewById(R.id.status_pedido2);
                        secondItemList.setImageResource(R.drawable.icon_orange_round);

                        thirdItemList = getView().getRootView().findViewById(R.id.status_pedido3);
                        thirdItemList.setImageResource(R.drawable.gray_rounded_circle);
                    }
                    optionMenuImage.setVisibility(View.GONE);
                    optionMenuImage.setVisibility(View.GONE);
                    optionMenu.setEnabled(false);
                    optionMenu.setVisibility(View.GONE);
                    // The cast matches the class-name check that chose this branch.
                    BarChartFragOrders f = (BarChartFragOrders) requireFragmentManager().getFragments().
                            get(position);
                    changeAnimations(1);
                    f.CalculateTotalsWithFilterOut();
                }else {
                    isActive = false;

                    valorTotal.setTextColor(requireContext().getResources().getColor(R.color.text_services_first));
                    valor1.setTextColor(requireContext().getResources().getColor(R.color.text_sales_second));
                    valor2.setTextColor(requireContext().getResources().getColor(R.color.text_services_third));
                    valor3.setTextColor(requireContext().getResources().getColor(R.color.text_sales_fourth));

                    if (getView() != null) {
                        firstTextView = getView().getRootView().findViewById(R.id.firstTextView);
                        firstTextView.setText(R.string.bar_chart_services);

                        nomePedido1 = getView().getRootView().findViewById(R.id.nome_pedido1);
                        nomePedido1.setText(R.string.bar_chart_em_aberto_os);

                        nomePedido2 = getView().getRootView().findViewById(R.id.nome_pedido2);
                        nomePedido2.setText(R.string.bar_chart_em_andamento);

                        nomePedido3 = getView().getRootView().findViewById(R.id.nome_pedido3);
                        nomePedido3.setText(R.string.bar_chart_balanco_3);

                        firstItemList = getView().getRootView().findViewById(R.id.status_pedido1);
                        firstItemList.setImageResource(R.drawable.dashboard_dark_purple_sales_icon);
                        firstItemList.setMaxWidth(5);
                        firstItemList.setMaxHeight(5);

                        secondItemList = getView().getRootView().findViewById(R.id.status_pedido2);
                        secondItemList.setImageResource(R.drawable.dashboard_dark_yellow_icon);

                        thirdItemList = getView().getRootView().findViewById(R.id.status_pedido3);
                        thirdItemList.setImageResource(R.drawable.gray_rounded_circle);
                    }
                    optionMenuImage.setVisibility(View.GONE);
                    optionMenuImage.setVisibility(View.GONE);
                    optionMenu.setEnabled(false);
                    optionMenu.setVisibility(View.GONE);
                    BarChartFragServiceOrders f = (BarChartFragServiceOrders) requireFragmentManager().getFragments().
                            get(position);
                    changeAnimations(2);
                    f.CalculateTotalsWithFilterOut();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };
        pager.addOnPageChangeListener(pageChangeListener);
    }

    private void showAlertOptions()
    {
        // Builds eleven month items around today, shows them in a snapping horizontal list, and on
        // OK redraws the chart starting from the first fully visible month.
        final View dialogView = View.inflate(getActivity(), R.layout.dialog_spinner, null);

        final RelativeLayout roundedBlueOne;

        TextView text_view_ok = dialogView.findViewById(R.id.textView2);

        text_view_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The start month is the first completely visible item; the START snap helper
                // aligns an item with the left edge, so after scrolling this is the item the user
                // lined up.
                LinearLayoutRecyclerTop manager = (LinearLayoutRecyclerTop) recyclerView.getLayoutManager();
                Calendar c = (Calendar) recyclerAdapter.getItemByPosition(manager.findFirstCompletelyVisibleItemPosition()).getCalendar().clone();
                // The labels follow the six months from the chosen start and roll into the next
                // year when needed.
                for (int i = 0; i <= 5; i++) {
                    mesesFiltrados[i] = meses[(c.get(Calendar.MONTH))];
                    c.add(Calendar.MONTH, 1);
                }
                // A new clone moved to day 1 becomes both the range start and the calendar passed
                // along; the end uses the last visible item's calendar without moving it to the
                // month's end.
                Calendar cal = (Calendar) recyclerAdapter.getItemByPosition(manager.findFirstCompletelyVisibleItemPosition()).getCalendar().clone();
                cal.set(Calendar.DAY_OF_MONTH, 1);
                CalculateTotalsWithFilter(DateUtils.toTimestamp(cal),
                        DateUtils.toTimestamp(recyclerAdapter.getItemByPosition(manager.findLastVisibleItemPosition()).getCalendar()),
                        cal);
                // The chosen range stays in effect until a page selection recomputes with the
                // default range.
                dialog.cancel();
            }
        });


        // A dialog still open from an earlier call is closed before the field is pointed at the
        // new one.
        if (dialog != null && dialog.isShowing()){
            dialog.cancel();
        }

        // bringToFront keeps the hover view drawn above its sibling views, such as the list.
        hoverView = dialogView.findViewById(R.id.hover);
        hoverView.bringToFront();

        roundedBlueOne= dialogView.findViewById(R.id.roundedBlueOne);
        roundedBlueOne.setBackgroundResource(R.drawable.circle_button_blue);

        recyclerView = dialogView.findViewById(R.id.recyclerView);
        title = new ArrayList<>();

        // c holds today's date and is compared with each item to mark the current month.
        Calendar c = Calendar.getInstance();
        int count = -5;

        // Offsets run from -5 to +5, giving eleven months centered on today. Example: in March the
        // items run from the previous October to August, and only the sixth is marked current.
        for (int i = 0; i < 11; i++) {
            RecyclerAdapterData data = new RecyclerAdapterData();
            Calendar g = Calendar.getInstance();
            g.add(Calendar.MONTH, count);
            data.setAno(String.valueOf(g.get(Calendar.YEAR)));
            data.setMes(meses[(g.get(Calendar.MONTH))]);
            data.setCalendar(g);
            // Only the month field is compared; no month repeats within eleven consecutive months,
            // so only the center item matches.
            if (c.get(Calendar.MONTH) != g.get(Calendar.MONTH)) {
                data.setAtual(false);
            } else {
                data.setAtual(true);
            }
            count++;

            title.add(data);
        }

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(requireContext());
        dialog = dialogBuilder.create();
        dialog.setView(dialogView);
        if (dialog.getWindow() != null) {
            // A transparent decor background replaces the default dialog background behind the
            // custom layout.
            dialog.getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
        }
        recyclerView.setHasFixedSize(true);
        // The list scrolls horizontally and is not reversed.
        LinearLayoutRecyclerTop linearLayoutManager = new LinearLayoutRecyclerTop(this.getContext(), LinearLayoutManager.HORIZONTAL, false, 7.0);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerAdapter = new RecyclerAdapter(title);
        recyclerView.setAdapter(recyclerAdapter);

        // Snapping to START leaves a whole item at the left edge after a fling, which is the item
        // the OK handler reads.
        GravitySnapHelper gravitySnapHelper = new GravitySnapHelper(Gravity.START);
        gravitySnapHelper.attachToRecyclerView(recyclerView);

        dialog.show();
    }

    protected View onCreateDialogView() {
        return null;
    }

    //region Override methods for BarChart Gesture
    @Override
    public void onChartGestureStart(final MotionEvent me, final ChartTouchListener.ChartGesture lastPerformedGesture) {
        Log.i("Gesture", "START");
    }

    @Override
    public void onChartGestureEnd(final MotionEvent me, final ChartTouchListener.ChartGesture lastPerformedGesture) {
        Log.i("Gesture", "END");
    }

    @Override
    public void onChartLongPressed(final MotionEvent me) {
        Log.i("LongPress", "Chart longpressed.");
    }

    @Override
    public void onChartDoubleTapped(final MotionEvent me) {
        Log.i("DoubleTap", "Chart double-tapped.");
    }

    @Override
    public void onChartSingleTapped(final MotionEvent me) {
        Log.i("SingleTap", "Chart single-tapped.");
    }

    @Override
    public void onChartFling(final MotionEvent me1, final MotionEvent me2, final float velocityX, final float velocityY) {
        Log.i("Fling", "Chart flinged. VeloX: " + velocityX + ", VeloY: " + velocityY);

    }

    @Override
    public void onChartScale(final MotionEvent me, final float scaleX, final float scaleY) {
        Log.i("Scale / Zoom", "ScaleX: " + scaleX + ", ScaleY: " + scaleY);

    }

    @Override
    public void onChartTranslate(final MotionEvent me, final float dX, final float dY) {
        Log.i("Translate / Move", "dX: " + dX + ", dY: " + dY);
    }
    //endregion

    public void CalculateTotalsWithFilter(final String ini, final String fim, final Calendar c) {
        // The totals come from current-month queries and ignore ini and fim; only the chart below
        // uses the range. Each figure adds the extract repository value to the not-synced bill
        // value.
        final double anterior = extractRepository.queryPreviousBalance(null);
        final double receita = extractRepository.queryCurrentMonthRevenue();
        final double despesa = extractRepository.queryCurrentMonthExpenses();
        // The balance is the previous balance plus this month's balance; the bill balance is built
        // the same way on the line that adds anteriorBill.
        final double balanco = anterior + extractRepository.queryCurrentMonthBalance();

        final double anteriorBill = billRepository.queryPreviousBalanceNotSynced(null);
        final double receitaBill = billRepository.queryCurrentMonthPartialRevenueNotSynced();
        final double despesaBill = billRepository.queryCurrentMonthPartialExpensesNotSynced();
        final double balancoBill = anteriorBill + billRepository.queryCurrentMonthBalanceNotSynced();

        // The financial colors are applied again here because the other pages recolor these shared
        // views.
        valor1.setTextColor(requireContext().getResources().getColor(R.color.text_financial_second));
        valor2.setTextColor(requireContext().getResources().getColor(R.color.text_financial_third));
        valor3.setTextColor(requireContext().getResources().getColor(R.color.text_financial_fourth));

        valor1.setText(numberFormat.format(receita+receitaBill));
        valor2.setText(numberFormat.format(despesa+despesaBill));
        valorTotal.setText(numberFormat.format(balanco+balancoBill));
        // valor3 is the sum of the two figures shown in valor1 and valor2.
        valor3.setText(numberFormat.format((receita+receitaBill)+(despesa+despesaBill)));

        // Two ranged series, revenues and expenses, each supplying bar entries and the real values
        // that the marker displays.
        final GraphHolderClass graphHolderClass1 = extractRepository.queryRangedCurrentMonthRevenues(ini, fim, c);
        final GraphHolderClass graphHolderClass2 = extractRepository.queryRangedCurrentMonthExpenses(ini, fim, c);

        // These dataset labels never appear, because the legend is disabled.
        final BarDataSet d1 = new BarDataSet(graphHolderClass1.getBars(), "toshiro");
        d1.setColor(requireContext().getResources().getColor(R.color.dashboard_light_cyan));
        final BarDataSet d2 = new BarDataSet(graphHolderClass2.getBars(), "toshiro2");
        d2.setColor(requireContext().getResources().getColor(R.color.dashboard_bright_red));
        final BarData data = new BarData(d1, d2);

        // The marker receives the values and labels of this draw, so a tapped bar reports data
        // from the current range.
        mv.setValoresReais(graphHolderClass1.getValoresReais());
        mv.setValoresReais2(graphHolderClass2.getValoresReais());
        mv.setMesesFiltrados(mesesFiltrados);

        // A width of 0.3 per bar, combined with the group spacing below, makes each month exactly
        // one x unit wide.
        data.setBarWidth(0.3f);
        data.setDrawValues(false);

        mChart.setData(data);
        mChart.getXAxis().setValueFormatter(new IndexAxisValueFormatter(this.mesesFiltrados));
        mChart.getXAxis().setAxisMinimum(0);
        mChart.getXAxis().setAxisMaximum(6);
        // groupBars(0, 0.4, 0) gives a group width of 0.4 + 2 × (0.3 + 0) = 1.0, so the six months
        // fill 0 to 6 exactly; changing the bar width or spacing must keep that sum at 1 for bars
        // and labels to stay aligned.
        mChart.groupBars(0, 0.4f, 0f);
        mChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        // Centered labels sit under the middle of each group rather than at its left edge.
        mChart.getXAxis().setCenterAxisLabels(true);
        mChart.invalidate();
    }

    private void injectDependencies(){
        // Fetched from ApplicationController each time onCreateView runs.
        billRepository = ApplicationController.getBillRepository();
        extractRepository = ApplicationController.getExtractRepository();
    }

    public void CalculateTotalsWithFilterOut() {
        // Redraws this page for the default range and returns the header arc and background to the
        // financial style, layer 0.
        CalculateTotalsWithFilter(DateUtils.toTimestamp(calendarIni), DateUtils.toTimestamp(calendarFim), calendarIni);

        arc.setLayer(0);
        arc.setArcAngle(0);
        background.setLayer(0);

        arc.requestLayout();
        arc.setArcAngle(0);
        ArcAngleAnimation animation = new ArcAngleAnimation(arc, 120);
        animation.setDuration(0);
        arc.startAnimation(animation);

        background.requestLayout();
    }

    /**
     * layer selects the page style (0 financial, 1 orders, 2 services). The arc angle is reset before
     * a zero-duration animation redraws it at 120.
     */
    public void changeAnimations(int layer) {
        arc.setLayer(layer);
        background.setLayer(layer);

        arc.setArcAngle(0);
        arc.requestLayout();
        arc.setArcAngle(0);
        ArcAngleAnimation animation = new ArcAngleAnimation(arc, 120);
        animation.setDuration(0);
        arc.startAnimation(animation);

        // Requests a new layout so the background is measured and drawn again with its new layer.
        background.requestLayout();
    }
}
