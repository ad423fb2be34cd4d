package com.ellelin.bodycal.macro.interfaces

/**
 * Interface used to retrieve Weight from a modal Dialog
 * Passes the weight in pounds
 */
interface DialogWeightInterface {
    /**
     * Weight is in pounds while height is in centimetres, so callers convert each unit themselves.
     */
    fun setWeight(lbs: Double)
}
