package com.ellelin.bodycal.diary.fragments

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.CardView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.github.mikephil.charting.charts.PieChart
import com.ellelin.bodycal.R

/**
 * Fragment that inflates the food diary day overview and keeps a reference to each view in it.
 * Nothing here fills in values or sets listeners; it only binds fields to views. Each field is
 * lateinit and set in onCreateView, so reading one before the view is created throws
 * UninitializedPropertyAccessException.
 */
class FragmentFoodDiaryOverview : Fragment() {

    /**
     * Declared as CardView, so the view behind linear_day_overview must be a CardView or a
     * subclass. The lookup casts to the declared type and throws ClassCastException on a mismatch.
     */
    private lateinit var mLinearOverview: CardView
    /**
     * Typed as ViewGroup rather than a concrete layout, so any container can sit behind these ids
     * without changing this code.
     */
    private lateinit var mLinearMacros: ViewGroup
    private lateinit var mLinearMacroOverview: ViewGroup
    private lateinit var mTextGoal: TextView
    private lateinit var mTextConsumed: TextView
    private lateinit var mTextBurnt: TextView

    /**
     * Chart view from the MPAndroidChart library, bound to chart_calories.
     */
    private lateinit var mFoodPieChart: PieChart

    /**
     * One number view each for protein, fat and carbs, bound to the daily_*_number ids.
     */
    private lateinit var mDailyMacroChartProtein: TextView
    private lateinit var mDailyMacroChartFat: TextView
    private lateinit var mDailyMacroChartCarb: TextView

    /**
     * Numbered macro amount views. Field suffix N is bound to text_macro_value_N, so the suffix,
     * not the order of declaration, ties a field to its view.
     */
    private lateinit var mTextMacroAmount0: TextView
    private lateinit var mTextMacroAmount1: TextView
    private lateinit var mTextMacroAmount2: TextView
    private lateinit var mTextMacroAmount3: TextView
    private lateinit var mTextMacroAmount10: TextView
    private lateinit var mTextMacroAmount11: TextView
    private lateinit var mTextMacroAmount12: TextView
    private lateinit var mTextMacroAmount13: TextView
    private lateinit var mTextMacroAmount14: TextView
    private lateinit var mTextMacroAmount15: TextView
    private lateinit var mTextMacroAmount16: TextView
    private lateinit var mTextMacroAmount17: TextView
    private lateinit var mTextMacroAmount18: TextView
    private lateinit var mTextMacroAmount19: TextView
    private lateinit var mTextMacroAmount20: TextView
    private lateinit var mTextMacroAmount21: TextView
    private lateinit var mTextMacroAmount22: TextView
    private lateinit var mTextMacroAmount23: TextView
    private lateinit var mTextMacroAmount24: TextView
    private lateinit var mTextMacroAmount25: TextView
    private lateinit var mTextMacroAmount26: TextView
    private lateinit var mTextMacroAmount27: TextView
    private lateinit var mTextMacroAmount28: TextView
    private lateinit var mTextMacroAmount29: TextView
    private lateinit var mTextMacroAmount30: TextView
    private lateinit var mTextMacroAmount31: TextView
    private lateinit var mTextMacroAmount32: TextView
    private lateinit var mTextMacroAmount33: TextView
    private lateinit var mTextMacroAmount34: TextView

