/*
 * Maps one row of the Parse class Goal_Main to typed properties. These cover dates, weights,
 * activity level, weekly change, method, body fat, TTDE, BMR, and water and exercise calorie
 * goals. Every getter reads the column named by a companion constant, and every setter puts the
 * value locally, so nothing reaches the server until the object is saved. Numeric reads return 0
 * when a column is unset, while date and owner reads throw.
 */
package com.ellelin.bodycal.main.models.ParseModels

import com.parse.ParseClassName
import com.parse.ParseObject
import com.parse.ParseUser
import java.util.Date

@ParseClassName(ParseGoalMain.GOAL_MAIN)
class ParseGoalMain : ParseObject() {

    companion object {
        const val GOAL_MAIN = "Goal_Main"
        const val goalDate = "GoalDate"
        const val startingDate = "StartingDate"
        const val owner = "Owner"
        const val status = "Status"
        const val startingWeight = "StartingWeight"
        const val currentWeight = "CurrentWeight"
        const val goalWeight = "GoalWeight"
        const val activityLevel = "ActivityLevel"
        const val exerciseCalories = "ExerciseCalories"
        const val weeklyChange = "WeeklyChange"
        const val method = "Method"
        const val bodyFat = "BodyFat"
        const val ttde = "TTDE"
        const val bmr = "BMR"
        const val goalWater = "GoalWater"
        const val goalExerciseCalories = "GoalExerciseCalories"

        const val ObjectId = "objectId"
        const val CreatedAt = "createdAt"
        const val UpdatedAt = "updatedAt"

    }

    /**
     * Both date getters use !!, so reading either one before it has been set throws instead of
     * returning null.
     */
    var goalDate: Date
    get() = getDate(Companion.goalDate)!!
    set(value) = put(Companion.goalDate, value)
    
    var startingDate: Date
        get() = getDate(Companion.startingDate)!!
        set(value) = put(Companion.startingDate, value)

    var owner: ParseUser
        get() = getParseUser(Companion.owner)!!
        set(value) = put(Companion.owner, value)

    var status: Int
        get() = getInt(ParseGoalMain.status)
        set(value) = put(ParseGoalMain.status, value)

    var startingWeight: Double
        get() = getDouble(ParseGoalMain.startingWeight)
        set(value) = put(ParseGoalMain.startingWeight, value)

    var currentWeight: Double
        get() = getDouble(ParseGoalMain.currentWeight)
        set(value) = put(ParseGoalMain.currentWeight, value)

    var goalWeight: Double
        get() = getDouble(ParseGoalMain.goalWeight)
        set(value) = put(ParseGoalMain.goalWeight, value)

    /**
     * activityLevel and bodyFat are Doubles and keep fractions. The calorie, weekly change,
     * method, TTDE and BMR fields are Ints and hold whole numbers only.
     */
    var activityLevel: Double
        get() = getDouble(ParseGoalMain.activityLevel)
        set(value) = put(ParseGoalMain.activityLevel, value)

    var exerciseCalories: Int
        get() = getInt(ParseGoalMain.exerciseCalories)
        set(value) = put(ParseGoalMain.exerciseCalories, value)

    var weeklyChange: Int
        get() = getInt(ParseGoalMain.weeklyChange)
        set(value) = put(ParseGoalMain.weeklyChange, value)

    var method: Int
        get() = getInt(ParseGoalMain.method)
        set(value) = put(ParseGoalMain.method, value)

    var bodyFat: Double
        get() = getDouble(ParseGoalMain.bodyFat)
        set(value) = put(ParseGoalMain.bodyFat, value)

    var TTDE: Int
        get() = getInt(ParseGoalMain.ttde)
        set(value) = put(ParseGoalMain.ttde, value)

    var BMR: Int
        get() = getInt(ParseGoalMain.bmr)
        set(value) = put(ParseGoalMain.bmr, value)

    /**
     * The property is named water but reads and writes the GoalWater column, so queries must use
     * goalWater as the key.
     */
    var water: Int
        get() = getInt(ParseGoalMain.goalWater)
        set(value) = put(ParseGoalMain.goalWater, value)

    var goalExerciseCalories: Int
        get() = getInt(ParseGoalMain.goalExerciseCalories)
        set(value) = put(ParseGoalMain.goalExerciseCalories, value)

}
