/*
 * Shows one diary day as a calorie summary, a fat, carb and protein pie chart, and 37 indexed
 * nutrient rows, each with an amount, a daily-value percentage text and a progress bar. onCreate
 * resolves the host activity as MainInterface and the parent fragment as FoodDiaryDayInterface.
 * onCreateView then binds every view to a lateinit field. onViewCreated reads foodDayObject and
 * dayInformation from the parent interface and fills the views in three passes: the calorie texts,
 * buildPieChart and populateMacros. Each pass writes views only from inside an ifNotNull helper
 * block, and the data is read only when the view is created; nothing in this class refreshes it
 * later.
 */
package com.ellelin.bodycal.diary.fragments

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.support.v7.widget.CardView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.ellelin.bodycal.R
import com.ellelin.bodycal.diary.interfaces.FoodDiaryDayInterface
import com.ellelin.bodycal.main.MainActivity
import com.ellelin.bodycal.main.MainInterface
import com.ellelin.bodycal.main.utils.getGString
import com.ellelin.bodycal.main.utils.getIUString
import com.ellelin.bodycal.main.utils.getMCGString
import com.ellelin.bodycal.main.utils.getMGString
import com.ellelin.bodycal.main.utils.getPercentString
import com.ellelin.bodycal.main.utils.ifNotNullDouble
import com.ellelin.bodycal.main.utils.ifNotNullTriple
import com.ellelin.bodycal.main.utils.Utils
import com.transitionseverywhere.TransitionManager

/**
 * Must be added as a child fragment, because onCreate casts parentFragment. Hosting it directly in
 * an activity, where parentFragment is null, or under a parent that does not implement
 * FoodDiaryDayInterface makes creation fail in onCreate before any view exists.
 */
class FragmentFoodDiaryOverview : Fragment() {

    /**
     * Within this class, LOG_TAG is used only to build the exception messages thrown from
     * onCreate.
     */
    companion object {
        val LOG_TAG: String = FragmentFoodDiaryOverview::class.java.simpleName

        /**
         * Takes no arguments and sets no Bundle. Everything shown comes from the parent fragment's
         * interface after attachment, so a recreated instance needs nothing restored from
         * arguments.
         */
        @JvmStatic
        fun newInstance(): FragmentFoodDiaryOverview {
            return FragmentFoodDiaryOverview()
        }
    }

    /**
     * Section containers that are looked up inside mTransitionsLinear. buildPieChart sets all
     * three to VISIBLE after starting a delayed transition.
     */
    private lateinit var mLinearMacros: ViewGroup
    private lateinit var mLinearMacroOverview: ViewGroup
    /**
     * Scene root passed to TransitionManager.beginDelayedTransition. Only changes to views beneath
     * this root are animated, so the three section containers are searched from it rather than
     * from the whole inflated view.
     */
    private lateinit var mTransitionsLinear: ViewGroup
    private lateinit var mLinearOverview: CardView

    /**
     * Percentage labels beside the pie. buildPieChart writes them from the percentOfDailyTotal
     * values, the same numbers the slices are built from, so a label and its slice agree.
     */
    private lateinit var mDailyMacroChartProtein: TextView
    private lateinit var mDailyMacroChartCarb: TextView
    private lateinit var mDailyMacroChartFat: TextView
    /**
     * Ring chart with three slices. buildPieChart configures it in full each time it runs,
     * including data, colors, hole size and center text.
     */
    private lateinit var mFoodPieChart: PieChart

    /**
     * Calorie summary texts. The lambda in onViewCreated is the only code here that writes them.
     */
    private lateinit var mTextRemaining: TextView
    private lateinit var mTextGoal: TextView
    private lateinit var mTextConsumed: TextView
    private lateinit var mTextBurnt: TextView

    /**
     * Each index N links the views text_macro_value_N, text_macro_dv_N, progress_macro_dv_N and
     * macro_linear_N. In populateMacros, index 0 is energy kcal, 1 carb, 2 total fat, 3 protein
     * and 4 vit_A.
     */
    private lateinit var mTextMacroAmount0: TextView
    private lateinit var mTextMacroAmount1: TextView
    private lateinit var mTextMacroAmount2: TextView
    private lateinit var mTextMacroAmount3: TextView
    private lateinit var mTextMacroAmount4: TextView
    private lateinit var mTextMacroDV0: TextView
    private lateinit var mTextMacroDV1: TextView
    private lateinit var mTextMacroDV2: TextView
    private lateinit var mTextMacroDV3: TextView
    private lateinit var mTextMacroDV4: TextView
    private lateinit var mProgressMacro0: ProgressBar
    private lateinit var mProgressMacro1: ProgressBar
    private lateinit var mProgressMacro2: ProgressBar
    private lateinit var mProgressMacro3: ProgressBar
    private lateinit var mProgressMacro4: ProgressBar
    private lateinit var mLinearMacro0: LinearLayout
    private lateinit var mLinearMacro1: LinearLayout
    private lateinit var mLinearMacro2: LinearLayout
    private lateinit var mLinearMacro3: LinearLayout
    private lateinit var mLinearMacro4: LinearLayout

    /**
     * Indices 5 to 9 carry vit_C, vit_D, vit_E, vit_K and thiamin.
     */
    private lateinit var mTextMacroAmount5: TextView
    private lateinit var mTextMacroAmount6: TextView
    private lateinit var mTextMacroAmount7: TextView
    private lateinit var mTextMacroAmount8: TextView
    private lateinit var mTextMacroAmount9: TextView
    private lateinit var mTextMacroDV5: TextView
    private lateinit var mTextMacroDV6: TextView
    private lateinit var mTextMacroDV7: TextView
    private lateinit var mTextMacroDV8: TextView
    private lateinit var mTextMacroDV9: TextView
    private lateinit var mProgressMacro5: ProgressBar
    private lateinit var mProgressMacro6: ProgressBar
    private lateinit var mProgressMacro7: ProgressBar
    private lateinit var mProgressMacro8: ProgressBar
    private lateinit var mProgressMacro9: ProgressBar
    private lateinit var mLinearMacro5: LinearLayout
    private lateinit var mLinearMacro6: LinearLayout
    private lateinit var mLinearMacro7: LinearLayout
    private lateinit var mLinearMacro8: LinearLayout
    private lateinit var mLinearMacro9: LinearLayout

