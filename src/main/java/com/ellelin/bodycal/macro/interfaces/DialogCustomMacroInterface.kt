package com.ellelin.bodycal.macro.interfaces

/**
 * Argument order is fat, carb, protein. All three are Int, so swapped arguments still compile.
 */
interface DialogCustomMacroInterface {
    // Interface used to retrieve a custom Macro nutrition from a modal Dialog
    fun setNutrition(fat: Int, carb: Int, protein: Int)
}
