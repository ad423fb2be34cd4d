package com.ellelin.bodycal.diary.fragments

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.view.View
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.ellelin.bodycal.R
import com.ellelin.bodycal.diary.interfaces.FoodDiaryDayInterface
import com.ellelin.bodycal.main.utils.getGString
import com.ellelin.bodycal.main.utils.getPercentString
import com.ellelin.bodycal.main.utils.ifNotNullDouble
import com.ellelin.bodycal.main.utils.ifNotNullTriple
import com.ellelin.bodycal.main.utils.Utils
import com.transitionseverywhere.TransitionManager

class FragmentFoodDiaryOverview : Fragment() {
    /**
     * Must be assigned before onViewCreated runs, or reading it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mFoodDayInterface: FoodDiaryDayInterface

    companion object {

        fun newInstance(): FragmentFoodDiaryOverview {
            return FragmentFoodDiaryOverview()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        mFoodDayInterface.foodDayObject.ifNotNullTriple(mFoodDayInterface.dayInformation, context, { _, info, context ->
            mTextConsumed.text = "" + info.actualMacroValues.energyKCal.toInt()
            mTextBurnt.text = "" + info.actualExerciseCalories.toInt()
            mTextGoal.text = "" + info.goalMacroValues.energyKCal.toInt()
            mTextRemaining.text = "" + info.caloriesRemaining

            // The red colour is only ever set here and never reset, so it stays red if this view
            // is refilled with a non-negative value.
            if (info.caloriesRemaining < 0) {
                mTextRemaining.setTextColor(ContextCompat.getColor(context, R.color.primary_red))
            }
        })
        buildPieChart()
        populateMacros()
    }

    private fun buildPieChart() {
        mFoodDayInterface.foodDayObject.ifNotNullDouble(mFoodDayInterface.dayInformation, { _, info ->
            mTextMacroAmount1.text = getGString(info.actualMacroValues.carbGram)
            mDailyMacroChartCarb.text = getPercentString(info.percentOfDailyTotalCarbs)

            mTextMacroAmount2.text = getGString(info.actualMacroValues.fatTotalGram)
            mDailyMacroChartFat.text = getPercentString(info.percentOfDailyTotalFats)

            mTextMacroAmount3.text = getGString(info.actualMacroValues.proteinGram)
            mDailyMacroChartProtein.text = getPercentString(info.percentOfDailyTotalProtein)

            var entries: MutableList<PieEntry> = mutableListOf()
            // Entry order (fats, carbs, protein) must match the colour order below, because the
            // data set colours slices by index.
            entries.add(PieEntry(info.percentOfDailyTotalFats.toFloat(), ""))
            entries.add(PieEntry(info.percentOfDailyTotalCarbs.toFloat(), ""))
            entries.add(PieEntry(info.percentOfDailyTotalProtein.toFloat(), ""))

            val orange = "#f07800"
            val pink = "#f0006e"
            val green = "#96d901"
            val colorInts: MutableList<Int> = mutableListOf(Utils.rgb(orange), Utils.rgb(pink), Utils.rgb(green))


            val dataSet = PieDataSet(entries, "")

            // Slice values are hidden because the macro percentages are already shown in the text
            // views.
            dataSet.setDrawValues(false)

            dataSet.colors = colorInts
            mFoodPieChart.description.text = ""
            mFoodPieChart.legend.isEnabled = false
            mFoodPieChart.description.isEnabled = false
            // Given as a percentage of the chart radius, leaving room for the centre text.
            mFoodPieChart.holeRadius = 75f
            // Durations in milliseconds.
            mFoodPieChart.animateXY(1000, 1000)
            mFoodPieChart.centerTextSize = 14f
            mFoodPieChart.data = PieData(dataSet)

            // The typeface and colour are skipped when the fragment has no context.
            context?.let {
                mFoodPieChart.centerTextTypeface = Utils.getHeaderFont(it)
                mFoodPieChart.centerTextColor = ContextCompat.getColor(it, R.color.primary_text)
            }
            mFoodPieChart.centerText = "${info.percentEnergyKCal}% kcals consumed"
            mFoodPieChart.invalidate()

            // Called before the visibility changes so that those changes are animated.
            TransitionManager.beginDelayedTransition(mTransitionsLinear)
            mLinearOverview.visibility = View.VISIBLE
            mLinearMacros.visibility = View.VISIBLE
            mLinearMacroOverview.visibility = View.VISIBLE

        })


    }

}
