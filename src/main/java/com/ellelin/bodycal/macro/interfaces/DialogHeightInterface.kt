package com.ellelin.bodycal.macro.interfaces

/**
 * Interface used to retrieve user Height input from a modal Dialog.
 * Accepts input in centimeters
 */
interface DialogHeightInterface {
    /**
     * Interface used to retrieve Height input from a modal Dialog.
     * Accepts input in cm
     */
    fun setHeight(cm: Double)
}
