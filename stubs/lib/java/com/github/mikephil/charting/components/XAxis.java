// Stand-in for MPAndroidChart's components.XAxis (com.github.mikephil.charting, not served here).
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {

    /**
     * The stand-in chart draws the x labels below the bars.
     */
    public enum XAxisPosition {
        BOTTOM
    }

    private XAxisPosition position = XAxisPosition.BOTTOM;

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }
}
