package com.ellelin.bodycal.diary.fragments

import com.ellelin.bodycal.main.utils.CalculationsMaths
import com.ellelin.bodycal.main.utils.CalculationsNutrients
import com.ellelin.bodycal.main.utils.getPercentString

/**
 * Turns a fixed iron amount into a percent of the recommended iron for the gender code given to
 * invoke. It then writes that percent to the item's mTextMacroDV20 label and mProgressMacro20 bar.
 */
internal class IronPercentLambda (private val iron: Double, private val item: FragmentFoodDiaryDetailFoodItem) : (Int) -> Unit {

    override fun invoke(gender: Int) {

        val percentIron = CalculationsMaths.percent(
                iron,
                CalculationsNutrients.getRecommendedIron(gender))

        item.mTextMacroDV20.text = percentIron.getPercentString()
        item.mProgressMacro20.progress = percentIron
    }
}
