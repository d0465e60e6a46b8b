// Stand-in for MPAndroidChart's highlight.Highlight (com.github.mikephil.charting, not served
// here): which bar (and which stacked part of it) was touched.
package com.github.mikephil.charting.highlight;

public class Highlight {

    private final float x;
    private final float y;
    private final int dataSetIndex;
    private final int stackIndex;

    /**
     * x and y are the entry's values; stackIndex is -1 for a bar that is not stacked.
     */
    public Highlight(float x, float y, int dataSetIndex, int stackIndex) {
        this.x = x;
        this.y = y;
        this.dataSetIndex = dataSetIndex;
        this.stackIndex = stackIndex;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public int getDataSetIndex() {
        return dataSetIndex;
    }

    /**
     * Index of the touched part of a stacked bar, counted from the bottom; -1 when not stacked.
     */
    public int getStackIndex() {
        return stackIndex;
    }

    public boolean equalTo(Highlight other) {
        return other != null && other.x == x && other.dataSetIndex == dataSetIndex
                && other.stackIndex == stackIndex;
    }
}
