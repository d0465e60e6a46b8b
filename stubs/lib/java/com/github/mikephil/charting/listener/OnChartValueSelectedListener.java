// Stand-in for MPAndroidChart's listener.OnChartValueSelectedListener (com.github.mikephil.charting,
// not served here).
package com.github.mikephil.charting.listener;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

public interface OnChartValueSelectedListener {

    /**
     * A bar was tapped.
     */
    void onValueSelected(Entry e, Highlight h);

    /**
     * The selection was cleared: the selected bar or an empty spot was tapped.
     */
    void onNothingSelected();
}
