// Stand-in for MPAndroidChart's XAxis: the horizontal axis of a bar or line chart.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
}