    /**
     * Indices 10 to 14 carry riboflavin, niacin, vit_B6, folate and vit_B12.
     */
    private lateinit var mTextMacroAmount10: TextView
    private lateinit var mTextMacroAmount11: TextView
    private lateinit var mTextMacroAmount12: TextView
    private lateinit var mTextMacroAmount13: TextView
    private lateinit var mTextMacroAmount14: TextView
    private lateinit var mTextMacroDV10: TextView
    private lateinit var mTextMacroDV11: TextView
    private lateinit var mTextMacroDV12: TextView
    private lateinit var mTextMacroDV13: TextView
    private lateinit var mTextMacroDV14: TextView
    private lateinit var mProgressMacro10: ProgressBar
    private lateinit var mProgressMacro11: ProgressBar
    private lateinit var mProgressMacro12: ProgressBar
    private lateinit var mProgressMacro13: ProgressBar
    private lateinit var mProgressMacro14: ProgressBar
    private lateinit var mLinearMacro10: LinearLayout
    private lateinit var mLinearMacro11: LinearLayout
    private lateinit var mLinearMacro12: LinearLayout
    private lateinit var mLinearMacro13: LinearLayout
    private lateinit var mLinearMacro14: LinearLayout

    /**
     * Indices 15 to 19 carry pantothenic acid, choline, alpha_Carot, beta_Carot and calcium.
     */
    private lateinit var mTextMacroAmount15: TextView
    private lateinit var mTextMacroAmount16: TextView
    private lateinit var mTextMacroAmount17: TextView
    private lateinit var mTextMacroAmount18: TextView
    private lateinit var mTextMacroAmount19: TextView
    private lateinit var mTextMacroDV15: TextView
    private lateinit var mTextMacroDV16: TextView
    private lateinit var mTextMacroDV17: TextView
    private lateinit var mTextMacroDV18: TextView
    private lateinit var mTextMacroDV19: TextView
    private lateinit var mProgressMacro15: ProgressBar
    private lateinit var mProgressMacro16: ProgressBar
    private lateinit var mProgressMacro17: ProgressBar
    private lateinit var mProgressMacro18: ProgressBar
    private lateinit var mProgressMacro19: ProgressBar
    private lateinit var mLinearMacro15: LinearLayout
    private lateinit var mLinearMacro16: LinearLayout
    private lateinit var mLinearMacro17: LinearLayout
    private lateinit var mLinearMacro18: LinearLayout
    private lateinit var mLinearMacro19: LinearLayout

    /**
     * This block has four rows, not five: 20 iron, 21 magnesium, 22 phosphorus and 23 zinc.
     */
    private lateinit var mTextMacroAmount20: TextView
    private lateinit var mTextMacroAmount21: TextView
    private lateinit var mTextMacroAmount22: TextView
    private lateinit var mTextMacroAmount23: TextView
    private lateinit var mTextMacroDV20: TextView
    private lateinit var mTextMacroDV21: TextView
    private lateinit var mTextMacroDV22: TextView
    private lateinit var mTextMacroDV23: TextView
    private lateinit var mProgressMacro20: ProgressBar
    private lateinit var mProgressMacro21: ProgressBar
    private lateinit var mProgressMacro22: ProgressBar
    private lateinit var mProgressMacro23: ProgressBar
    private lateinit var mLinearMacro20: LinearLayout
    private lateinit var mLinearMacro21: LinearLayout
    private lateinit var mLinearMacro22: LinearLayout
    private lateinit var mLinearMacro23: LinearLayout

    /**
     * Indices 24 to 28 carry copper, maganese, selenium, water and ash. Rows 27 and 28 get only an
     * amount: their progress bars are set to GONE, and populateMacros does not write their DV
     * texts.
     */
    private lateinit var mTextMacroAmount24: TextView
    private lateinit var mTextMacroAmount25: TextView
    private lateinit var mTextMacroAmount26: TextView
    private lateinit var mTextMacroAmount27: TextView
    private lateinit var mTextMacroAmount28: TextView
    private lateinit var mTextMacroDV24: TextView
    private lateinit var mTextMacroDV25: TextView
    private lateinit var mTextMacroDV26: TextView
    private lateinit var mTextMacroDV27: TextView
    private lateinit var mTextMacroDV28: TextView
    private lateinit var mProgressMacro24: ProgressBar
    private lateinit var mProgressMacro25: ProgressBar
    private lateinit var mProgressMacro26: ProgressBar
    private lateinit var mProgressMacro27: ProgressBar
    private lateinit var mProgressMacro28: ProgressBar
    private lateinit var mLinearMacro24: LinearLayout
    private lateinit var mLinearMacro25: LinearLayout
    private lateinit var mLinearMacro26: LinearLayout
    private lateinit var mLinearMacro27: LinearLayout
    private lateinit var mLinearMacro28: LinearLayout

