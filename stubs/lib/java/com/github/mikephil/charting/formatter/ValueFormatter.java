// Stand-in for MPAndroidChart's formatter.ValueFormatter (com.github.mikephil.charting, not
// served here): turns an axis or bar value into its label.
package com.github.mikephil.charting.formatter;

public abstract class ValueFormatter {

    public abstract String getFormattedValue(float value);
}
