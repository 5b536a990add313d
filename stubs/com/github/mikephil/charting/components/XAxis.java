// Stand-in for MPAndroidChart's XAxis (only its type is used).
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
}
