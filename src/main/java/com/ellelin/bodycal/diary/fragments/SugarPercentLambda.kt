package com.ellelin.bodycal.diary.fragments

import com.ellelin.bodycal.main.utils.CalculationsMaths
import com.ellelin.bodycal.main.utils.CalculationsNutrients
import com.ellelin.bodycal.main.utils.getPercentString

/**
 * Given the daily calorie goal, shows this sugar amount as a percent of the recommended sugar for
 * those calories.
 */
internal class SugarPercentLambda (private val sugar: Double,
                          private val item: FragmentFoodDiaryDetailFoodItem) : (Int) -> Unit {

    override fun invoke(calories: Int) {

        // The same percent feeds both the label and the bar, so the two always agree.
        val percentSugar = CalculationsMaths.percent(
                sugar,
                CalculationsNutrients.getRecommendedSugarFromCalories(calories))

        item.mTextMacroDV30.text = percentSugar.getPercentString()
        item.mProgressMacro30.progress = percentSugar
    }
}
