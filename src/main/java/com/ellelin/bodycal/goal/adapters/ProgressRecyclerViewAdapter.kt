/*
 * RecyclerView adapter that shows one row per Progress entry, with its creation date and one
 * chosen measurement formatted to the user's unit preferences. onCreateViewHolder inflates
 * item_progress into a ProgressViewHolder. onBindViewHolder picks a Progress field by the
 * userMeasurement index and reads the height and weight unit prefs from SharedPrefs on every bind.
 * It then builds the display text, collapses rows whose value is 0.0, and routes taps to
 * clickListener. The row separator is hidden on the last row.
 */
package com.ellelin.bodycal.goal.adapters

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.ellelin.bodycal.R
import com.ellelin.bodycal.main.models.LocalModels.Progress
import com.ellelin.bodycal.main.storages.SharedPrefs
import com.ellelin.bodycal.main.utils.MeasurementConversions
import com.ellelin.bodycal.main.utils.ParseUtils
import com.ellelin.bodycal.main.utils.checkIfInt
import com.ellelin.bodycal.main.utils.twoDecimalPlaces

/**
 * userMeasurement selects the field shown for every row: 0 weight, 1 body fat, 2–11 body
 * measurements. progressList is read by position on each bind and for the item count.
 * clickListener receives the Progress bound to the tapped row.
 */
