/*
 * Shows how a calorie target splits into fat, carbs and protein, as a ring-shaped pie chart with
 * percent and gram labels, either for the whole day or for one meal. newInstance packs the numbers
 * into the arguments bundle, and onCreate reads them back into fields. onCreateView binds the
 * chart and text views, then onViewCreated fills them through populatePieCharts. The host activity
 * must implement MainInterface, or onCreate throws. Grams come from calories using 9 per gram for
 * fat and 4 for protein and carbs.
 */
package com.ellelin.bodycal.macro.fragments

import android.annotation.SuppressLint
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.ellelin.bodycal.R
import com.ellelin.bodycal.main.MainActivity
import com.ellelin.bodycal.main.MainInterface
import com.ellelin.bodycal.main.utils.Utils
import com.ellelin.bodycal.main.utils.getGString

class FragmentMacroTables : Fragment() {
    companion object {
        val LOG_TAG: String = FragmentMacroTables::class.java.simpleName

        val ARGS_CALS: String = "args_cals"
        val ARGS_FATS_: String = "args_fats"
        val ARGS_CARBS: String = "args_carbs"
        val ARGS_PROTEIN: String = "args_protein"
        val ARGS_MEAL_AMOUNT: String = "args_meal_amount"

        /**
         * Each value is stored under its own key, so the order of the puts doesn't matter. The
         * fat, protein and carbs values are read back as percentages of the calories.
         */
        fun newInstance(
            calories: Int,
            fat: Int,
            protein: Int,
            carbs: Int,
            mealAmount: Int
        ): FragmentMacroTables {
            val bundle = Bundle()

            bundle.putInt(ARGS_CALS, calories)
            bundle.putInt(ARGS_FATS_, fat)
            bundle.putInt(ARGS_CARBS, carbs)
            bundle.putInt(ARGS_PROTEIN, protein)
            bundle.putInt(ARGS_MEAL_AMOUNT, mealAmount)

            val fragment: FragmentMacroTables = FragmentMacroTables()
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Set in onCreate from the host activity, so reading it before onCreate has run throws.
     */
    private lateinit var mInterface: MainInterface

    /**
     * These stay 0 when no arguments bundle is present. A meal amount of 0 or -1 makes
     * populatePieCharts show daily totals.
     */
    private var mCalories: Int = 0
    private var mMacroPercentFat: Int = 0
    private var mMacroPercentProtein: Int = 0
    private var mMacroPercentCarb: Int = 0
    private var mMealAmount: Int = 0

    /**
     * Bound in onCreateView and only used through safe calls, so a view the layout lacks is
     * skipped rather than crashing.
     */
    private var mMealPieChart: PieChart? = null
    private var mMealTextFatPercent: TextView? = null
    private var mMealTextFatGram: TextView? = null
    private var mMealTextCarbPercent: TextView? = null
    private var mMealTextCarbGram: TextView? = null
    private var mMealTextProteinPercent: TextView? = null
    private var mMealTextProteinGram: TextView? = null
    private var mMealTextCalories: TextView? = null


    @Throws(ClassCastException::class)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A failed cast is rethrown with a message naming the activity, which makes a wrong host
        // easier to spot.
        mInterface = try {
            activity as MainInterface
        } catch (e: ClassCastException) {
            throw ClassCastException("${activity.toString()} must implement ${MainActivity::class.java.simpleName}")
        }

        val args: Bundle? = arguments

        // Without arguments every field stays 0, so the chart and labels show zeros.
        if (args != null) {
            mCalories = args.getInt(ARGS_CALS)
            mMacroPercentFat = args.getInt(ARGS_FATS_)
            mMacroPercentProtein = args.getInt(ARGS_PROTEIN)
            mMacroPercentCarb = args.getInt(ARGS_CARBS)
            mMealAmount = args.getInt(ARGS_MEAL_AMOUNT)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.layout_macro_chart, container, false)
        // The numbered IDs map in order: macro_1 is fat, macro_2 is carbs, macro_3 is protein and
        // macro_4 is calories.
        mMealPieChart = view.findViewById(R.id.chart_meal_calories) as PieChart
        mMealTextCalories = view.findViewById(R.id.macro_4_text_2)
        mMealTextFatPercent = view.findViewById(R.id.macro_1_text_2)
        mMealTextFatGram = view.findViewById(R.id.macro_1_text_3)
        mMealTextCarbPercent = view.findViewById(R.id.macro_2_text_2)
        mMealTextCarbGram = view.findViewById(R.id.macro_2_text_3)
        mMealTextProteinPercent = view.findViewById(R.id.macro_3_text_2)
        mMealTextProteinGram = view.findViewById(R.id.macro_3_text_3)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Filling runs here, after onCreateView, so the view fields are already bound.
        populatePieCharts()
    }

    @SuppressLint("SetTextI18n")
    private fun populatePieCharts() {
        val tempFatPercentString = "$mMacroPercentFat%"
        val tempProteinPercentString = "$mMacroPercentProtein%"
        val tempCarbsPercentString = "$mMacroPercentCarb%"
        // For example, 2000 calories at 30% fat gives 20 × 30 / 9 ≈ 66.7 g. At 25% protein it
        // gives 20 × 25 / 4 = 125 g.
        val dailyFatPercentInGrams = (mCalories.toDouble() / 100) * mMacroPercentFat / 9
        val dailyProteinPercentInGrams =
            (mCalories.toDouble() / 100) * mMacroPercentProtein / 4
        val dailyCarbsPercentInGrams =
            (mCalories.toDouble() / 100) * mMacroPercentCarb / 4
        // Double division by a count of 0 gives Infinity or NaN instead of throwing. These
        // per-meal values are only shown for counts other than 0 and -1. With 3 meals, 66.7 g of
        // fat becomes about 22.2 g.
        val mealFatPercentInGrams = dailyFatPercentInGrams / mMealAmount
        val mealProteinPercentInGrams = dailyProteinPercentInGrams / mMealAmount
        val mealCarbsPercentInGrams = dailyCarbsPercentInGrams / mMealAmount

        // The slices go carb, protein, fat, and the three colours below match them by index. The
        // blank labels keep text off the slices.
        val entries = mutableListOf(
            PieEntry(mMacroPercentCarb.toFloat(), " "),
            PieEntry(mMacroPercentProtein.toFloat(), " "),
            PieEntry(mMacroPercentFat.toFloat(), " ")
        )

        val dataset = PieDataSet(entries, "")
        // Numbers are hidden on the slices because the text views show them.
        dataset.setDrawValues(false)
        dataset.colors = mutableListOf(
            Utils.rgb("#f0006e"),
            Utils.rgb("#96d901"),
            Utils.rgb("#f07800")
        )

        mMealPieChart?.description?.text = ""
        mMealPieChart?.legend?.isEnabled = false
        // A 75% hole turns the pie into a ring. Both axes animate over 1000 ms, and invalidate
        // forces a redraw with the new data.
        mMealPieChart?.holeRadius = 75f
        mMealPieChart?.animateXY(1000, 1000)
        mMealPieChart?.setCenterTextSize(14f)
        mMealPieChart?.data = PieData(dataset)
        mMealPieChart?.invalidate()

        // Without a valid meal count, show the daily totals instead of per-meal values
        if (mMealAmount == -1 || mMealAmount == 0) {
            // Grams are cut to whole numbers by toInt before formatting, so 66.7 g shows as 66.
            mMealTextCalories?.text = "${mCalories}"
            mMealTextFatPercent?.text = tempFatPercentString
            mMealTextFatGram?.text = "(${getGString(dailyFatPercentInGrams.toInt())})"
            mMealTextCarbPercent?.text = tempCarbsPercentString
            mMealTextCarbGram?.text = "(${getGString(dailyCarbsPercentInGrams.toInt())})"
            mMealTextProteinPercent?.text = tempProteinPercentString
            mMealTextProteinGram?.text = "(${getGString(dailyProteinPercentInGrams.toInt())})"
        } else {
            // Integer division drops the remainder: 2000 calories over 3 meals shows 666. The
            // percent labels match the daily branch, because the split doesn't change per meal.
            mMealTextCalories?.text = "${mCalories / mMealAmount}"
            mMealTextFatPercent?.text = tempFatPercentString
            mMealTextFatGram?.text = "(${getGString(mealFatPercentInGrams.toInt())})"
            mMealTextCarbPercent?.text = tempCarbsPercentString
            mMealTextCarbGram?.text = "(${getGString(mealCarbsPercentInGrams.toInt())})"
            mMealTextProteinPercent?.text = tempProteinPercentString
            mMealTextProteinGram?.text = "(${getGString(mealProteinPercentInGrams.toInt())})"
        }
    }
}
