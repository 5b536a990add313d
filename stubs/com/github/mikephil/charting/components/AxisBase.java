// Stand-in for MPAndroidChart's AxisBase (only its type is used).
package com.github.mikephil.charting.components;

public abstract class AxisBase {
}
