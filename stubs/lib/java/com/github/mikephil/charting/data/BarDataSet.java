// Stand-in for MPAndroidChart's data.BarDataSet (com.github.mikephil.charting, not served here):
// a list of bars with their colours.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.ArrayList;
import java.util.List;

public class BarDataSet implements IBarDataSet {

    private List<BarEntry> values;
    private final String label;
    private final List<Integer> colors = new ArrayList<>();
    private int highLightColor = Color.BLACK;
    private int highLightAlpha = 120;
    private boolean drawIcons = true;
    private boolean drawValues = true;

    /**
     * Unlike MPAndroidChart, which works out the y range and stack sizes from the entries here and
     * again in setValues, this stub only keeps the list.
     */
    public BarDataSet(List<BarEntry> yVals, String label) {
        this.values = yVals == null ? new ArrayList<BarEntry>() : yVals;
        this.label = label;
        colors.add(Color.rgb(140, 234, 255));
    }

    public void setValues(List<BarEntry> values) {
        this.values = values;
    }

    public void setColor(int color) {
        colors.clear();
        colors.add(color);
    }

    public void setColors(int... colors) {
        this.colors.clear();
        for (int color : colors) {
            this.colors.add(color);
        }
    }

    public void setHighLightColor(int color) {
        highLightColor = color;
    }

    public void setHighLightAlpha(int alpha) {
        highLightAlpha = alpha;
    }

    /**
     * Entries here carry no icons, so this is only kept.
     */
    public void setDrawIcons(boolean enabled) {
        drawIcons = enabled;
    }

    @Override
    public void setDrawValues(boolean enabled) {
        drawValues = enabled;
    }

    @Override
    public boolean isDrawValuesEnabled() {
        return drawValues;
    }

    @Override
    public int getEntryCount() {
        return values.size();
    }

    @Override
    public BarEntry getEntryForIndex(int index) {
        return values.get(index);
    }

    @Override
    public int getColor(int index) {
        return colors.get(index % colors.size());
    }

    @Override
    public int getHighLightColor() {
        return highLightColor;
    }

    @Override
    public int getHighLightAlpha() {
        return highLightAlpha;
    }
}
