// Stand-in for MPAndroidChart's interfaces.datasets.IBarDataSet (com.github.mikephil.charting,
// not served here): what a chart reads from a set of bars.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.BarEntry;

public interface IBarDataSet {

    int getEntryCount();

    BarEntry getEntryForIndex(int index);

    /**
     * Colour of bar (or stacked part) index, the colours repeating when there are fewer.
     */
    int getColor(int index);

    int getHighLightColor();

    int getHighLightAlpha();

    boolean isDrawValuesEnabled();

    void setDrawValues(boolean enabled);
}
