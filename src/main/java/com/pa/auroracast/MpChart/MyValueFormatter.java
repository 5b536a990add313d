/*
 * Formats chart numbers as text with at most three decimal places, for both data-point labels and
 * axis labels, using one shared pattern.
 */
package com.pa.auroracast.MpChart;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;

import java.text.DecimalFormat;

public class MyValueFormatter extends ValueFormatter {
    private final DecimalFormat mFormat;

    public MyValueFormatter() {
        super();
        // The "##.###" pattern prints up to three fraction digits and drops trailing zeros, so
        // 3.14159f becomes "3.142" and 2.5f becomes "2.5".
        mFormat = new DecimalFormat("##.###");
    }

    @Override
    public String getFormattedValue(float value) {
        return mFormat.format(value);
    }

    @Override
    public String getAxisLabel(float value, AxisBase axis) {
        // X-axis labels and labels on any other axis go through the same format.
        if (axis instanceof XAxis) {
            return mFormat.format(value);
        } else {
            return mFormat.format(value);
        }
    }
}
