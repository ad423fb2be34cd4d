/*
 * Turns a fixed choline amount into a percent of the recommended choline for the gender code
 * passed to invoke.
 */
package com.ellelin.bodycal.diary.fragments

import com.ellelin.bodycal.main.utils.CalculationsMaths
import com.ellelin.bodycal.main.utils.CalculationsNutrients
import com.ellelin.bodycal.main.utils.getPercentString

internal class CholinePercentLambda (private val choline: Double,
                         private val item: FragmentFoodDiaryDetailFoodItem) : (Int) -> Unit {

    override fun invoke(gender: Int) {

        val percentCholine = CalculationsMaths.percent(
                choline,
                CalculationsNutrients.getRecommendedCholine(gender))

        // The same integer percent feeds both the label text and the progress bar, so the two stay
        // in step for this food.
        item.mTextMacroDV16.text = percentCholine.getPercentString()
        item.mProgressMacro16.progress = percentCholine
    }
}
