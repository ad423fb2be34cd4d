package com.ellelin.bodycal.main.models.LocalModels

import com.ellelin.bodycal.main.models.ParseModels.User
import com.ellelin.bodycal.main.utils.ParseUtils
import org.joda.time.DateTime
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The day totals, goals and shares the diary header, overview and detail screens show. */
@RunWith(RobolectricTestRunner::class)
class DayInformationTest {

    private fun day(gender: Int, eaten: MacronutrientValues, burnt: Double = 0.0): DayInformation {
        val user = User()
        user.gender = gender
        user.DOB = DateTime(1990, 6, 15, 0, 0).toDate()
        val goal = GoalMain(currentWeight = 176.37, goalExericseCalories = 300)
        goal.goalMacronutrients = GoalMacronutrients(calories = 2000, carbs = 40, protein = 30, fat = 30)
        val exercise = FoodDiaryUserExercise(null, null, DateTime(), "", null, null, 30.0, burnt, "", 1.0, 0)
        return DayInformation(ParseUtils.getTodaysDateInStringFormat(), user, goal, eaten, arrayListOf(exercise))
    }

    @Test
    fun goalsTotalsAndShares() {
        val eaten = MacronutrientValues().apply {
            energyKCal = 1800.0; carbGram = 100.0; proteinGram = 75.0; sugarGram = 25.0; ironMGram = 9.0
            fat_Saturdate_Gram = 20.0; fat_Monosaturdated_Gram = 20.0; fat_Polyunsaturated = 10.0
        }
        val male = day(1, eaten, burnt = 300.0)
        // fat is the sum of its three kinds; goal grams come from the calorie split
        assertEquals(50.0, male.actualMacroValues.fatTotalGram, 0.0)
        assertEquals(200.0, male.goalMacroValues.carbGram, 0.0)
        assertEquals(150.0, male.goalMacroValues.proteinGram, 0.0)
        assertEquals(66.67, male.goalMacroValues.fatTotalGram, 0.0)
        // sugar goal is 10 % of the calories at 4 kcal a gram: 50 g
        assertEquals(50.0, male.goalMacroValues.sugarGram, 0.0)
        assertEquals(50, male.percentSugar)
        assertEquals(90, male.percentEnergyKCal)
        // 2000 - 1800 eaten + 300 burnt
        assertEquals(500, male.caloriesRemaining)
        // shares of the macro calories: 400 carbs, 450 fat, 300 protein of 1150
        assertEquals(34, male.percentOfDailyTotalCarbs)
        assertEquals(39, male.percentOfDailyTotalFats)
        assertEquals(26, male.percentOfDailyTotalProtein)
        // iron and fibre goals follow the gender
        assertEquals(112, male.percentIron)
        assertEquals(50, day(0, MacronutrientValues().apply { ironMGram = 9.0 }).percentIron)
        assertEquals(25.0, day(0, MacronutrientValues()).goalMacroValues.fiberGram, 0.0)
        // vitamin K: 1 µg per kg of the current weight (176.37 lb = 80 kg)
        assertEquals(80.0, male.goalMacroValues.vit_K_UGram, 0.01)
        // vitamin D: 600 IU is 15 µg
        assertEquals(15.0, male.goalMacroValues.vit_D_Ugram, 0.0)
    }
}
