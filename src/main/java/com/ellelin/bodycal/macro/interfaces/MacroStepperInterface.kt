package com.ellelin.bodycal.macro.interfaces

import com.ellelin.bodycal.main.models.LocalModels.GoalMain

/**
 * Interface used to Set User height, weight, body-fat %, age and Gender via the Macro-Nutrition
 * Calculator Stepper Page
 */
interface MacroStepperInterface {
    /**
     * Returns the User's `GoalMain` Object, for reference / update
     */
    fun getUserGoal(): GoalMain?

    /**
     * Returns Minutes of Exercise (gym)
     */
    fun getGymMinutes(): Double
    fun setGymMinutes(gymMinutes: Double)

    /**
     * Updates User Height
     */
    fun setUserHeight(height: Double)

    /**
     * Updates User Weight
     */
    fun setUserWeight(weight: Double)

    /**
     * Set Activity Level
     */
    fun setActivityLevel(activityLevel: Double)

    /**
     * Set the User's Age
     */
    fun setAge(age: Int)

    /**
     * Set User Gender, using `User.Gender` enum integer
     * @see com.ellelin.bodycal.main.models.ParseModels.User.Gender
     */
    fun setGender(gender: Int)

    /**
     * Set User Body Fat Percentage
     */
    fun setBodyFat(bodyFat: Double)

    /**
     * Set Exercise Calories and gym minutes
     */
    fun setExerciseCalories(calories: Int, gymMinutes: Int)

    /**
     * Closes the Stepper dedicated to Macronutrient Calculations
     */
    fun closeStepper()
}