    /**
     * Row containers for the numbered macros, from macro_linear_0 to macro_linear_36. Suffix N is
     * bound to macro_linear_N.
     */
    private lateinit var mLinearMacro0: LinearLayout
    private lateinit var mLinearMacro1: LinearLayout
    private lateinit var mLinearMacro2: LinearLayout
    private lateinit var mLinearMacro3: LinearLayout
    private lateinit var mLinearMacro4: LinearLayout
    private lateinit var mLinearMacro5: LinearLayout
    private lateinit var mLinearMacro6: LinearLayout
    private lateinit var mLinearMacro7: LinearLayout
    private lateinit var mLinearMacro8: LinearLayout
    private lateinit var mLinearMacro9: LinearLayout
    private lateinit var mLinearMacro10: LinearLayout
    private lateinit var mLinearMacro11: LinearLayout
    private lateinit var mLinearMacro12: LinearLayout
    private lateinit var mLinearMacro13: LinearLayout
    private lateinit var mLinearMacro14: LinearLayout
    private lateinit var mLinearMacro15: LinearLayout
    private lateinit var mLinearMacro16: LinearLayout
    private lateinit var mLinearMacro17: LinearLayout
    private lateinit var mLinearMacro18: LinearLayout
    private lateinit var mLinearMacro19: LinearLayout
    private lateinit var mLinearMacro20: LinearLayout
    private lateinit var mLinearMacro21: LinearLayout
    private lateinit var mLinearMacro22: LinearLayout
    private lateinit var mLinearMacro23: LinearLayout
    private lateinit var mLinearMacro24: LinearLayout
    private lateinit var mLinearMacro25: LinearLayout
    private lateinit var mLinearMacro26: LinearLayout
    private lateinit var mLinearMacro27: LinearLayout
    private lateinit var mLinearMacro28: LinearLayout
    private lateinit var mLinearMacro29: LinearLayout
    private lateinit var mLinearMacro30: LinearLayout
    private lateinit var mLinearMacro31: LinearLayout
    private lateinit var mLinearMacro32: LinearLayout
    private lateinit var mLinearMacro33: LinearLayout
    private lateinit var mLinearMacro34: LinearLayout
    private lateinit var mLinearMacro35: LinearLayout
    private lateinit var mLinearMacro36: LinearLayout

    /**
     * Progress bars for the numbered macros. Field suffix N is bound to progress_macro_dv_N, which
     * shares its numbering with the text_macro_dv_N views.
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
    private lateinit var mProgressMacro9: ProgressBar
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

    /**
     * Inflates the layout and binds every field to a view inside it. Each call rebinds all fields
     * to the newly inflated hierarchy, so they refer to the latest view after it is recreated.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself. Attaching here too would give the view a parent twice and throw.
        // Passing container still lets the root's layout_* attributes resolve against the parent's
        // layout params.
        val v = inflater.inflate(R.layout.fragment_food_diary_day_overview, container, false)

        mTransitionsLinear = v.findViewById(R.id.overview_transitions)

        // These three are searched for inside the overview_transitions view, not the whole root.
        // Their ids must stay inside that subtree, or the lookup finds nothing.
        mLinearOverview = mTransitionsLinear.findViewById(R.id.linear_day_overview)
        mLinearMacros = mTransitionsLinear.findViewById(R.id.linear_day_macro_overview)
        mLinearMacroOverview = mTransitionsLinear.findViewById(R.id.linear_day_macros)

        // Calorie summary texts. Each id must exist in fragment_food_diary_day_overview and be a
        // TextView, since the properties are non-null and typed.
        mTextGoal = v.findViewById(R.id.calories_goal)
        mTextConsumed = v.findViewById(R.id.calories_consumed)
        mTextBurnt = v.findViewById(R.id.calories_burned)
        mTextRemaining = v.findViewById(R.id.calories_remaining)

        // The view under chart_calories must be a PieChart; the generic findViewById infers its
        // type from this property.
        mFoodPieChart = v.findViewById(R.id.chart_calories)

        // Looked up from the root, so these ids may sit anywhere in the inflated layout.
        mDailyMacroChartProtein = v.findViewById(R.id.daily_protein_number)
        mDailyMacroChartFat = v.findViewById(R.id.daily_fat_number)
        mDailyMacroChartCarb = v.findViewById(R.id.daily_carb_number)

        // Binds text_macro_value_0 through text_macro_value_36 in order. Adding a numbered macro
        // means adding the id to the layout, the field, and a line here with the same suffix.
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

        // Binds macro_linear_0 through macro_linear_36 with the same suffix rule as the amounts
        // above. Every numbered group here runs from 0 to 36, so a new index has to be added to
        // each group.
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

        // Daily-value texts, text_macro_dv_0 through text_macro_dv_36, numbered the same way as
        // the progress bars below.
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

        // The progress bars use the progress_macro_dv_N ids. Suffix N matches the field suffix and
        // the text_macro_dv_N index.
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

        // Returns the same root the lookups ran against, so every bound field belongs to the
        // hierarchy the fragment displays.
        return v
    }
}
