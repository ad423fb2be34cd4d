/*
 * Turns a fixed manganese amount into a percent of the recommended amount for a gender code. It
 * then shows that percent on the item's mTextMacroDV25 label and mProgressMacro25 bar.
 */
package com.ellelin.bodycal.diary.fragments

import com.ellelin.bodycal.main.utils.CalculationsMaths
import com.ellelin.bodycal.main.utils.CalculationsNutrients
import com.ellelin.bodycal.main.utils.getPercentString

internal class ManganesePercentLambda (private val maganese: Double,
                           private val item: FragmentFoodDiaryDetailFoodItem) : (Int) -> Unit {

    override fun invoke(gender: Int) {

        // The recommendation comes from getRecommendedMaganese, which is keyed by the same gender
        // code.
        val percentManganese = CalculationsMaths.percent(
                maganese,
                CalculationsNutrients.getRecommendedMaganese(gender))

        item.mTextMacroDV25.text = percentManganese.getPercentString()
        item.mProgressMacro25.progress = percentManganese
    }

}
