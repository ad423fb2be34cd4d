package com.ellelin.bodycal.main.utils

import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.formatter.IAxisValueFormatter

/**
 * Labels the x axis with the date at each x position; a position outside the list gets no label.
 */
class ChartDateFormatter(private val dates: ArrayList<String>) : IAxisValueFormatter {

    override fun getFormattedValue(value: Float, axis: AxisBase?): String = dates.getOrElse(value.toInt()) { "" }
}
