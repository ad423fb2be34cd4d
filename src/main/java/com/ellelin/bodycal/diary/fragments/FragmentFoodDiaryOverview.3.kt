package com.ellelin.bodycal.diary.fragments

import android.support.v4.app.Fragment
import android.support.v7.widget.CardView
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import com.github.mikephil.charting.charts.PieChart

// View fields that the food diary overview screen uses for its macro charts, progress bars and labels.
class FragmentFoodDiaryOverview : Fragment() {
    /**
     * Every field here is lateinit, so reading one before it has been assigned throws
     * UninitializedPropertyAccessException. These fields also keep pointing at the old views after
     * the fragment's view is destroyed, until they are assigned again.
     */
    private lateinit var mTextRemaining: TextView

    private lateinit var mTransitionsLinear: ViewGroup
    private lateinit var mLinearMacroOverview: ViewGroup
    private lateinit var mLinearMacros: ViewGroup
    /**
     * This field is typed as CardView, not ViewGroup like its neighbours, so only a CardView can
     * be stored in it.
     */
    private lateinit var mLinearOverview: CardView

    /**
     * This is an MPAndroidChart pie chart, so it is driven through that library's data and entry
     * classes, not through TextView or ProgressBar calls.
     */
    private lateinit var mFoodPieChart: PieChart
    private lateinit var mDailyMacroChartProtein: TextView
    private lateinit var mDailyMacroChartCarb: TextView
    private lateinit var mDailyMacroChartFat: TextView
    private lateinit var mTextMacroDV17: TextView
    private lateinit var mTextMacroDV18: TextView
    private lateinit var mTextMacroDV19: TextView

    private lateinit var mTextMacroDV2: TextView
    private lateinit var mTextMacroDV3: TextView
    private lateinit var mTextMacroDV4: TextView
    private lateinit var mTextMacroDV5: TextView
    private lateinit var mTextMacroDV6: TextView
    private lateinit var mTextMacroDV7: TextView
    private lateinit var mTextMacroDV8: TextView
    private lateinit var mTextMacroDV9: TextView

    private lateinit var mTextMacroDV29: TextView
    private lateinit var mTextMacroDV30: TextView
    private lateinit var mTextMacroDV31: TextView

    private lateinit var mTextMacroDV32: TextView
    private lateinit var mTextMacroDV33: TextView
    private lateinit var mTextMacroDV34: TextView
    private lateinit var mTextMacroDV35: TextView
    private lateinit var mTextMacroDV36: TextView

    private lateinit var mTextMacroDV20: TextView
    private lateinit var mTextMacroDV21: TextView
    private lateinit var mTextMacroDV22: TextView
    private lateinit var mTextMacroDV23: TextView
    private lateinit var mTextMacroDV24: TextView
    private lateinit var mTextMacroDV25: TextView
    private lateinit var mTextMacroDV26: TextView

    /**
     * A ProgressBar clamps any progress value into its min..max range. With the default max of
     * 100, a value of 150 shows as a full bar.
     */
    private lateinit var mProgressMacro0: ProgressBar
    private lateinit var mProgressMacro1: ProgressBar
    private lateinit var mProgressMacro2: ProgressBar
    private lateinit var mProgressMacro3: ProgressBar
    private lateinit var mProgressMacro4: ProgressBar
    private lateinit var mProgressMacro5: ProgressBar
    private lateinit var mProgressMacro6: ProgressBar
    private lateinit var mProgressMacro7: ProgressBar
    private lateinit var mProgressMacro8: ProgressBar
    private lateinit var mProgressMacro10: ProgressBar
    private lateinit var mProgressMacro11: ProgressBar
    private lateinit var mProgressMacro12: ProgressBar
    private lateinit var mProgressMacro13: ProgressBar
    private lateinit var mProgressMacro14: ProgressBar
    private lateinit var mProgressMacro15: ProgressBar
    private lateinit var mProgressMacro16: ProgressBar
    private lateinit var mProgressMacro17: ProgressBar
    private lateinit var mProgressMacro18: ProgressBar
    private lateinit var mProgressMacro19: ProgressBar
    private lateinit var mProgressMacro20: ProgressBar
    private lateinit var mProgressMacro21: ProgressBar
    private lateinit var mProgressMacro22: ProgressBar
    private lateinit var mProgressMacro23: ProgressBar
    private lateinit var mProgressMacro24: ProgressBar
    private lateinit var mProgressMacro25: ProgressBar
    private lateinit var mProgressMacro26: ProgressBar
    private lateinit var mProgressMacro27: ProgressBar
    private lateinit var mProgressMacro28: ProgressBar
    private lateinit var mProgressMacro29: ProgressBar
    private lateinit var mProgressMacro30: ProgressBar
    private lateinit var mProgressMacro31: ProgressBar
    private lateinit var mProgressMacro32: ProgressBar
    private lateinit var mProgressMacro33: ProgressBar
    private lateinit var mProgressMacro34: ProgressBar
    private lateinit var mProgressMacro35: ProgressBar
    private lateinit var mProgressMacro36: ProgressBar
}
