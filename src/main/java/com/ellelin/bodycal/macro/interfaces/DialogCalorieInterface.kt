package com.ellelin.bodycal.macro.interfaces

/**
 * Calories come in as a whole Int, unlike the weight and height dialogs, which pass Double.
 */
interface DialogCalorieInterface {
    // Interface used to retrieve Calories input from a modal Dialog
    fun setCalories(cals: Int)
}
