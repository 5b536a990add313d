package com.pa.auroracast.MpChart;

import com.github.mikephil.charting.components.AxisBase;

/**
 * Turns chart values and axis values into label text; subclasses choose the format.
 */
public abstract class ValueFormatter {

    public abstract String getFormattedValue(float value);

    public abstract String getAxisLabel(float value, AxisBase axis);
}
