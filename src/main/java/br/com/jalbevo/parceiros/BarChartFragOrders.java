/*
 * Builds the orders page of a swiping dashboard: it draws a twelve-month bar chart of order values
 * and fills a header, shared with sibling pages, with current-month totals by status. onCreateView
 * wires the views, navigation arrows and date ranges, and onViewCreated adds a pager listener and
 * draws the chart only when this fragment is first in the fragment manager's list. That listener
 * restyles the shared header for whichever page is selected and asks that page to recompute its
 * totals. CalculateTotalsWithFilter does the repository queries and the chart update, and each
 * refresh path (page change, filter dialog, external call) funnels through it using the stored
 * calendars and statusVar.
 */
package br.com.jalbevo.parceiros;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import br.com.jalbevo.parceiros.db.OrderRepository;
import br.com.jalbevo.parceiros.dialog.OrderStatusFilterDialogFragment;
import br.com.jalbevo.parceiros.refactor.models.GraphHolderClass;
import br.com.jalbevo.parceiros.refactor.models.Order;
import br.com.jalbevo.parceiros.refactor.models.StatusClassOrderFilter;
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
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Acts as chart gesture listener and as receiver of the status filter dialog's result, which feeds
 * onFilterValuesChanged.
 */
public class BarChartFragOrders extends Fragment implements OnChartGestureListener, OrderStatusFilterDialogFragment.OnFilterValuesChangedListener {
    private BarChart mChart;
    private MarkerViewOrders mv;

    /**
     * Found through the container's root view rather than this fragment's layout, so these header
     * views are shared with the other pager pages and are restyled on every page switch.
     */
    private UserLayout background;
    private UserLayout2 arc;

    ViewPagerCustomDuration pager;
    private ViewPager.OnPageChangeListener pageChangeListener;


    /**
     * Start of the chart window: first day of the month eleven months back, so with the current
     * month it spans twelve months.
     */
    private Calendar calendarIni;
    private Calendar

    calendarIniFixed;
    /**
     * calendarFim is the last day of the current month and ends the chart window; calendarFimFixed
     * is the moment of creation.
     */
    private Calendar calendarFim, calendarFimFixed;
    /**
     * Short month names in the default locale, indexed by Calendar.MONTH (0 to 11).
     */
    private String[] meses = new DateFormatSymbols().getShortMonths();
    /**
     * Chart x-axis labels in window order, rebuilt from meses in onCreateView so index 0 is the
     * oldest month.
     */
    private String[] mesesFiltrados = new String[12];
    /**
     * Formats every total as Brazilian currency, so 15.0 is shown as "R$ 15,00" whatever the
     * device locale.
     */
    private NumberFormat numberFormat = NumberFormat.getCurrencyInstance(new Locale("pt", "BR"));

    /**
     * Current status filter; its toString() is passed to the chart query and chooses the bar
     * color.
     */
    private StatusClassOrderFilter statusVar;
    private TextView firstTextView, valor1, valor2, valor3, label1, label2, label3, valorTotalMain;
    private ImageView firstItemList, secondItemList, thirdItemList;
    private LinearLayout optionMenu;
    private ImageView optionMenuImage;
    private OrderRepository orderRepository;

    public BarChartFragOrders() {
    }