class ProgressRecyclerViewAdapter(private val progressList: ArrayList<Progress>, private val context: Context, private val userMeasurement: Int, val clickListener: (Progress) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>(){

    /**
     * Caches the row's views and one LayoutParams object that is reused to collapse or restore the
     * container.
     */
    class ProgressViewHolder : RecyclerView.ViewHolder{
        val progressContainer: LinearLayout
        val progressDate: TextView
        val progressMeasurement: TextView
        val progressSeperator: View
        /**
         * This instance is mutated on every bind, so its height must be set each time, or a
         * recycled holder would keep a previous row's collapsed height.
         */
        val params: LinearLayout.LayoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)

        constructor(itemView: View): super(itemView) {
            progressContainer = itemView.findViewById<LinearLayout>(R.id.progress_container)
            progressDate = itemView.findViewById<TextView>(R.id.date)
            progressMeasurement = itemView.findViewById<TextView>(R.id.measurement)
            progressSeperator = itemView.findViewById<View>(R.id.progress_seperator)
        }

        /**
         * Height 0 hides the row visually while it still occupies its adapter position.
         */
        fun hideLayout() {
            params.height = 0
            progressContainer.layoutParams = params
        }
    }

    /**
     * attachToRoot is false because RecyclerView attaches the view itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_progress, parent, false)
        return ProgressViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever creates ProgressViewHolder.
        val viewHolder: ProgressViewHolder = holder as ProgressViewHolder
        val progress = progressList[position]

        // When the conversion yields null, the date text is left untouched.
        val dateToWorkWith = ParseUtils.getStringFromParseDate(progress.createdAt)

        if (dateToWorkWith != null) {
            viewHolder.progressDate.text = ParseUtils.getDiaryDateFromDate(dateToWorkWith)
        }
        viewHolder.progressMeasurement.text = context.getString(R.string.no_calories_consumed)

        // Compares against the last list element with ==, so the row equal to the final entry gets
        // no divider.
        if (progress == progressList[progressList.size-1]) {viewHolder.progressSeperator.visibility = View.GONE} else {viewHolder.progressSeperator.visibility = View.VISIBLE}

        // tempName stays null when userMeasurement falls outside 0–11.
        var tempName: Double? = null
        var tempString: String = ""

        val heightPref = SharedPrefs.getHeightPrefs(context)
        val weightPref = SharedPrefs.getWeightPrefs(context)

        // The weight block runs second, so any weightPref of 0–2 replaces the height unit chosen
        // here. The suffix only matters for the fallback text set below.
        when (heightPref) {
            0 -> tempString = context.getString(R.string.measurement_cm)
            1 -> tempString = context.getString(R.string.measurement_in)
        }
        when (weightPref) {
            0 -> tempString = context.getString(R.string.measurement_kg)
            1 -> tempString = context.getString(R.string.measurement_lbs)
            2 -> tempString = context.getString(R.string.measurement_lbs)
        }

        when (userMeasurement) {
            0 -> tempName = progress.weight
            1 -> tempName = progress.bodyFatPercent
            2 -> tempName = progress.ankle
            3 -> tempName = progress.forearm
            4 -> tempName = progress.waist
            5 -> tempName = progress.shoulder
            6 -> tempName = progress.neck
            7 -> tempName = progress.arm
            8 -> tempName = progress.thigh
            9 -> tempName = progress.calf
            10 -> tempName = progress.chest
            11 -> tempName = progress.wrist
        }

        // A null value is not 0.0, so it does not collapse the row. The else branch restores
        // WRAP_CONTENT for holders recycled from a collapsed row.
        if (tempName == 0.0) {
            viewHolder.hideLayout()
        } else {
            viewHolder.params.height = LinearLayout.LayoutParams.WRAP_CONTENT
            viewHolder.progressContainer.layoutParams = viewHolder.params
        }

        // Fallback text, kept only when none of the formatted branches below matches, for example
        // userMeasurement ≥ 2 with a heightPref other than 0 or 1.
        val stringToUse = "$tempName $tempString"
        viewHolder.progressMeasurement.text = stringToUse

        // Weight pref
        if (userMeasurement == 0 && weightPref == 0 && tempName != null) {
            // Stored weight is treated as pounds. Pref 0 converts it to kilograms, pref 1 shows it
            // as stored, and pref 2 splits it into stone and pounds.
            val stringToUse = "${checkIfInt(MeasurementConversions.convertLBtoKG(tempName).toString())} ${context.getString(R.string.measurement_kg)}"
            viewHolder.progressMeasurement.text = stringToUse
        }
        if (userMeasurement == 0 && weightPref == 1 && tempName != null) {
            val stringToUse = "${checkIfInt(tempName.toString())} ${context.getString(R.string.measurement_lbs)}"
            viewHolder.progressMeasurement.text = stringToUse
        }
        if (userMeasurement == 0 && weightPref == 2 && tempName != null) {
            // Both parts are truncated by toInt. If the conversion returned [10.0, 7.5], the text
            // would read 10, the stone unit, 7, then the pounds unit and a trailing space.
            val stringToUse = "${checkIfInt(MeasurementConversions.convertLBtoST(tempName)[0].toInt().toString())} ${context.getString(R.string.measurement_st)} ${checkIfInt(MeasurementConversions.convertLBtoST(tempName)[1].toInt().toString())} ${context.getString(R.string.measurement_lbs)} "
            viewHolder.progressMeasurement.text = stringToUse
        }

        // Body fat percent
        if (userMeasurement == 1 && tempName != null) {
            // Body fat ignores the unit prefs and is shown rounded with a percent sign.
            val stringToUse = "${twoDecimalPlaces(tempName)}%"
            viewHolder.progressMeasurement.text = stringToUse
        }

        // Height pref
        if (userMeasurement > 1 && heightPref == 0 && tempName != null) {
            // Indices 2–11 are stored in centimetres. Pref 0 shows them rounded, and pref 1
            // converts to inches before rounding.
            val stringToUse = "${checkIfInt(twoDecimalPlaces(tempName).toString())} ${context.getString(R.string.measurement_cm)}"
            viewHolder.progressMeasurement.text = stringToUse
        }
        if (userMeasurement > 1 && heightPref == 1 && tempName != null) {
            val stringToUse = "${checkIfInt(twoDecimalPlaces(MeasurementConversions.convertCMToInches(tempName)).toString())} ${context.getString(R.string.measurement_in)}"
            viewHolder.progressMeasurement.text = stringToUse
        }

        // A new listener is set on every bind, so a recycled row reports its current Progress
        // rather than an earlier one.
        viewHolder.progressContainer.setOnClickListener {
            clickListener(progress)
        }
    }

    override fun getItemCount(): Int {
        return progressList.size
    }
}
