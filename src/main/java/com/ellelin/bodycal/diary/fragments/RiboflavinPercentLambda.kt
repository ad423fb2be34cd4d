/*
 * Turns a fixed riboflavin amount into a percent of the recommended riboflavin for the gender code
 * passed to invoke. It then fills the item's mTextMacroDV10 label and mProgressMacro10 progress
 * bar with that one value.
 */
package com.ellelin.bodycal.diary.fragments

import com.ellelin.bodycal.main.utils.CalculationsMaths
import com.ellelin.bodycal.main.utils.CalculationsNutrients
import com.ellelin.bodycal.main.utils.getPercentString

internal class RiboflavinPercentLambda (private val riboflavin: Double,
                            private val item: FragmentFoodDiaryDetailFoodItem) : (Int) -> Unit {

    override fun invoke(gender: Int) {

        val percentRiboflavin = CalculationsMaths.percent(
                riboflavin,
                CalculationsNutrients.getRecommendedRiboflavin(gender))

        // The text is formatted by getPercentString, while the progress bar takes the raw integer.
        item.mTextMacroDV10.text = percentRiboflavin.getPercentString()
        item.mProgressMacro10.progress = percentRiboflavin
    }
}