    /**
     * Indices 29 to 33 carry cholesterol, sugar and the three fat subtypes. These rows are
     * separate from total fat, which is index 2.
     */
    private lateinit var mTextMacroAmount29: TextView
    private lateinit var mTextMacroAmount30: TextView
    private lateinit var mTextMacroAmount31: TextView
    private lateinit var mTextMacroAmount32: TextView
    private lateinit var mTextMacroAmount33: TextView
    private lateinit var mTextMacroDV29: TextView
    private lateinit var mTextMacroDV30: TextView
    private lateinit var mTextMacroDV31: TextView
    private lateinit var mTextMacroDV32: TextView
    private lateinit var mTextMacroDV33: TextView
    private lateinit var mProgressMacro29: ProgressBar
    private lateinit var mProgressMacro30: ProgressBar
    private lateinit var mProgressMacro31: ProgressBar
    private lateinit var mProgressMacro32: ProgressBar
    private lateinit var mProgressMacro33: ProgressBar
    private lateinit var mLinearMacro29: LinearLayout
    private lateinit var mLinearMacro30: LinearLayout
    private lateinit var mLinearMacro31: LinearLayout
    private lateinit var mLinearMacro32: LinearLayout
    private lateinit var mLinearMacro33: LinearLayout

    /**
     * Last three rows: 34 fiber, 35 potassium and 36 sodium. Because the numbering runs to 36,
     * there are 37 rows in all.
     */
    private lateinit var mTextMacroAmount34: TextView
    private lateinit var mTextMacroAmount35: TextView
    private lateinit var mTextMacroAmount36: TextView
    private lateinit var mTextMacroDV34: TextView
    private lateinit var mTextMacroDV35: TextView
    private lateinit var mTextMacroDV36: TextView
    private lateinit var mProgressMacro34: ProgressBar
    private lateinit var mProgressMacro35: ProgressBar
    private lateinit var mProgressMacro36: ProgressBar
    private lateinit var mLinearMacro34: LinearLayout
    private lateinit var mLinearMacro35: LinearLayout
    private lateinit var mLinearMacro36: LinearLayout

    /**
     * Host activity callback, assigned in onCreate from the activity cast.
     */
    private lateinit var mInterface: MainInterface

    /**
     * Supplies foodDayObject and dayInformation. Every fill step reads both through this field
     * each time it runs instead of caching them, so it must be assigned in onCreate before
     * onViewCreated.
     */
    private lateinit var mFoodDayInterface: FoodDiaryDayInterface

	/**
	 * Resolves both callbacks before any view is created. onViewCreated and the two fill methods
	 * read mFoodDayInterface, and reading a lateinit field before it is assigned throws
	 * UninitializedPropertyAccessException.
	 */
	override fun onCreate(savedInstanceState: Bundle?)
	{
		super.onCreate(savedInstanceState)
		//Check if the parent implements the interface
		try
		{
			// activity here is the host the fragment is attached to. A host that is not a
			// MainInterface makes the cast throw ClassCastException, which the catch below
			// replaces.
			mInterface = activity as MainInterface
		} catch (e: ClassCastException)
		{
			// The new exception carries only a message built from LOG_TAG and the MainActivity
			// class name. The caught exception is not passed on as its cause.
			throw ClassCastException(LOG_TAG + " must implement " + MainActivity::class.java.simpleName)
		}
		try
		{
			// This cast depends on nesting rather than on the activity: parentFragment is the
			// fragment whose child FragmentManager added this one.
			mFoodDayInterface = parentFragment as FoodDiaryDayInterface
		} catch (e: ClassCastException)
		{
			// The message names FragmentFoodDiaryDay as the expected parent type.
			throw ClassCastException(LOG_TAG + " must implement " + FragmentFoodDiaryDay::class.java.simpleName)
		}
	}

