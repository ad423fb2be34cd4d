package com.ellelin.bodycal.main.utils

import java.util.Date

/**
 *
 * Recommended daily amounts for an adult, from the US Dietary Reference Intakes and Daily Values,
 * in the units of the MacronutrientValues fields they are compared with (g, mg, µg or IU).
 * Gender 0 is female and 1 is male.
 *
 */

object CalculationsNutrients {

    private fun byGender(gender: Int, female: Double, male: Double): Double = if (gender == 1) male else female

    // g: 25 for women, 38 for men (adequate intake, ages 19 to 50)
    fun getRecommendedFibreFromCalories(gender: Int): Double = byGender(gender, 25.0, 38.0)

    // g: sugar kept under 10 % of the calories, at 4 kcal per gram
    fun getRecommendedSugarFromCalories(calories: Int): Double = calories * 0.10 / 4

    // g: saturated fat kept under 10 % of the calories, at 9 kcal per gram
    fun getRecommendedSatFatFromCalories(calories: Int): Double = calories * 0.10 / 9

    // g: up to 10 % of the calories each, at 9 kcal per gram
    fun getRecommendedMonoOrPolyFromCalories(calories: Int): Double = calories * 0.10 / 9

    // mg
    fun getRecommendedCalcium(): Double = 1000.0

    // mg
    fun getRecommendedIron(gender: Int): Double = byGender(gender, 18.0, 8.0)

    // mg
    fun getRecommendedMagnesium(gender: Int): Double = byGender(gender, 310.0, 400.0)

    // mg
    fun getRecommendedPhosphorus(): Double = 700.0

    // mg
    fun getRecommendedZinc(): Double = 11.0

    // mg
    fun getRecommendedCopper(): Double = 0.9

    // mg
    fun getRecommendedMaganese(gender: Int): Double = byGender(gender, 1.8, 2.3)

    // µg
    fun getRecommendedSelenium(): Double = 55.0

    // mg
    fun getRecommendedVitC(): Double = 90.0

    // mg
    fun getRecommendedThiamin(): Double = 1.2

    // mg
    fun getRecommendedRiboflavin(gender: Int): Double = byGender(gender, 1.1, 1.3)

    // mg
    fun getRecommendedNiacin(): Double = 16.0

    // mg
    fun getRecommendedPantoAcid(): Double = 5.0

    // mg: 1.0 below 14 years, 1.3 up to 50, 1.7 from 51
    fun getRecommendedVitB6(dob: Date): Double {
        val age = ParseUtils.getDiffYears(dob, Date())
        return when {
            age < 14 -> 1.0
            age <= 50 -> 1.3
            else -> 1.7
        }
    }

    // µg: 400 for both genders
    fun getRecommendedFolate(@Suppress("UNUSED_PARAMETER") gender: Int): Double = 400.0

    // mg
    fun getRecommendedCholine(gender: Int): Double = byGender(gender, 425.0, 550.0)

    // µg
    fun getRecommendedVitB12(): Double = 2.4

    // IU
    fun getRecommendedVitA(): Double = 5000.0

    // µg: the 900 µg of vitamin A (RAE) a day, at 24 µg of alpha-carotene per µg RAE
    fun getRecommendedAlphaCarotene(): Double = 900.0 * 24

    // µg: the 900 µg of vitamin A (RAE) a day, at 12 µg of beta-carotene per µg RAE
    fun getRecommendedBetaCarotene(): Double = 900.0 * 12

    // IU
    fun getRecommendedVitD(): Double = 600.0

    // mg
    fun getRecommendedVitE(): Double = 15.0

    // µg: 1 µg per kg of body weight
    fun getRecommendedVitK(weightKg: Double): Double = weightKg

    // mg
    fun getRecommendedPotassium(): Double = 4700.0

    // mg: upper limit
    fun getRecommendedCholesterol(): Double = 300.0

    // mg: upper limit
    fun getRecommendedSodium(): Double = 2300.0
}
