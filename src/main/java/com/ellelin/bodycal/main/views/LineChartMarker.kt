/*
 * The chart calls refreshContent with the selected entry, then calls getOffset to place the marker
 * relative to the point.
 */
package com.ellelin.bodycal.main.views

import android.content.Context
import android.widget.TextView
import com.ellelin.bodycal.R
import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.utils.MPPointF

/**
 * Marker of the goal chart: shows the selected point's value centred above the point.
 */
class LineChartMarker(context: Context, layoutResource: Int) : MarkerView(context, layoutResource) {

    private val mText: TextView = findViewById(R.id.marker_text)

    override fun refreshContent(e: Entry, highlight: Highlight) {
        // Set before super, which measures and lays out the marker for the new text.
        mText.text = e.y.toString()
        super.refreshContent(e, highlight)
    }

    override fun getOffset(): MPPointF {
        // A 120 by 40 px marker gets (-60, -40): centred horizontally, with its bottom edge on the
        // point.
        return MPPointF(-(width / 2).toFloat(), -height.toFloat())
    }
}
