package com.ellelin.bodycal.macro.interfaces

/**
 * Interface used to retrieve Goal Weight input from a modal Dialog
 * Passes the weight in pounds
 */
interface DialogGoalWeightInterface {
    /**
     * The value must already be in pounds. Metric input has to be converted before this call.
     */
    fun setGoalWeight(lbs: Double)

}
