/*
 * Chart marker that shows, for a highlighted point, the month name and two currency values, each
 * picked by the point's x position used as an index. The month array and both value maps must be
 * set before any point is highlighted. Values are read by insertion order, not by map key.
 */
package br.com.jalbevo.parceiros;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.LinkedHashMap;
import java.util.Locale;

public class MarkerViewBills extends MarkerView {

    private final TextView tvContent1;
    private final TextView tvContent2;
    private final TextView tvMonth;
    /**
     * Brazilian real currency format by default; setNumberFormat replaces it.
     */
    NumberFormat numberFormat = NumberFormat.getCurrencyInstance(new Locale("pt", "BR"));
    private String[] mesesFiltrados = new String[12];

    public void setMesesFiltrados(String[] mesesFiltrados) {
        this.mesesFiltrados = mesesFiltrados;
    }

    public void setNumberFormat(NumberFormat numberFormat) {
        this.numberFormat = numberFormat;
    }

    /**
     * Read by position in insertion order, so the nth entry must belong to the nth chart point.
     */
    private LinkedHashMap<Integer, Double> valoresReais;
    private LinkedHashMap<Integer, Double> valoresReais2;

    public void setValoresReais(LinkedHashMap<Integer, Double> valoresReais) {
        this.valoresReais = valoresReais;
    }

    public void setValoresReais2(LinkedHashMap<Integer, Double> valoresReais2) {
        this.valoresReais2 = valoresReais2;
    }

    public MarkerViewBills(Context context, int layoutResource) {
        super(context, layoutResource);

        tvContent1 = (TextView) findViewById(R.id.tvContent1);
        tvContent2 = (TextView) findViewById(R.id.tvContent2);
        tvMonth = (TextView) findViewById(R.id.tvMonthName);

    }

    // callbacks every time the MarkerView is redrawn, can be used to update the
    // content (user-interface)
    @Override
    public void refreshContent(Entry e, Highlight highlight) {

        //pega que mês é para colocar no balloon, ao lado do grafico
        tvMonth.setText(mesesFiltrados[new BigDecimal(e.getX()).intValue()]);
        // x is truncated to an int index: x=3.0 reads the fourth month label and the fourth value
        // of each map. An index past the array or map size throws.
        tvContent1.setText(numberFormat.format(valoresReais.values().toArray()[new BigDecimal(e.getX()).intValue()]));
        tvContent1.setTypeface(tvContent1.getTypeface(),Typeface.BOLD);
        tvContent2.setText(numberFormat.format(valoresReais2.values().toArray()[new BigDecimal(e.getX()).intValue()]));
        tvContent2.setTypeface(tvContent2.getTypeface(),Typeface.BOLD);
        super.refreshContent(e, highlight);
    }

    @Override
    public MPPointF getOffset() {
        // Centres the marker horizontally over the point and places it fully above it; a marker
        // 200 wide shifts 100 left.
        return new MPPointF(-(getWidth() / 2f), -getHeight());
    }
}
