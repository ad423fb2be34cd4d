// Stand-in for MPAndroidChart's YAxis: a vertical axis of a bar or line chart (no zero line drawn).
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    public void setDrawZeroLine(boolean enabled) {
    }
}
