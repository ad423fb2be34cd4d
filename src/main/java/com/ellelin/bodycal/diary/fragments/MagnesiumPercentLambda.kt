/*
 * Turns a fixed magnesium amount into a percent of the recommended magnesium for a gender code. It
 * then shows that percent on the item's mTextMacroDV21 label and mProgressMacro21 bar.
 */
package com.ellelin.bodycal.diary.fragments

import com.ellelin.bodycal.main.utils.CalculationsMaths
import com.ellelin.bodycal.main.utils.CalculationsNutrients
import com.ellelin.bodycal.main.utils.getPercentString

internal class MagnesiumPercentLambda (private val magnesium: Double,
                           private val item: FragmentFoodDiaryDetailFoodItem) : (Int) -> Unit {

    override fun invoke(gender: Int) {

        // The gender code only chooses the recommended value; the magnesium amount is fixed when
        // the object is built.
        val percentMagnesium = CalculationsMaths.percent(
                magnesium,
                CalculationsNutrients.getRecommendedMagnesium(gender))

        item.mTextMacroDV21.text = percentMagnesium.getPercentString()
        item.mProgressMacro21.progress = percentMagnesium
    }
}
