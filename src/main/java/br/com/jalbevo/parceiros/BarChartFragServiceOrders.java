/*
 * Shows a service-order dashboard page: a twelve-month bar chart plus currency totals written into
 * text views that belong to the hosting activity's layout. onCreateView binds the chart, the
 * shared header views and the pager, and sets up the date windows and month labels. onViewCreated
 * then draws the chart and registers a page listener, but only when this fragment is first in the
 * fragment manager's list. That listener relabels the shared header for whichever page is selected
 * and asks that page to recompute. CalculateTotalsWithFilter is the single path that queries the
 * repository and redraws, whether it is reached from this page, from the filter dialog or from
 * another page.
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

import br.com.jalbevo.parceiros.db.ServiceOrderRepository;
import br.com.jalbevo.parceiros.dialog.OrderStatusFilterDialogFragment;
import br.com.jalbevo.parceiros.refactor.models.GraphHolderClass;
import br.com.jalbevo.parceiros.refactor.models.ServiceOrder;
import br.com.jalbevo.parceiros.refactor.models.StatusClassOrderFilter;
import br.com.jalbevo.parceiros.util.DateUtils;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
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
 * Acts as its own chart gesture listener and as the listener for the status filter dialog.
 */
public class BarChartFragServiceOrders extends Fragment
        implements OnChartGestureListener, OrderStatusFilterDialogFragment.OnFilterValuesChangedListener {

    /**
     * Set by injectDependencies at the start of onCreateView, before any query can run.
     */
    private ServiceOrderRepository serviceOrderRepository;
    /**
     * Most of these views are looked up from the activity's root view, not from this fragment's
     * layout, so sibling pages write into the same header.
     */
    private TextView valor1, valor2, valor3, firstTextView, label1, label2, label3, valorTotalMain;
    private UserLayout2 arc;
    private UserLayout background;
    private BarChart mChart;
    /**
     * Short month names for the device's default locale, indexed by Calendar.MONTH (0 to 11).
     */
    private String[] meses = new DateFormatSymbols().getShortMonths();
    /**
     * Twelve labels for the x axis, ordered oldest month first and ending with the current month.
     */
    private String[] mesesFiltrados = new String[12];
    private LinearLayout optionMenu;
    private ImageView firstItemList, secondItemList, thirdItemList, optionMenuImage;
    /**
     * calendarIni and calendarFim span the charted twelve months; calendarIniFixed and
     * calendarFimFixed span the current month up to now.
     */
    private Calendar calendarIni, calendarFim, calendarFimFixed, calendarIniFixed;
    private StatusClassOrderFilter statusVar;
    private MarkerViewOrders mv;
    /**
     * Package-private and shared with the page listener, which reads the current page and
     * registers on it.
     */
    ViewPagerCustomDuration pager;
    private ViewPager.OnPageChangeListener pageChangeListener;
    /**
     * Formats totals as Brazilian currency, with a comma as the decimal mark.
     */
    private NumberFormat numberFormat = NumberFormat.getCurrencyInstance(new Locale("pt", "BR"));

    public static Fragment newInstance() {
        return new BarChartFragServiceOrders();
    }

    /**
     * Needs a non-null container that holds the pager_dash view and whose root view holds the
     * shared header ids, or a lookup below throws.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {

        injectDependencies();
        final View view = inflater.inflate(R.layout.frag_simple_bar_service_order, container, false);
        pager = container.findViewById(R.id.pager_dash);
        mChart = view.findViewById(R.id.mainChart);
        mChart.setOnChartGestureListener(this);
        statusVar = new StatusClassOrderFilter(true, false, false, false);
        optionMenuImage = view.findViewById(R.id.options);
        optionMenu = view.findViewById(R.id.linearLayout3);
        background = container.getRootView().findViewById(R.id.teste);
        arc = container.getRootView().findViewById(R.id.teste2);
        valorTotalMain = container.getRootView().findViewById(R.id.secondTextView);
        valor1 = container.getRootView().findViewById(R.id.valor_receitas);
        valor2 = container.getRootView().findViewById(R.id.valor_despesas);
        valor3 = container.getRootView().findViewById(R.id.valor_balanco);
        label1 = container.getRootView().findViewById(R.id.nome_pedido1);
        label2 = container.getRootView().findViewById(R.id.nome_pedido2);
        label3 = container.getRootView().findViewById(R.id.nome_pedido3);
        mv = new MarkerViewOrders(getActivity(), R.layout.custom_marker_view_orders);
        mv.setChartView(mChart);
        // Passed false, which differs from the value the orders page's marker would use.
        mv.setOrder(false);
        mChart.setMarker(mv);

        ImageView hamburger = view.findViewById(R.id.hamburguer_menu);
        hamburger.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getActivity() != null)
                    ((MainActivity) getActivity()).showMenu();
            }
        });

        ImageView leftImage = view.findViewById(R.id.arrowLeft);
        ImageView rightImage = view.findViewById(R.id.arrowRight);

        // The right arrow always jumps back to page 0, wherever the pager is.
        rightImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pager.setCurrentItem(0, true);
            }
        });

        leftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clamps at page 0, so pressing left on the first page stays there.
                if (pager.getCurrentItem() - 1 < 0) {
                    pager.setCurrentItem(0, true);
                } else
                    pager.setCurrentItem(pager.getCurrentItem() - 1, true);
            }
        });

        optionMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                showAlertOptions();

            }
        });

        // Example for a current date of 15 March: calendarIni becomes 1 April of last year,
        // calendarFim 31 March, calendarIniFixed 1 March, and calendarFimFixed the present moment
        // on 15 March.
        calendarIni = Calendar.getInstance();

        // Going back 11 months and then including the current one gives twelve months in total.
        // Setting the day to 1 afterwards undoes any day clamping that add() applied.
        calendarIni.add(Calendar.MONTH, -11);
        calendarIni.set(Calendar.DAY_OF_MONTH, 1);

        calendarIniFixed = Calendar.getInstance();
        calendarIniFixed.set(Calendar.DAY_OF_MONTH, calendarIniFixed.getActualMinimum(Calendar.DAY_OF_MONTH));

        calendarFim = Calendar.getInstance();
        calendarFim.set(Calendar.DAY_OF_MONTH, calendarFim.getActualMaximum(Calendar.DAY_OF_MONTH));

        calendarFimFixed = Calendar.getInstance();

        // Works on a clone so that stepping month by month does not move calendarIni. With a start
        // in April, the labels run from April through March.
        Calendar calendario = (Calendar) calendarIni.clone();
        for (int i = 0; i <= 11; i++) {
            mesesFiltrados[i] = meses[calendario.get(Calendar.MONTH)];
            calendario.add(Calendar.MONTH, 1);
        }

        Description description = new Description();
        description.setText("");
        mChart.setDescription(description);
        // The bars grow over 1.5 seconds each time the chart is created.
        mChart.animateY(1500);
        mChart.setScaleEnabled(false);

        //define custom style
        mChart.getAxisLeft().setDrawGridLines(false);
        mChart.getAxisLeft().setTextColor(requireContext().getResources().getColor(R.color.dashboard_service_order_gray_label_light));
        mChart.getAxisLeft().setDrawAxisLine(false);
        mChart.getAxisRight().setTextColor(requireContext().getResources().getColor(R.color.dashboard_service_order_gray_label_light));
        mChart.getAxisRight().setDrawGridLines(false);
        mChart.getAxisRight().setDrawAxisLine(false);
        mChart.getAxisRight().setDrawLabels(false);
        mChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        mChart.getXAxis().setDrawGridLines(false);
        mChart.getXAxis().setDrawAxisLine(false);
        mChart.getXAxis().setDrawLabels(true);
        mChart.getXAxis().setTextColor(requireContext().getResources().getColor(R.color.dashboard_service_order_gray_label_light));

        // Abbreviates large y-axis values with suffixes such as k or m so that they fit.
        mChart.getAxisLeft().setValueFormatter(new LargeValueFormatter());

        mChart.getLegend().setEnabled(false);

        // Slows the pager's page transition by a factor of 3, which also applies to the
        // arrow-button jumps.
        pager.setScrollDurationFactor(3);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only the fragment at index 0 of the manager's list draws itself and registers the shared
        // page listener, so a single listener drives every page.
        List<Fragment> activeFragments = requireFragmentManager().getFragments();
        Fragment f = activeFragments.get(0);
        // The check is a substring match on the class name, so any class whose name contains this
        // text also passes.
        if (f.getClass().getName().contains("BarChartFragServiceOrders")) {
            addActionListener();
            createServiceOrdersChart();
        }
    }

    @Override
    public void onDestroyView() {
        // Removes the listener so the pager stops calling into a destroyed view. Nulling it makes
        // a repeated call do nothing.
        if (pager != null && pageChangeListener != null) {
            pager.removeOnPageChangeListener(pageChangeListener);
            pageChangeListener = null;
        }
        super.onDestroyView();
    }

    /**
     * These gesture callbacks only log to Logcat; none of them changes the chart or its data.
     */
    @Override
    public void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture
            lastPerformedGesture) {

        Log.i("Gesture", "START");
    }

    @Override
    public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture
            lastPerformedGesture) {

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
    public void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float
            velocityY) {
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
     * Opens the filter dialog with the current status filter, in the child fragment manager under
     * the tag "filter". This fragment implements the dialog's listener interface for the chosen
     * values.
     */
    private void showAlertOptions() {

        OrderStatusFilterDialogFragment.newInstance(statusVar, false).show(getChildFragmentManager(), "filter");
    }


    /**
     * Entry point for other pages. It recomputes with the stored windows and filter but does not
     * relabel the header or move the arc.
     */
    public void CalculateTotalsWithFilterOut() {
        CalculateTotalsWithFilter(
                DateUtils.toTimestamp(calendarIni),
                DateUtils.toTimestamp(calendarFim),
                calendarIni,
                DateUtils.toTimestamp(calendarIniFixed),
                DateUtils.toTimestamp(calendarFimFixed),
                statusVar.toString()
        );
    }

    /**
     * strInicio and strFim bound the chart; strIniFixed and strFimFixed bound the current-month
     * status totals. The calendarIni parameter shadows the field of the same name and is passed on
     * for the repository's month bucketing.
     */
    public void CalculateTotalsWithFilter(String strInicio, String strFim, Calendar calendarIni, String strIniFixed, String strFimFixed, String status) {

        // Each status total is summed from its own query over the current month. An empty result
        // shows as a zero amount.
        List<ServiceOrder> attendedOrders = serviceOrderRepository.queryAllByStatus("Atendido", strIniFixed, strFimFixed);
        float attendedTotal = calculateTotalServiceOrder(attendedOrders);

        List<ServiceOrder> openOrders = serviceOrderRepository.queryAllByStatus("Em Aberto", strIniFixed, strFimFixed);
        float openTotal = calculateTotalServiceOrder(openOrders);

        List<ServiceOrder> inProgressOrders = serviceOrderRepository.queryAllByStatus("Em Andamento", strIniFixed, strFimFixed);
        float inProgressTotal = calculateTotalServiceOrder(inProgressOrders);

        // The overall total runs from the start of the current month to strFim, so its end date
        // differs from the status totals above.
        List<ServiceOrder> total = serviceOrderRepository.queryAll(strIniFixed, strFim);
        float totalF = calculateTotalServiceOrder(total);

        // The main figure shows the "Atendido" total, and the three small values show open,
        // in-progress and overall totals.
        valorTotalMain.setText(numberFormat.format(attendedTotal));
        valor1.setText(numberFormat.format(openTotal));
        valor2.setText(numberFormat.format(inProgressTotal));
        valor3.setText(numberFormat.format(totalF));

        // The bars and their real values come from a single ranged query over the twelve months,
        // restricted to the selected status text.
        GraphHolderClass graphHolderClass = serviceOrderRepository.queryRangedCurrentServiceOrders(strInicio, strFim, calendarIni, status);
        List<BarEntry> values = graphHolderClass.getBars();

        // The data set label is never shown because the legend is disabled in onCreateView.
        BarDataSet barDataSet = new BarDataSet(values, "toshiro3");


        // The marker reads the real values and month labels when a bar is tapped. They are
        // refreshed on every redraw so the marker matches the bars.
        mv.setValoresReais(graphHolderClass.getValoresReais());
        mv.setMesesFiltrados(mesesFiltrados);

        // The checks run in order and the first substring match wins, so text that contains both
        // "Aberto" and "Atendido" is treated as open. If nothing matches, the marker text and bar
        // color are left as they were.
        if (status != null) {
            if (status.contains("Aberto")) {
                ((TextView) mv.findViewById(R.id.tvIndicator)).setText("Em aberto :");
                barDataSet.setColor(requireContext().getResources().getColor(R.color.text_sales_second));
            } else {
                if (status.contains("Atendido")) {
                    ((TextView) mv.findViewById(R.id.tvIndicator)).setText("Atendidas :");
                    barDataSet.setColor(requireContext().getResources().getColor(R.color.dashboard_service_order_green_light));
                } else {
                    if (status.contains("Andamento")) {
                        ((TextView) mv.findViewById(R.id.tvIndicator)).setText("Em andamento :");
                        barDataSet.setColor(requireContext().getResources().getColor(R.color.text_services_third));
                    } else {
                        if (status.contains("Cancelado")) {
                            ((TextView) mv.findViewById(R.id.tvIndicator)).setText("Canceladas :");
                            barDataSet.setColor(requireContext().getResources().getColor(R.color.dashboard_bright_red));
                        }
                    }
                }
            }
        } else {
            ((TextView) mv.findViewById(R.id.tvIndicator)).setText("Atendidas :");
            // A null status falls back to the "Atendidas" label and the green color.
            barDataSet.setColor(requireContext().getResources().getColor(R.color.dashboard_service_order_green_light));
        }


        BarData data = new BarData(barDataSet);
        // Bars take 0.4 of each x slot, leaving gaps between the months.
        data.setBarWidth(0.4f);

        data.setDrawValues(false);
        mChart.setData(data);

        // Maps the bar x indices 0 to 11 to the month labels. With setLabelCount(12), every month
        // gets a label.
        mChart.getXAxis().setValueFormatter(new IndexAxisValueFormatter(mesesFiltrados));
        mChart.getXAxis().setLabelCount(12);
        // notifyDataSetChanged recalculates the axis ranges for the new data, and invalidate then
        // redraws the chart.
        mChart.notifyDataSetChanged();

        mChart.invalidate();
    }

    /**
     * Builds the pager listener that onDestroyView later removes. Only selection events are
     * handled; scroll callbacks are empty.
     */
    public void addActionListener() {
        pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                List<Fragment> activeFragments = requireFragmentManager().getFragments();

                // Looks up the fragment at the same index as the selected page position in the
                // manager's list.
                Fragment f = activeFragments.get(position);

                // On the financial page the header shows balance labels and arrow icons, the
                // filter menu is shown, layer 0 is set, and that fragment recomputes its own
                // totals.
                if (f.getClass().getName().contains("BarChartFragFinnancial")) {

                    valorTotalMain.setTextColor(requireContext().getResources().getColor(R.color.text_financial_first));

                    if (getView() != null) {
                        firstTextView = getView().getRootView().findViewById(R.id.firstTextView);
                        firstTextView.setText(R.string.bar_chart_saldo);

                        label1.setText(R.string.bar_chart_receitas);
                        label2.setText(R.string.bar_chart_despesas);
                        label3.setText(R.string.bar_chart_balanco);

                        valor1 = getView().getRootView().findViewById(R.id.valor_receitas);
                        valor2 = getView().getRootView().findViewById(R.id.valor_despesas);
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

                    // Fetches the same index again and casts it, relying on the class-name check
                    // above.
                    BarChartFragFinnancial financialFragment = (BarChartFragFinnancial) requireFragmentManager().getFragments().get(position);

                    changeAnimations(0);

                    financialFragment.CalculateTotalsWithFilterOut();

                } else {
                    // On the orders page the header switches to order labels and icons, the filter
                    // menu is hidden, and layer 1 is set before that fragment recomputes.
                    if (f.getClass().getName().contains("BarChartFragOrders")) {

                        valorTotalMain.setTextColor(requireContext().getResources().getColor(R.color.text_sales_first));
                        label1.setTextColor(requireContext().getResources().getColor(R.color.text_services_first));
                        label2.setTextColor(requireContext().getResources().getColor(R.color.text_sales_third));
                        label3.setTextColor(requireContext().getResources().getColor(R.color.text_sales_fourth));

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

                        BarChartFragOrders ordersFragment = (BarChartFragOrders) requireFragmentManager().getFragments().get(position);
                        changeAnimations(1);
                        ordersFragment.CalculateTotalsWithFilterOut();

                    } else {
                        // Any other page, including this one, is handled by redrawing the
                        // service-order view.
                        createServiceOrdersChart();
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };
        pager.addOnPageChangeListener(pageChangeListener);
    }

    /**
     * Restyles the shared header for service orders, hides the filter menu, recomputes with the
     * stored windows and filter, and finally moves the arc to layer 2.
     */
    public void createServiceOrdersChart() {

        valorTotalMain.setTextColor(requireContext().getResources().getColor(R.color.text_services_first));
        valor1.setTextColor(requireContext().getResources().getColor(R.color.text_sales_second));
        valor2.setTextColor(requireContext().getResources().getColor(R.color.text_services_third));
        valor3.setTextColor(requireContext().getResources().getColor(R.color.text_sales_fourth));

        // The header views are looked up again from the root view, because another page may have
        // replaced the references held in the fields.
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

        if (optionMenuImage != null) {
            optionMenuImage.setVisibility(View.GONE);
            optionMenuImage.setVisibility(View.GONE);
        }

        if (optionMenu != null) {
            optionMenu.setEnabled(false);
            optionMenu.setVisibility(View.GONE);
        }

        // Uses the same arguments as CalculateTotalsWithFilterOut, so both paths show the same
        // data for a given filter.
        CalculateTotalsWithFilter(
                DateUtils.toTimestamp(calendarIni),
                DateUtils.toTimestamp(calendarFim),
                calendarIni,
                DateUtils.toTimestamp(calendarIniFixed),
                DateUtils.toTimestamp(calendarFimFixed),
                statusVar.toString()
        );

        changeAnimations(2);
    }

    /**
     * Gets the repository from the application-wide controller instead of creating one.
     */
    private void injectDependencies() {
        serviceOrderRepository = ApplicationController.getServiceOrderRepository();
    }

    /**
     * Adds up totalValue over the list as a float. An empty list gives 0, and a null list throws
     * in the for-each loop.
     */
    private float calculateTotalServiceOrder(List<ServiceOrder> serviceOrders) {
        float total = 0;
        for (ServiceOrder order : serviceOrders) {
            total += order.totalValue;
        }
        return total;
    }

    /**
     * Layer 0 is used for the financial page, 1 for orders and 2 for service orders; both the arc
     * and the background view receive it.
     */
    public void changeAnimations(int layer) {

        arc.setLayer(layer);
        background.setLayer(layer);
        // Resets the arc angle to 0, both before and after the layout request, so the animation
        // always starts from an empty arc.
        arc.setArcAngle(0);
        arc.requestLayout();
        arc.setArcAngle(0);
        // Built with the arc and 120. A duration of 0 makes it finish at once instead of sweeping.
        ArcAngleAnimation angleAnimation = new ArcAngleAnimation(arc, 120);
        angleAnimation.setDuration(0);
        arc.startAnimation(angleAnimation);
        background.requestLayout();

    }

    /**
     * Stores the new filter, so later redraws from the pager or from CalculateTotalsWithFilterOut
     * keep it, and then redraws immediately with the same date windows.
     */
    @Override
    public void onFilterValuesChanged(StatusClassOrderFilter status) {
        statusVar = status;

        CalculateTotalsWithFilter(
                DateUtils.toTimestamp(calendarIni),
                DateUtils.toTimestamp(calendarFim),
                calendarIni,
                DateUtils.toTimestamp(calendarIniFixed),
                DateUtils.toTimestamp(calendarFimFixed),
                status.toString()
        );
    }
}
