// Stand-in for MPAndroidChart's data.Entry (com.github.mikephil.charting, not served here): one
// value at one x position.
package com.github.mikephil.charting.data;

public class Entry {

    private float x;
    private float y;

    public Entry(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    /**
     * Moved by BarData.groupBars.
     */
    void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }
}
