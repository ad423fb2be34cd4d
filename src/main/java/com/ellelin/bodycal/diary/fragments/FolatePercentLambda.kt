/*
 * Turns a fixed folate amount into a percent of the recommended folate for a gender code. As a
 * (Int) -> Unit, an instance can be passed wherever a callback taking that code is expected.
 */
package com.ellelin.bodycal.diary.fragments

import com.ellelin.bodycal.main.utils.CalculationsMaths
import com.ellelin.bodycal.main.utils.CalculationsNutrients
import com.ellelin.bodycal.main.utils.getPercentString

internal class FolatePercentLambda (private val folate: Double,
                       private val item: FragmentFoodDiaryDetailFoodItem) : (Int) -> Unit {

    override fun invoke(gender: Int) {

        val percentFolate = CalculationsMaths.percent(
                folate,
                CalculationsNutrients.getRecommendedFolate(gender))

        // The label gets the formatted string, and the progress bar gets the raw integer.
        item.mTextMacroDV13.text = percentFolate.getPercentString()
        item.mProgressMacro13.progress = percentFolate
    }
}
