package com.ellelin.bodycal.diary.fragments

import android.support.v4.app.Fragment
import android.support.v7.widget.CardView
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.github.mikephil.charting.charts.PieChart
import com.ellelin.bodycal.diary.interfaces.FoodDiaryDayInterface
import com.ellelin.bodycal.main.MainInterface

class FragmentFoodDiaryOverview : Fragment() {

    companion object {
        /**
         * Taken from the class's simple name at runtime, so the tag follows the class if it is
         * renamed.
         */
        val LOG_TAG: String = FragmentFoodDiaryOverview::class.java.simpleName

        /**
         * Android re-creates fragments through their public no-argument constructor, for example
         * after a configuration change, so this factory must not rely on constructor parameters.
         * It sets no arguments bundle, so a re-created instance starts from the same empty state
         * as a new one.
         */
        fun newInstance(): FragmentFoodDiaryOverview {
            return FragmentFoodDiaryOverview()
        }
    }

    /**
     * Every view field is lateinit, so reading one before it is assigned throws
     * UninitializedPropertyAccessException rather than giving null. Reads must come after the
     * point where the views are bound.
     */
    private lateinit var mLinearMacros: ViewGroup
    private lateinit var mLinearMacroOverview: ViewGroup
    private lateinit var mTransitionsLinear: ViewGroup
    /**
     * Typed as CardView rather than the ViewGroup used for the fields above, so card-specific
     * calls need no cast.
     */
    private lateinit var mLinearOverview: CardView

    private lateinit var mDailyMacroChartProtein: TextView
    private lateinit var mDailyMacroChartCarb: TextView
    private lateinit var mDailyMacroChartFat: TextView
    private lateinit var mFoodPieChart: PieChart

    private lateinit var mTextRemaining: TextView
    private lateinit var mTextGoal: TextView
    private lateinit var mTextConsumed: TextView
    private lateinit var mTextBurnt: TextView

    /**
     * The numeric suffix ties four fields together: mTextMacroAmountN, mTextMacroDVN,
     * mProgressMacroN and mLinearMacroN with the same N belong to one row. Rows run from 0 to 36,
     * 37 in all, so adding, removing or renumbering a row means changing all four fields with that
     * suffix together.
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
     * This block holds four rows, 20 to 23, not five like its neighbours. The next block starts at
     * 24, so no index is skipped between them.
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
     * The last block holds only three rows, 34 to 36, which makes 36 the highest suffix in use.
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
     * Also lateinit with no null fallback, so it has to be assigned before the first call through
     * it.
     */
    private lateinit var mInterface: MainInterface

    /**
     * Same rule as mInterface: it must be assigned before first use, or the first access throws.
     */
    private lateinit var mFoodDayInterface: FoodDiaryDayInterface

}
