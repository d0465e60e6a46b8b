// Stand-in for MPAndroidChart's data.BarEntry (com.github.mikephil.charting, not served here): a
// bar, plain or stacked from several values.
package com.github.mikephil.charting.data;

public class BarEntry extends Entry {

    private final float[] yVals;

    public BarEntry(float x, float y) {
        super(x, y);
        yVals = null;
    }

    /**
     * A stacked bar: the parts go from the bottom up and the bar's value is their sum.
     */
    public BarEntry(float x, float[] vals) {
        super(x, sum(vals));
        yVals = vals;
    }

    private static float sum(float[] vals) {
        float total = 0;
        for (float v : vals) {
            total += v;
        }
        return total;
    }

    /**
     * The stacked parts, or null for a plain bar.
     */
    public float[] getYVals() {
        return yVals;
    }
}
