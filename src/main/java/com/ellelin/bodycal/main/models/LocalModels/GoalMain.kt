package com.ellelin.bodycal.main.models.LocalModels

import org.joda.time.DateTime

/**
 * Each DateTime default is taken when the instance is constructed, so omitted dates hold the
 * creation moment.
 */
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
     * Declared in the body, so the generated equals, hashCode, toString and copy ignore it, and
     * copy() leaves it null.
     */
    var goalMacronutrients:GoalMacronutrients? = null

}
