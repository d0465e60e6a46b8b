// Stand-in for MPAndroidChart's components.Legend (com.github.mikephil.charting, not served here).
// The stand-in chart draws no legend; the switch is only kept.
package com.github.mikephil.charting.components;

public class Legend {

    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
