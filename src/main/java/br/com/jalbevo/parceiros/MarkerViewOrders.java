/*
 * Chart marker that shows one currency value and the month name for the highlighted point. It uses
 * the point's x as an index into the month array and, by insertion order, into valoresReais. After
 * setOrder(false), refreshContent also gives the background drawable a 5-pixel green stroke.
 */
package br.com.jalbevo.parceiros;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.LinkedHashMap;
import java.util.Locale;

public class MarkerViewOrders extends MarkerView {

    private final TextView tvContent;
    private final RelativeLayout layout;
    private final TextView tvMonth;
    NumberFormat numberFormat = NumberFormat.getCurrencyInstance(new Locale("pt", "BR"));
    private String[] mesesFiltrados = new String[12];
    /**
     * true by default; false makes refreshContent add the green stroke.
     */
    private boolean isOrder = true;
    public void setMesesFiltrados(String[] mesesFiltrados) {
        this.mesesFiltrados = mesesFiltrados;
    }

    public void setNumberFormat(NumberFormat numberFormat) {
        this.numberFormat = numberFormat;
    }

    public void setOrder(boolean order) {
        isOrder = order;
    }

    private LinkedHashMap<Integer, Double> valoresReais;

    public void setValoresReais(LinkedHashMap<Integer, Double> valoresReais) {
        this.valoresReais = valoresReais;
    }

    public MarkerViewOrders(Context context, int layoutResource) {
        super(context, layoutResource);

        tvContent = (TextView) findViewById(R.id.tvContent);

        tvMonth = (TextView) findViewById(R.id.tvMonthName);

        layout = (RelativeLayout) findViewById(R.id.layout);

    }

    // callbacks every time the MarkerView is redrawn, can be used to update the
    // content (user-interface)
    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // x becomes the value index by truncation, so 2.0 reads the third value. The month index
        // goes through BigDecimal.toString and parseInt, which succeeds only for a whole-number x,
        // e.g. "2". The map must be set before the first highlight.
        tvContent.setText(numberFormat.format(valoresReais.values().toArray()[new BigDecimal(e.getX()).intValue()]));
        //pega que mês é para colocar no balloon, ao lado do grafico
        tvMonth.setText(mesesFiltrados[Integer.parseInt(new BigDecimal(e.getX()).toString())]);
        tvContent.setTypeface(tvContent.getTypeface(),Typeface.BOLD);
        if(!isOrder){
            // The layout background must be a GradientDrawable; the stroke is applied to that
            // drawable directly.
            GradientDrawable gd = (GradientDrawable)layout.getBackground();
            gd.setStroke(5, getContext().getResources().getColor(R.color.dashboard_service_order_green_light));
        }
        super.refreshContent(e, highlight);
    }

    @Override
    public MPPointF getOffset() {
        // Centred horizontally and drawn fully above the point, like the bills marker.
        return new MPPointF(-(getWidth() / 2f), -getHeight());
    }
}
