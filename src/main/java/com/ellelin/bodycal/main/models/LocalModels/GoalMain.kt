/*
 * Holds one weight goal for an owner: the weights, dates, activity and body-fat figures, calorie
 * and water targets, and an optional macronutrient goal. Every constructor field is a mutable var
 * with a default, so GoalMain() is valid on its own, and callers fill it in through the properties
 * or the accessors below.
 */
package com.ellelin.bodycal.main.models.LocalModels

import org.joda.time.DateTime

data class GoalMain(
        var objectId: String = "PARSE_NULL_ID",
        var owner: String = "",
        var createdAt: DateTime = DateTime(),
        var updatedAt: DateTime = DateTime(),
        var startingWeight: Double = 0.0,
        var currentWeight: Double = 0.0,
        var goalWeight: Double = 0.0,
        var activityLevel: Double = 0.0,
        var exerciseCalories: Int = 0,
        var startingDate: DateTime = DateTime(),
        var goalDate: DateTime = DateTime(),
        var weeklyChange: Int = 0,
        var method: Int = 0,
        var bodyFat: Double = 0.0,
        var ttde: Int = 0,
        var bmr: Int = 0,
        var goalWater: Int = 0,
        var goalExericseCalories: Int = 0,
        var status: Int = 0) {
    /**
     * It is declared in the body rather than the constructor, so equals, hashCode, toString and
     * copy ignore it, and a copy starts with null here.
     */
    var goalMacronutrients:GoalMacronutrients? = null

    // Java-style accessors for the callers that use them; the JVM names keep them apart from the
    // property accessors.
    @JvmName("callGetCurrentWeight") fun getCurrentWeight() = currentWeight
    @JvmName("callGetStartingWeight") fun getStartingWeight() = startingWeight
    @JvmName("callGetGoalWeight") fun getGoalWeight() = goalWeight
    @JvmName("callGetActivityLevel") fun getActivityLevel() = activityLevel
    @JvmName("callGetBodyFat") fun getBodyFat() = bodyFat
    @JvmName("callGetExerciseCalories") fun getExerciseCalories() = exerciseCalories
    @JvmName("callGetWeeklyChange") fun getWeeklyChange() = weeklyChange
    @JvmName("callGetGoalMacronutrients") fun getGoalMacronutrients() = goalMacronutrients
    /**
     * Setters assign straight to the property with no range check, so zero or negative values pass
     * through unchanged.
     */
    @JvmName("callSetOwner") fun setOwner(value: String) { owner = value }
    @JvmName("callSetCurrentWeight") fun setCurrentWeight(value: Double) { currentWeight = value }
    @JvmName("callSetGoalWeight") fun setGoalWeight(value: Double) { goalWeight = value }
    @JvmName("callSetActivityLevel") fun setActivityLevel(value: Double) { activityLevel = value }
    @JvmName("callSetBodyFat") fun setBodyFat(value: Double) { bodyFat = value }
    @JvmName("callSetExerciseCalories") fun setExerciseCalories(value: Int) { exerciseCalories = value }
    @JvmName("callSetWeeklyChange") fun setWeeklyChange(value: Int) { weeklyChange = value }
    @JvmName("callSetTtde") fun setTtde(value: Int) { ttde = value }
    @JvmName("callSetBmr") fun setBmr(value: Int) { bmr = value }
    @JvmName("callSetGoalWater") fun setGoalWater(value: Int) { goalWater = value }
    @JvmName("callSetGoalExericseCalories") fun setGoalExericseCalories(value: Int) { goalExericseCalories = value }
}