    /**
     * Only inflates the layout and binds views; no day data is read here. All filling waits for
     * onViewCreated, when every lateinit view field below has been assigned.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself. Attaching it here as well would add it twice.
        val v = inflater.inflate(R.layout.fragment_food_diary_day_overview, container, false)

        // Found from the inflated root. The three section containers are then searched from this
        // view, so in the layout they must be its descendants.
        mTransitionsLinear = v.findViewById(R.id.overview_transitions)

        mLinearOverview = mTransitionsLinear.findViewById(R.id.linear_day_overview)
        mLinearMacros = mTransitionsLinear.findViewById(R.id.linear_day_macro_overview)
        mLinearMacroOverview = mTransitionsLinear.findViewById(R.id.linear_day_macros)

        // The calorie texts, chart and pie labels are looked up from the whole view, so they may
        // sit outside the transition root and change without animation.
        mTextGoal = v.findViewById(R.id.calories_goal)
        mTextConsumed = v.findViewById(R.id.calories_consumed)
        mTextBurnt = v.findViewById(R.id.calories_burned)
        mTextRemaining = v.findViewById(R.id.calories_remaining)

        mFoodPieChart = v.findViewById(R.id.chart_calories)

        mDailyMacroChartProtein = v.findViewById(R.id.daily_protein_number)
        mDailyMacroChartFat = v.findViewById(R.id.daily_fat_number)
        mDailyMacroChartCarb = v.findViewById(R.id.daily_carb_number)

        // Ids use suffixes 0 to 36 in four parallel families: value, linear, dv and progress.
        // Adding a row means adding a field and a lookup in all four lists and a write in
        // populateMacros.
        mTextMacroAmount0 = v.findViewById(R.id.text_macro_value_0)
        mTextMacroAmount1 = v.findViewById(R.id.text_macro_value_1)
        mTextMacroAmount2 = v.findViewById(R.id.text_macro_value_2)
        mTextMacroAmount3 = v.findViewById(R.id.text_macro_value_3)
        mTextMacroAmount4 = v.findViewById(R.id.text_macro_value_4)
        mTextMacroAmount5 = v.findViewById(R.id.text_macro_value_5)
        mTextMacroAmount6 = v.findViewById(R.id.text_macro_value_6)
        mTextMacroAmount7 = v.findViewById(R.id.text_macro_value_7)
        mTextMacroAmount8 = v.findViewById(R.id.text_macro_value_8)
        mTextMacroAmount9 = v.findViewById(R.id.text_macro_value_9)
        mTextMacroAmount10 = v.findViewById(R.id.text_macro_value_10)
        mTextMacroAmount11 = v.findViewById(R.id.text_macro_value_11)
        mTextMacroAmount12 = v.findViewById(R.id.text_macro_value_12)
        mTextMacroAmount13 = v.findViewById(R.id.text_macro_value_13)
        mTextMacroAmount14 = v.findViewById(R.id.text_macro_value_14)
        mTextMacroAmount15 = v.findViewById(R.id.text_macro_value_15)
        mTextMacroAmount16 = v.findViewById(R.id.text_macro_value_16)
        mTextMacroAmount17 = v.findViewById(R.id.text_macro_value_17)
        mTextMacroAmount18 = v.findViewById(R.id.text_macro_value_18)
        mTextMacroAmount19 = v.findViewById(R.id.text_macro_value_19)
        mTextMacroAmount20 = v.findViewById(R.id.text_macro_value_20)
        mTextMacroAmount21 = v.findViewById(R.id.text_macro_value_21)
        mTextMacroAmount22 = v.findViewById(R.id.text_macro_value_22)
        mTextMacroAmount23 = v.findViewById(R.id.text_macro_value_23)
        mTextMacroAmount24 = v.findViewById(R.id.text_macro_value_24)
        mTextMacroAmount25 = v.findViewById(R.id.text_macro_value_25)
        mTextMacroAmount26 = v.findViewById(R.id.text_macro_value_26)
        mTextMacroAmount27 = v.findViewById(R.id.text_macro_value_27)
        mTextMacroAmount28 = v.findViewById(R.id.text_macro_value_28)
        mTextMacroAmount29 = v.findViewById(R.id.text_macro_value_29)
        mTextMacroAmount30 = v.findViewById(R.id.text_macro_value_30)
        mTextMacroAmount31 = v.findViewById(R.id.text_macro_value_31)
        mTextMacroAmount32 = v.findViewById(R.id.text_macro_value_32)
        mTextMacroAmount33 = v.findViewById(R.id.text_macro_value_33)
        mTextMacroAmount34 = v.findViewById(R.id.text_macro_value_34)
        mTextMacroAmount35 = v.findViewById(R.id.text_macro_value_35)
        mTextMacroAmount36 = v.findViewById(R.id.text_macro_value_36)

        // Row containers, one per index, bound with the same suffix as the value, DV and progress
        // ids of that index.
        mLinearMacro0 = v.findViewById(R.id.macro_linear_0)
        mLinearMacro1 = v.findViewById(R.id.macro_linear_1)
        mLinearMacro2 = v.findViewById(R.id.macro_linear_2)
        mLinearMacro3 = v.findViewById(R.id.macro_linear_3)
        mLinearMacro4 = v.findViewById(R.id.macro_linear_4)
        mLinearMacro5 = v.findViewById(R.id.macro_linear_5)
        mLinearMacro6 = v.findViewById(R.id.macro_linear_6)
        mLinearMacro7 = v.findViewById(R.id.macro_linear_7)
        mLinearMacro8 = v.findViewById(R.id.macro_linear_8)
        mLinearMacro9 = v.findViewById(R.id.macro_linear_9)
        mLinearMacro10 = v.findViewById(R.id.macro_linear_10)
        mLinearMacro11 = v.findViewById(R.id.macro_linear_11)
        mLinearMacro12 = v.findViewById(R.id.macro_linear_12)
        mLinearMacro13 = v.findViewById(R.id.macro_linear_13)
        mLinearMacro14 = v.findViewById(R.id.macro_linear_14)
        mLinearMacro15 = v.findViewById(R.id.macro_linear_15)
        mLinearMacro16 = v.findViewById(R.id.macro_linear_16)
        mLinearMacro17 = v.findViewById(R.id.macro_linear_17)
        mLinearMacro18 = v.findViewById(R.id.macro_linear_18)
        mLinearMacro19 = v.findViewById(R.id.macro_linear_19)
        mLinearMacro20 = v.findViewById(R.id.macro_linear_20)
        mLinearMacro21 = v.findViewById(R.id.macro_linear_21)
        mLinearMacro22 = v.findViewById(R.id.macro_linear_22)
        mLinearMacro23 = v.findViewById(R.id.macro_linear_23)
        mLinearMacro24 = v.findViewById(R.id.macro_linear_24)
        mLinearMacro25 = v.findViewById(R.id.macro_linear_25)
        mLinearMacro26 = v.findViewById(R.id.macro_linear_26)
        mLinearMacro27 = v.findViewById(R.id.macro_linear_27)
        mLinearMacro28 = v.findViewById(R.id.macro_linear_28)
        mLinearMacro29 = v.findViewById(R.id.macro_linear_29)
        mLinearMacro30 = v.findViewById(R.id.macro_linear_30)
        mLinearMacro31 = v.findViewById(R.id.macro_linear_31)
        mLinearMacro32 = v.findViewById(R.id.macro_linear_32)
        mLinearMacro33 = v.findViewById(R.id.macro_linear_33)
        mLinearMacro34 = v.findViewById(R.id.macro_linear_34)
        mLinearMacro35 = v.findViewById(R.id.macro_linear_35)
        mLinearMacro36 = v.findViewById(R.id.macro_linear_36)

        // Daily-value percentage texts. populateMacros writes every one except indices 27 and 28,
        // which keep whatever the layout gives them.
        mTextMacroDV0 = v.findViewById(R.id.text_macro_dv_0)
        mTextMacroDV1 = v.findViewById(R.id.text_macro_dv_1)
        mTextMacroDV2 = v.findViewById(R.id.text_macro_dv_2)
        mTextMacroDV3 = v.findViewById(R.id.text_macro_dv_3)
        mTextMacroDV4 = v.findViewById(R.id.text_macro_dv_4)
        mTextMacroDV5 = v.findViewById(R.id.text_macro_dv_5)
        mTextMacroDV6 = v.findViewById(R.id.text_macro_dv_6)
        mTextMacroDV7 = v.findViewById(R.id.text_macro_dv_7)
        mTextMacroDV8 = v.findViewById(R.id.text_macro_dv_8)
        mTextMacroDV9 = v.findViewById(R.id.text_macro_dv_9)
        mTextMacroDV10 = v.findViewById(R.id.text_macro_dv_10)
        mTextMacroDV11 = v.findViewById(R.id.text_macro_dv_11)
        mTextMacroDV12 = v.findViewById(R.id.text_macro_dv_12)
        mTextMacroDV13 = v.findViewById(R.id.text_macro_dv_13)
        mTextMacroDV14 = v.findViewById(R.id.text_macro_dv_14)
        mTextMacroDV15 = v.findViewById(R.id.text_macro_dv_15)
        mTextMacroDV16 = v.findViewById(R.id.text_macro_dv_16)
        mTextMacroDV17 = v.findViewById(R.id.text_macro_dv_17)
        mTextMacroDV18 = v.findViewById(R.id.text_macro_dv_18)
        mTextMacroDV19 = v.findViewById(R.id.text_macro_dv_19)
        mTextMacroDV20 = v.findViewById(R.id.text_macro_dv_20)
        mTextMacroDV21 = v.findViewById(R.id.text_macro_dv_21)
        mTextMacroDV22 = v.findViewById(R.id.text_macro_dv_22)
        mTextMacroDV23 = v.findViewById(R.id.text_macro_dv_23)
        mTextMacroDV24 = v.findViewById(R.id.text_macro_dv_24)
        mTextMacroDV25 = v.findViewById(R.id.text_macro_dv_25)
        mTextMacroDV26 = v.findViewById(R.id.text_macro_dv_26)
        mTextMacroDV27 = v.findViewById(R.id.text_macro_dv_27)
        mTextMacroDV28 = v.findViewById(R.id.text_macro_dv_28)
        mTextMacroDV29 = v.findViewById(R.id.text_macro_dv_29)
        mTextMacroDV30 = v.findViewById(R.id.text_macro_dv_30)
        mTextMacroDV31 = v.findViewById(R.id.text_macro_dv_31)
        mTextMacroDV32 = v.findViewById(R.id.text_macro_dv_32)
        mTextMacroDV33 = v.findViewById(R.id.text_macro_dv_33)
        mTextMacroDV34 = v.findViewById(R.id.text_macro_dv_34)
        mTextMacroDV35 = v.findViewById(R.id.text_macro_dv_35)
        mTextMacroDV36 = v.findViewById(R.id.text_macro_dv_36)

        // Progress bars receive Int percentages directly. ProgressBar clamps a value to its own
        // range, so 130 on a bar whose max is 100 draws as full.
        mProgressMacro0 = v.findViewById(R.id.progress_macro_dv_0)
        mProgressMacro1 = v.findViewById(R.id.progress_macro_dv_1)
        mProgressMacro2 = v.findViewById(R.id.progress_macro_dv_2)
        mProgressMacro3 = v.findViewById(R.id.progress_macro_dv_3)
        mProgressMacro4 = v.findViewById(R.id.progress_macro_dv_4)
        mProgressMacro5 = v.findViewById(R.id.progress_macro_dv_5)
        mProgressMacro6 = v.findViewById(R.id.progress_macro_dv_6)
        mProgressMacro7 = v.findViewById(R.id.progress_macro_dv_7)
        mProgressMacro8 = v.findViewById(R.id.progress_macro_dv_8)
        mProgressMacro9 = v.findViewById(R.id.progress_macro_dv_9)
        mProgressMacro10 = v.findViewById(R.id.progress_macro_dv_10)
        mProgressMacro11 = v.findViewById(R.id.progress_macro_dv_11)
        mProgressMacro12 = v.findViewById(R.id.progress_macro_dv_12)
        mProgressMacro13 = v.findViewById(R.id.progress_macro_dv_13)
        mProgressMacro14 = v.findViewById(R.id.progress_macro_dv_14)
        mProgressMacro15 = v.findViewById(R.id.progress_macro_dv_15)
        mProgressMacro16 = v.findViewById(R.id.progress_macro_dv_16)
        mProgressMacro17 = v.findViewById(R.id.progress_macro_dv_17)
        mProgressMacro18 = v.findViewById(R.id.progress_macro_dv_18)
        mProgressMacro19 = v.findViewById(R.id.progress_macro_dv_19)
        mProgressMacro20 = v.findViewById(R.id.progress_macro_dv_20)
        mProgressMacro21 = v.findViewById(R.id.progress_macro_dv_21)
        mProgressMacro22 = v.findViewById(R.id.progress_macro_dv_22)
        mProgressMacro23 = v.findViewById(R.id.progress_macro_dv_23)
        mProgressMacro24 = v.findViewById(R.id.progress_macro_dv_24)
        mProgressMacro25 = v.findViewById(R.id.progress_macro_dv_25)
        mProgressMacro26 = v.findViewById(R.id.progress_macro_dv_26)
        mProgressMacro27 = v.findViewById(R.id.progress_macro_dv_27)
        mProgressMacro28 = v.findViewById(R.id.progress_macro_dv_28)
        mProgressMacro29 = v.findViewById(R.id.progress_macro_dv_29)
        mProgressMacro30 = v.findViewById(R.id.progress_macro_dv_30)
        mProgressMacro31 = v.findViewById(R.id.progress_macro_dv_31)
        mProgressMacro32 = v.findViewById(R.id.progress_macro_dv_32)
        mProgressMacro33 = v.findViewById(R.id.progress_macro_dv_33)
        mProgressMacro34 = v.findViewById(R.id.progress_macro_dv_34)
        mProgressMacro35 = v.findViewById(R.id.progress_macro_dv_35)
        mProgressMacro36 = v.findViewById(R.id.progress_macro_dv_36)

        // Returned unattached; the framework then calls onViewCreated with this same view.
        return v
    }

    /**
     * Runs after onCreateView has assigned every view field, so any fill step may touch any view.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        // The block receives the food day, the day information and a context that it passes to
        // ContextCompat.getColor. It ignores the food day and reads only the day information.
        mFoodDayInterface.foodDayObject.ifNotNullTriple(mFoodDayInterface.dayInformation, context, { _, info, context ->
            mTextConsumed.text = "" + info.actualMacroValues.energyKCal.toInt()
            // Exercise and goal calories are truncated the same way as consumed energy, for
            // example 1850.7 shows as 1850, not rounded to 1851.
            mTextBurnt.text = "" + info.actualExerciseCalories.toInt()
            mTextGoal.text = "" + info.goalMacroValues.energyKCal.toInt()
            // caloriesRemaining is concatenated without toInt, so it shows as its own type prints.
            // A day 120 kcal over goal shows -120 and turns red below.
            mTextRemaining.text = "" + info.caloriesRemaining

            // Red applies only to a strictly negative remainder. A remainder of exactly zero keeps
            // the layout's text color.
            if (info.caloriesRemaining < 0) {
                mTextRemaining.setTextColor(ContextCompat.getColor(context, R.color.primary_red))
            }
        })
        // These calls run whether or not the block above ran, because each checks the day data on
        // its own. populateMacros runs last, so its writes to amount views 1 to 3 are the ones
        // that remain.
        buildPieChart()
        populateMacros()
    }

    /**
     * Fills the three pie percentage labels and the chart, then reveals the overview containers.
     * If the helper block does not run, those containers keep the visibility the layout gives
     * them.
     */
    private fun buildPieChart() {
        // Unlike the helper in onViewCreated, this one is not given the context. The block reads
        // the fragment's nullable context itself further down.
        mFoodDayInterface.foodDayObject.ifNotNullDouble(mFoodDayInterface.dayInformation, { _, info ->
            mTextMacroAmount1.text = getGString(info.actualMacroValues.carbGram)
            mDailyMacroChartCarb.text = getPercentString(info.percentOfDailyTotalCarbs)

            mTextMacroAmount2.text = getGString(info.actualMacroValues.fatTotalGram)
            mDailyMacroChartFat.text = getPercentString(info.percentOfDailyTotalFats)

            mTextMacroAmount3.text = getGString(info.actualMacroValues.proteinGram)
            mDailyMacroChartProtein.text = getPercentString(info.percentOfDailyTotalProtein)

            // Slice order is fat, carbs, protein and must stay in step with colorInts, because the
            // data set colors each entry with the color at the same index. Slice labels are empty
            // and the legend is off, so only color tells the slices apart.
            var entries: MutableList<PieEntry> = mutableListOf()
            // Slice angles come from each value's share of the three-value sum, not of 100. For
            // example, fats 30, carbs 50 and protein 40 sum to 120 and give 90, 150 and 120
            // degrees.
            entries.add(PieEntry(info.percentOfDailyTotalFats.toFloat(), ""))
            entries.add(PieEntry(info.percentOfDailyTotalCarbs.toFloat(), ""))
            entries.add(PieEntry(info.percentOfDailyTotalProtein.toFloat(), ""))

            // Hex strings converted by Utils.rgb. In list order, index 0 colors the fat slice, 1
            // carbs and 2 protein.
            val orange = "#f07800"
            val pink = "#f0006e"
            val green = "#96d901"
            val colorInts: MutableList<Int> = mutableListOf(Utils.rgb(orange), Utils.rgb(pink), Utils.rgb(green))


            // The data set label is empty; it would only appear in the legend, which is disabled
            // below.
            val dataSet = PieDataSet(entries, "")

            // Hides the value text on each slice, since the percentages already appear in the
            // three TextViews.
            dataSet.setDrawValues(false)

            dataSet.colors = colorInts
            mFoodPieChart.description.text = ""
            mFoodPieChart.legend.isEnabled = false
            mFoodPieChart.description.isEnabled = false
            // holeRadius is a percentage of the pie radius. At 75, the slices form a ring a
            // quarter of the radius wide, leaving the middle for the center text.
            mFoodPieChart.holeRadius = 75f
            // Both axes animate for 1000 ms. Because this runs on every onViewCreated, the chart
            // animates each time the view is rebuilt.
            mFoodPieChart.animateXY(1000, 1000)
            mFoodPieChart.centerTextSize = 14f
            mFoodPieChart.data = PieData(dataSet)

            // context is null while the fragment is detached. In that case the center text keeps
            // the chart's default typeface and color, and the rest of the chart is still set.
            context?.let {
                mFoodPieChart.centerTextTypeface = Utils.getHeaderFont(it)
                mFoodPieChart.centerTextColor = ContextCompat.getColor(it, R.color.primary_text)
            }
            // Built from the Int percentEnergyKCal; for example, 45 gives 45% kcals consumed.
            mFoodPieChart.centerText = "${info.percentEnergyKCal}% kcals consumed"
            // Asks for a redraw so the new data and center text appear.
            mFoodPieChart.invalidate()

            // Must come before the visibility changes. The transition records the current state,
            // then animates the changes made after this call to views under mTransitionsLinear.
            TransitionManager.beginDelayedTransition(mTransitionsLinear)
            // Within this class, these three lines are the only place the section containers are
            // made visible.
            mLinearOverview.visibility = View.VISIBLE
            mLinearMacros.visibility = View.VISIBLE
            mLinearMacroOverview.visibility = View.VISIBLE

        })


    }

