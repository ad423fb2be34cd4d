package com.ellelin.bodycal.wizard.interfaces

import com.ellelin.bodycal.main.models.LocalModels.GoalMain

/**
 * The wizard reports each step's values through these calls. getUserGoal may return null, so
 * callers have to handle that case.
 */
interface WizardInterface {

    // Set nutrition preferences
    fun setNutrition(fat: Int, carbs: Int, protein: Int)

    // Set weekly amount
    fun setWeekly(amount: Int)

    // Set user's current stats
    fun setCurrent(currentWeight: Double, goalWeight: Double, height: Double)

    // Set user's exercise calories and gym minutes
    fun setExerciseCalories(calories: Int, gymMinutes: Int)

    // Set user's method of recording (bodyFat)
    fun setMethod(method: Int, bodyFat: Double)

    // User's gym minutes
    fun getGymMinutes(): Double

    // Set user's activity level
    fun setActivity(activity: Double)

    // Set tertiary title
    fun setTitle(title: String)

    // User's goal
    val goal: String
    fun setGoal(goal: String)

    fun goToCustom()

    // Done
    fun done()

    // Get User Goal
    fun getUserGoal(): GoalMain?

    // Calories typed in the advanced nutrition option; 0 when they are worked out
    var fixedCalories: Int
}
