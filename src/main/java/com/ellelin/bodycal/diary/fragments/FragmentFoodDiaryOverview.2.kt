package com.ellelin.bodycal.diary.fragments

import android.support.v4.app.Fragment
import android.widget.ProgressBar
import android.widget.TextView

/**
 * Each field is lateinit, so it must be assigned before its first read, or Kotlin throws
 * UninitializedPropertyAccessException. A Fragment instance can outlive its view, so these fields
 * keep the last views assigned until they are reassigned.
 */
class FragmentFoodDiaryOverview : Fragment() {
    private lateinit var mProgressMacro5: ProgressBar
    private lateinit var mProgressMacro6: ProgressBar
    private lateinit var mProgressMacro7: ProgressBar
    private lateinit var mProgressMacro8: ProgressBar
    private lateinit var mProgressMacro9: ProgressBar
    private lateinit var mTextBurnt: TextView
    private lateinit var mTextConsumed: TextView
    private lateinit var mTextGoal: TextView
    /**
     * Amount fields run 0 to 36 but are declared in text order (10 after 1, 2 after 19), so look
     * fields up by name, not position.
     */
    private lateinit var mTextMacroAmount0: TextView
    private lateinit var mTextMacroAmount1: TextView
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
    private lateinit var mTextMacroAmount2: TextView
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
    private lateinit var mTextMacroAmount3: TextView
    private lateinit var mTextMacroAmount30: TextView
    private lateinit var mTextMacroAmount31: TextView
    private lateinit var mTextMacroAmount32: TextView
    private lateinit var mTextMacroAmount33: TextView
    private lateinit var mTextMacroAmount34: TextView
    private lateinit var mTextMacroAmount35: TextView
    private lateinit var mTextMacroAmount36: TextView
    private lateinit var mTextMacroAmount4: TextView
    private lateinit var mTextMacroAmount5: TextView
    private lateinit var mTextMacroAmount6: TextView
    private lateinit var mTextMacroAmount7: TextView
    private lateinit var mTextMacroAmount8: TextView
    private lateinit var mTextMacroAmount9: TextView
    /**
     * DV fields stop at 16, so amount indices 17 to 36 have no DV counterpart.
     */
    private lateinit var mTextMacroDV0: TextView
    private lateinit var mTextMacroDV1: TextView
    private lateinit var mTextMacroDV10: TextView
    private lateinit var mTextMacroDV11: TextView
    private lateinit var mTextMacroDV12: TextView
    private lateinit var mTextMacroDV13: TextView
    private lateinit var mTextMacroDV14: TextView
    private lateinit var mTextMacroDV15: TextView
    private lateinit var mTextMacroDV16: TextView
}