    // Fills the amount, daily value and progress views once both the food day and the day information are present.
    private fun populateMacros() {
        // Read into a local and passed to the helper with dayInformation, which is read straight
        // from the interface.
        val foodDiaryDay = mFoodDayInterface.foodDayObject

        // Each nutrient gets the same three writes: a formatted amount, a DV text and a progress
        // value. The same Int percent feeds both the DV text and the bar, so they always match.
        // Writes follow nutrient groups, not field index order.
        ifNotNullDouble(foodDiaryDay, mFoodDayInterface.dayInformation) { _, dayInformation ->

            mTextMacroAmount0.text = "${dayInformation.actualMacroValues.energyKCal.toInt()}"
            // Energy's amount above is a bare truncated number with no unit helper, unlike every
            // other row that has one.
            mTextMacroDV0.text = getPercentString(DVPercentage = dayInformation.percentEnergyKCal)
            mProgressMacro0.progress = dayInformation.percentEnergyKCal

            mTextMacroAmount1.text = getGString(dayInformation.actualMacroValues.carbGram)
            mTextMacroDV1.text = getPercentString(DVPercentage = dayInformation.percentCarb)
            mProgressMacro1.progress = dayInformation.percentCarb

            // Fiber is written straight after carbs, although its views are index 34.
            mTextMacroAmount34.text = getGString(dayInformation.actualMacroValues.fiberGram)
            mTextMacroDV34.text = getPercentString(DVPercentage = dayInformation.percentFiber)
            mProgressMacro34.progress = dayInformation.percentFiber

            mTextMacroAmount30.text = getGString(dayInformation.actualMacroValues.sugarGram)
            mTextMacroDV30.text = getPercentString(DVPercentage = dayInformation.percentSugar)
            mProgressMacro30.progress = dayInformation.percentSugar

            mTextMacroAmount2.text = getGString(dayInformation.actualMacroValues.fatTotalGram)
            mTextMacroDV2.text = getPercentString(DVPercentage = dayInformation.percentFatTotal)
            mProgressMacro2.progress = dayInformation.percentFatTotal

            // The fat subtypes use indices 31 to 33, after total fat at index 2.
            mTextMacroAmount31.text = getGString(dayInformation.actualMacroValues.fat_Saturdate_Gram)
            mTextMacroDV31.text = getPercentString(DVPercentage = dayInformation.percentFat_Saturdate)
            mProgressMacro31.progress = dayInformation.percentFat_Saturdate

            mTextMacroAmount32.text = getGString(dayInformation.actualMacroValues.fat_Monosaturdated_Gram)
            mTextMacroDV32.text = getPercentString(DVPercentage = dayInformation.percentFat_Monosaturdated)
            mProgressMacro32.progress = dayInformation.percentFat_Monosaturdated

            mTextMacroAmount33.text = getGString(dayInformation.actualMacroValues.fat_Polyunsaturated)
            mTextMacroDV33.text = getPercentString(DVPercentage = dayInformation.percentFat_Polyunsaturated)
            mProgressMacro33.progress = dayInformation.percentFat_Polyunsaturated

            mTextMacroAmount3.text = getGString(dayInformation.actualMacroValues.proteinGram)
            mTextMacroDV3.text = getPercentString(DVPercentage = dayInformation.percentProtein)
            mProgressMacro3.progress = dayInformation.percentProtein

            // Milligram amounts go through toInt before formatting, which truncates: 2.9 is passed
            // as 2, and anything under 1 shows as 0.
            mTextMacroAmount29.text = getMGString(dayInformation.actualMacroValues.cholesterol_MGram.toInt())
            mTextMacroDV29.text = getPercentString(DVPercentage = dayInformation.percentCholesterol)
            mProgressMacro29.progress = dayInformation.percentCholesterol

            mTextMacroAmount36.text = getMGString(dayInformation.actualMacroValues.sodium.toInt())
            mTextMacroDV36.text = getPercentString(DVPercentage = dayInformation.percentSodium)
            mProgressMacro36.progress = dayInformation.percentSodium

            // vit_A and vit_D amounts use getIUString. vit_K, folate, vit_B12, the carotenes and
            // selenium use getMCGString, and the remaining minerals and vitamins use getMGString.
            // Every helper here receives an already truncated Int.
            mTextMacroAmount4.text = getIUString(dayInformation.actualMacroValues.vit_A_IU.toInt())
            mTextMacroDV4.text = getPercentString(DVPercentage = dayInformation.percentVit_A)
            mProgressMacro4.progress = dayInformation.percentVit_A

            mTextMacroAmount5.text = getMGString(dayInformation.actualMacroValues.vit_C_MGram.toInt())
            mTextMacroDV5.text = getPercentString(DVPercentage = dayInformation.percentVit_C)
            mProgressMacro5.progress = dayInformation.percentVit_C

            mTextMacroAmount6.text = getIUString(dayInformation.actualMacroValues.vit_D_IU.toInt())
            mTextMacroDV6.text = getPercentString(DVPercentage = dayInformation.percentVit_D_IU)
            mProgressMacro6.progress = dayInformation.percentVit_D_IU

            mTextMacroAmount7.text = getMGString(dayInformation.actualMacroValues.vit_E_MGram.toInt())
            mTextMacroDV7.text = getPercentString(DVPercentage = dayInformation.percentVit_E)
            mProgressMacro7.progress = dayInformation.percentVit_E

            mTextMacroAmount8.text = getMCGString(dayInformation.actualMacroValues.vit_K_UGram.toInt())
            mTextMacroDV8.text = getPercentString(DVPercentage = dayInformation.percentVit_K)
            mProgressMacro8.progress = dayInformation.percentVit_K

            mTextMacroAmount9.text = getMGString(dayInformation.actualMacroValues.thiamin_MGram.toInt())
            mTextMacroDV9.text = getPercentString(DVPercentage = dayInformation.percentThiamin)
            mProgressMacro9.progress = dayInformation.percentThiamin

            mTextMacroAmount10.text = getMGString(dayInformation.actualMacroValues.riboflavin_MGram.toInt())
            mTextMacroDV10.text = getPercentString(DVPercentage = dayInformation.percentRiboflavin)
            mProgressMacro10.progress = dayInformation.percentRiboflavin

            mTextMacroAmount11.text = getMGString(dayInformation.actualMacroValues.niacin_MGram.toInt())
            mTextMacroDV11.text = getPercentString(DVPercentage = dayInformation.percentNiacin)
            mProgressMacro11.progress = dayInformation.percentNiacin

            mTextMacroAmount12.text = getMGString(dayInformation.actualMacroValues.vit_B6_MGram.toInt())
            mTextMacroDV12.text = getPercentString(DVPercentage = dayInformation.percentVit_B6)
            mProgressMacro12.progress = dayInformation.percentVit_B6

            mTextMacroAmount13.text = getMCGString(dayInformation.actualMacroValues.folate_Ugram.toInt())
            mTextMacroDV13.text = getPercentString(DVPercentage = dayInformation.percentFolate)
            mProgressMacro13.progress = dayInformation.percentFolate

            mTextMacroAmount14.text = getMCGString(dayInformation.actualMacroValues.vit_B12_Ugram.toInt())
            mTextMacroDV14.text = getPercentString(DVPercentage = dayInformation.percentVit_B12)
            mProgressMacro14.progress = dayInformation.percentVit_B12

            mTextMacroAmount15.text = getMGString(dayInformation.actualMacroValues.pantothenic_acid_MGram.toInt())
            mTextMacroDV15.text = getPercentString(DVPercentage = dayInformation.percentPantothenic)
            mProgressMacro15.progress = dayInformation.percentPantothenic

            mTextMacroAmount16.text = getMGString(dayInformation.actualMacroValues.choline_MGram.toInt())
            mTextMacroDV16.text = getPercentString(DVPercentage = dayInformation.percentCholine)
            mProgressMacro16.progress = dayInformation.percentCholine

            mTextMacroAmount17.text = getMCGString(dayInformation.actualMacroValues.alpha_Carot_UGram.toInt())
            mTextMacroDV17.text = getPercentString(DVPercentage = dayInformation.percentAlpha_Carot)
            mProgressMacro17.progress = dayInformation.percentAlpha_Carot

            mTextMacroAmount18.text = getMCGString(dayInformation.actualMacroValues.beta_Carot_UGram.toInt())
            mTextMacroDV18.text = getPercentString(DVPercentage = dayInformation.percentBeta_Carot)
            mProgressMacro18.progress = dayInformation.percentBeta_Carot

            mTextMacroAmount19.text = getMGString(dayInformation.actualMacroValues.calciumMGram.toInt())
            mTextMacroDV19.text = getPercentString(DVPercentage = dayInformation.percentCalcium)
            mProgressMacro19.progress = dayInformation.percentCalcium

            mTextMacroAmount20.text = getMGString(dayInformation.actualMacroValues.ironMGram.toInt())
            mTextMacroDV20.text = getPercentString(DVPercentage = dayInformation.percentIron)
            mProgressMacro20.progress = dayInformation.percentIron

            mTextMacroAmount21.text = getMGString(dayInformation.actualMacroValues.magnesium_MGram.toInt())
            mTextMacroDV21.text = getPercentString(DVPercentage = dayInformation.percentMagnesium)
            mProgressMacro21.progress = dayInformation.percentMagnesium

            mTextMacroAmount22.text = getMGString(dayInformation.actualMacroValues.phosphorus_MGram.toInt())
            mTextMacroDV22.text = getPercentString(DVPercentage = dayInformation.percentPhosphorus)
            mProgressMacro22.progress = dayInformation.percentPhosphorus

            mTextMacroAmount23.text = getMGString(dayInformation.actualMacroValues.zinc_MGram.toInt())
            mTextMacroDV23.text = getPercentString(DVPercentage = dayInformation.percentZinc)
            mProgressMacro23.progress = dayInformation.percentZinc

            mTextMacroAmount24.text = getMGString(dayInformation.actualMacroValues.copper_MGram.toInt())
            mTextMacroDV24.text = getPercentString(DVPercentage = dayInformation.percentCopper)
            mProgressMacro24.progress = dayInformation.percentCopper

            mTextMacroAmount25.text = getMGString(dayInformation.actualMacroValues.maganese_MGram.toInt())
            mTextMacroDV25.text = getPercentString(DVPercentage = dayInformation.percentMaganese)
            mProgressMacro25.progress = dayInformation.percentMaganese

            mTextMacroAmount26.text = getMCGString(dayInformation.actualMacroValues.selenium_UGram.toInt())
            mTextMacroDV26.text = getPercentString(DVPercentage = dayInformation.percentSelenium)
            mProgressMacro26.progress = dayInformation.percentSelenium

            // Water and ash show only an amount: their bars are set to GONE and no DV text is
            // written. Unlike carb, fat and protein, these gram values are truncated with toInt
            // before getGString.
            mTextMacroAmount27.text = getGString(dayInformation.actualMacroValues.waterGram.toInt())
            mProgressMacro27.visibility = View.GONE

            mTextMacroAmount28.text = getGString(dayInformation.actualMacroValues.ashGram.toInt())
            mProgressMacro28.visibility = View.GONE

            // Potassium is written last, although its row is index 35, between fiber and sodium.
            mTextMacroAmount35.text = getMGString(dayInformation.actualMacroValues.potassium.toInt())
            mTextMacroDV35.text = getPercentString(DVPercentage = dayInformation.percentPotassium)
            mProgressMacro35.progress = dayInformation.percentPotassium
        }

    }

}
