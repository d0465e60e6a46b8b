// Stand-in for MPAndroidChart's listener.ChartTouchListener (com.github.mikephil.charting, not
// served here): only the gesture kinds a chart reports to its OnChartGestureListener.
package com.github.mikephil.charting.listener;

public class ChartTouchListener {

    public enum ChartGesture {
        NONE, DRAG, SINGLE_TAP, DOUBLE_TAP, LONG_PRESS, FLING
    }
}