    public static Fragment newInstance() {
        return new BarChartFragOrders();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        injectDependencies();
        View root = inflater.inflate(R.layout.frag_simple_bar_order, container, false);
        // The pager is looked up in the container, so it sits outside this fragment's view and
        // outlives it, which is why onDestroyView detaches the listener.
        pager = container.findViewById(R.id.pager_dash);
        mChart =  root.findViewById(R.id.mainChart);
        mChart.setOnChartGestureListener(this);
        // Default filter: only the first flag set.
        statusVar = new StatusClassOrderFilter(true, false, false, false);

        optionMenuImage = root.findViewById(R.id.options);
        optionMenu = root.findViewById(R.id.linearLayout3);

        background = container.getRootView().findViewById(R.id.teste);
        arc = container.getRootView().findViewById(R.id.teste2);

        valorTotalMain = container.getRootView().findViewById(R.id.secondTextView);
        valor1 = container.getRootView().findViewById(R.id.valor_despesas);
        valor2 = container.getRootView().findViewById(R.id.valor_receitas);
        valor3 = container.getRootView().findViewById(R.id.valor_balanco);

        label1 = container.getRootView().findViewById(R.id.nome_pedido1);
        label2 = container.getRootView().findViewById(R.id.nome_pedido2);
        label3 = container.getRootView().findViewById(R.id.nome_pedido3);

        mv = new MarkerViewOrders(requireActivity(), R.layout.custom_marker_view_orders);
        // set the marker to the chart
        mv.setChartView(mChart);
        mChart.setMarker(mv);

        root.findViewById(R.id.hamburguer_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) requireActivity()).showMenu();
            }
        });
        root.findViewById(R.id.arrowRight).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Wraps to the first page when moving past the last; without an adapter the else
                // branch simply advances.
                if (pager.getAdapter() != null && pager.getCurrentItem() + 1 > pager.getAdapter().getCount() - 1) {
                    pager.setCurrentItem(0, true);
                } else {
                    pager.setCurrentItem(pager.getCurrentItem() + 1, true);
                }
            }
        });

        root.findViewById(R.id.arrowLeft).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At the first page it passes the adapter's count as the target item, or 0 when
                // there is no adapter.
                if (pager.getCurrentItem() - 1 < 0) {
                    int lastItem = pager.getAdapter() != null ? pager.getAdapter().getCount() : 0;
                    pager.setCurrentItem(lastItem, true);
                } else {
                    pager.setCurrentItem(pager.getCurrentItem() - 1, true);
                }
            }
        });

        optionMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAlertOptions();
            }
        });

        calendarIni = Calendar.getInstance();
        // Subtract eleven months before forcing day 1 so a day that does not exist in the target
        // month is clamped first and then overwritten.
        calendarIni.add(Calendar.MONTH, -11);
        calendarIni.set(Calendar.DAY_OF_MONTH, 1);

        calendarIniFixed = Calendar.getInstance();
        calendarIniFixed.set(Calendar.DAY_OF_MONTH, calendarIniFixed.getActualMinimum(Calendar.DAY_OF_MONTH));
        calendarFim = Calendar.getInstance();
        calendarFim.set(Calendar.DAY_OF_MONTH, calendarFim.getActualMaximum(Calendar.DAY_OF_MONTH));
        calendarFimFixed = Calendar.getInstance();

        // A clone is stepped forward so calendarIni keeps the window start for later queries.
        Calendar localCalendarIni = (Calendar) calendarIni.clone();

        // Example: if the current month index is 2, calendarIni is month 3 of the previous year,
        // so the labels are meses[3] to meses[11] followed by meses[0] to meses[2].
        for (int i = 0; i <= 11; i++) {
            int index = localCalendarIni.get(Calendar.MONTH);
            mesesFiltrados[i] = meses[index];
            localCalendarIni.add(Calendar.MONTH, 1);
        }

        Description description = new Description();
        // An empty description hides the chart's default description label.
        description.setText("");
        mChart.setDescription(description);
        mChart.animateY(1500);
        // Zoom is off, so the twelve bars always fill the chart width.
        mChart.setScaleEnabled(false);
        mChart.getAxisLeft().setDrawGridLines(false);
        mChart.getAxisLeft().setTextColor(requireContext().getResources().getColor(R.color.dashboard_light_purple));
        mChart.getAxisLeft().setDrawAxisLine(false);
        mChart.getAxisRight().setTextColor(requireContext().getResources().getColor(R.color.dashboard_light_purple));
        mChart.getAxisRight().setDrawGridLines(false);
        mChart.getAxisRight().setDrawAxisLine(false);
        // The right axis keeps its color but draws no labels, leaving only the left axis values
        // visible.
        mChart.getAxisRight().setDrawLabels(false);
        mChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        mChart.getXAxis().setDrawGridLines(false);
        mChart.getXAxis().setDrawAxisLine(false);
        mChart.getXAxis().setDrawLabels(true);
        mChart.getXAxis().setTextColor(requireContext().getResources().getColor(R.color.dashboard_light_purple));

        // Abbreviates large left-axis values instead of printing full numbers.
        mChart.getAxisLeft().setValueFormatter(new LargeValueFormatter());
        mChart.getLegend().setEnabled(false);
        pager.setScrollDurationFactor(3);
        return root;

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only the fragment at index 0 of the manager's list registers the page listener, so the
        // header is driven by a single listener even when several pages are alive.
        String fragmentClass = requireFragmentManager().getFragments().get(0).getClass().getName();
        if (fragmentClass.contains("BarChartFragOrders")) {
            addActionListener();
            createOrdersChart();
        }
    }

    @Override
    public void onDestroyView() {
        // The listener reads this fragment's views and context, so it is removed before the view
        // goes away while the pager lives on.
        if (pager != null && pageChangeListener != null) {
            pager.removeOnPageChangeListener(pageChangeListener);
            pageChangeListener = null;
        }
        super.onDestroyView();
    }

    private void addActionListener() {
        pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Uses the page position as an index into the fragment manager's list, so it
                // relies on that list being in the same order as the pager's pages.
                if (requireFragmentManager().getFragments().get(position).getClass().getName().contains("BarChartFragFinnancial")) {

                    // Financial page: header labels switch to income, expenses and balance, and
                    // the filter menu becomes visible since that page supports filtering.
                    valorTotalMain.setTextColor(requireContext().getResources().getColor(R.color.text_financial_first));

                    if (getView() != null) {
                        firstTextView = getView().getRootView().findViewById(R.id.firstTextView);
                        firstTextView.setText(R.string.bar_chart_saldo);

                        label1.setText(R.string.bar_chart_receitas);
                        label2.setText(R.string.bar_chart_despesas);
                        label3.setText(R.string.bar_chart_balanco);

                        // Re-fetches the value views from the current root so later restyling
                        // works on the views actually on screen.
                        valor1 = getView().getRootView().findViewById(R.id.valor_despesas);
                        valor2 = getView().getRootView().findViewById(R.id.valor_receitas);
                        valor3 = getView().getRootView().findViewById(R.id.valor_balanco);

                        firstItemList = getView().getRootView().findViewById(R.id.status_pedido1);
                        firstItemList.setImageResource(R.drawable.green_arrow_up);
                        secondItemList = getView().getRootView().findViewById(R.id.status_pedido2);
                        secondItemList.setImageResource(R.drawable.red_arrow_down);

                        thirdItemList = getView().getRootView().findViewById(R.id.status_pedido3);
                        thirdItemList.setImageResource(R.drawable.gray_rounded_circle);

                    }


                    optionMenuImage.setVisibility(View.VISIBLE);
                    optionMenuImage.setVisibility(View.VISIBLE);
                    optionMenu.setEnabled(true);
                    optionMenu.setVisibility(View.VISIBLE);

                    // Layer 0 styles the arc and background for the financial page before that
                    // page fills the header with its own totals.
                    BarChartFragFinnancial frag = (BarChartFragFinnancial) requireFragmentManager().getFragments().get(position);

                    changeAnimations(0);
                    frag.CalculateTotalsWithFilterOut();
                } else if (requireFragmentManager().getFragments().get(position).getClass().getName().contains("BarChartFragOrders")) {
                    // Returning to the orders page redoes all of its header styling and totals,
                    // since the other pages overwrote them.
                    createOrdersChart();

                } else {
                    // Any page other than financial or orders is cast to
                    // BarChartFragServiceOrders, so the pager is expected to hold only these three
                    // kinds of page.
                    valorTotalMain.setTextColor(requireContext().getResources().getColor(R.color.text_services_first));
                    valor1.setTextColor(requireContext().getResources().getColor(R.color.text_sales_second));
                    valor2.setTextColor(requireContext().getResources().getColor(R.color.text_services_third));
                    valor3.setTextColor(requireContext().getResources().getColor(R.color.text_sales_fourth));

                    if (getView() != null) {
                        firstTextView = getView().getRootView().findViewById(R.id.firstTextView);
                        firstTextView.setText(R.string.bar_chart_services);

                        label1 = getView().getRootView().findViewById(R.id.nome_pedido1);
                        label1.setText(R.string.bar_chart_em_aberto_os);
                        label2 = getView().getRootView().findViewById(R.id.nome_pedido2);
                        label2.setText(R.string.bar_chart_em_andamento);
                        label3 = getView().getRootView().findViewById(R.id.nome_pedido3);
                        label3.setText(R.string.bar_chart_balanco_3);

                        firstItemList = getView().getRootView().findViewById(R.id.status_pedido1);
                        firstItemList.setImageResource(R.drawable.dashboard_dark_purple_sales_icon);
                        firstItemList.setMaxWidth(5);
                        firstItemList.setMaxHeight(5);
                        secondItemList = getView().getRootView().findViewById(R.id.status_pedido2);
                        secondItemList.setImageResource(R.drawable.dashboard_dark_yellow_icon);
                        thirdItemList = getView().getRootView().findViewById(R.id.status_pedido3);
                        thirdItemList.setImageResource(R.drawable.gray_rounded_circle);
                    }
                    // Service orders, like orders, has no filter menu, so both its image and its
                    // container are hidden and the container is disabled.
                    if (optionMenuImage != null) {
                        optionMenuImage.setVisibility(View.GONE);
                        optionMenuImage.setVisibility(View.GONE);
                    }

                    if (optionMenu != null) {
                        optionMenu.setEnabled(false);
                        optionMenu.setVisibility(View.GONE);

                    }

                    BarChartFragServiceOrders frag = (BarChartFragServiceOrders) requireFragmentManager().getFragments().get(position);

                    // Layer 2 marks the service orders styling; the sibling then writes its own
                    // totals into the shared value views.
                    changeAnimations(2);
                    frag.CalculateTotalsWithFilterOut();

                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };
        pager.addOnPageChangeListener(pageChangeListener);

    }

    /**
     * Restyles the shared header for the orders page, hides the filter menu, then recomputes
     * totals and the chart. CalculateTotalsWithFilter writes the currency amounts into the valor
     * texts.
     */
    public void createOrdersChart() {
        // Colors are set on valor1, valor2 and valor3 before the amounts are written, so the
        // header matches this page even before the queries finish.
        valorTotalMain.setTextColor(requireContext().getResources().getColor(R.color.text_sales_first));
        valor2.setTextColor(requireContext().getResources().getColor(R.color.text_services_first));
        valor1.setTextColor(requireContext().getResources().getColor(R.color.text_sales_third));
        valor3.setTextColor(requireContext().getResources().getColor(R.color.text_sales_fourth));

        // Header views are looked up from the view's root each time because they live outside this
        // fragment's layout.
        if (getView() != null) {
            firstTextView = getView().getRootView().findViewById(R.id.firstTextView);
            firstTextView.setText(R.string.bar_chart_orders);

            label1 = getView().getRootView().findViewById(R.id.nome_pedido1);
            label1.setText(R.string.bar_chart_em_aberto_pedido);
            label2 = getView().getRootView().findViewById(R.id.nome_pedido2);
            label2.setText(R.string.bar_chart_em_andamento);
            label3 = getView().getRootView().findViewById(R.id.nome_pedido3);
            label3.setText(R.string.bar_chart_balanco_2);

            firstItemList = getView().getRootView().findViewById(R.id.status_pedido1);
            firstItemList.setImageResource(R.drawable.dashboard_dark_green_icon);
            firstItemList.setMaxWidth(5);
            firstItemList.setMaxHeight(5);
            secondItemList = getView().getRootView().findViewById(R.id.status_pedido2);
            secondItemList.setImageResource(R.drawable.icon_orange_round);
            thirdItemList = getView().getRootView().findViewById(R.id.status_pedido3);
            thirdItemList.setImageResource(R.drawable.gray_rounded_circle);


        }

        if (optionMenuImage != null) {
            optionMenuImage.setVisibility(View.GONE);
            optionMenuImage.setVisibility(View.GONE);
        }

        if (optionMenu != null) {
            optionMenu.setEnabled(false);
            optionMenu.setVisibility(View.GONE);

        }

        // Header totals use the fixed current-month bounds, while the chart uses the twelve-month
        // calendarIni to calendarFim window.
        CalculateTotalsWithFilter(DateUtils.toTimestamp(calendarIni), DateUtils.toTimestamp(calendarFim), calendarIni, DateUtils.toTimestamp(calendarIniFixed), DateUtils.toTimestamp(calendarFimFixed), statusVar.toString());
        // Layer 1 is the orders styling for the arc and background.
        changeAnimations(1);
    }


    /**
     * The gesture callbacks from here down only write to the log; none of them changes the chart
     * or the header.
     */
    @Override
    public void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
        Log.i("Gesture", "START");
    }

    @Override
    public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
        Log.i("Gesture", "END");
    }

    @Override
    public void onChartLongPressed(MotionEvent me) {
        Log.i("LongPress", "Chart longpressed.");

    }

    @Override
    public void onChartDoubleTapped(MotionEvent me) {
        Log.i("DoubleTap", "Chart double-tapped.");

    }

    @Override
    public void onChartSingleTapped(MotionEvent me) {
        Log.i("SingleTap", "Chart single-tapped.");
    }

    @Override
    public void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) {
        Log.i("Fling", "Chart flinged. VeloX: "
                + velocityX + ", VeloY: " + velocityY);
    }

    @Override
    public void onChartScale(MotionEvent me, float scaleX, float scaleY) {
        Log.i("Scale / Zoom", "ScaleX: " + scaleX + ", ScaleY: " + scaleY);
    }

    @Override
    public void onChartTranslate(MotionEvent me, float dX, float dY) {
        Log.i("Translate / Move", "dX: " + dX + ", dY: " + dY);
    }


    /**
     * Lets other pages refresh this one from its stored date ranges and filter without redoing the
     * header styling.
     */
    public void CalculateTotalsWithFilterOut() {
        CalculateTotalsWithFilter(DateUtils.toTimestamp(calendarIni), DateUtils.toTimestamp(calendarFim), calendarIni, DateUtils.toTimestamp(calendarIniFixed), DateUtils.toTimestamp(calendarFimFixed), statusVar.toString());
    }

    /**
     * Takes two ranges: initialDate and finalDate bound the chart query, and initialDateFiltered
     * and finalDateFiltered bound the three status totals; calendar is passed through so the
     * repository can place bars by month.
     */
    public void CalculateTotalsWithFilter(String initialDate, String finalDate,
                                          Calendar calendar, String initialDateFiltered,
                                          String finalDateFiltered, String statusFilter) {
        //calculates the total for each selectedItem
        double valorint1, valorint2, valorint3 = 0;

        //gets values for totals
        List<Order> ordersAttended = orderRepository.queryAllByStatus("Atendido", initialDateFiltered, finalDateFiltered);
        // Each list is summed separately, so an order returned by more than one query counts in
        // each of those totals.
        List<Order> ordersInProgress = orderRepository.queryAllInProgress(initialDateFiltered, finalDateFiltered);
        List<Order> ordersOpen = orderRepository.queryAllOpen(initialDateFiltered, finalDateFiltered);

        //Calculate Totals
        valorint1 = calculateTotalOrders(ordersAttended);
        valorint2 = calculateTotalOrders(ordersInProgress);
        valorint3 = calculateTotalOrders(ordersOpen);

        //set values formatted in UI
        valorTotalMain.setText(numberFormat.format(valorint1));
        // Order of placement: attended in the main total, in progress in valor1, open in valor2,
        // and valor3 the sum of all three; for 100, 30 and 20 valor3 shows "R$ 150,00".
        valor1.setText(numberFormat.format(valorint2));
        valor2.setText(numberFormat.format(valorint3));
        valor3.setText(numberFormat.format(valorint1 + valorint2 + valorint3));

        //Here start the graph Injection

        GraphHolderClass graphHolderClass = orderRepository.queryRangedCurrentSales(initialDate, finalDate, calendar, statusFilter);
        //Gets the data from db Query and packs them into a barDataSet
        BarDataSet dataSet = new BarDataSet(graphHolderClass.getBars(), "chartSeries3");
        //sets the reals values #which are used to display data when items are touched.
        mv.setValoresReais(graphHolderClass.getValoresReais());
        //change the selectedMontsFiltered
        mv.setMesesFiltrados(mesesFiltrados);

        //Changes the chartColor according to the data selected
        if (statusFilter != null) {
            if (statusFilter.contains("Aberto")) {
                TextView textView = mv.findViewById(R.id.tvIndicator);
                textView.setText("Em aberto :");
                dataSet.setColor(requireContext().getResources().getColor(R.color.text_services_first));

            } else if (statusFilter.contains("Atendido")) {
                TextView textView = mv.findViewById(R.id.tvIndicator);
                textView.setText("Atendidos :");
                dataSet.setColor(requireContext().getResources().getColor(R.color.dashboard_light_cyan));

            } else if (statusFilter.contains("Andamento")) {
                dataSet.setColor(requireContext().getResources().getColor(R.color.text_sales_third));
                TextView textView = mv.findViewById(R.id.tvIndicator);
                textView.setText("Em andamento :");

            } else if (statusFilter.contains("Cancelado")) {
                dataSet.setColor(requireContext().getResources().getColor(R.color.dashboard_bright_red));
                TextView textView = mv.findViewById(R.id.tvIndicator);
                textView.setText("Canceladas :");
            }
        } else {
            TextView textView = mv.findViewById(R.id.tvIndicator);
            textView.setText("Atendidos :");
            dataSet.setColor(requireContext().getResources().getColor(R.color.dashboard_light_cyan));

        }

        BarData data = new BarData(dataSet);
        // Bar width is in x-axis units, so each bar fills 40% of its month slot.
        data.setBarWidth(0.4f);
        data.setDrawValues(false);
        mChart.setData(data);
        // Each bar's x index maps to the same position in mesesFiltrados; a label count of 12 asks
        // for every month to be labeled.
        mChart.getXAxis().setValueFormatter(new IndexAxisValueFormatter(mesesFiltrados));
        mChart.getXAxis().setLabelCount(12);
        // notifyDataSetChanged recomputes the axis ranges from the new data, and invalidate then
        // redraws the chart with them.
        mChart.notifyDataSetChanged();
        mChart.invalidate();
    }

    private void injectDependencies() {
        // Must run before any total is calculated, since every query goes through this repository.
        orderRepository = ApplicationController.getOrderRepository();
    }

    /**
     * Adds each order's totalValue; an empty list gives 0, and orders worth 10.5 and 4.5 give
     * 15.0.
     */
    private double calculateTotalOrders(List<Order> orders) {
        double valorint = 0;
        for (Order order : orders) {
            valorint = valorint + order.totalValue;
        }
        return valorint;
    }

    private void showAlertOptions() {
        // Opens the status filter dialog with the current filter through the child fragment
        // manager under the tag "filter"; the choice comes back through onFilterValuesChanged.
        OrderStatusFilterDialogFragment.newInstance(this.statusVar, true).show(getChildFragmentManager(), "filter");
    }

    /**
     * Sets the page styling layer on both arc and background (0 financial, 1 orders, 2 service
     * orders as used here), resets the arc to 0 and animates it to 120 with zero duration, so it
     * jumps straight to the final angle.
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
        background.requestLayout();
    }


    @Override
    public void onFilterValuesChanged(StatusClassOrderFilter statusClass) {
        // Stores the new filter so later refreshes keep it, then redraws totals and chart; header
        // styling and the arc animation are left as they are.
        this.statusVar = statusClass;
        CalculateTotalsWithFilter(DateUtils.toTimestamp(calendarIni), DateUtils.toTimestamp(calendarFim), calendarIni, DateUtils.toTimestamp(calendarIniFixed), DateUtils.toTimestamp(calendarFimFixed), statusVar.toString());

    }


}
