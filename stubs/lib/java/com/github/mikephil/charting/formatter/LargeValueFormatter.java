// Stand-in for MPAndroidChart's formatter.LargeValueFormatter (com.github.mikephil.charting, not
// served here): short labels for large numbers, e.g. 1500 gives "1,5k" in pt-BR.
package com.github.mikephil.charting.formatter;

import java.text.DecimalFormat;

public class LargeValueFormatter extends ValueFormatter {

    private static final String[] SUFFIXES = {"", "k", "m", "b", "t"};
    private final DecimalFormat format = new DecimalFormat("###.#");

    @Override
    public String getFormattedValue(float value) {
        double shown = value;
        int suffix = 0;
        while (Math.abs(shown) >= 1000 && suffix < SUFFIXES.length - 1) {
            shown /= 1000;
            suffix++;
        }
        return format.format(shown) + SUFFIXES[suffix];
    }
}
