package com.ellelin.bodycal.main.utils

import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.formatter.IAxisValueFormatter
import java.text.DecimalFormat

/**
 * Labels an axis value with its unit, such as "72.5 kg".
 */
class ChartWightFormatter(private val unit: String) : IAxisValueFormatter {

    private val format = DecimalFormat("###,##0.#")

    override fun getFormattedValue(value: Float, axis: AxisBase?): String = format.format(value) + " " + unit
}
